/*
 * Lists the videos for one task and lets the user record and submit a new one. Loading goes
 * through loadDoctorDetil, which runs a request built from pullType. TaskVideoModel events from
 * EventBus then fill the adapter and toggle the empty-state view, and pullType and isLoading are
 * shared between the pull listeners and that handler. Recording runs as a chain of activity
 * results: a confirm dialog starts MediaRecoderActivity, a returned file path starts
 * EditVideoActivity with the task id and start date, and coming back from editing reloads the
 * list. A successful DelVideoModel event also reloads it.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.EditVideoActivity;
import com.evrovik.activity.MediaRecoderActivity;
import com.evrovik.activity.TaskVideoActivity;
import com.evrovik.adapter.TaskVideoAdapter;
import com.evrovik.dao.TaskVideo;
import com.evrovik.mode.DelVideoModel;
import com.evrovik.mode.TaskVideoModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.request.provider.TaskVideoRequestProvider;
import com.evrovik.util.ConnectionDetector;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskVideoFragment extends Fragment {
	private LoadingView loadingView;
	private PullToRefreshListView myDoctorDetail_lv;
	public static final int TAKEVIDEO_PHOTO_REQUESTCODE = 101;
	public static final int EDITVIDEO_REQUESTCODE = 102;
	private Request taskVideoRequest;
	private TaskVideoModel model;
	private TaskVideo taskVideo;
	private Context mContext;
	/** TaskId */
	private long taskId;
	/** 时间 */
	private String stratDate;
	/**
	 * "down" replaces the adapter list and "up" appends to it; the pull listeners set it before
	 * each load.
	 */
	private String pullType = "down";
	/**
	 * Guards the pull listeners against starting a second request; cleared by the result handler
	 * or by loadDoctorDetil when offline.
	 */
	private boolean isLoading = false;
	/** 加载网络图片使用 */
	private DisplayImageOptions options;
	private HeaderView headerView;
	private TaskVideoAdapter taskVideoAdapter;
	private ConnectionDetector connectionDetector;
	/** 拍摄按钮 */
	private LinearLayout ll_take_video;
	private RelativeLayout ll_novideo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		taskVideoAdapter = new TaskVideoAdapter(mContext);
		Bundle bundle = getArguments();
		taskVideo = (TaskVideo) bundle.getSerializable("taskVideo");
		taskId = bundle.getLong("taskId");
		stratDate = bundle.getString("startDate");
		// An empty or failing image URI falls back to the default user photo, and EXIF orientation
		// is honoured when decoding.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default)
				.showImageOnFail(R.drawable.user_photo_default)
				.displayer(new RoundedBitmapDisplayer(5))
				.considerExifParams(true)
				.build();
		// Built in onCreate, after onAttach has set mContext.
		connectionDetector = new ConnectionDetector(mContext);
	}

	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_video_task, container, false);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		myDoctorDetail_lv = (PullToRefreshListView) view
				.findViewById(R.id.articles_lv);
		// Only the pull from the top of the list is enabled.
		myDoctorDetail_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ll_novideo= (RelativeLayout) view.findViewById(R.id.ll_novideo);
		ll_take_video= (LinearLayout) view.findViewById(R.id.ll_take_video);
		myDoctorDetail_lv.setAdapter(taskVideoAdapter);
		((TaskVideoActivity) getActivity()).getHeaderView().setTitle("上传视频");
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKEVIDEO_PHOTO_REQUESTCODE:
			// RESULT_OK with null data does nothing, so no toast is shown in that case.
			if (resultCode == getActivity().RESULT_OK) {
				if (data != null) {
					//视频文件路径
					String filPath = data.getStringExtra("path");
					// An empty returned path is treated the same as a cancelled recording.
					if (!TextUtils.isEmpty(filPath)) {
						Log.d("test", filPath);
						Intent intent = new Intent(getActivity(),
								EditVideoActivity.class);
						intent.putExtra("taskId", taskId);//任务ID
						intent.putExtra("filPath", filPath);//视频文件路径
						intent.putExtra("stratDate", stratDate);
						// Using EDITVIDEO_REQUESTCODE routes the return from editing into the case
						// below.
						startActivityForResult(intent, EDITVIDEO_REQUESTCODE);
					} else {
						ToastUtil.showToast(mContext,
								mContext.getString(R.string.recoderCancle));
					}
				}
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				ToastUtil.showToast(mContext, mContext.getString(R.string.recoderCancle));
			} else {
				ToastUtil.showToast(mContext, mContext.getString(R.string.recoderFail));
			}
			break;
		case EDITVIDEO_REQUESTCODE:
			// The list is reloaded whatever result the editor returns, using the current pullType.
			loadDoctorDetil();

			break;

		default:
			break;
		}
	}

	public void onEventMainThread(DelVideoModel model) {

		// Only a successful response with code 0 reloads; a success with any other code shows
		// nothing.
		if(model.isSuccess){
			if(model.code==0){
				Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
				loadDoctorDetil();
			}
		}else{
			Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
		}
	}
	public void onEventMainThread(TaskVideoModel model) {
		this.model = model;
		loadingView.setVisibility(View.GONE);
		isLoading = false;
		// The refresh spinner is stopped on every result, failed or not, before the branch on
		// pullType.
		myDoctorDetail_lv.onRefreshComplete();
		if (!model.isSuccess) {
			DialogUtil.showToast(mContext, R.string.loading_more_error);
		}
		if (pullType.equals("down")) {
			if(model.isSuccess){
				if(model.taskVideos.size()==0){
					ll_novideo.setVisibility(View.VISIBLE);
				}else{
					ll_novideo.setVisibility(View.GONE);
				}
			}
			// The list is reversed before display, e.g. [v1, v2, v3] becomes [v3, v2, v1].
			ArrayList<TaskVideo> array=new ArrayList<TaskVideo>();
			for(int i=model.taskVideos.size()-1;i>=0;i--){
				array.add(model.taskVideos.get(i)) ;
			}
			taskVideoAdapter.setList(array);
		} else {
			// An empty "up" page returns early, so notifyDataSetChanged is skipped and the list
			// stays as it was.
			if (model.taskVideos == null
					|| model.taskVideos.size() <= 0) {
				DialogUtil.showToast(mContext, R.string.loading_no_more);
				return;
			} else {
				taskVideoAdapter.addAll(model.taskVideos);
			}
		}
		taskVideoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (taskVideoRequest != null) {
			taskVideoRequest.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ll_take_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog warns that video files can be large and suggests WIFI; only the
				// positive button starts the recorder, with TAKEVIDEO_PHOTO_REQUESTCODE so the
				// result reaches onActivityResult.
				DialogUtil.showTextDialogVideo(mContext, "提示", "因为视频文件可能较大，建议在WIFI环境下拍摄并上传", false,
						new DialogUtil.OnDialogListener<Void>() {

							@Override
							public void onPositiveButtonClick(Void data) {
								Intent intent = new Intent(mContext,
										MediaRecoderActivity.class);
								startActivityForResult(intent,
										TAKEVIDEO_PHOTO_REQUESTCODE);
							}

							@Override
							public void onNegativeButtonClick(Void data) {
							}
						});
			}
		});
		myDoctorDetail_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pullType is set before the isLoading check, so a result already in
						// flight is handled by the most recent pull direction.
						pullType = "down";
						if (!isLoading) {
							isLoading = true;
							loadDoctorDetil();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullType = "up";
						if (!isLoading) {
							isLoading = true;
							loadDoctorDetil();
						}

					}
				});
		// The first load runs with pullType "down" and without setting isLoading.
		loadDoctorDetil();
	}

	public void loadDoctorDetil() {
		// When offline no request is made: only the refresh state is reset so a later pull can try
		// again, and no message is shown.
		if (!connectionDetector.isConnectingToInternet()) {
			myDoctorDetail_lv.onRefreshComplete();
			isLoading = false;
		} else {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("pullType", pullType);
			RequestProvider mPopulerArticleRequestProvider = new TaskVideoRequestProvider(
					mContext);
			// Each call overwrites taskVideoRequest, so onDestroy cancels only the most recent
			// request.
			taskVideoRequest = mPopulerArticleRequestProvider.getRequest(data);
			taskVideoRequest.execute();
		}
	}

	private void delVideo() {}

}
