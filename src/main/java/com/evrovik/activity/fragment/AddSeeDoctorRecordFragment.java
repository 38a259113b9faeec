/*
 * Drives a form for adding a doctor-visit record. It binds the form rows and opens a picker
 * activity or a date dialog for each row, keeping the chosen values in result fields that mirror
 * the labels. Picker answers come back through onActivityResult, which updates both the labels and
 * those fields. The OK row checks the dates, rereads the labels and posts a save request built
 * from the fields. The save outcome arrives as an EventBus event handled on the main thread, which
 * finishes the host activity on success; the "count" argument chooses between a first visit (0),
 * which adds a first-attack date, and a follow-up.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveria.widget.FlowLayout;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.AddSeeDoctorRecordActivity;
import com.evrovik.activity.DoctorRecordImagePublishActivity;
import com.evrovik.activity.PossibleReasonActivity;
import com.evrovik.activity.SelectRecordFevActivity;
import com.evrovik.activity.SelectRecordHospitalActivity;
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
 * Must be hosted by AddSeeDoctorRecordActivity, since onViewCreated casts the host to reach its
 * header, and must be given a "count" argument.
 */
public class AddSeeDoctorRecordFragment extends Fragment implements View.OnClickListener{

	private PullToRefreshListView rightMedicines_lv;

	/**
	 * Record whose id deleteSeeDoctorRecord sends, so it has to be assigned before that method
	 * runs.
	 */
	private SeeDoctorRecord seeDoctorRecord;
	private LinearLayout ll_compile_seedoctor_ok;
	private RelativeLayout rl_seedoctor_time;
	private TextView tv_seedoctor_time;

	private RelativeLayout rl_hospital;// 就诊医院
	private RelativeLayout rl_reson;// 可能的诱因
	private RelativeLayout rl_doctor_name;
	private RelativeLayout rl_diagnosis;
	private RelativeLayout rl_firsttime;
	private RelativeLayout rl_lung_funcation;

	private TextView tv_hospital;
	private TextView tv_reson;
	private TextView tv_doctor_name;
	private TextView tv_diagnosis;
	private TextView tv_firsttime;
	private TextView tv_lung_funcation;

	private FlowLayout pic_list_gv1;
	private FlowLayout pic_list_gv2;
	private FlowLayout pic_list_gv3;
	private LinearLayout ll_case;
	private LinearLayout ll_advise;
	private LinearLayout ll_result;
	private GenerateGridImageView generateGridImageView1;
	private GenerateGridImageView generateGridImageView2;
	private GenerateGridImageView generateGridImageView3;
	private DisplayImageOptions options;
	private ImageView iv_case1;
	private ImageView iv_case2;
	private ImageView iv_case3;
	private ImageView iv_advise1;
	private ImageView iv_advise2;
	private ImageView iv_advise3;
	private ImageView iv_result1;
	private ImageView iv_result2;
	private ImageView iv_result3;
	private Context mContext;
	private DialogUtil progressDialog;
	private Request seeDoctorRequest;
	private LoadingView loadingView;
	private View first_line_view;

	private LinearLayout ll_compile_seedoctor_delete;
	private RelativeLayout rl_delete;

	private int index = 0;
	/**
	 * Read from the "count" argument in onCreate. At 0 the first-attack row is shown and required,
	 * and the save marks firsttreatment as 1; any larger value hides that row.
	 */
	private int count;
	/**
	 * These result fields mirror the label texts. Picker results and date dialogs update them, and
	 * the OK click rereads them from the labels before posting.
	 */
	private String resultTime = "";
	private String resultHospital = "";
	private String resultDocotor = "";
	private String resultDiagnosis = "";
	/**
	 * Holds the chosen inducements joined by "!spec!" rather than commas, the form sent as
	 * inducedcause.
	 */
	private String resultReson = "";
	private String resultFirsttime = "";
	private String resultLung_funcation = "";
	/**
	 * Lung-function values from SelectRecordFevActivity; 0.0 means not entered, both for the label
	 * and for confirm().
	 */
	private Double fev1 = 0.0;
	private Double fvc = 0.0;
	/**
	 * Same inducements joined by commas, shown in the label and handed back to
	 * PossibleReasonActivity.
	 */
	private String strResulReson="";

