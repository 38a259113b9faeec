/*
 * Shows and edits one day's COPD diary record, a list of medication states and a set of rows that
 * each open their own editing screen. The record comes from RecordCOPDRequest and the medicines
 * from LoadRecordUseMedicineStateRequest; both results are handled in the onEventMainThread
 * methods, which receive events only between EventBus registration in onCreate and unregistration
 * in onDestroy. Each row starts an activity for a result, and onActivityResult copies the returned
 * extras into fields and labels. getString joins the tracked fields into a snapshot, lastStr keeps
 * the one taken after loading, and confirm compares the two before leaving. submit, wired to the
 * header's right button, sends the fields as a map through RecordSubmitCOPDRequest.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.NoScrollListView;
import com.evrovik.R;
import com.evrovik.activity.BorgActivity;
import com.evrovik.activity.CompileCopdDiseaseActivity;
import com.evrovik.activity.CompileMoodActivity;
import com.evrovik.activity.RecordAttackActivity;
import com.evrovik.activity.RecordDiseaseActivity;
import com.evrovik.activity.SelectCOPDActivity;
import com.evrovik.adapter.RecordUseMedicineAdapter;
import com.evrovik.mode.RecordCDPDModel;
import com.evrovik.mode.RecordUseMedicine;
import com.evrovik.mode.UseMedicineStateModel;
import com.evrovik.request.LoadRecordUseMedicineStateRequest;
import com.evrovik.request.LoadRecordUseMedicineStateRequest.StateAndUseMedicine;
import com.evrovik.request.RecordCOPDRequest;
import com.evrovik.request.RecordSubmitCOPDRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.DialogUtil.OnDialogEvent;
import com.evrovik.util.DialogUtil.OnDialogListener;
import com.evrovik.util.ThreadUtils;
import com.evrovik.util.Util.UString;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordCOPDDiseaseFragment extends BaseFragment implements OnClickListener {

	/**
	 * Type codes sent in the TYPE extra so the editing screen knows which item it edits; the
	 * shared onClick uses the first five, the heart-rate and blood-oxygen rows use 6 and 7.
	 */
	public static final int EVERY_OXYGEN = 1;
	public static final int EVERY_SPORT = 2;
	public static final int ACUTE_BREAK = 3;
	public static final int BREATH_HARD = 4;
	public static final int TODY_SYMPTOM = 5;
	public static final int HEART_RATE = 6;
	public static final int BLOOD_OXYGEN = 7;

	/**
	 * Extra keys used both to send the current value to SelectCOPDActivity and to read its result
	 * back.
	 */
	public static final String HEARTRATE = "heartrate";
	public static final String BLOODOXYGEN = "bloodoxygen";
	/**
	 * Request codes that onActivityResult dispatches on; a launched screen's result is routed only
	 * by the code it was started with.
	 */
	public static final int ATTACK_REQUEST_CODE = 102;
	public static final int EVERY_SPORT_REQUESTCODE = 104;
	public static final int EVERY_OXYGEN_REQUESTCODE = 103;
	public static final int ACUTE_BREAK_REQUESTCODE = 105;
	public static final int BREATH_HARD_REQUESTCODE = 106;
	public static final int TODY_SYMPTOM_REQUESTCODE = 107;
	public static final int BLOOD_OXYGEN_REQUESTCODE = 108;
	public static final int HEART_RATE_REQUESTCODE = 109;
	public static final String TYPE = "TYPE";
	public static final int MODE_REQUEST_CODE = 101;
	public static final int MMRC_COMPLETE_REQUESTCODE = 200;
	private Context mContext;
	private LinearLayout all;
	private LinearLayout havesymptom_ll,breathe_test_ll,mode_ll,every_oxygen_ll,every_sport_ll,acute_break_ll;
	private TextView havesymptom_tv,breathe_test_tv,mode_tv,every_oxygen_tv,every_sport_tv,acute_break_tv,blood_oxygen_tv,heart_rate_tv;
	private RelativeLayout havesymptom_rl,breathe_test_rl,mode_rl,every_oxygen_rl,every_sport_rl,acute_break_rl,blood_oxygen_rl,heart_rate_rl;
	private RadioButton in_hospital_tv,noin_hospital_tv;
	private RadioGroup in_hospital_rg;
	/**
	 * Mirrors the hospital radio group; onCreateView applies it to a recreated view, and getString
	 * falls back to it while the radio group is not yet created.
	 */
	private boolean  isInHospital =false;
	/**
	 * Current record values, filled from the loaded record or from editing screens and sent as
	 * they are by submit; lastStr is the getString snapshot used by confirm.
	 */
	private String strSymptom ,mode ,oxygenTime,lastStr,borgtestresult,borgtestresultdes;
	private int exerciseamount,exerciseaim,exercisemost,brTime,bloodoxygen,heartrate;
	/**
	 * Set just before the reload that follows the attack screen, so the next record event updates
	 * only the attack count.
	 */
	private boolean isOnActivityResult = false;
	
	private RecordCOPDRequest recordCOPDRequest;
	private RecordSubmitCOPDRequest recordSubmitCOPDRequest;

	private NoScrollListView use_medicines_lv;
	private RecordUseMedicineAdapter useMedicineAdapter; // 用药adapter
	private TextView no_use_medicine_tv; // 没有用药的提示TextView

	private LoadRecordUseMedicineStateRequest loadRecordUseMedicineStateRequest;

	/** This page's save action on the header's right button; RecordDiseaseActivity puts it back when the page shows again. */
	public OnClickListener save;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with unregister in onDestroy; the onEventMainThread handlers below are called only
		// while the fragment is registered.
		EventBus.getDefault().register(this);
		// mContext is assigned in onAttach, which runs before onCreate, so the adapter gets the
		// hosting activity.
		useMedicineAdapter = new RecordUseMedicineAdapter(mContext);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_record_copd_diseas, container,false);
		all =(LinearLayout) view.findViewById(R.id.all);
		
		havesymptom_ll =(LinearLayout) view.findViewById(R.id.havesymptom_ll);
		havesymptom_tv =(TextView) view.findViewById(R.id.havesymptom_tv);
		havesymptom_rl =(RelativeLayout) view.findViewById(R.id.havesymptom_rl);
		
		breathe_test_ll = (LinearLayout)view.findViewById(R.id.breathe_test_ll);
		breathe_test_tv =(TextView) view.findViewById(R.id.breathe_test_tv);
		breathe_test_rl =(RelativeLayout) view.findViewById(R.id.breathe_test_rl);

		// 是否住院治疗
		in_hospital_tv = (RadioButton) view.findViewById(R.id.in_hospital_tv);
		noin_hospital_tv = (RadioButton) view
				.findViewById(R.id.noin_hospital_tv);
		in_hospital_rg = (RadioGroup) view.findViewById(R.id.in_hospital_rg);
		
		// When false this only unchecks the yes button, so until a record loads no button may be
		// checked; getString and submit then read the checked id -1 as not in hospital.
		if (isInHospital) {
			in_hospital_tv.setChecked(true);
		} else {
			in_hospital_tv.setChecked(false);
		}

		// 急性加重
		acute_break_ll = (LinearLayout)view.findViewById(R.id.acute_break_ll);
		acute_break_tv = (TextView)view.findViewById(R.id.acute_break_tv);
		acute_break_rl = (RelativeLayout)view.findViewById(R.id.acute_break_rl);

		// 每日家庭氧疗
		every_oxygen_ll = (LinearLayout)view.findViewById(R.id.every_oxygen_ll);
		every_oxygen_tv =(TextView) view.findViewById(R.id.every_oxygen_tv);
		every_oxygen_rl = (RelativeLayout)view.findViewById(R.id.every_oxygen_rl);

		every_sport_ll=(LinearLayout)view.findViewById(R.id.every_sport_ll);
		every_sport_tv =(TextView) view.findViewById(R.id.every_sport_tv);
		every_sport_rl = (RelativeLayout)view.findViewById(R.id.every_sport_rl);

		mode_ll =(LinearLayout) view.findViewById(R.id.mode_ll);
		mode_tv =(TextView) view.findViewById(R.id.mode_tv);
		mode_rl =(RelativeLayout) view.findViewById(R.id.mode_rl);

		// 脉搏血氧
		blood_oxygen_rl = (RelativeLayout) view.findViewById(R.id.blood_oxygen_rl);
		blood_oxygen_tv = (TextView) view.findViewById(R.id.blood_oxygen_tv);
		
		//心率
		heart_rate_rl =(RelativeLayout) view.findViewById(R.id.heart_rate_rl);
		heart_rate_tv =(TextView) view.findViewById(R.id.heart_rate_tv);

		// The medicine list starts empty and its hint hidden; both are set by the
		// UseMedicineStateModel event.
		use_medicines_lv = (NoScrollListView)view.findViewById(R.id.use_medicines_lv);
		use_medicines_lv.setAdapter(useMedicineAdapter);
		no_use_medicine_tv = (TextView)view.findViewById(R.id.no_use_medicine_tv);
		no_use_medicine_tv.setVisibility(View.GONE); // 默认没有提示

		// Tapping the root layout only hides the soft keyboard.
		all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				hideKeyBoard(getActivity());
			
			}
		});
		// These four rows share onClick below, which opens CompileCopdDiseaseActivity;
		// breathe_test_rl's listener set here is replaced by the Borg listener further down, since
		// a view keeps only its last click listener.
		every_sport_rl.setOnClickListener(this);
		every_oxygen_rl.setOnClickListener(this);
		breathe_test_rl.setOnClickListener(this);
		havesymptom_rl.setOnClickListener(this);

		// 情绪
		mode_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current mood goes out and comes back under the same "MODE" key.
				Intent intent = new Intent(mContext, CompileMoodActivity.class);
				intent.putExtra("MODE", mode);
				startActivityForResult(intent, MODE_REQUEST_CODE);

			}
		});

		// 呼吸困难评估
		breathe_test_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current Borg score and description are sent under the keys onActivityResult
				// reads back for MMRC_COMPLETE_REQUESTCODE.
				Intent intent = new Intent(mContext, BorgActivity.class);
				intent.putExtra("borgtestresultdes", borgtestresultdes);
				intent.putExtra("brog_score", borgtestresult);
				startActivityForResult(intent, MMRC_COMPLETE_REQUESTCODE);
				
			}
		});


		// 急性加重
		acute_break_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No extras are sent; the outcome is picked up by reloading the record in
				// onActivityResult.
				Intent intent = new Intent(mContext,
						RecordAttackActivity.class);
				startActivityForResult(intent, ATTACK_REQUEST_CODE);
			}
		});

		
		//心率
		heart_rate_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SelectCOPDActivity serves both heart rate and blood oxygen, told apart by TYPE;
				// the current value is sent as a starting point, 0 when nothing was loaded.
				Intent intent = new Intent(mContext, SelectCOPDActivity.class);
				intent.putExtra(TYPE, HEART_RATE);
				intent.putExtra(HEARTRATE, heartrate);
				startActivityForResult(intent, HEART_RATE_REQUESTCODE);
				
			}
		});
		
		
		//脉搏血氧
		blood_oxygen_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectCOPDActivity.class);
				intent.putExtra(TYPE, BLOOD_OXYGEN);
				intent.putExtra(BLOODOXYGEN, bloodoxygen);
				startActivityForResult(intent, BLOOD_OXYGEN_REQUESTCODE);
			}
		});
		
		
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// When the view id matches no case both stay 0, so the editor gets TYPE 0 and its result
		// comes back with request code 0, which no branch of onActivityResult handles.
		int type = 0;
		int requestCode = 0;
		// Every case opens the same editing screen; the case only picks the type code, the request
		// code and which current values go along as extras.
		Intent intent = new Intent(mContext, CompileCopdDiseaseActivity.class);
		switch (v.getId()) {
			case R.id.breathe_test_ll:
				type = BREATH_HARD;
				requestCode = BREATH_HARD_REQUESTCODE;
				break;
			case R.id.every_oxygen_rl:
				type = EVERY_OXYGEN;
				requestCode = EVERY_OXYGEN_REQUESTCODE;
				intent.putExtra("OXYGENTIME", oxygenTime);
				break;
			case R.id.every_sport_rl:
				type = EVERY_SPORT;
				intent.putExtra("EXERCISEAMOUNT", exerciseamount);
				intent.putExtra("EXERCISEAIM", exerciseaim);
				intent.putExtra("EXERCISEMOST", exercisemost);
				requestCode = EVERY_SPORT_REQUESTCODE;
				break;
			case R.id.havesymptom_rl:
				type = TODY_SYMPTOM;
				intent.putExtra("SYMPTOM", strSymptom);
				requestCode = TODY_SYMPTOM_REQUESTCODE;
				break;
			case R.id.acute_break_ll:
				type = ACUTE_BREAK;
				requestCode = ACUTE_BREAK_REQUESTCODE;
				break;
			default:
				break;
		}
		intent.putExtra(TYPE, type);
		startActivityForResult(intent, requestCode);
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch uses only requestCode; resultCode is never checked, so any returned data is
		// applied, and most branches do nothing when data is null.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MODE_REQUEST_CODE) {
			if (data != null) {
				mode = data.getStringExtra("MODE");
				// The label shows a generic filled marker, not the mood text itself.
				mode_tv.setText(UString.getString(R.string.fill_content));
			}

		} else if (requestCode == ATTACK_REQUEST_CODE) {
			// This reloads the record instead of reading data, so it runs even when the result is
			// cancelled or data is null; only the attack count is taken from it.
			isOnActivityResult = true;
			// Load starts after the flag is set, so the resulting record event takes the short
			// path in onEventMainThread.
			load();
			

		} else if (requestCode == EVERY_OXYGEN_REQUESTCODE) {
			// A non-empty time is shown as it is; an empty one shows a prompt instead.
			if (data != null){
				oxygenTime = data.getStringExtra("OXYGENTIME");	
				if (!TextUtils.isEmpty(oxygenTime)) {
					every_oxygen_tv.setText(oxygenTime);
					
				} else {
					every_oxygen_tv.setText("去设置");
				}
			}

		} else if (requestCode == EVERY_SPORT_REQUESTCODE) {
			
			if (data !=  null){
				// Missing extras default to 0; the label reads amount/aim, e.g. amount 3 and aim 5
				// show "3/5".
				exerciseaim = data.getIntExtra("EXERCISEAIM", 0);
				exercisemost = data.getIntExtra("EXERCISEMOST", 0);
				exerciseamount = data.getIntExtra("EXERCISEAMOUNT", 0);
				every_sport_tv.setText(exerciseamount + "/" + exerciseaim);
			}

		} else if (requestCode == ACUTE_BREAK_REQUESTCODE) {
			
			
			// This reload leaves isOnActivityResult false, so the record event refreshes every
			// field and retakes the lastStr snapshot.
			load();
			

		} else if (requestCode == TODY_SYMPTOM_REQUESTCODE) {
			if (data != null) {
				// The label only tells whether any symptom text exists; both cases set the same
				// background.
				strSymptom = data.getStringExtra("SYMPTOM");
				if (!TextUtils.isEmpty(strSymptom)) {
					havesymptom_tv.setText("有");
					havesymptom_tv.setBackgroundResource(R.drawable.acute_have);
				} else {
					havesymptom_tv.setText("无");
					havesymptom_tv.setBackgroundResource(R.drawable.acute_have);
				}
			}
			
		}else if (requestCode == EVERY_OXYGEN_REQUESTCODE) {
			if (data != null){
				oxygenTime = data.getStringExtra("OXYGENTIME");	
				if (!TextUtils.isEmpty(oxygenTime)) {
					every_oxygen_tv.setText(oxygenTime);
					
				} else {
					every_oxygen_tv.setText("未填写");
						
					
				}
			}
			
		}else if(requestCode ==HEART_RATE_REQUESTCODE){
			if (data != null) {
				// A missing extra gives 0, which is stored and shown like any other value.
				heartrate = data.getIntExtra(HEARTRATE, 0);
				heart_rate_tv.setText(heartrate +"bmp");
			}
			
		}else if(requestCode == BLOOD_OXYGEN_REQUESTCODE){
			if (data != null) {
				bloodoxygen = data.getIntExtra(BLOODOXYGEN, 0);
				blood_oxygen_tv.setText(bloodoxygen+"%");	
			}
		
		}else if (requestCode == MMRC_COMPLETE_REQUESTCODE){
			if (data != null) {
				// Any returned data marks the test as completed in the label, even when the score
				// extra is absent.
				borgtestresult = data.getStringExtra("brog_score");
				borgtestresultdes = data.getStringExtra("borgtestresultdes");
				breathe_test_tv.setText("已完成");
			}
		}
	}
	
	/**
	 * 加载药物及服药情况
	 */
	public void loadUseMedicine() {
		// 加载慢阻肺用药情况
		loadRecordUseMedicineStateRequest = new LoadRecordUseMedicineStateRequest(
				null);
		// Runs on ThreadUtils' pool with no arguments and is kept so onDestroy can cancel it with
		// interruption; the list itself changes only when the UseMedicineStateModel event arrives.
		loadRecordUseMedicineStateRequest.executeOnExecutor(
				ThreadUtils.THREAD_POOL_EXECUTOR, new Void[] {});

	}
	/**
	 * 用药信息加载完成后更新用药列表
	 */
	public void onEventMainThread(UseMedicineStateModel uss) {
		// A null or empty list shows the hint and leaves the adapter's previous rows in place.
		if (uss.sms != null && uss.sms.size() > 0) {
			no_use_medicine_tv.setVisibility(View.GONE);
			ArrayList<RecordUseMedicine> ass = new ArrayList<RecordUseMedicine>();
			// Each pair becomes one row: time and state from the state object, name from the set,
			// and both objects kept on the row.
			for (StateAndUseMedicine ms : uss.sms) {
				RecordUseMedicine uma = new RecordUseMedicine();
				uma.time = ms.useMedicineState.getUsetime();
				uma.medicineName = ms.useMedicineSet.getMedicineName();
				uma.state = ms.useMedicineState.getState();
				uma.useMedicineSet = ms.useMedicineSet;
				uma.useMedicineState = ms.useMedicineState;
				ass.add(uma);
			}
			// The list is replaced before notifying, so the redraw reads the new rows.
			useMedicineAdapter.setList(ass);
			useMedicineAdapter.notifyDataSetChanged();
		} else {
			no_use_medicine_tv.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(RecordCDPDModel recordCDPDModel) {
		// A reload after the attack screen shows the new attack count only, so unsaved edits stay
		// and still count as unsaved.
		if (isOnActivityResult) {
			// Cleared first so only one event is treated as the reload after the attack screen.
			isOnActivityResult = false;
			if (recordCDPDModel.copdDirary.isHaveDate()) {
				// Compared before brTime changes, because getString includes brTime; with no
				// pending edits the snapshot is retaken after the update, so the new count alone
				// never triggers the unsaved-changes dialog.
				boolean edited = !getString().equals(lastStr);
				brTime = recordCDPDModel.copdDirary.getAttacktime();
				acute_break_tv.setText(brTime > 0 ? brTime + "次" : "无");
				if (!edited)
					lastStr = getString();
			}
			// Returning skips both the full refresh and the snapshot at the end.
			return;
		}

		if (recordCDPDModel.copdDirary.isHaveDate()) {
			strSymptom = recordCDPDModel.copdDirary.getSymptomrecord();
			if (!TextUtils.isEmpty(strSymptom)) {
				havesymptom_tv.setText("有");
				havesymptom_tv.setBackgroundResource(R.drawable.acute_have);
			} else {
				havesymptom_tv.setText("无");
				havesymptom_tv.setBackgroundResource(R.drawable.acute_have);

			}
			// Only 1 means in hospital; any other value checks the no button, and isInHospital is
			// kept in step for getString.
			if (recordCDPDModel.copdDirary.getInhospital() == 1) {
				in_hospital_tv.setChecked(true);
				isInHospital = true;
			} else {
				noin_hospital_tv.setChecked(true);
				isInHospital = false;
			}
			oxygenTime = recordCDPDModel.copdDirary.getOxygencure();

			if (!TextUtils.isEmpty(oxygenTime)) {
				every_oxygen_tv.setText(oxygenTime);
				if (!TextUtils.isEmpty(oxygenTime)) {
					// The time is read as two parts split on "/"; a first part of "0" shows the
					// prompt instead, so "0/8" shows the prompt while "2/8" is shown as it is.
					String[] strOxygenTime = oxygenTime.split("/");
					String s = strOxygenTime[1];
					if (strOxygenTime[0].equals("0")) {
						every_oxygen_tv.setText("去设置");
					} else {
						every_oxygen_tv.setText(oxygenTime);
					}

				}
			}

			// The same amount/aim label as in onActivityResult; exercisemost is kept so the
			// editing screen receives it.
			exerciseamount = recordCDPDModel.copdDirary.getExerciseamount();
			exerciseaim = recordCDPDModel.copdDirary.getExerciseaim();
			exercisemost = recordCDPDModel.copdDirary.getExercisemost();
			every_sport_tv.setText(exerciseamount + "/" + exerciseaim);

			// A non-empty mood shows the filled string resource, an empty one the empty-content
			// resource.
			mode = recordCDPDModel.copdDirary.getMood();
			if (!TextUtils.isEmpty(mode)) {
				mode_tv.setText(UString.getString(R.string.fill_content));
			} else {
				mode_tv.setText(UString.getString(R.string.empty_content));
			}
			
			// This label is overwritten by the Borg check further down, so in the end it reflects
			// only whether a Borg result is stored.
			if (recordCDPDModel.copdDirary.getmMRCcomplete()==1) {
				breathe_test_tv.setText("已完成");
				
			} else {
				breathe_test_tv.setText("未完成");
			}

			// A count above 0 is shown with its suffix and kept in brTime; otherwise brTime
			// becomes 0, and the background is the same in both cases.
			if (recordCDPDModel.copdDirary.getAttacktime() > 0) {
				acute_break_tv.setText(recordCDPDModel.copdDirary
						.getAttacktime() + "次");
				brTime = recordCDPDModel.copdDirary.getAttacktime();
				acute_break_tv.setBackgroundResource(R.drawable.acute_have);
			} else {
				acute_break_tv.setText("无");
				brTime = 0;	
				acute_break_tv.setBackgroundResource(R.drawable.acute_have);

			}
			
			// A value of 0 or less leaves the label as it was.
			bloodoxygen = recordCDPDModel.copdDirary.getBloodoxygen();
			if (bloodoxygen >0) {
				blood_oxygen_tv.setText(bloodoxygen + "%");
				
			}
			heartrate = recordCDPDModel.copdDirary.getHeartrate();
			if (heartrate >0) {
				heart_rate_tv.setText(heartrate+"bmp");
				
			}
			if(TextUtils.isEmpty(recordCDPDModel.copdDirary.getBorgtestresult())){
				breathe_test_tv.setText("未完成");
				
			}else {
				breathe_test_tv.setText("已完成");
			}

		}
		
		// The snapshot is taken after every other record event, even one without data, so confirm()
		// compares against what was last loaded, not what was last submitted.
		lastStr = getString();
		
	}
	
	public void confirm() {
		// Any difference from the snapshot asks for confirmation, and only the positive button
		// finishes the activity; with no difference it finishes straight away.
		if (!getString().equals(lastStr)) {
			DialogUtil.showConfirmDialog(mContext, "提示信息",
					"修改尚未保存，确定退出？",
			new OnDialogEvent<Void>() {

				@Override
				public void onPositiveButtonClick(Void t) {
					getActivity().finish();
				}
			});
		} else {
			getActivity().finish();
		}
	}
	
	public String getString() {
		// Fields are joined with no separators, so a null string appears as "null" and the
		// hospital part as true or false; e.g. blood oxygen 95 and heart rate 80 begin the text
		// with "9580".
		return  "" + bloodoxygen + heartrate
				+ strSymptom + borgtestresult + exerciseaim + exerciseamount + exercisemost
				+ (in_hospital_rg != null ? in_hospital_rg.getCheckedRadioButtonId() == R.id.in_hospital_tv : isInHospital)
				+ brTime  +  mode + oxygenTime;

	}
	
	/**
	 * True when any entry, with newlines removed, equals txt; an empty list gives false.
	 */
	private boolean hasData(List<String> symptomrecords,String txt) {
		for (String s : symptomrecords) {
			if (s.replaceAll("\n", "").equals(txt)) {
				return true;
			}
		}
		
		return false;
	}
	/**
	 * A zero-length selection at the text's length puts the cursor after the last character.
	 */
	public void CursorInLast(EditText editText) {
		Editable editable = editText.getText();
		Selection.setSelection(editable, editable.length());
	}

	@Override
	public void onDestroy() {
		// Unregistering comes first so no event reaches this fragment while it is torn down; then
		// every request it started is cancelled.
		EventBus.getDefault().unregister(this);
		if (loadRecordUseMedicineStateRequest != null) {
			loadRecordUseMedicineStateRequest.cancel(true);
		}
		if (recordSubmitCOPDRequest != null) {
			recordSubmitCOPDRequest.cancel();
		}
		if (recordCOPDRequest != null) {
			recordCOPDRequest.cancel();

		}

		super.onDestroy();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The cast requires the host to be RecordDiseaseActivity; the listener is also kept in
		// save. Both loads start only here, once the views their events update exist.
		super.onViewCreated(view, savedInstanceState);
		((RecordDiseaseActivity) getActivity()).getHeaderView()
				.getRightBtnTv().setOnClickListener(save = new OnClickListener() {
					@Override
					public void onClick(View view) {
						submit();
					}
				});
		
		
		loadUseMedicine();
		load();
	}
	/**
	 * The positive button submits; the negative one only closes the dialog.
	 */
	public void showDialog(String title, String content) {
		DialogUtil.showAlertDialog(mContext, title, content,
				new OnDialogListener<Void>() {

					@Override
					public void onPositiveButtonClick(Void t) {
						submit();
					}

					@Override
					public void onNegativeButtonClick(Void t) {
					}
				});
	}
	
	public void submit() {
		// The keyboard is hidden only when the window already has a decor view.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// The radio group is read directly, so a toggle that was never saved is sent; no checked
		// button (id -1) is sent as 0.
		int id = in_hospital_rg.getCheckedRadioButtonId();

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("symptomrecord", strSymptom);
		hashMap.put("mood", mode);
		hashMap.put("oxygencure", oxygenTime);
		hashMap.put("exerciseamount", exerciseamount);
		hashMap.put("exerciseaim", exerciseaim); 
		hashMap.put("inhospital", id == R.id.in_hospital_tv ? 1 : 0);
		hashMap.put("bloodoxygen", bloodoxygen);
		hashMap.put("heartrate", heartrate);
		hashMap.put("borgtestresult", borgtestresult);
		hashMap.put("borgtestresultdes", borgtestresultdes);
		
		// Kept in a field so onDestroy can cancel it; the map's keys are the record's field names
		// as read in the load handler.
		recordSubmitCOPDRequest = new RecordSubmitCOPDRequest(mContext, hashMap);
		recordSubmitCOPDRequest.execute();
	}
	
	private void load() {
		// Each call replaces the field, so onDestroy cancels only the latest request; the loaded
		// record is handled by onEventMainThread(RecordCDPDModel).
		recordCOPDRequest = new RecordCOPDRequest(mContext);
		recordCOPDRequest.execute();
	}

}
