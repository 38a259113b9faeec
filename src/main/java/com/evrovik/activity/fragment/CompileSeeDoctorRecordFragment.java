/*
 * Lets the user edit one stored doctor-visit record and then save or delete it on the server. The
 * record arrives in the fragment arguments. onViewCreated copies it into the working fields, a
 * baseline snapshot and the views. Row clicks open pickers or child activities, and
 * onActivityResult writes their answers back into the same fields. Save and delete both send a
 * request, and the outcome comes back as a SeeDoctorRecordModelA event. confirm() compares the
 * working fields with the snapshot to decide whether leaving needs a prompt.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveria.widget.FlowLayout;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.CompileSeeDoctorRecordActivity;
import com.evrovik.activity.DoctorRecordImagePublishActivity;
import com.evrovik.activity.PossibleReasonActivity;
import com.evrovik.activity.SelectRecordFevActivity;
import com.evrovik.activity.SelectRecordHospitalActivity;
import com.evrovik.adapter.RightMedicnieAdapter;
import com.evrovik.dao.PossibleReason;
import com.evrovik.dao.service.SeeDoctorRecord;
import com.evrovik.mode.SeeDoctorRecordModelA;
import com.evrovik.request.Request;
import com.evrovik.request.SeeDoctorRecordDeleteRequest;
import com.evrovik.request.provider.PostSeeDoctorRecordRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The click handler for every editable row and for the save and delete buttons, all wired in
 * onCreateView.
 */
public class CompileSeeDoctorRecordFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * These three FlowLayouts show thumbnails for the case, advice and result image groups. Each
	 * is filled by the matching GenerateGridImageView below.
	 */
	private FlowLayout pic_list_gv1;
	
	private FlowLayout pic_list_gv2;
	private FlowLayout pic_list_gv3;
	
	private GenerateGridImageView generateGridImageView1;
	private GenerateGridImageView generateGridImageView2;
	private GenerateGridImageView generateGridImageView3;
	
	/**
	 * Lung-function values currently being edited. fvc is shown and passed on as a whole
	 * percentage.
	 */
	private Double fev1=0.0;
	private Double fvc=0.0;
	
	private PullToRefreshListView rightMedicines_lv;
	private RightMedicnieAdapter rightMedicineAdapter;
	private String pullType="down";
	private int index = 0;
	private boolean isLoading = false;
	
	/**
	 * Comma-separated image names for the case, advice and result groups, in that order. They are
	 * sent as medicalrecord, doctororder and checkresult.
	 */
	private String strAgeNames;
	private String strAgeNames1;
	private String strAgeNames2;
	
	/**
	 * Image-name values as loaded from the record. confirm() compares them with the live fields
	 * above.
	 */
	private String strAgeNamesTemp;
	private String strAgeNames1Temp;
	private String strAgeNames2Temp;
	
	private View first_line_view;
	private LinearLayout ll_compile_seedoctor_ok;
	private LinearLayout ll_compile_seedoctor_delete;
	private LinearLayout ll_case;
	private LinearLayout ll_advise;
	private LinearLayout ll_result;
	private RelativeLayout rl_seedoctor_time;
	private TextView tv_seedoctor_time;
	private TextView tv_hospital;
	private RelativeLayout rl_hospital;
	private RelativeLayout rl_firsttime;
	private TextView tv_firsttime;
	private RelativeLayout rl_lung_funcation;
	private TextView tv_lung_funcation;
	private LoadingView loadingView;
	private RelativeLayout rl_reson;
	private TextView tv_reson;
	private RelativeLayout rl_doctor_name;
	private TextView tv_doctor_name;
	private RelativeLayout rl_diagnosis;
	private TextView tv_diagnosis;
	private Context mContext;
	private ImageView iv_case1;
	private ImageView iv_case2;
	private ImageView iv_case3;
	private ImageView iv_advise1;
	private ImageView iv_advise2;
	private ImageView iv_advise3;
	private ImageView iv_result1;
	private ImageView iv_result2;
	private ImageView iv_result3;
	private SimpleDateFormat yyy = new SimpleDateFormat("yyyy",Locale.CANADA);
	private SeeDoctorRecord seeDoctorRecord;
	private DisplayImageOptions options;
	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to tell which picker is
	 * answering.
	 */
	private static final int REQUEST_HOSPITAL_CODE=1;
	private static final int REQUEST_DOCTOR_CODE=2;
	private static final int REQUEST_DIAGNOSIS_CODE = 3;
	private static final int REQUEST_CASEIMAGE_CODE = 4;
	private static final int REQUEST_ADVISEIMAGE_CODE = 5;
	private static final int REQUEST_RESULTIMAGE_CODE = 6;
	private static final int REQUEST_INCENTIVE_CODE = 7;
	private static final int REQUEST_FEV_CODE = 8;
	/**
	 * Working values that postSeeDoctorRecord sends. They start empty and are filled from the
	 * record in onViewCreated.
	 */
	private String resultTime="";
	private String resultHospital="";
	private String resultDocotor="";
	private String resultDiagnosis="";
	private String resultReson ="";
	private String resultFirsttime="";
	
	
	/**
	 * Baseline copied from the record in onViewCreated. confirm() treats any difference from the
	 * working fields as an unsaved edit.
	 */
	private String resultTimeTemp="";
	private String resultHospitalTemp="";
	private String resultDocotorTemp="";
	private String resultDiagnosisTemp="";
	private String resultResonTemp ="";
	private String resultFirsttimeTemp="";
	
	private Double fev1Temp = 0.0;
	private Double fvcTemp= 0.0;
	
	/**
	 * Reasons joined with commas, passed to the reason picker so it can show the current
	 * selection.
	 */
	private String strResulReson="";
	
	/**
	 * Used both to show picked dates and to parse the shown text back in parseDate, so both sides
	 * must keep this exact pattern.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	/**
	 * Needs arguments holding a SeeDoctorRecord under the key seeDoctorRecord, since
	 * getArguments() is dereferenced directly. Registering here pairs with the unregister in
	 * onDestroy, so this fragment receives request results for its whole lifetime.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		seeDoctorRecord = (SeeDoctorRecord) getArguments().getSerializable("seeDoctorRecord");
		long i = Long.valueOf(seeDoctorRecord.getTreatmentrecordid());
		String str = seeDoctorRecord.getFirstattackdate();
	
		options= new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.user_photo_default)
		.showImageOnFail(R.drawable.user_photo_default)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		// mContext is already set here, because onAttach runs before onCreate in the fragment
		// lifecycle.
		generateGridImageView1 = new GenerateGridImageView(mContext);
		generateGridImageView2 = new GenerateGridImageView(mContext);
		generateGridImageView3 = new GenerateGridImageView(mContext);
	}
	
	/**
	 * Keeps the host activity as the context used for toasts, dialogs, resources and requests.
	 */
	@Override
	public void onAttach(Activity activity) {
		mContext =activity;
		super.onAttach(activity);
	}

	/**
	 * Only binds views and click listeners. The record's values are filled in later, in
	 * onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frg_comileseedoctor_record_medication, container, false);
		ll_compile_seedoctor_delete =(LinearLayout) view.findViewById(R.id.ll_compile_seedoctor_delete);
		ll_compile_seedoctor_ok =(LinearLayout) view.findViewById(R.id.ll_compile_seedoctor_ok);
		rl_seedoctor_time = (RelativeLayout) view.findViewById(R.id.rl_seedoctor_time);
		tv_seedoctor_time = (TextView) view.findViewById(R.id.tv_seedoctor_time);
		rl_hospital = (RelativeLayout) view.findViewById(R.id.rl_hospital);
		tv_hospital =(TextView) view.findViewById(R.id.tv_hospital);
		rl_reson = (RelativeLayout) view.findViewById(R.id.rl_reson);
		tv_reson = (TextView) view.findViewById(R.id.tv_reson);
		rl_doctor_name = (RelativeLayout) view.findViewById(R.id.rl_doctor_name);
		tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
		rl_diagnosis = (RelativeLayout) view.findViewById(R.id.rl_diagnosis);
		tv_diagnosis = (TextView) view.findViewById(R.id.tv_diagnosis);
		rl_firsttime = (RelativeLayout) view.findViewById(R.id.rl_firsttime);
		tv_firsttime = (TextView) view.findViewById(R.id.tv_firsttime);
		rl_lung_funcation = (RelativeLayout) view.findViewById(R.id.rl_lung_funcation);
		tv_lung_funcation=(TextView)view.findViewById(R.id.tv_lung_funcation);
		first_line_view= view.findViewById(R.id.first_line_view);
		
		
		ll_case =(LinearLayout) view.findViewById(R.id.ll_case);
		ll_advise =(LinearLayout) view.findViewById(R.id.ll_advise);
		ll_result =(LinearLayout) view.findViewById(R.id.ll_result);
		
		pic_list_gv1 = (FlowLayout) view.findViewById(R.id.pic_list_gv1);
		pic_list_gv2 = (FlowLayout) view.findViewById(R.id.pic_list_gv2);
		pic_list_gv3 =(FlowLayout) view.findViewById(R.id.pic_list_gv3);
		
		
		rl_firsttime = (RelativeLayout) view.findViewById(R.id.rl_firsttime);
		
		ll_compile_seedoctor_ok.setOnClickListener(this);
		ll_compile_seedoctor_delete.setOnClickListener(this);
		
		ll_case.setOnClickListener(this);
		
		rl_seedoctor_time.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		rl_reson.setOnClickListener(this);
		rl_doctor_name.setOnClickListener(this);
		rl_diagnosis.setOnClickListener(this);
		rl_firsttime.setOnClickListener(this);
		rl_lung_funcation.setOnClickListener(this);
		ll_advise.setOnClickListener(this);
		ll_result.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent;
		switch (v.getId()) {
	
		// The text already shown is parsed into a Calendar and stored as the view's tag, so the
		// date dialog can start from it. The dialog callback overwrites resultTime when the user
		// confirms a date.
		case R.id.rl_seedoctor_time:
			tv_seedoctor_time.setTag(parseDate(tv_seedoctor_time.getText().toString()));
			showDateDialog(tv_seedoctor_time);
			resultTime = tv_seedoctor_time.getText().toString();
			break;
		// The hospital, doctor and diagnosis rows all open the same picker. Type 1, 3 or 2 selects
		// the mode, and str carries the current text.
		case R.id.rl_hospital:
			Intent intent2 = new Intent(getActivity(),SelectRecordHospitalActivity.class);
			intent2.putExtra("Type", 1);
			intent2.putExtra("str", tv_hospital.getText().toString());
			startActivityForResult(intent2, REQUEST_HOSPITAL_CODE);
			break;
		case R.id.rl_doctor_name:
			Intent intent7 = new Intent(getActivity(),SelectRecordHospitalActivity.class);
			intent7.putExtra("Type", 3);
			intent7.putExtra("str", tv_doctor_name.getText().toString());
			startActivityForResult(intent7, REQUEST_DOCTOR_CODE);
			break;
		case R.id.rl_diagnosis:
			Intent intent3 = new Intent(getActivity(),SelectRecordHospitalActivity.class);
			intent3.putExtra("Type", 2);
			intent3.putExtra("str", tv_diagnosis.getText().toString());
			startActivityForResult(intent3, REQUEST_DIAGNOSIS_CODE);
			break;
		case R.id.rl_reson:
			Intent intent4 = new Intent(getActivity(), PossibleReasonActivity.class);
			intent4.putExtra("seedoctorReasons", strResulReson	);
			startActivityForResult(intent4, REQUEST_INCENTIVE_CODE);
			break;
		case R.id.rl_firsttime:
			tv_firsttime.setTag(parseDate(tv_firsttime.getText().toString()));
			showDateDialog(tv_firsttime);
			break;
		// fvc is sent as an int, so for example 78.6 becomes 78. fev1 keeps its decimal value.
		case R.id.rl_lung_funcation:
			Intent intent6 = new Intent(getActivity(), SelectRecordFevActivity.class);
			intent6.putExtra("fev1",fev1);
			intent6.putExtra("fvc",(int)fvc.doubleValue());
			startActivityForResult(intent6, REQUEST_FEV_CODE);
			break;
		// The three image sections use one publish activity. Type 4, 5 or 6 selects the group, and
		// the current comma-separated names are passed so they can be edited.
		case R.id.ll_case:
			intent = new Intent(getActivity(), DoctorRecordImagePublishActivity.class);
			intent.putExtra("Type", 4);
			intent.putExtra("treatmentrecordid", seeDoctorRecord.getTreatmentrecordid());
			intent.putExtra("strAgeNames", strAgeNames);
			startActivityForResult(intent, REQUEST_CASEIMAGE_CODE);
			break;
		case R.id.ll_advise:
			Intent intent8 = new Intent(getActivity(), DoctorRecordImagePublishActivity.class);
			intent8.putExtra("Type", 5);
			intent8.putExtra("treatmentrecordid", seeDoctorRecord.getTreatmentrecordid());
			intent8.putExtra("strAgeNames", strAgeNames1);
			startActivityForResult(intent8, REQUEST_ADVISEIMAGE_CODE);
			break;
		case R.id.ll_result:
			Intent intent9= new Intent(getActivity(), DoctorRecordImagePublishActivity.class);
			intent9.putExtra("Type", 6);
			intent9.putExtra("treatmentrecordid", seeDoctorRecord.getTreatmentrecordid());
			intent9.putExtra("strAgeNames", strAgeNames2);
			startActivityForResult(intent9, REQUEST_RESULTIMAGE_CODE);
			break;
		// isDelete must be set before the request goes out, because onEventMainThread reads it to
		// choose the result message.
		case R.id.ll_compile_seedoctor_delete:
			isDelete = true;
			deleteSeeDoctorRecord();
			break;
		// Saving requires a visit time. For a first visit (flag 1) it also requires a first-attack
		// time. Each break leaves the switch without posting.
		case R.id.ll_compile_seedoctor_ok:
			isDelete = false;
			resultTime = tv_seedoctor_time.getText().toString();
			if(TextUtils.isEmpty(resultTime)){
				Toast.makeText(mContext, "请选择就诊时间", Toast.LENGTH_LONG).show();
				break;
			}
			
		if(seeDoctorRecord.getFirsttreament()==1){
			resultFirsttime = tv_firsttime.getText().toString();
			if(TextUtils.isEmpty(resultFirsttime)){
				Toast.makeText(mContext, "请选择第一次发作时间", Toast.LENGTH_LONG).show();
				break;
			}
		}
			
			resultHospital = tv_hospital.getText().toString();
			resultDocotor = tv_doctor_name.getText().toString();
			resultDiagnosis = tv_diagnosis.getText().toString();
			strResulReson = tv_reson.getText().toString().replace(",", "!spec!");
			postSeeDoctorRecord();
			break;
		}
		
	}
	
	
	
	/**
	 * Opens the date dialog seeded with the Calendar stored in the view's tag. On confirm, it
	 * stores the new Calendar back in the tag, shows it with sdf, and copies the text into
	 * whichever result field matches the view id.
	 */
	private void showDateDialog(final TextView timeTv) {

		Calendar cal = (Calendar) timeTv.getTag();
		DialogUtil.showCurrentDateDialog(mContext, cal, new DialogUtil.OnDialogEvent<Calendar>() {

			@Override
			public void onPositiveButtonClick(Calendar cal) {
				timeTv.setTag(cal);
				timeTv.setText(sdf.format(cal.getTime()));
				if (timeTv.getId() == R.id.tv_seedoctor_time) {
					resultTime = timeTv.getText().toString();
				} else if (timeTv.getId() == R.id.tv_firsttime) {
					resultFirsttime = timeTv.getText().toString();
				}
			}
		});
	}
	/**
	 * Returns null for null text or for text that sdf cannot parse, such as an empty label. It
	 * does not throw in either case.
	 */
	private Calendar parseDate(String date) {
		if (date == null)
			return null;
		try {
			Date d = sdf.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * resultCode is not checked, so any non-null data is applied. For the text pickers, an empty
	 * answer keeps what the view already shows.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_HOSPITAL_CODE){
			if(data!=null){
				resultHospital = data.getStringExtra("hostpitalname");
				if(!TextUtils.isEmpty(resultHospital)){
					tv_hospital.setText(resultHospital);
				} else {
					resultHospital = tv_hospital.getText().toString();
				}
			}
		}else if(requestCode == REQUEST_DOCTOR_CODE){
			if(data!=null){
				resultDocotor = data.getStringExtra("hostpitalname");
				if(!TextUtils.isEmpty(resultDocotor)){
					tv_doctor_name.setText(resultDocotor);
				} else {
					resultDocotor = tv_doctor_name.getText().toString();
				}
			}
		}else if(requestCode == REQUEST_DIAGNOSIS_CODE){
			if(data!=null){
				resultDiagnosis = data.getStringExtra("hostpitalname");
				if(!TextUtils.isEmpty(resultDiagnosis)){
					tv_diagnosis.setText(resultDiagnosis);
				} else {
					resultDiagnosis = tv_diagnosis.getText().toString();
				}
			}
		}else if(requestCode==REQUEST_CASEIMAGE_CODE){
			// Keeps at most three thumbnails. i and j advance together, so blank entries still use
			// up a slot. For example, "a,,b,c" yields a and b, and c is never reached. Each name
			// is prefixed with a fixed server path.
			if(data!=null){
				strAgeNames = data.getStringExtra("imageNames");
				
				String[] imagesUrls = data.getStringExtra("imageNames").split(",");
				List<String> listurls1=new ArrayList<String>(); 
				if(!Util.UString.isEmpty(strAgeNames)){
					String[] urls =strAgeNames.split(",");
					if(urls!=null && urls.length >0){
						int j=0;
						for (int i = 0; i < urls.length && j<3; i++,j++) {
							if(!Util.UString.isEmpty(urls[i])){
								listurls1.add("http://app.example:9010/julu/"+urls[i]);
								System.out.println("urls[i]"+urls[i]);
							}
						}
					}
				}
				
				// With no usable names the grid is hidden rather than left showing earlier images.
				if(listurls1.size()>0){
					pic_list_gv1.setVisibility(View.VISIBLE);
					int imageSize =(int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
					generateGridImageView1.generate1(pic_list_gv1,listurls1,imageSize);
				} else {
					pic_list_gv1.setVisibility(View.GONE);
				}
			}
		}else if(requestCode==REQUEST_ADVISEIMAGE_CODE){
			if(data!=null){
				
				strAgeNames1 = data.getStringExtra("imageNames");
				String[] imagesUrls = strAgeNames1.split(",");
				
				List<String> listurls2=new ArrayList<String>(); 
				if(!Util.UString.isEmpty(strAgeNames1)){
					String[] urls =strAgeNames1.split(",");
					if(urls!=null && urls.length >0){
						int j=0;
						for (int i = 0; i < urls.length && j<3; i++,j++) {
							if(!Util.UString.isEmpty(urls[i])){
								listurls2.add("http://app.example:9010/julu/"+urls[i]);
								System.out.println("urls[i]"+urls[i]);
							}
						}
					}
				}
				if(listurls2.size()>0){
					pic_list_gv2.setVisibility(View.VISIBLE);
					int imageSize =(int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
					generateGridImageView2.generate1(pic_list_gv2,listurls2,imageSize);
				} else {
					pic_list_gv2.setVisibility(View.GONE);
				}
			}
		}else if(requestCode==REQUEST_RESULTIMAGE_CODE){
			if(data!=null){
				
				strAgeNames2 = data.getStringExtra("imageNames");
				String[] imagesUrls = strAgeNames2.split(",");
				
				List<String> listurls3=new ArrayList<String>(); 
				if(!Util.UString.isEmpty(strAgeNames2)){
					String[] urls =strAgeNames2.split(",");
					if(urls!=null && urls.length >0){
						int j=0;
						for (int i = 0; i < urls.length && j<3; i++,j++) {
							if(!Util.UString.isEmpty(urls[i])){
								listurls3.add("http://app.example:9010/julu/"+urls[i]);
								System.out.println("urls[i]"+urls[i]);
							}
						}
					}
				}
				
				if(listurls3.size()>0){
					pic_list_gv3.setVisibility(View.VISIBLE);
					int imageSize =(int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
					generateGridImageView3.generate1(pic_list_gv3,listurls3,imageSize);
				} else {
					pic_list_gv3.setVisibility(View.GONE);
				}
			}
		}else if(requestCode == REQUEST_INCENTIVE_CODE){
			// Joins the chosen inducements with "!spec!", e.g. [A, B, C] gives "A!spec!B!spec!C",
			// which is the form sent to the server. The comma form goes back to the picker. A
			// missing or empty list leaves both strings empty and the unfilled label shown.
			if(data != null){
				resultReson = "";
				strResulReson = "";
				ArrayList<PossibleReason> reasons = data.getParcelableArrayListExtra("reasons");
				if(reasons != null && reasons.size()>0){
					for (int i = 0; i < reasons.size()-1; i++) {
						resultReson += reasons.get(i).getInducement()+"!spec!";
					}
					resultReson += reasons.get(reasons.size()-1).getInducement();
					strResulReson = resultReson.replaceAll("!spec!", ",");
					tv_reson.setText("已填");
				} else if(TextUtils.isEmpty(resultReson)){
					tv_reson.setText("未填");
				}  else {
					tv_reson.setText("已填");
				}
			}
		}else if(requestCode == REQUEST_FEV_CODE){
			// The label shows only the parts that are non-zero. For example, fev1 2.5 and fvc 78.0
			// give "FEV1:2.5L  FVC:78%", while fev1 0 gives just "78%".
			if(data != null){
				fev1 = data.getDoubleExtra("fev1", 0);
				fvc = data.getDoubleExtra("fvc",0);
				tv_lung_funcation.setText((fev1!=0?"FEV1:"+fev1+"L  FVC:":"")
						+(fvc!=0 ? (int)fvc.doubleValue() +"%":""));
			}
		}
	}
	/**
	 * Set by the delete and save buttons just before sending. It tells the shared result handler
	 * which action the event belongs to.
	 */
	private boolean isDelete;
	/**
	 * EventBus delivers results here on the main thread. On success the activity finishes. On
	 * failure the user stays on the screen to retry. Either way the soft keyboard is hidden using
	 * the window token of the decor view.
	 */
	public void onEventMainThread(final SeeDoctorRecordModelA seeDoctorRecordModel) {
		if (seeDoctorRecordModel != null) {
			if (seeDoctorRecordModel.isSuccess) {
				if(isDelete){
					Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext,"添加成功",Toast.LENGTH_SHORT).show();
				}
				getActivity().finish();
			} else {
				if(isDelete){
					Toast.makeText(mContext,"失败",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext,"失败",Toast.LENGTH_SHORT).show();
				}
			}
			
			View view = getActivity().getWindow().peekDecorView();
			if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * Identifies the record by its id and the stored user id. The result arrives through
	 * onEventMainThread.
	 */
	public void deleteSeeDoctorRecord() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", seeDoctorRecord.getTreatmentrecordid());
		params.put("usercode", PUtil.getInstance(mContext).getString("userId", null));
		SeeDoctorRecordDeleteRequest deleteRequest = new SeeDoctorRecordDeleteRequest(mContext, params);
		deleteRequest.execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Unregistering stops events reaching a destroyed fragment. Only the save request is kept in a
	 * field, so it is the one cancelled here.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (seeDoctorRequest != null){
			seeDoctorRequest.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Runs after onCreateView, so every view field is bound before it fills them. The header's
	 * left button is routed to confirm() so unsaved edits can be caught.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		((CompileSeeDoctorRecordActivity) getActivity()).getHeaderView().setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				confirm();
			}
		});
		
		// Flag 0 marks a follow-up visit and 1 a first visit. The flag picks the title and whether
		// the first-attack row is shown.
		if (seeDoctorRecord != null) {
			if(seeDoctorRecord.getFirsttreament()==0){
				((CompileSeeDoctorRecordActivity) getActivity()).getHeaderView().setTitle("编辑复诊");
			}else if(seeDoctorRecord.getFirsttreament()==1){
				((CompileSeeDoctorRecordActivity) getActivity()).getHeaderView().setTitle("编辑首诊");
			}
			
			// Snapshot for confirm(). resultFirsttimeTemp stays empty for follow-ups, matching
			// resultFirsttime, which is also left empty then.
			resultHospitalTemp = seeDoctorRecord.getHospital();
			resultTimeTemp = seeDoctorRecord.getTreatmentdate();
			resultDocotorTemp = seeDoctorRecord.getDoctor();
			resultDiagnosisTemp = seeDoctorRecord.getDiagnosis();
			// Stored reasons use "!spec!" as separator. Keeping it here makes the
			// snapshot match resultReson as set below.
			resultResonTemp = seeDoctorRecord.getInducedcause();
			
			fev1Temp = seeDoctorRecord.getFev1();
			fvcTemp = seeDoctorRecord.getFvc();
			
			fev1 = seeDoctorRecord.getFev1();
			fvc = seeDoctorRecord.getFvc();
			
			strAgeNamesTemp = seeDoctorRecord.getMedicalrecord();
			strAgeNames1Temp = seeDoctorRecord.getDoctororder();
			strAgeNames2Temp = seeDoctorRecord.getCheckresult();
			
			resultTime = seeDoctorRecord.getTreatmentdate();
			if(seeDoctorRecord.getFirsttreament()==1){
				resultFirsttime = seeDoctorRecord.getFirstattackdate();
				resultFirsttimeTemp = seeDoctorRecord.getFirstattackdate();
			}
			
			strAgeNames2 =seeDoctorRecord.getCheckresult();
			strAgeNames1 = seeDoctorRecord.getDoctororder();
			strAgeNames = seeDoctorRecord.getMedicalrecord();
			tv_seedoctor_time.setText(seeDoctorRecord.getTreatmentdate());
			System.out.println("tv_seedoctor_time:"+seeDoctorRecord.getTreatmentdate());
			tv_hospital.setText(seeDoctorRecord.getHospital());
			
			
			// The picker gets comma-separated reasons, while resultReson keeps the "!spec!" form
			// that is posted back.
			strResulReson = seeDoctorRecord.getInducedcause().replaceAll("!spec!", ",");
			resultReson = seeDoctorRecord.getInducedcause();
			
			resultDocotor = seeDoctorRecord.getDoctor();
			resultHospital = seeDoctorRecord.getHospital();
			resultDiagnosis = seeDoctorRecord.getDiagnosis();
			
			tv_diagnosis.setText(seeDoctorRecord.getDiagnosis());
			tv_firsttime.setText(seeDoctorRecord.getFirstattackdate());
			tv_doctor_name.setText(seeDoctorRecord.getDoctor());
			fvc = seeDoctorRecord.getFvc();
			fev1= seeDoctorRecord.getFev1();
			String  str="";
			// Here the second value is labelled as a FEV1/FVC ratio, e.g. "FEV1:2.5L
			// FEV1/FVC:78%". Zero values are left out.
			if(fev1 != 0){
				str = "FEV1:"+fev1+"L";
			}
			if(fvc != 0){
				str+="  FEV1/FVC:"+(int)fvc.doubleValue()+"%";
			}
			tv_lung_funcation.setText(str);
			if(seeDoctorRecord.getFirsttreament()==0){
				rl_firsttime.setVisibility(View.GONE);
				first_line_view.setVisibility(View.GONE);
				
			}else{
				rl_firsttime.setVisibility(View.VISIBLE);
				first_line_view.setVisibility(View.VISIBLE);
			}
			
			if(TextUtils.isEmpty(seeDoctorRecord.getInducedcause())){
				tv_reson.setText("未填");
			} else {
				tv_reson.setText("已填");
			}
			
			// Builds the same at-most-three thumbnail lists as onActivityResult, here from the
			// names stored on the record.
			List<String> listurls1=new ArrayList<String>(); 
			if(!Util.UString.isEmpty(seeDoctorRecord.getMedicalrecord())){
				String[] urls =seeDoctorRecord.getMedicalrecord().split(",");
				if(urls!=null && urls.length >0){
					int j=0;
					for (int i = 0; i < urls.length && j<3; i++,j++) {
						if(!Util.UString.isEmpty(urls[i])){
							listurls1.add("http://app.example:9010/julu/"+urls[i]);
							System.out.println("urls[i]"+urls[i]);
						}
					}
				}
			}
			if(listurls1.size()>0){
				pic_list_gv1.setVisibility(View.VISIBLE);
				int imageSize =(int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
				generateGridImageView1.generate1(pic_list_gv1,listurls1,imageSize);
			} else {
				pic_list_gv1.setVisibility(View.GONE);
			}
			
			List<String> listurls2=new ArrayList<String>(); 
			if(!Util.UString.isEmpty(seeDoctorRecord.getDoctororder())){
				String[] urls =seeDoctorRecord.getDoctororder().split(",");
				if(urls!=null && urls.length >0){
					int j=0;
					for (int i = 0; i < urls.length && j<3; i++,j++) {
						if(!Util.UString.isEmpty(urls[i])){
							listurls2.add("http://app.example:9010/julu/"+urls[i]);
							System.out.println("urls[i]"+urls[i]);
						}
					}
				}
			}
			if(listurls2.size()>0){
				pic_list_gv2.setVisibility(View.VISIBLE);
				int imageSize =(int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
				generateGridImageView2.generate1(pic_list_gv2,listurls2,imageSize);
			} else {
				pic_list_gv2.setVisibility(View.GONE);
			}
			
			List<String> listurls3=new ArrayList<String>(); 
			if(!Util.UString.isEmpty(seeDoctorRecord.getCheckresult())){
				String[] urls =seeDoctorRecord.getCheckresult().split(",");
				if(urls!=null && urls.length >0){
					int j=0;
					for (int i = 0; i < urls.length && j<3; i++,j++) {
						if(!Util.UString.isEmpty(urls[i])){
							listurls3.add("http://app.example:9010/julu/"+urls[i]);
							System.out.println("urls[i]"+urls[i]);
						}
					}
				}
			}
			if(listurls3.size()>0){
				pic_list_gv3.setVisibility(View.VISIBLE);
				int imageSize =(int) mContext.getResources().getDimension(R.dimen.seedoctor_imag_size);
				generateGridImageView3.generate1(pic_list_gv3,listurls3,imageSize);
			} else {
				pic_list_gv3.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * The last save request, kept so onDestroy can cancel it.
	 */
	private Request seeDoctorRequest;
	/**
	 * Sends every working field along with the record id, so SAVE updates the existing record. The
	 * image-name fields go as the comma-separated strings received from the publish activity.
	 */
	public void postSeeDoctorRecord() {
		String userCode = PUtil.getInstance(mContext).getString("userId", null);
		String strAgeNames = this.strAgeNames;
		// 参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", seeDoctorRecord.getTreatmentrecordid());
		params.put("usercode", PUtil.getInstance(mContext).getString("userId", null));
		
		params.put("treatmenttime", resultTime);
		params.put("firsttreatment", seeDoctorRecord.getFirsttreament());
		
		params.put("firstattacktime", resultFirsttime);
		params.put("hospital",resultHospital);
		params.put("doctor", resultDocotor);
		params.put("diagnosis", resultDiagnosis);
		params.put("inducedcause", resultReson);
		params.put("fvc", fvc);
		params.put("fev1", fev1);
		
		params.put("medicalrecord", this.strAgeNames);
		
		
		params.put("doctororder", strAgeNames1);
		
		params.put("checkresult", strAgeNames2);
		
		RequestProvider provider = new PostSeeDoctorRecordRequestProvider(mContext, PostSeeDoctorRecordRequestProvider.SAVE);
		seeDoctorRequest = provider.getRequest(params);
		seeDoctorRequest.execute();
	}

	// Leaves at once when nothing changed, otherwise asks before discarding the edits
	public void confirm(){
		
		// The doubles are compared by subtracting them, which unboxes both values. Using == on the
		// Double objects would compare references. Any string field that is null at this point
		// would make equals throw.
		if(resultTime.equals(resultTimeTemp)
				&& resultReson.equals(resultResonTemp)
				&& resultDocotor.equals(resultDocotorTemp)
				&& resultHospital.equals(resultHospitalTemp)
				&& resultDiagnosis.equals(resultDiagnosisTemp)
				&& (fvc-fvcTemp)==0
				&& (fev1-fev1Temp)==0
				&& strAgeNames1Temp.equals(strAgeNames1)
				&& strAgeNamesTemp.equals(strAgeNames)
				&& strAgeNames2.equals(strAgeNames2Temp)
				&& resultFirsttimeTemp.equals(resultFirsttime)){
				
				getActivity().finish();
		}else{
			// The confirm dialog finishes the activity only on the positive button. Otherwise the
			// user stays on the screen with the edits kept.
			DialogUtil.showConfirmDialog(mContext, "提示信息","修改尚未保存，确定退出？", new DialogUtil.OnDialogEvent<Void>() {
				@Override
				public void onPositiveButtonClick(Void t) {
					
					getActivity().finish();
					
					System.out.println("resultTime: "+resultTime+ "   resultTimeTemp:"+resultTimeTemp);
					System.out.println("resultReson: "+resultReson+ "   resultResonTemp:"+resultResonTemp);
					System.out.println("resultDocotor: "+resultDocotor+ "   resultDocotorTemp:"+resultDocotorTemp);
					System.out.println("resultHospital: "+resultHospital+ "   resultHospitalTemp:"+resultHospitalTemp);
					System.out.println("fvc: "+fvc+ "   fvcTemp:"+fvcTemp);
					System.out.println("isxiangdeng："+(fvc==fvcTemp));
				}
			});
		}
	}
}