	/**
	 * Request codes let onActivityResult tell which picker answered, so each must stay distinct.
	 */
	private static final int REQUEST_HOSPITAL_CODE = 1;
	private static final int REQUEST_DOCTOR_CODE = 2;
	private static final int REQUEST_DIAGNOSIS_CODE = 3;
	private static final int REQUEST_CASEIMAGE_CODE = 4;
	private static final int REQUEST_ADVISEIMAGE_CODE = 5;
	private static final int REQUEST_RESULTIMAGE_CODE = 6;
	private static final int REQUEST_INCENTIVE_CODE = 7;
	private static final int REQUEST_FEV_CODE = 8;

	/**
	 * One pattern both formats dates picked in the dialog and parses the label text back into a
	 * Calendar, so the two stay in step.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	private int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// getArguments() must be non-null here or this throws; a Bundle without "count" yields 0
		// and the first-visit layout.
		count = this.getArguments().getInt("count");
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.empty_image)
				.showImageOnFail(R.drawable.fail_image).build();

		// mContext is already set here because Android calls onAttach before onCreate.
		generateGridImageView1 = new GenerateGridImageView(mContext);
		generateGridImageView2 = new GenerateGridImageView(mContext);
		generateGridImageView3 = new GenerateGridImageView(mContext);
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for dialogs, toasts and requests; it is set before onCreate runs.
		this.mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.frg_comileseedoctor_record_medication, container,
				false);
		ll_compile_seedoctor_ok = (LinearLayout) rootView
				.findViewById(R.id.ll_compile_seedoctor_ok);

		rl_seedoctor_time = (RelativeLayout) rootView
				.findViewById(R.id.rl_seedoctor_time);
		tv_seedoctor_time = (TextView) rootView
				.findViewById(R.id.tv_seedoctor_time);

		rl_hospital = (RelativeLayout) rootView.findViewById(R.id.rl_hospital);
		tv_hospital = (TextView) rootView.findViewById(R.id.tv_hospital);
		rl_reson = (RelativeLayout) rootView.findViewById(R.id.rl_reson);
		tv_reson = (TextView) rootView.findViewById(R.id.tv_reson);

		rl_doctor_name = (RelativeLayout) rootView
				.findViewById(R.id.rl_doctor_name);
		tv_doctor_name = (TextView) rootView.findViewById(R.id.tv_doctor_name);

		rl_diagnosis = (RelativeLayout) rootView
				.findViewById(R.id.rl_diagnosis);
		tv_diagnosis = (TextView) rootView.findViewById(R.id.tv_diagnosis);

		rl_firsttime = (RelativeLayout) rootView
				.findViewById(R.id.rl_firsttime);
		tv_firsttime = (TextView) rootView.findViewById(R.id.tv_firsttime);

		rl_lung_funcation = (RelativeLayout) rootView
				.findViewById(R.id.rl_lung_funcation);
		tv_lung_funcation = (TextView) rootView
				.findViewById(R.id.tv_lung_funcation);

		pic_list_gv1 = (FlowLayout) rootView.findViewById(R.id.pic_list_gv1);
		pic_list_gv2 = (FlowLayout) rootView.findViewById(R.id.pic_list_gv2);
		pic_list_gv3 = (FlowLayout) rootView.findViewById(R.id.pic_list_gv3);
		ll_case = (LinearLayout) rootView.findViewById(R.id.ll_case);
		ll_advise = (LinearLayout) rootView.findViewById(R.id.ll_advise);
		ll_result = (LinearLayout) rootView.findViewById(R.id.ll_result);
		first_line_view = rootView.findViewById(R.id.first_line_view);

		rl_delete = (RelativeLayout) rootView.findViewById(R.id.rl_delete);
		// The delete row stays hidden in this add form.
		rl_delete.setVisibility(View.GONE);
		ll_compile_seedoctor_ok.setOnClickListener(this);

		ll_case.setOnClickListener(this);

		ll_advise.setOnClickListener(this);

		ll_result.setOnClickListener(this);

		rl_seedoctor_time.setOnClickListener(this);

		rl_hospital.setOnClickListener(this);

		rl_reson.setOnClickListener(this);

		rl_doctor_name.setOnClickListener(this);
		rl_diagnosis.setOnClickListener(this);
		rl_lung_funcation.setOnClickListener(this);
		// Only the first-visit form lets the user pick a first-attack date. For follow-ups the row
		// and its divider are hidden, so that field stays empty and is not sent.
		if (count == 0) {
			rl_firsttime.setOnClickListener(this);
		} else {
			rl_firsttime.setVisibility(View.GONE);
			first_line_view.setVisibility(View.GONE);
		}
		rl_lung_funcation.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_seedoctor_time:// 就诊时间
			// The label text is parsed into a Calendar and stored as the view's tag so
			// showDateDialog can open at that date; an empty or malformed label gives a null tag.
			tv_seedoctor_time
					.setTag(parseDate(tv_seedoctor_time.getText().toString()));
			showDateDialog(tv_seedoctor_time);
			break;
		case R.id.rl_hospital:// 就诊医院
			// One selection activity serves three rows: Type 1 hospital, 3 doctor, 2 diagnosis.
			// Each gets the current label text as "str", and all three answer in the
			// "hostpitalname" extra.
			Intent intent2 = new Intent(getActivity(),
					SelectRecordHospitalActivity.class);
			intent2.putExtra("Type", 1);
			intent2.putExtra("str", tv_hospital.getText().toString());
			startActivityForResult(intent2, REQUEST_HOSPITAL_CODE);
			break;
		case R.id.rl_doctor_name:// 就诊医生
			Intent intent7 = new Intent(getActivity(),
					SelectRecordHospitalActivity.class);
			intent7.putExtra("Type", 3);
			intent7.putExtra("str", tv_doctor_name.getText().toString());
			startActivityForResult(intent7, REQUEST_DOCTOR_CODE);
			break;
		case R.id.rl_diagnosis:// 诊断
			Intent intent3 = new Intent(getActivity(),
					SelectRecordHospitalActivity.class);
			intent3.putExtra("Type", 2);
			intent3.putExtra("str", tv_diagnosis.getText().toString());
			startActivityForResult(intent3, REQUEST_DIAGNOSIS_CODE);
			break;
		case R.id.rl_reson:// 可能的诱因
			Intent intent4 = new Intent(getActivity(),
					PossibleReasonActivity.class);
			// Passes the comma-joined reasons chosen so far.
			intent4.putExtra("seedoctorReasons", strResulReson);
			startActivityForResult(intent4, REQUEST_INCENTIVE_CODE);
			break;
		case R.id.rl_firsttime:// 第一次发作时间
			tv_firsttime.setTag(parseDate(tv_firsttime.getText()
					.toString()));
			showDateDialog(tv_firsttime);
			break;
		case R.id.rl_lung_funcation:// 肺功能
			Intent intent6 = new Intent(getActivity(),
					SelectRecordFevActivity.class);
			// The current values go to the lung-function screen; 0.0 stands for none entered.
			intent6.putExtra("fev1", fev1);
			intent6.putExtra("fvc", fvc);
			startActivityForResult(intent6, REQUEST_FEV_CODE);
			break;
		case R.id.ll_case:// 病历
			// The three image rows open the same publish activity with Type 4 records, 5 orders
			// and 6 check results. treatmentrecordid is 0 for each, and strAgeNames passes the
			// names already chosen for that group.
			Intent intent = new Intent(getActivity(),
					DoctorRecordImagePublishActivity.class);
			intent.putExtra("Type", 4);
			intent.putExtra("treatmentrecordid", 0);
			intent.putExtra("strAgeNames", strAgeNames);
			startActivityForResult(intent, REQUEST_CASEIMAGE_CODE);
			break;
		case R.id.ll_advise:// 医嘱
			Intent intent8 = new Intent(getActivity(),
					DoctorRecordImagePublishActivity.class);
			intent8.putExtra("Type", 5);
			intent8.putExtra("treatmentrecordid", 0);
			intent8.putExtra("strAgeNames", strAgeNames1);
			startActivityForResult(intent8, REQUEST_ADVISEIMAGE_CODE);
			break;
		case R.id.ll_result:// 检查结果
			Intent intent9 = new Intent(getActivity(),
					DoctorRecordImagePublishActivity.class);
			intent9.putExtra("Type", 6);
			intent9.putExtra("strAgeNames", strAgeNames2);
			intent9.putExtra("treatmentrecordid", 0);
			startActivityForResult(intent9, REQUEST_RESULTIMAGE_CODE);
			break;
		case R.id.ll_compile_seedoctor_delete:// 删除
			deleteSeeDoctorRecord();
			break;
		case R.id.ll_compile_seedoctor_ok:// 确定
			// The visit date is checked first, then the first-attack date only when count is 0.
			// Each failure shows a toast and returns without posting.
			resultTime = tv_seedoctor_time.getText().toString();
			if (TextUtils.isEmpty(resultTime)) {
				Toast.makeText(mContext, "请选择就诊时间", Toast.LENGTH_LONG).show();
				return;
			}
			if (count == 0) {
				resultFirsttime = tv_firsttime.getText().toString();
				if (TextUtils.isEmpty(resultFirsttime)) {
					Toast.makeText(mContext, "请选择第一次发作时间", Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
			resultHospital = tv_hospital.getText().toString();
			resultDocotor = tv_doctor_name.getText().toString();
			resultDiagnosis = tv_diagnosis.getText().toString();
			// The label holds commas for display; they are turned back into the "!spec!" separator
			// the save sends, e.g. "A,B" becomes "A!spec!B".
			resultReson = tv_reson.getText().toString().replace(",", "!spec!");
			postSeeDoctorRecord();
			break;
		default:
			break;
		}

	}

	private void showDateDialog(final TextView timeTv) {
		// Tag set by onClick; it may be null when the label had no parseable date.
		final Calendar cal = (Calendar) timeTv.getTag();
		DialogUtil.showDateDialog(mContext, cal,
				new DialogUtil.OnDialogEvent<Calendar>() {

					@Override
					public void onPositiveButtonClick(Calendar cal) {
						// The picked Calendar becomes the new tag, so reopening the dialog starts
						// from it, and the label shows it formatted by sdf.
						timeTv.setTag(cal);
						timeTv.setText(sdf.format(cal.getTime()));
						// Only two date labels use this dialog, and the view id tells which result
						// field to update.
						if (timeTv.getId() == R.id.tv_seedoctor_time) {
							resultTime = timeTv.getText().toString();
						} else if (timeTv.getId() == R.id.tv_firsttime) {
							resultFirsttime = timeTv.getText().toString();
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any non-null data is applied.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_HOSPITAL_CODE) {
			if (data != null) {
				// An empty or missing name keeps the label's current text, so the field never
				// drops a value already shown.
				resultHospital = data.getStringExtra("hostpitalname");
				if (!(TextUtils.isEmpty(resultHospital))) {
					tv_hospital.setText(resultHospital);
				} else {
					resultHospital = tv_hospital.getText().toString();
				}

			}

		} else if (requestCode == REQUEST_DOCTOR_CODE) {
			if (data != null) {
				resultDocotor = data.getStringExtra("hostpitalname");
				if (!(TextUtils.isEmpty(resultDocotor))) {
					tv_doctor_name.setText(resultDocotor);

				} else {
					resultDocotor = tv_doctor_name.getText().toString();
				}

			}

		} else if (requestCode == REQUEST_DIAGNOSIS_CODE) {// 诊断
			if (data != null) {
				resultDiagnosis = data.getStringExtra("hostpitalname");
				if (!(TextUtils.isEmpty(resultDiagnosis))) {
					tv_diagnosis.setText(resultDiagnosis);
				} else {
					resultDiagnosis = tv_diagnosis.getText().toString();
				}

			}

		} else if (requestCode == REQUEST_CASEIMAGE_CODE) {// 病历

			if (data != null) {
				// imageNames is a comma-separated list of stored names. It is kept whole for the
				// save request and also turned into up to three preview URLs.
				strAgeNames = data.getStringExtra("imageNames");

				data.getStringExtra("imageNames").split(",");
				List<String> listurls1 = new ArrayList<String>();
				if (!Util.UString.isEmpty(strAgeNames)) {
					String urls[] = strAgeNames.split(",");
					if (urls != null && urls.length > 0) {
						// i and j advance together, so only the first three entries are looked at
						// and empty ones are skipped without replacement: "a.jpg,,b.jpg,c.jpg"
						// yields two previews, a.jpg and b.jpg.
						for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
							if (!Util.UString.isEmpty(urls[i])) {
								listurls1
										.add("http://app.imagehost.example:9010/julu/" + urls[i]);
								System.out.println("urls[i]" + urls[i]);
							}
						}
					}
				}

				// The preview grid is shown only when at least one URL was built; thumbnails use
				// the seedoctor_imag_size dimension.
				if (listurls1.size() > 0) {
					pic_list_gv1.setVisibility(View.VISIBLE);
					// GOV图片展示
					int imageSize = (int) mContext.getResources().getDimension(
							R.dimen.seedoctor_imag_size);

					generateGridImageView1.generate1(pic_list_gv1, listurls1,
							imageSize);
				} else {
					pic_list_gv1.setVisibility(View.GONE);
				}
			}

		} else if (requestCode == REQUEST_ADVISEIMAGE_CODE) {// 医嘱

			// Same handling as the records group, for doctor's orders, filling pic_list_gv2.
			if (data != null) {
				strAgeNames1 = data.getStringExtra("imageNames");
				strAgeNames1.split(",");
				List<String> listurls2 = new ArrayList<String>();
				if (!Util.UString.isEmpty(strAgeNames1)) {
					String urls[] = strAgeNames1.split(",");
					if (urls != null && urls.length > 0) {
						for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
							if (!Util.UString.isEmpty(urls[i])) {
								listurls2
										.add("http://app.imagehost.example:9010/julu/" + urls[i]);
								System.out.println("urls[i]" + urls[i]);
							}
						}
					}
				}

				if (listurls2.size() > 0) {
					pic_list_gv2.setVisibility(View.VISIBLE);
					// GOV图片展示
					int imageSize = (int) mContext.getResources().getDimension(
							R.dimen.seedoctor_imag_size);

					generateGridImageView2.generate1(pic_list_gv2, listurls2,
							imageSize);
				} else {
					pic_list_gv2.setVisibility(View.GONE);
				}

			}
		} else if (requestCode == REQUEST_RESULTIMAGE_CODE) {// 检查结果

			// Same handling for check results, filling pic_list_gv3.
			if (data != null) {
				strAgeNames2 = data.getStringExtra("imageNames");
				strAgeNames2.split(",");
				List<String> listurls3 = new ArrayList<String>();
				if (!Util.UString.isEmpty(strAgeNames2)) {
					String urls[] = strAgeNames2.split(",");
					if (urls != null && urls.length > 0) {
						for (int i = 0, j = 0; i < urls.length && j < 3; i++, j++) {
							if (!Util.UString.isEmpty(urls[i])) {
								listurls3
										.add("http://app.imagehost.example:9010/julu/" + urls[i]);
								System.out.println("urls[i]" + urls[i]);
							}
						}
					}
				}

				if (listurls3.size() > 0) {
					pic_list_gv3.setVisibility(View.VISIBLE);
					// GOV图片展示
					int imageSize = (int) mContext.getResources().getDimension(
							R.dimen.seedoctor_imag_size);

					generateGridImageView3.generate1(pic_list_gv3, listurls3,
							imageSize);
				} else {
					pic_list_gv3.setVisibility(View.GONE);
				}
			}
		} else if (requestCode == REQUEST_INCENTIVE_CODE) {
			if (data != null) {
				// Both forms are reset first so a new selection fully replaces the old one.
				strResulReson = "";
				resultReson = "";
				ArrayList<PossibleReason> reasons = data
						.getParcelableArrayListExtra("reasons");
				if (reasons != null && reasons.size() > 0) {
					// Every reason but the last gets a trailing separator, so reasons A, B, C
					// become "A!spec!B!spec!C" and the label shows "A,B,C".
					for (int i = 0; i < reasons.size() - 1; i++) {
						resultReson += reasons.get(i).getInducement()
								+ "!spec!";
					}
					resultReson += reasons.get(reasons.size() - 1)
							.getInducement();
					strResulReson=resultReson.replaceAll("!spec!", ",");
					tv_reson.setText(strResulReson);
				} else {
					// An empty list shows a not-filled marker and leaves both reason fields empty.
					tv_reson.setText("未填");
				}
			}
		} else if (requestCode == REQUEST_FEV_CODE) {
			if (data != null) {
				fev1 = data.getDoubleExtra("fev1", 0.0);
				fvc = data.getDoubleExtra("fvc", 0.0);
				// Each part appears only when its value is non-zero, and FVC is truncated to a
				// whole percent: fev1 2.5 and fvc 78.6 give "FEV1:2.5L FVC:78%".
				tv_lung_funcation.setText((fev1 != 0 ? "FEV1:" + fev1 + "L "
						: "")
						+ (fvc != 0 ? "FVC:" + fvc.intValue() + "%" : ""));
			}
		}

	}

	/**
	 * EventBus calls this on the main thread for each posted SeeDoctorRecordModelA while the
	 * fragment is registered, from onCreate to onDestroy. Only isSuccess with code 0 counts as
	 * saved: it toasts and finishes the host activity; any other outcome toasts the model's
	 * message.
	 */
	public void onEventMainThread(SeeDoctorRecordModelA seeDoctorRecordModel) {

		if (seeDoctorRecordModel != null) {
			if (seeDoctorRecordModel.isSuccess) {
				if (seeDoctorRecordModel.code == 0) {
					Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
					getActivity().finish();
				} else {
					Toast.makeText(mContext, seeDoctorRecordModel.msg,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, seeDoctorRecordModel.msg,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 删除就诊记录
	 */
	public void deleteSeeDoctorRecord() {
		// The id comes from seeDoctorRecord and the user code from the stored "userId" preference,
		// which may be null.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", seeDoctorRecord.getTreatmentrecordid());
		params.put("usercode",
				PUtil.getInstance(mContext).getString("userId", null));
		SeeDoctorRecordDeleteRequest deleteRequest = new SeeDoctorRecordDeleteRequest(mContext,
				params);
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

	@Override
	public void onDestroy() {
		// Unregistering first stops save results from reaching a destroyed fragment; then any
		// unfinished save request is cancelled.
		EventBus.getDefault().unregister(this);
		if (seeDoctorRequest != null) {
			seeDoctorRequest.cancel();// 取消未完成的请求
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The header's right button opens the image publish screen with no extras, and its left
		// button runs confirm(). The title reads first visit for count 0 and follow-up for larger
		// counts; a negative count leaves it unchanged.
		super.onViewCreated(view, savedInstanceState);
		((AddSeeDoctorRecordActivity) getActivity()).getHeaderView()
				.getRightBtnTv().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								DoctorRecordImagePublishActivity.class);
						startActivity(intent);
					}
				});

		((AddSeeDoctorRecordActivity) getActivity()).getHeaderView()
				.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

					@Override
					public void onLeftButtonClick(View v) {
						confirm();
					}
				});
		if (count == 0) {
			((AddSeeDoctorRecordActivity) getActivity()).getHeaderView()
					.setTitle("添加首诊");
		} else if (count > 0) {
			((AddSeeDoctorRecordActivity) getActivity()).getHeaderView()
					.setTitle("添加复诊");
		}
	}

	/**
	 * Turns yyyy-MM-dd text into a Calendar. A null input, or text sdf cannot parse such as an
	 * empty label, returns null after the stack trace is printed.
	 */
	private Calendar parseDate(String date) {
		if (date == null) {
			return null;
		}
		try {
			Calendar calendar = Calendar.getInstance();
			Date d = sdf.parse(date);
			calendar.setTime(d);
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Comma-separated image names from the publish screen for records, orders and check results;
	 * null until a picker answers, and sent as they are.
	 */
	private String strAgeNames;
	private String strAgeNames1;
	private String strAgeNames2;

	/**
	 * 保存就诊记录
	 */
	public void postSeeDoctorRecord() {
		// Built from the result fields, not the labels; onClick rereads the labels just before
		// calling this. id 0 is sent with every save here, and firstattacktime is added only for
		// the first visit.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", 0);
		params.put("usercode",
				PUtil.getInstance(mContext).getString("userId", null));
		PUtil.getInstance(mContext).getString("userId", null);
		params.put("treatmenttime", resultTime);
		if (count == 0) {
			params.put("firstattacktime", resultFirsttime);
		}
		params.put("hospital", resultHospital);
		params.put("doctor", resultDocotor);
		params.put("diagnosis", resultDiagnosis);
		params.put("inducedcause", resultReson);
		params.put("fvc", fvc);
		params.put("fev1", fev1);
		// firsttreatment is 1 for the first visit and 0 for follow-ups.
		if (count == 0) {
			params.put("firsttreatment", 1);
		} else {
			params.put("firsttreatment", 0);
		}

		params.put("medicalrecord", strAgeNames);
		params.put("doctororder", strAgeNames1);
		params.put("checkresult", strAgeNames2);
		String strAgeNames = this.strAgeNames;

		// The SAVE provider builds the request, which is kept in seeDoctorRequest so onDestroy can
		// cancel it if it is still running.
		RequestProvider provider = new PostSeeDoctorRecordRequestProvider(
				mContext, PostSeeDoctorRecordRequestProvider.SAVE);
		seeDoctorRequest = provider.getRequest(params);
		seeDoctorRequest.execute();

	}

	public void confirm() {
		// Leaves at once only when nothing was entered. Any filled field, non-zero lung value or
		// image list brings up a dialog asking whether to leave without saving, and only its
		// positive button finishes the activity.
		if (TextUtils.isEmpty(resultTime) && TextUtils.isEmpty(resultReson)
				&& TextUtils.isEmpty(resultDocotor)
				&& TextUtils.isEmpty(resultHospital)
				&& TextUtils.isEmpty(resultDiagnosis)
				&& fvc - 0.0 == 0.0
				&& fev1 - 0.0 == 0.0
				&& TextUtils.isEmpty(strAgeNames1)
				&& TextUtils.isEmpty(strAgeNames)
				&& TextUtils.isEmpty(strAgeNames2)
				&& TextUtils.isEmpty(resultFirsttime)) {
			getActivity().finish();
		} else {
			DialogUtil.showConfirmDialog(mContext, "提示信息", "修改尚未保存，确定退出？",
					new DialogUtil.OnDialogEvent<Void>() {
						@Override
						public void onPositiveButtonClick(Void t) {
							getActivity().finish();
						}
					});

		}

	}
}
