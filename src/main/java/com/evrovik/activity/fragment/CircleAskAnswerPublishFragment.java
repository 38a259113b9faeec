/*
 * Builds and submits a new question made of text, up to nine pictures and an optional list of
 * doctors. Picked image paths are held in paths and drawn by a GenerateFlowImageView. The chosen
 * doctors are kept as the tag of answer_doctor_tv, and their adapter beans are kept in dabs. On
 * submit, a question with no flow view is published at once; otherwise the images are uploaded
 * first and the publish request is sent from the upload callback. The publish outcome comes back
 * as a RequestSuccessModel event, and code 0 either finishes the activity or, when opened from
 * home, first shows a confirmation dialog.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.FlowLayout;
import com.evrovik.R;
import com.evrovik.activity.CircleAskAnswerDoctorActivity;
import com.evrovik.activity.CirclePublishPhotoActivity;
import com.evrovik.activity.MultiImageSelectorActivity;
import com.evrovik.activity.i.GenerateFlowImageView;
import com.evrovik.adapter.CircleDoctorsAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.Doctor;
import com.evrovik.mode.RequestSuccessModel;
import com.evrovik.request.CircleAskAnswerPublishRequest;
import com.evrovik.request.ImagePostRequest;
import com.evrovik.request.Request;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**圈子：创建提问 */
public class CircleAskAnswerPublishFragment extends Fragment {
	private boolean isFromHome;
	private ImageView add_iv;
	private FlowLayout add_images_ll;
	private Button submit_btn;
	private EditText content_et;
	
	private final int REQUEST_IMAGE = 100;
	private final int REQUEST_DOCTOR = 101;
	private Context mContext;
	private List<String> paths = new ArrayList<String>();
	private CircleAskAnswerPublishRequest askAnswerPublishRequest;
	private GenerateFlowImageView flowViews;
	private ProgressDialog progress;

