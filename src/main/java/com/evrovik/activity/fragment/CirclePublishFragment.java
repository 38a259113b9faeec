/*
 * Publishes a text post with optional images. Tapping the add icon opens
 * MultiImageSelectorActivity, preselecting the current paths; its result replaces paths and builds
 * a GenerateFlowImageView inside the FlowLayout. Tapping a thumbnail opens
 * CirclePublishPhotoActivity, and a result code of 12 rebuilds the thumbnails from the edited
 * list. Submit either publishes at once with no image names, or first uploads the images and
 * publishes from the upload-success callback. The publish request is kept in a field so onDestroy
 * can cancel it.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elveria.widget.FlowLayout;
import com.evrovik.R;
import com.evrovik.activity.CirclePublishPhotoActivity;
import com.evrovik.activity.MultiImageSelectorActivity;
import com.evrovik.activity.i.GenerateFlowImageView;
import com.evrovik.auth.User;
import com.evrovik.request.ImagePostRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.CircleFoundPublishRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CirclePublishFragment extends Fragment{

	/**
	 * Set in onAttach and used for intents, toasts and request providers, so it is only valid once
	 * the fragment is attached.
	 */
	private Context mContext;

	private ImageView add_iv;
	private FlowLayout add_images_ll;
	private EditText content_et;

	private Button submit_btn;

	/**
	 * Request code for the picker only; the preview screen is started with 34 and its return is
	 * recognised by result code 12 instead.
	 */
	private final int REQUEST_IMAGE = 100;

	/**
	 * Current image paths, replaced wholesale by each picker or preview result and passed back to
	 * both screens as their starting list.
	 */
	private List<String> paths = new ArrayList<String>();

	private Request publishRequest;

	private ProgressDialog progress;
	
	/**
	 * Stays null until a picker or preview result arrives; submit uses this to choose between
	 * publishing directly and uploading first.
	 */
	private GenerateFlowImageView flowViews;

	public CirclePublishFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_circle_publish, container, false);

		// Created with the view so submit can show it during uploads.
		progress = ProgressDialog.createDialog(getActivity());

		add_iv = (ImageView) view.findViewById(R.id.add_iv);
		add_images_ll = (FlowLayout) view.findViewById(R.id.add_images_ll);
		content_et = (EditText) view.findViewById(R.id.content_et);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// One listener serves both the add icon and the submit button, dispatching on the view id.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.add_iv:
					// 开启一个intent,带最大选择值,是否多选等
					Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
					// 是否显示调用相机拍照
					intent.putExtra("show_camera", true);
					// 最大可选择图片数量
					intent.putExtra("max_select_count", 9);
					// 选择模式
					intent.putExtra("select_count_mode", 1);
					// 默认选择
					intent.putExtra("default_list", (ArrayList<String>)paths);
					// Started from the fragment rather than the activity so the result comes back
					// to this fragment's onActivityResult.
					startActivityForResult(intent, REQUEST_IMAGE);
					break;

				case R.id.submit_btn:
					submit();
					break;

				}
			}
		};

		add_iv.setOnClickListener(onClickListener);
		submit_btn.setOnClickListener(onClickListener);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves paths and the existing thumbnails unchanged.
		if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
			paths = data.getStringArrayListExtra("select_result");
			// Each thumbnail click opens the preview with its index and the fragment's current
			// paths list.
			flowViews = new GenerateFlowImageView(mContext, add_images_ll, paths, ImagePostRequest.TYPE_FOUND){
				@Override
				public void getClickItem(int position) {
					//这里是监听的实现事件
					//需要传递的参数：当前点击的img的position，绑定的数据集position
					Intent i = new Intent(CirclePublishFragment.this.mContext, CirclePublishPhotoActivity.class);
					// The index travels as a string, for example position 2 becomes "2".
					i.putExtra("position", "" + position);
					i.putStringArrayListExtra("paths", (ArrayList<String>) CirclePublishFragment.this.paths);	
					startActivityForResult(i, 34);
				}				
			};  //需要传递的参数：add的容器flowlayout，图片集合，一行显示的个数
			flowViews.generate();	//自动生成imageView进行显示			
		}
		
		// Tested without checking requestCode, so any child screen returning 12 rebuilds the
		// thumbnails.
		if(resultCode == 12){   //如果等于12，代表图片预览页有数据修改，需要重新生成界面的数据
			// For example, if three images were shown and one was removed in the preview, the
			// two-item list is rebuilt here.
			paths = data.getStringArrayListExtra("paths");   //新的数据集合 现在这里进行了 覆盖 原本的数据集合
			flowViews = new GenerateFlowImageView(mContext, add_images_ll, paths, ImagePostRequest.TYPE_FOUND){
				@Override
				public void getClickItem(int position) {
					//这里是监听的实现事件
					//需要传递的参数：当前点击的img的position，绑定的数据集position
					Intent i = new Intent(CirclePublishFragment.this.mContext, CirclePublishPhotoActivity.class);
					i.putExtra("position", "" + position);
					i.putStringArrayListExtra("paths", (ArrayList<String>) CirclePublishFragment.this.paths);	
					startActivityForResult(i, 34);
				}				
			};  //需要传递的参数：add的容器flowlayout，图片集合，一行显示的个数
			flowViews.generate();	//自动生成imageView进行显示	
		}
	}

	@Override
	public void onDestroy() {
		// Cancels a publish that is still running when the fragment goes away.
		if (publishRequest != null)
			publishRequest.cancel();
		super.onDestroy();
	}

	/**
	 * 校验数据
	 */
	public boolean check() {
		// Returns false and shows a toast when the text is empty or null; only the no-image branch
		// of submit runs this check.
		String content = content_et.getText().toString();
		if (Util.UString.isEmptyOrNull(content)) {
			DialogUtil.showToast(mContext, "请填写内容");
			return false;
		}
		
		return true;
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		// Null means no images were ever chosen, so there is nothing to upload.
		if (flowViews == null) {
			if (check()) {

				// Timestamp uses a fixed year-month-day hour:minute:second pattern.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				String content = content_et.getText().toString();
				// imgNames is sent as an empty string when there are no images.
				String imageNames = "";
				

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("userCode", User.getUid());
				params.put("content", content);
				params.put("createdate", sdf.format(new Date()));
				params.put("imgNames", imageNames);
				
				RequestProvider provider = new CircleFoundPublishRequestProvider(mContext);
				publishRequest = provider.getRequest(params);
				publishRequest.execute();
			}
		} else {
			//动态生成flowview，上传到服务器
			if(!getActivity().isFinishing()){
				progress.show();
			}
			
			// The callback is set before upLoad starts, so it is in place before any result
			// arrives.
			flowViews.setOnUpLoadFinsh(new GenerateFlowImageView.OnUpLoadFinsh() {
				
				@Override
				public void upLoadSucess(List<String> fileNames) {
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					String content = content_et.getText().toString();
					
					//两类参数：1.其余字段参数  2.图片集合
					String imageNames = "";
					// Builds the names as, for example, a.jpg and b.jpg giving "a.jpg;b.jpg;",
					// then trimmed to "a.jpg;b.jpg"; an empty list leaves "".
					if(null != flowViews && null != fileNames){
						StringBuffer sb = new StringBuffer();
						for(String f:fileNames){
							sb.append(f).append(";");	//获取图片名，用;分割
						}
						if(sb.length()>0)
							imageNames =  sb.substring(0, sb.length()-1);  //去除最后一个;
					}
						
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("userCode", User.getUid());
					params.put("content", content);
					params.put("createdate", sdf.format(new Date()));
					params.put("imgNames", imageNames);
					
					RequestProvider provider = new CircleFoundPublishRequestProvider(mContext);
					publishRequest =  provider.getRequest(params);
					publishRequest.execute();
					
					// The fragment may have detached during the upload, so the activity is checked
					// before dismissing.
					if(getActivity()!=null&&!getActivity().isFinishing()&&progress.isShowing()){
						progress.dismiss();
					}
				}
				
				@Override
				public void upLoadFaile() {
					
					ToastUtil.showToast(mContext,"失败");
					
					if(getActivity()!=null&&!getActivity().isFinishing()&&progress.isShowing()){
						progress.dismiss();
					}
				}
			});
			
			// Starts the upload; the request is only built and sent inside the callbacks above.
			flowViews.upLoad();
		}
	}

}
