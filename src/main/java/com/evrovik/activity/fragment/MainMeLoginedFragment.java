/*
 * Shows the signed-in user's "me" page: a header with photo, name, disease and level, plus rows
 * that each open a related screen. Data arrives as EventBus events, which the fragment registers
 * for in onCreate and unregisters in onDestroy. A MainMeModel event fills the header, and the
 * unread-message events swap the ask and doctor row icons. The user-info request runs when the
 * view is created and again on every resume while logged in. The unread-count request runs only on
 * resume. Both live requests are kept in fields so onDestroy can cancel them.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.ConsuMedicineActivity;
import com.evrovik.activity.ControlMedicineRemindActivity;
import com.evrovik.activity.EditUserInfoActivity;
import com.evrovik.activity.FeedbackActivity;
import com.evrovik.activity.LoginActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.MyAskActivity;
import com.evrovik.activity.MyCollectActivity;
import com.evrovik.activity.MyDoctorActivity;
import com.evrovik.activity.MyPublishedActivity;
import com.evrovik.activity.MyQRActivity;
import com.evrovik.activity.MyUseMedicineActivity;
import com.evrovik.activity.SettingActivity;
import com.evrovik.activity.YiMiaoRemindActivity;
import com.evrovik.auth.Auth;
import com.evrovik.auth.User;
import com.evrovik.mode.MainMeModel;
import com.evrovik.mode.MsgEmptyModel;
import com.evrovik.mode.MsgNotEmptyModel;
import com.evrovik.request.CircleAskAnswerReplyRequest;
import com.evrovik.request.MainMeNoreadInfoRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.MainMeRequestProvider;
import com.evrovik.service.RemindAlarmService;
import com.evrovik.util.MainMePreference;
import com.evrovik.util.PUtil;
import com.evrovik.util.PreferenceUtil;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

public class MainMeLoginedFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	/**
	 * Set in onAttach, which runs before onCreate, so it is already non-null when onCreate reads
	 * preferences with it.
	 */
	private Context mContext;
	private ImageView user_photo_iv;
	private TextView user_name_tv,symptom_tv,ask_tv,collect_tv,publish_tv;
	/**
	 * sex is read once in onCreate and decides which default avatar the image options and initial
	 * photo use.
	 */
	private String iUserId,sex;
	private CircleAskAnswerReplyRequest askAnswerReplyRequest;
	private RelativeLayout my_doctor_rl,colllect_rl,mymedicine_rl,return_visit_remind_rl,mymedicine_remind_rl,yimiao_remind_rl;
	private FragmentManager fm;

	private RelativeLayout me_info_rl,feedback_rl,setting_rl,publish_rl,ask_rl;
	private MainMePreference mePreference;
	private RelativeLayout guideMainMe;
	/**
	 * Rebuilt in onCreate and on refresh events; the non-refresh event path reuses whatever was
	 * built last.
	 */
	private DisplayImageOptions options;
	/**
	 * Holds only the last non-refresh model and stays null until that event arrives; onClick
	 * forwards it, even when null, to every opened screen.
	 */
	private MainMeModel mainMeModel;
	private PreferenceUtil preferenceUtil;
	private MainMeNoreadInfoRequest mainMeNoreadInfoRequest;
	private Request userInfoRequest;
	TextView levelTextView;
	/**
	 * Photo URL from the last non-refresh model, passed to the QR screen; it is null if that event
	 * has not arrived yet.
	 */
	private String url;
	private TextView tv_myDoctor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		fm = getChildFragmentManager();
		mePreference = new MainMePreference(mContext);
		// The default "男" means a missing preference, or any value other than "女", gets the man
		// placeholder.
		sex = PUtil.getInstance(mContext).getString("sex", "男");
		if(sex.equals("女")){
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.user_photo_default_women)
					.considerExifParams(true)
					.showImageOnFail(R.drawable.user_photo_default_women)
					.displayer(new RoundedBitmapDisplayer(5)).build();
		}else{
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.user_photo_default_man)
					.considerExifParams(true)
					.showImageOnFail(R.drawable.user_photo_default_man)
					.displayer(new RoundedBitmapDisplayer(5)).build();
		}
		iUserId = User.getUid();
		preferenceUtil = PreferenceUtil.getInstance(mContext);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_main_me_logined, container, false);
		user_photo_iv = (ImageView)view.findViewById(R.id.user_photo_iv);
		// Only the women placeholder is set here; otherwise the image keeps whatever the layout
		// defines until an event loads a photo.
		if(sex.equals("女")){
			user_photo_iv.setImageResource(R.drawable.user_photo_default_women);
		}
		user_name_tv = (TextView)view.findViewById(R.id.user_name_tv);
		symptom_tv = (TextView)view.findViewById(R.id.symptom_tv);
		collect_tv = (TextView)view.findViewById(R.id.collect_tv);
		publish_tv = (TextView)view.findViewById(R.id.publish_tv);
		ask_tv = (TextView)view.findViewById(R.id.ask_tv);

		publish_rl = (RelativeLayout)view.findViewById(R.id.publish_rl);
		colllect_rl = (RelativeLayout)view.findViewById(R.id.colllect_rl);
		ask_rl = (RelativeLayout)view.findViewById(R.id.ask_rl);
		setting_rl = (RelativeLayout)view.findViewById(R.id.setting_rl);
		return_visit_remind_rl = (RelativeLayout)view.findViewById(R.id.return_visit_remind_rl);
		mymedicine_remind_rl = (RelativeLayout)view.findViewById(R.id.mymedicine_remind_rl);
		mymedicine_rl = (RelativeLayout)view.findViewById(R.id.mymedicine_rl);
		my_doctor_rl = (RelativeLayout)view.findViewById(R.id.my_doctor_rl);
		yimiao_remind_rl = (RelativeLayout)view.findViewById(R.id.yimiao_remind_rl);
		feedback_rl = (RelativeLayout)view.findViewById(R.id.feedback_rl);
		me_info_rl = (RelativeLayout)view.findViewById(R.id.me_info_rl);
		levelTextView = (TextView) view.findViewById(R.id.level_tv);
		tv_myDoctor=(TextView)view.findViewById(R.id.my_doctor_tv);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		me_info_rl.setOnClickListener(this);
		colllect_rl.setOnClickListener(this);
		publish_rl.setOnClickListener(this);
		ask_rl.setOnClickListener(this);
		setting_rl.setOnClickListener(this);
		return_visit_remind_rl.setOnClickListener(this);
		mymedicine_remind_rl.setOnClickListener(this);
		mymedicine_rl.setOnClickListener(this);
		my_doctor_rl.setOnClickListener(this);
		yimiao_remind_rl.setOnClickListener(this);
		feedback_rl.setOnClickListener(this);
		// This first request fires once the views exist; onResume fires another while logged in,
		// so the first show issues it twice.
		loadUserInfo();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity)mContext).loadGuide(mContext);
		((MainActivity)mContext).setOnLeftButtonClickListener(((MainActivity)mContext).new OnLeftButtonClickListener() {
			@Override
			public void onClick() {
				String uid=User.getUid();
				// With an empty uid nothing opens, so the QR screen is only reached while signed
				// in.
				if (!TextUtils.isEmpty(uid)){
					String name =user_name_tv.getText().toString();
					Intent intent = new Intent(getActivity(), MyQRActivity.class);
					intent.putExtra("url",url);
					intent.putExtra("name",name);
					getActivity().startActivity(intent);
				}
			}
		});
		Auth auth = new Auth(mContext);
		// Both requests are refreshed each time the page comes back to the front, but only for a
		// logged-in session.
		if(auth.isLogined()){
			loadInfoResponse();
			loadUserInfo();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		// The same model extra is attached whichever row was tapped; only some rows add their own
		// extras.
		i.putExtra("mainMeModel", mainMeModel);
		Class<?extends Activity> cls = null;
		int id = v.getId();
		switch(id){
			case R.id.me_info_rl:
				i.putExtra("from","mainme");
				cls = EditUserInfoActivity.class;
				break;
			case R.id.publish_rl:
				cls = MyPublishedActivity.class;
				break;
			case R.id.ask_rl:
				cls = MyAskActivity.class;
				break;
			case R.id.colllect_rl:
				cls = MyCollectActivity.class;
				break;
			case R.id.my_doctor_rl:
				cls = MyDoctorActivity.class;
				break;
			case R.id.mymedicine_rl:
				cls = MyUseMedicineActivity.class;
				i.putExtra("isHide", true);
				break;
			case R.id.mymedicine_remind_rl:
				cls = ControlMedicineRemindActivity.class;
				break;
			case R.id.return_visit_remind_rl:
				cls = ConsuMedicineActivity.class;
				break;
			case R.id.yimiao_remind_rl:
				cls = YiMiaoRemindActivity.class;
				break;
			case R.id.feedback_rl:
				cls = FeedbackActivity.class;
				break;
			case R.id.setting_rl:
				cls = SettingActivity.class;
				break;

		}
		// Views not matched by the switch leave cls null, so no activity starts.
		if(cls != null){
			i.setClass(mContext, cls);
			startActivity(i);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.getId();
	}

	private void startRemind(){
		Intent startSrv = new Intent(mContext, RemindAlarmService.class);
		startSrv.setAction(RemindAlarmService.ACTION_REMIND_SERVICE);
		mContext.startService(startSrv);
	}

	/**
	 * Two modes. A refresh event updates name, photo options, photo and disease only, without
	 * storing the model, url or level. Any other event stores the model and url, loads the photo
	 * with the current options and also sets the level title.
	 */
	public void onEventMainThread(MainMeModel mainMeModel){
		if(mainMeModel != null){
			if(mainMeModel.isRefresh){
				user_name_tv.setText(mainMeModel.userName);
				// The refresh path reads the sex from the model rather than the preference; the
				// model's sex must be non-null here.
				if(mainMeModel.sex.equals("女")){
					options = new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true)
							.showImageForEmptyUri(R.drawable.user_photo_default_women)
							.considerExifParams(true)
							.showImageOnFail(R.drawable.user_photo_default_women)
							.displayer(new RoundedBitmapDisplayer(5))
							.considerExifParams(true)
							.build();
				}else{
					options = new DisplayImageOptions.Builder().cacheInMemory(true)
							.considerExifParams(true)
							.cacheOnDisk(true)
							.showImageForEmptyUri(R.drawable.user_photo_default_man)
							.showImageOnFail(R.drawable.user_photo_default_man)
							.displayer(new RoundedBitmapDisplayer(5))
							.considerExifParams(true)
							.build();
				}
				ImageLoader.getInstance().displayImage(Util.getPicUrl(mainMeModel.userPhotoUrl), user_photo_iv, options);
				// A null or empty disease name is shown as "无" so the field is never blank.
				symptom_tv.setText(Util.UString.isEmptyOrNull(mainMeModel.diseaseName)?"无":mainMeModel.diseaseName);
			}else{
				this.mainMeModel = mainMeModel;
				url = mainMeModel.userPhotoUrl;
				ImageLoader.getInstance().displayImage(Util.getPicUrl(mainMeModel.userPhotoUrl), user_photo_iv, options);
				user_name_tv.setText(mainMeModel.userName);
				symptom_tv.setText(Util.UString.isEmptyOrNull(mainMeModel.diseaseName)?"无":mainMeModel.diseaseName);
				levelTextView.setText(mainMeModel.getResultTitle());
			}
		}
	}

	private void loadUserInfo(){
		// Each call replaces the field, so onDestroy cancels only the most recent user-info
		// request.
		userInfoRequest = new MainMeRequestProvider(mContext).getRequest(null);
		userInfoRequest.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering before cancelling means a request that still completes cannot deliver
		// events to a destroyed fragment.
		EventBus.getDefault().unregister(this);
		if(userInfoRequest != null){
			userInfoRequest.onCancel();
		}
		if(mainMeNoreadInfoRequest != null){
			mainMeNoreadInfoRequest.cancle();
		}
	}

	public void onEventMainThread(MsgEmptyModel msgEmptyModel){
		// Resets both rows to their plain icons. Bounds must be set because setCompoundDrawables,
		// unlike the intrinsic-bounds variant, draws using the drawable's own bounds.
		Drawable drawable1  = this.getResources().getDrawable(R.drawable.my_ask_icon);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		ask_tv.setCompoundDrawables(drawable1,null,null,null);

		Drawable drawable2  = this.getResources().getDrawable(R.drawable.my_doctor_icon);
		// The doctor icon takes its size from the ask icon, so both rows draw at the same size.
		drawable2.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		tv_myDoctor.setCompoundDrawables(drawable2,null,null,null);
	}
	public void onEventMainThread(MsgNotEmptyModel msgNotEmptyModel){
		Drawable drawable1  =null;
		// Example: ask_new_num = 3 selects the highlighted ask icon; 0 or a negative count falls
		// back to the plain one.
		if(msgNotEmptyModel.ask_new_num>0) {
			drawable1 = this.getResources().getDrawable(R.drawable.my_newask_icon);
		}else{
			drawable1 = this.getResources().getDrawable(R.drawable.my_ask_icon);

		}
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		ask_tv.setCompoundDrawables(drawable1,null,null,null);

		Drawable drawable2  =null;
		if(msgNotEmptyModel.advice_new_num>0) {
			drawable2 = this.getResources().getDrawable(R.drawable.icon_new_advice);
		}else{
			drawable2 = this.getResources().getDrawable(R.drawable.my_doctor_icon);
		}
		// As in the empty case, drawable2 is sized from drawable1 so the two icons match.
		drawable2.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		tv_myDoctor.setCompoundDrawables(drawable2,null,null,null);
	}

	private void logout() {
		PUtil.getInstance(mContext).remove("userId");
		Intent i = new Intent();
		// FLAG_ACTIVITY_CLEAR_TASK exists only from API 11; older releases use CLEAR_TOP instead.
		if(Build.VERSION.SDK_INT >= 11){
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}else{
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		i.setClass(mContext, LoginActivity.class);
		startActivity(i);
		((Activity)mContext).finish();
	}
	//获取未读信息条数
	private void loadInfoResponse(){
		// Skipped when the uid is empty. The request is kept in a field so onDestroy can cancel
		// it.
		if(!User.getUid().isEmpty()){
			mainMeNoreadInfoRequest = new MainMeNoreadInfoRequest(mContext, User.getUid());
			mainMeNoreadInfoRequest.execute();
		}
	}
}