	private TextView answer_doctor_tv;
	private RelativeLayout setting_doctor_fl;
	private ArrayList<CircleDoctorsAdapter.DoctorAdapterBean> dabs;
	private Request publishRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The fragment must be created with arguments; a missing "from" flag counts as false.
		isFromHome = getArguments().getBoolean("from",false);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_circle_aksanswer_publish, container, false);
		progress = ProgressDialog.createDialog(getActivity());
		add_iv = (ImageView) view.findViewById(R.id.add_iv);
		add_images_ll = (FlowLayout) view.findViewById(R.id.add_images_ll);
		content_et = (EditText) view.findViewById(R.id.content_et);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		setting_doctor_fl = (RelativeLayout) view.findViewById(R.id.setting_doctor_fl);
		answer_doctor_tv = (TextView) view.findViewById(R.id.answer_doctor_tv);
		return view;
	}
	
	/**
	 * Only code 0 is acted on; other codes leave the screen open and unchanged.
	 */
	public void onEventMainThread(RequestSuccessModel model) {
		if(model.code == 0) {
			if(isFromHome) {
				showDialog();
			} else {
				getActivity().finish();
			}
		}
	}

	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		Window window = dialog.getWindow();
		// The custom layout is set after show(), when the dialog's window has been created, and it
		// replaces the default dialog content.
		window.setContentView(R.layout.dialog_not_received_maskcode);
		Button confirm_btn = (Button) window.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		// A touch outside the dialog no longer closes it, so the confirm button, which also
		// finishes the activity, is the intended way out.
		dialog.setCanceledOnTouchOutside(false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.add_iv) {
					Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
					intent.putExtra("show_camera", true);
					// The picker allows up to 9 images and is handed the current selection in
					// default_list.
					intent.putExtra("max_select_count", 9);
					intent.putExtra("select_count_mode", 1);
					intent.putExtra("default_list", (ArrayList<String>) paths);
					startActivityForResult(intent, REQUEST_IMAGE);

				} else if (id == R.id.submit_btn) {
					if (check()) {
						submit();
					}

				} else if (id == R.id.setting_doctor_fl) {
					Intent intent = new Intent(mContext, CircleAskAnswerDoctorActivity.class);
					// The tag holds the doctors chosen last time, and they are sent back together
					// with dabs so the picker gets both.
					if (answer_doctor_tv.getTag() != null) {
						ArrayList<Doctor> doctors = (ArrayList<Doctor>) answer_doctor_tv.getTag();
						intent.putExtra("doctors", doctors);
						intent.putExtra("dabs", dabs);
					}
					startActivityForResult(intent, REQUEST_DOCTOR);

				}
			}
		};
		add_iv.setOnClickListener(onClickListener);
		submit_btn.setOnClickListener(onClickListener);
		setting_doctor_fl.setOnClickListener(onClickListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_IMAGE) {
				// The returned selection replaces the old list, and the flow view is rebuilt from
				// it.
				paths = data.getStringArrayListExtra("select_result");
				flowViews = new GenerateFlowImageView(mContext, add_images_ll, paths, ImagePostRequest.TYPE_ASK) {
					@Override
					public void getClickItem(int position) {
						Intent i = new Intent(mContext, CirclePublishPhotoActivity.class);
						i.putExtra("position", position + "");
						i.putStringArrayListExtra("paths", (ArrayList<String>) paths);
						// Request code 34 has no branch of its own; the photo screen's reply is
						// recognised by result code 12 below.
						startActivityForResult(i, 34);
					}
				};
				flowViews.generate();

			} else if (requestCode == REQUEST_DOCTOR) {
				List<Doctor> doctors = (List<Doctor>) data.getSerializableExtra("doctor");
				dabs = (ArrayList<CircleDoctorsAdapter.DoctorAdapterBean>) data.getSerializableExtra("dabs");
				// Nicknames are joined with ";" and nothing is added after the last one; for A, B
				// and C the label reads "A;B;C". If the list is null or empty, the label is
				// cleared.
				StringBuffer sb = new StringBuffer();
				if (doctors != null && doctors.size() != 0) {
					for (int i = 0; i < doctors.size(); i++) {
						if (i != doctors.size() - 1) {
							sb.append(doctors.get(i).getNickname()).append(";");
						} else {
							sb.append(doctors.get(i).getNickname());
						}
					}
				}
				answer_doctor_tv.setText(sb.toString());
				// The tag keeps the doctor list itself, which submit and the next doctor picker
				// read back.
				answer_doctor_tv.setTag(doctors);

			}
		}
		// Result code 12 is checked whatever the request code, and it carries a replacement paths
		// list that rebuilds the flow view.
		if(resultCode == 12) {
			paths = data.getStringArrayListExtra("paths");
			flowViews = new GenerateFlowImageView(mContext, add_images_ll, paths, ImagePostRequest.TYPE_ASK) {
				@Override
				public void getClickItem(int position) {
					Intent i = new Intent(mContext, CirclePublishPhotoActivity.class);
					i.putExtra("position", position + "");
					i.putStringArrayListExtra("paths", (ArrayList<String>) paths);
					startActivityForResult(i, 34);
				}
			};
			flowViews.generate();
		}
	}

	@Override
	public void onDestroy() {
		if (publishRequest != null) {
			publishRequest.cancel();
		}
		// Unregistering stops publish-result events from reaching a destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public boolean check() {
		String content = content_et.getText().toString();
		// Submission stops here with a toast when the text is empty.
		if (Util.UString.isEmptyOrNull(content)) {
			DialogUtil.showToast(mContext, "请填写内容");
			return false;
		}
		return true;
	}
	
	private void submit() {
		// A null flowViews means no image result has arrived yet, so the question is published at
		// once with an empty imgNames.
		if (flowViews == null) {
			SimpleDateFormat sdf  =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String content = content_et.getText().toString();
			String imageNames = "";
			StringBuffer sb = new StringBuffer();
			if (answer_doctor_tv.getTag() != null) {
				ArrayList<Doctor> doctors = (ArrayList<Doctor>) answer_doctor_tv.getTag();
				// Doctor user codes are joined with ";", with none after the last, in the same way
				// as the nicknames shown in the label.
				for (int i = 0; i < doctors.size(); i++) {
					if (i != doctors.size() - 1) {
						sb.append(doctors.get(i).getUsercode()).append(";");
					} else {
						sb.append(doctors.get(i).getUsercode());
					}
				}
			}
			HashMap<String, Object> params = new HashMap<>();
			params.put("usercode", User.getUid());
			// The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in Locale.CHINA, taken at submit
			// time.
			params.put("createdate", sdf.format(new Date()));
			params.put("title", "");
			params.put("content", content);
			params.put("doctorCodes", sb != null ? sb.toString() : "");
			params.put("imgNames", imageNames);
			askAnswerPublishRequest = new CircleAskAnswerPublishRequest(mContext, params);
			askAnswerPublishRequest.execute();
		} else {
			// The progress dialog stays up until the upload callback dismisses it.
			progress.show();
			flowViews.setOnUpLoadFinsh(new GenerateFlowImageView.OnUpLoadFinsh() {

				@Override
				public void upLoadSucess(List<String> sucessUrls) {

					SimpleDateFormat sdf  =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					String now = sdf.format(new Date());
					String content = content_et.getText().toString();
					List<String> filePaths = sucessUrls;
					String imageNames = "";
					// Each uploaded URL is followed by ";", and the last separator is then cut
					// off, so a and b give "a;b". An empty URL list leaves imageNames as "".
					if (flowViews != null && filePaths != null) {
						StringBuffer sb = new StringBuffer();
						for (String f : filePaths) {
							sb.append(f).append(";");
						}
						if (sb.length() > 0) {
							imageNames = sb.substring(0, sb.length() - 1);
						}
					}
					StringBuffer sb = new StringBuffer();
					if (answer_doctor_tv.getTag() != null) {
						ArrayList<Doctor> doctors = (ArrayList<Doctor>) answer_doctor_tv.getTag();
						for (int i = 0; i < doctors.size(); i++) {
							if (i != doctors.size() - 1) {
								sb.append(doctors.get(i).getUsercode()).append(";");
							} else {
								sb.append(doctors.get(i).getUsercode());
							}
						}
					}
					HashMap<String, Object> params = new HashMap<>();
					params.put("usercode", User.getUid());
					// The timestamp here is taken when the upload finishes, not when submit was
					// pressed.
					params.put("createdate", now);
					params.put("title", "");
					params.put("content", content);
					params.put("doctorCodes", sb != null ? sb.toString() : "");
					params.put("imgNames", imageNames);
					askAnswerPublishRequest = new CircleAskAnswerPublishRequest(mContext, params);
					askAnswerPublishRequest.execute();
					// The dialog is dismissed only while the fragment is attached and the activity is not finishing.
					if (getActivity() != null && !getActivity().isFinishing()) {
						if (progress.isShowing()) {
							progress.dismiss();
						}
					}
				}

				@Override
				public void upLoadFaile() {
					// On a failed upload nothing is published; only a toast is shown and the
					// progress dialog is closed.
					ToastUtil.showToast(mContext, "失败");
					if (getActivity() != null && !getActivity().isFinishing()) {
						if (progress.isShowing()) {
							progress.dismiss();
						}
					}
				}
			});
			// Starts the upload; the listener set just above must already be in place to receive
			// its outcome.
			flowViews.upLoad();
		}
	}
}
