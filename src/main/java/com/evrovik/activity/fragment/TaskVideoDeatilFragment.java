/*
 * Shows the details of one task video that arrives through the fragment arguments. onCreate reads
 * the serialized TaskVideo under the key "taskVideo" and builds the image options. onCreateView
 * binds the text and image views, and onViewCreated fills them and loads the thumbnail and doctor
 * picture. Tapping the thumbnail hands the video URL to an app that can view mp4. TaskVideoModel
 * events from EventBus only store the model and clear the loading state, and onDestroy unregisters
 * and cancels any stored request.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.TaskVideoDeatilActivity;
import com.evrovik.adapter.TaskVideoAdapter;
import com.evrovik.dao.TaskVideo;
import com.evrovik.mode.TaskVideoModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.request.provider.TaskVideoRequestProvider;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class TaskVideoDeatilFragment extends Fragment {
	private LoadingView loadingView;
	private PullToRefreshListView myDoctorDetail_lv;
	public static final int TAKEVIDEO_PHOTO_REQUESTCODE = 101;
	public static final int EDITVIDEO_REQUESTCODE = 102;
	private Request taskVideoRequest;
	private TaskVideoModel model;
	private TaskVideo taskVideo;
	private Context mContext;
	
	private String pullType = "down";
	private boolean isLoading = false;

	private DisplayImageOptions options;

	private TextView tv_date,doctor_disc,isccrect,iscorrect,tv_doctor,publish_disc,pulish_date;
    private ImageView iv_title,pic_iv;
	private HeaderView headerView;
	private TaskVideoAdapter taskVideoAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with the unregister in onDestroy, so events are only
		// delivered between those two callbacks.
		EventBus.getDefault().register(this);
		// onAttach runs before onCreate, so mContext already holds the host activity when the
		// adapter is built.
		taskVideoAdapter = new TaskVideoAdapter(mContext);

		Bundle bundle = getArguments();
		// Precondition: the fragment must be created with arguments holding a TaskVideo under
		// "taskVideo"; onViewCreated reads its getters without null checks.
		taskVideo = (TaskVideo) bundle.getSerializable("taskVideo");
		//创建配置过得DisplayImageOption对象
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
	}

	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frg_videodeatil_task, container,
				false);

		iv_title= (ImageView) view.findViewById(R.id.iv_title);
		pic_iv= (ImageView) view.findViewById(R.id.pic_iv);
		pulish_date= (TextView) view.findViewById(R.id.pulish_date);
		publish_disc= (TextView) view.findViewById(R.id.publish_disc);
		tv_doctor= (TextView) view.findViewById(R.id.tv_doctor);
		isccrect= (TextView) view.findViewById(R.id.isccrect);
		doctor_disc= (TextView) view.findViewById(R.id.doctor_disc);
		tv_date= (TextView) view.findViewById(R.id.tv_date);

		((TaskVideoDeatilActivity) getActivity()).getHeaderView().setTitle("视频详情");
		return view;
	}

	public void onEventMainThread(TaskVideoModel model) {
		this.model = model;
		// onCreateView does not bind loadingView, so this null check is what keeps the handler
		// from throwing.
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		isLoading = false;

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
		// Unregistering before the view is gone stops later events from reaching this fragment;
		// the pending request, if one was started, is cancelled too.
		EventBus.getDefault().unregister(this);
		if (taskVideoRequest != null) {
			taskVideoRequest.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views were bound in onCreateView, which runs before onViewCreated, so these fields
		// are set by now.
		ImageLoader.getInstance().displayImage(taskVideo.getVideoimage(), iv_title, options);
		ImageLoader.getInstance().displayImage(taskVideo.getDoctorFace(), pic_iv, options);
		iv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No chooser or handler check is made: if no installed app accepts video/mp4,
				// startActivity throws ActivityNotFoundException.
				Uri uri = Uri.parse(taskVideo.getVideourl());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
			}
		});
		// pulish_date shows the video name, isccrect shows the iscorrect text, and tv_date shows
		// the date.
		pulish_date.setText(taskVideo.getVideoname());
		publish_disc.setText(taskVideo.getVideodes());
		tv_doctor.setText(taskVideo.getDoctorname());
		isccrect.setText(taskVideo.getIscorrect());
		doctor_disc.setText(taskVideo.getDoctordes());
		tv_date.setText(taskVideo.getDate());
	}

	public void loadDoctorDetil() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("pullType", pullType);
		RequestProvider mPopulerArticleRequestProvider = new TaskVideoRequestProvider(
				mContext);
		// The request is kept in a field so onDestroy can cancel it.
		taskVideoRequest = mPopulerArticleRequestProvider.getRequest(data);
		taskVideoRequest.execute();
	}

}
