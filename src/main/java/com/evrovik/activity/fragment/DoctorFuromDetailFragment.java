/*
 * Shows one forum's detail page in a WebView with an invite button and a sign-up button. onCreate
 * reads the forum id from the "doctorForum" argument, registers with EventBus and requests the
 * detail; onResume requests it again. Each successful DoctorForumDetailModel replaces mData and
 * calls refreshView, which sets the sign-up label and loads the detail URL. A sign-up click opens
 * a confirm dialog, payment, or the chat room, depending on the item's state. A successful
 * RequestSuccessModel closes the activity and opens the room after a delay.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.ConnectActivity;
import com.evrovik.activity.PayActivity;
import com.evrovik.mode.DoctorForumDetailModel;
import com.evrovik.mode.DoctorForumItem;
import com.evrovik.mode.RequestSuccessModel;
import com.evrovik.request.DoctorForumDetailReuest;
import com.evrovik.request.DoctorForumSignupReuest;
import com.evrovik.share.SharePopDialog;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.WebViewUtil;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class DoctorFuromDetailFragment extends Fragment implements View.OnClickListener {
	private Context mContext;
	/**
	 * tv_signup stays hidden until refreshView has forum data.
	 */
	private TextView tv_invitedFriends, tv_signup;
	/**
	 * Taken from the arguments; if the "doctorForum" key is absent it stays 0, and that 0 is the
	 * id requested.
	 */
	private long forumId;
	private DoctorForumSignupReuest signupReuest;
	private DoctorForumDetailReuest detailReuest;
	private DoctorForumItem mData;
	public static final String FORUMID_NAME = "forumID"; // 用于在群聊时取值，对应ID字段
	private String imageUrl;
	private View rootView;
	/**
	 * These are static so the static MyHandler can reach them. Every onCreateView overwrites them,
	 * so they point at the most recently created views until those views are destroyed.
	 */
	private static LoadingView loadingView;
	private final String FREE = "0", CHARGE = "1";
	/**
	 * These static views are shared by every instance of this fragment and cleared only by the
	 * instance whose root view still holds them.
	 */
	private static RelativeLayout rl_errorPage, rl_network_notavailable;
	public final static String ROOM_NAME = "roomName";
	private static WebView doctor_furom_detail_wv;
	public static boolean canNotBeShared;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// A missing key leaves forumId and imageUrl at their defaults, and the detail request
		// still runs.
		if (b.containsKey("doctorForum")) {
			DoctorForumItem data = (DoctorForumItem) b.getSerializable("doctorForum");
			forumId = data.getId();
			imageUrl = data.getForumimageurl();
		}
		EventBus.getDefault().register(this);
		// The detail request starts before any view exists; refreshView also runs in
		// onViewCreated, so data that arrives early is still rendered.
		loadForumDetail();
	}

	static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -5) {
				rl_network_notavailable.setVisibility(View.VISIBLE);
				rl_errorPage.setVisibility(View.GONE);
			} else if (msg.what != 200) {
				canNotBeShared = true;
				rl_errorPage.setVisibility(View.VISIBLE);
				rl_network_notavailable.setVisibility(View.GONE);
			} else {
				// Any what value other than -5 and 200 shows the error page and sets
				// canNotBeShared; only 200 loads a page.
				doctor_furom_detail_wv.loadUrl("url");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_doctor_furom_detail, null);
		rl_errorPage = (RelativeLayout) view.findViewById(R.id.rl_errorpage);
		doctor_furom_detail_wv = (WebView) view
				.findViewById(R.id.doctor_furom_detail_wv);
		rl_network_notavailable = (RelativeLayout) view
				.findViewById(R.id.rl_network_notavailable);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		WebViewUtil.setWebViewSettings(doctor_furom_detail_wv);
		doctor_furom_detail_wv.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		doctor_furom_detail_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the page loads in this same WebView, and returning
				// true marks it as handled.
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// The static loadingView may already be cleared by onDestroyView when a late
				// page-finished callback arrives.
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}
		});
		tv_invitedFriends = (TextView) view.findViewById(R.id.tv_invite_friends);
		tv_signup = (TextView) view.findViewById(R.id.tv_signup);
		tv_signup.setVisibility(View.GONE);
		rootView = view;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tv_invitedFriends.setOnClickListener(this);
		tv_signup.setOnClickListener(this);
		refreshView();
	}

	private void refreshView() {
		if (mData != null) {
			tv_signup.setVisibility(View.VISIBLE);
			// Already-started is tested before full, so an item that is both shows the
			// alreadyStarted text; both cases grey the label.
			if (!mData.issignup()) {
				if (mData.isbegin()) {
					tv_signup.setTextColor(mContext.getResources().getColor(
							R.color.line_grey));
					tv_signup.setText(R.string.alreadyStarted);
				} else if (mData.isfull()) {
					tv_signup.setTextColor(mContext.getResources().getColor(
							R.color.line_grey));
					tv_signup.setText(R.string.signup_full);
				} else {
					tv_signup.setText(R.string.enter_join);
				}
			} else {
				tv_signup.setText(R.string.enter_form_room);
			}
			// The WebView may be null here because onDestroyView clears it.
			if (doctor_furom_detail_wv != null) {
				doctor_furom_detail_wv.loadUrl(mData.getForumdetailsurl());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		WebViewUtil.resumeVideo(doctor_furom_detail_wv);
		// Requesting on every resume refreshes the sign-up state after returning from payment or
		// the room.
		loadForumDetail();
	}

	@Override
	public void onPause() {
		super.onPause();
		WebViewUtil.pauseVideo(doctor_furom_detail_wv);
	}

	@Override
	public void onDestroyView() {
		// Statics are cleared only if they still belong to this fragment's view, so a newer
		// instance's views are left intact.
		if (rootView.findViewById(R.id.doctor_furom_detail_wv) == doctor_furom_detail_wv) {
			doctor_furom_detail_wv = null;
			loadingView = null;
			rl_errorPage = null;
			rl_network_notavailable = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (signupReuest != null) {
			signupReuest.cancel();
		}
		if (detailReuest != null) {
			detailReuest.cancel();
		}
		// Pending requests are cancelled and events stop, so their results cannot reach a
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_invite_friends:
			if (mData != null) {
				SharePopDialog pd = new SharePopDialog(mContext, rootView);
				pd.show(mData.getForumdetailsurl(),
						"" + mContext.getString(R.string.str_main_home_doctor_forum),
						mData.getRoomName(), imageUrl, null);
			}
			break;
		case R.id.tv_signup:
			if (mData != null) {
				if (!mData.issignup()) {
					// A sign-up click does nothing when the forum is full or has begun, which
					// matches the greyed label from refreshView.
					if (!mData.isfull() && !mData.isbegin()) {
						if (mData.isFree()) {
							DialogUtil.showTextDialog(mContext,
									mContext.getString(R.string.title_remind),
									mContext.getString(R.string.confirm_content_signup),
									false,
									new DialogUtil.OnDialogListener<Void>() {
										@Override
										public void onPositiveButtonClick(Void obj) {
											loadSignup();
										}

										@Override
										public void onNegativeButtonClick(Void obj) {
										}
									});
						} else {
							Intent i = new Intent(mContext, PayActivity.class);
							i.putExtra("payment", mData);
							startActivity(i);
						}
					}
				} else {
					Intent t = new Intent(mContext, ConnectActivity.class);
					t.putExtra("roomId", mData.getRoomid());
					t.putExtra(FORUMID_NAME, mData.getId());
					t.putExtra(ROOM_NAME, mData.getRoomName());
					mContext.startActivity(t);
				}
			}
			break;
		}
	}

	public void onEventMainThread(RequestSuccessModel model) {
		if (model.isSuccess) {
			Intent t = new Intent();
			t.putExtra("id", forumId);
			((Activity) mContext).setResult(Activity.RESULT_CANCELED, t);
			// After 600 ms the runnable finishes the activity and starts ConnectActivity with the
			// room id, forum id and room name from mData.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((Activity) mContext).finish();
					Intent t = new Intent(mContext, ConnectActivity.class);
					t.putExtra("roomId", mData.getRoomid());
					t.putExtra(FORUMID_NAME, mData.getId());
					t.putExtra(ROOM_NAME, mData.getRoomName());
					mContext.startActivity(t);
				}
			}, 600);
		}
	}

	public void onEventMainThread(DoctorForumDetailModel model) {
		if (model.isSuccess) {
			mData = model.doctorForumDetail;
			// The id from the arguments overwrites the detail's own id, so sign-up, sharing and
			// the room intent all use forumId.
			mData.setId(forumId);
			refreshView();
		}
	}

	private void loadSignup() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("forumid", mData.getId());
		// The charge type is FREE ("0") for free forums and CHARGE ("1") otherwise.
		params.put(DoctorForumSignupReuest.CHARGE_TYPE,
				mData.isFree() ? FREE : CHARGE);
		signupReuest = new DoctorForumSignupReuest(mContext, params);
		signupReuest.execute();
	}

	private void loadForumDetail() {
		detailReuest = new DoctorForumDetailReuest(mContext, forumId);
		detailReuest.execute();
	}
}
