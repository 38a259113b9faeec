/*
 * Records today's acute attacks: it lists the day's attacks, lets the user set the time, triggers,
 * acute medicines with press counts and the state after taking medicine, and submits them.
 * Sub-screens are opened with startActivityForResult, and their results are folded into shared
 * fields (reasons, inducementStr, inducementCodeStr, state, medicines1, recordMedicines) that
 * submit() turns into request parameters. Loading, submitting and deleting run as requests, and
 * the fragment receives RecordAttackModel events on the EventBus main thread through
 * onEventMainThread, which updates the list and the form. It registers with the EventBus in
 * onAttach, and onDestroy unregisters it and cancels any requests still held.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.NoScrollListView;
import com.elveria.widget.spinnerwheel.WheelHorizontalView;
import com.elveria.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.evrovik.R;
import com.evrovik.activity.MyAcuteMedicineActivity;
import com.evrovik.activity.PossibleReasonActivity;
import com.evrovik.activity.UseMedicineAfterActivity;
import com.evrovik.adapter.RecorMedicineAdapter;
import com.evrovik.adapter.RecordAttackAdapter;
import com.evrovik.auth.AuthOnClickListener;
import com.evrovik.auth.AuthOnItemLongClickListener;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.PossibleReason;
import com.evrovik.dao.RecordAttack;
import com.evrovik.dao.RecordMedicine;
import com.evrovik.mode.RecordAttackModel;
import com.evrovik.request.RecordAttackDeleteRequest;
import com.evrovik.request.RecordSubmitAttackRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RecordAttackRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.view.SelectDateTimeDialog;
import com.evrovik.view.SelectNumberWheelContorlDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class RecordAttackFragment1 extends Fragment {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches them to decide
	 * which sub-screen's result it is handling.
	 */
	private static final int REQUEST_ACUTEMEDICNIE_CODE = 1;// 急性用药
	private static final int REQUEST_INCENTIVE_CODE = 2;// 诱因
	private static final int REQUEST_USEMEDICINEAFTER_CODE = 3;// 用药后的症状
	private Context mContext;
	private WheelHorizontalView count_whv;
	private com.evrovik.adapter.RecordAttackAdapter recordAttackAdapter;
	private com.evrovik.adapter.RecorMedicineAdapter recorMedicineAdapter;
	private TextView datetime_tv, warn_tv;
	private CheckBox use_medicine_cb;
	private ListView record_attack_lv;
	private RelativeLayout rl_use_after, rl_incentive, rl_sel_acute_medinicename;
	private TextView tv_incentive_isorno, tv_after_state, tv_sel_acute_medinicename;
	private TextView have_remit_tv, nohave_remit_tv;
	private LinearLayout in_hospital_rg;
	private ArrayList<Medicine> medicines;
	/**
	 * The medicine rows shown in medicine_lv; elsewhere this list is cleared or refilled in place
	 * and then only the adapter is notified.
	 */
	private ArrayList<RecordMedicine> recordMedicines;
	private NoScrollListView medicine_lv;
	private Button submit_btn;
	private Request attackRequest;
	private RecordSubmitAttackRequest submitRequest;
	private RecordAttackDeleteRequest attackDeleteRequest;
	/**
	 * Formats the current time as hours and minutes for the default text of datetime_tv.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
	private String str;
	/**
	 * State after taking medicine, as returned by UseMedicineAfterActivity; an empty string means
	 * it was not filled in.
	 */
	private String state = "";
	/**
	 * Names and codes of the chosen triggers, each joined with "!spec!" in the same order as
	 * reasons.
	 */
	private String inducementStr = "";
	private String inducementCodeStr = "";
	private ArrayWheelAdapter<String> ampmAdapter;
	private ArrayList<PossibleReason> reasons;
	private ArrayList<String> useAcuteMedicines;
	/**
	 * The list returned by MyAcuteMedicineActivity, which is passed back to that screen when it is
	 * opened again; recordMedicines holds the same RecordMedicine objects.
	 */
	private ArrayList<RecordMedicine> medicines1;
	private TextView press_times_tv;
	/**
	 * Stays false until the first submit, so the count alert in onEventMainThread is not shown for
	 * the initial load.
	 */
	private boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so mContext is already set when the adapters are built.
		recordAttackAdapter = new com.evrovik.adapter.RecordAttackAdapter(mContext);
		recorMedicineAdapter = new com.evrovik.adapter.RecorMedicineAdapter(mContext);
		recordMedicines = new ArrayList<RecordMedicine>();
		// onActivityResult and onEventMainThread change recordMedicines in place and then only
		// call notifyDataSetChanged, so this must remain the list the adapter shows.
		recorMedicineAdapter.setList(recordMedicines);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_record_copdattack, container, false);
		datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);
		record_attack_lv = (ListView) view.findViewById(R.id.record_attack_lv);
		record_attack_lv.setAdapter(recordAttackAdapter);
		rl_use_after = (RelativeLayout) view.findViewById(R.id.rl_use_after);
		tv_after_state = (TextView) view.findViewById(R.id.tv_after_state);
		rl_incentive = (RelativeLayout) view.findViewById(R.id.rl_incentive);
		tv_incentive_isorno = (TextView) view.findViewById(R.id.tv_incentive_isorno);
		in_hospital_rg = (LinearLayout) view.findViewById(R.id.in_hospital_rg);
		nohave_remit_tv = (TextView) view.findViewById(R.id.nohave_remit_tv);
		have_remit_tv = (TextView) view.findViewById(R.id.have_remit_tv);
		medicine_lv = (NoScrollListView) view.findViewById(R.id.medicine_lv);
		medicine_lv.setAdapter(recorMedicineAdapter);
		// The attack time defaults to the current hour and minute, and the user can change it with
		// showTimeDialog.
		datetime_tv.setText(sdf.format(new Date()));
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		warn_tv = (TextView) view.findViewById(R.id.warn_tv);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The two remission buttons swap the acute_have and acute_nohave drawables to show which
		// option is chosen; at start the "no medicine" option gets acute_have.
		have_remit_tv.setBackgroundResource(R.drawable.acute_nohave);
		nohave_remit_tv.setBackgroundResource(R.drawable.acute_have);
		// Advises seeing a doctor at once when there are more than three acute attacks in a day.
		warn_tv.setText("每天急性发作超过三次建议立即就医");
		// One listener serves both the submit button and the time text and chooses the action by
		// view id.
		AuthOnClickListener onClickListener = new AuthOnClickListener(mContext) {
			@Override
			public void onButtonClick(View v) {
				if (v.getId() == R.id.submit_btn) {
					submit();
				} else if (v.getId() == R.id.datetime_tv) {
					showTimeDialog(datetime_tv);
				}
			};
		};
		datetime_tv.setOnClickListener(onClickListener);
		submit_btn.setOnClickListener(onClickListener);
		record_attack_lv.setOnItemLongClickListener(new AuthOnItemLongClickListener(mContext) {

			@Override
			public boolean onListItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The item is read before the dialog opens, so the delete uses the id and position
				// from the moment of the long press.
				final RecordAttack ra = recordAttackAdapter.getItem(position);
				DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
					@Override
					public void onPositiveButtonClick(Void t) {
						// The position is sent with the delete request; a refresh event with a
						// non-negative position removes that row from the adapter.
						delete(ra.getId(), position);
					}
				});
				return false;
			}

		});
		// 选择诱因
		rl_incentive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), PossibleReasonActivity.class);
				// Passes the current trigger list so the picker can start from it; the returned
				// list replaces reasons in onActivityResult.
				intent.putParcelableArrayListExtra("reasons", reasons);
				startActivityForResult(intent, REQUEST_INCENTIVE_CODE);
			}
		});
		// 用药后的症状
		rl_use_after.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), UseMedicineAfterActivity.class);
				intent.putExtra("state", state);
				startActivityForResult(intent, REQUEST_USEMEDICINEAFTER_CODE);
			}
		});
		medicine_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The wheel dialog opens on the row's current press count, and on confirm it
				// writes the chosen value into that RecordMedicine in place.
				final int currentPosition = position;
				new SelectNumberWheelContorlDialog(mContext, new SelectNumberWheelContorlDialog.OnClickButtonListener() {

					@Override
					public void onConfirm(int value) {
						recorMedicineAdapter.getList().get(currentPosition).setTime(value);
						recorMedicineAdapter.notifyDataSetChanged();
					}
				}, recorMedicineAdapter.getList().get(position).getTime()).show();

			}
		});
		have_remit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "have medicine" option is marked before any result comes back;
				// onActivityResult switches it back if no medicines are chosen.
				Intent intent = new Intent(getActivity(), MyAcuteMedicineActivity.class);
				intent.putExtra("medicines1", medicines1);
				intent.putExtra("isHide", false);
				startActivityForResult(intent, REQUEST_ACUTEMEDICNIE_CODE);
				have_remit_tv.setBackgroundResource(R.drawable.acute_have);
				nohave_remit_tv.setBackgroundResource(R.drawable.acute_nohave);
			}
		});
		nohave_remit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing "no medicine" clears both the shown list and medicines1, so submit then
				// sends "[]" and the picker next opens with nothing chosen.
				have_remit_tv.setBackgroundResource(R.drawable.acute_nohave);
				nohave_remit_tv.setBackgroundResource(R.drawable.acute_have);
				if (recorMedicineAdapter.getList() != null) {
					recorMedicineAdapter.getList().clear();
					recorMedicineAdapter.notifyDataSetChanged();
				}
				if (medicines1 != null) {
					medicines1.clear();
				}

			}
		});
		// Loads today's attacks once the views and listeners are in place.
		loadRecordAttack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sub-screen that returns no Intent leaves the data unchanged, so the remission buttons
		// are only restored from whether medicines1 still has items.
		if (data == null) {
			if (medicines1 != null && medicines1.size() > 0) {
				have_remit_tv.setBackgroundResource(R.drawable.acute_have);
				nohave_remit_tv.setBackgroundResource(R.drawable.acute_nohave);
			} else {
				have_remit_tv.setBackgroundResource(R.drawable.acute_nohave);
				nohave_remit_tv.setBackgroundResource(R.drawable.acute_have);
			}
		} else {
			// Only result code 1 from the medicine picker is applied.
			if (requestCode == REQUEST_ACUTEMEDICNIE_CODE && data != null && resultCode == 1) {
				if (medicines1 != null) {
					medicines1.clear();
				}
				recordMedicines.clear();
				// addAll copies references, so a press count set in medicine_lv changes the same
				// object that medicines1 holds.
				medicines1 = (ArrayList<RecordMedicine>) data.getSerializableExtra("medicines1");
				if (medicines1.size() == 0) {
					have_remit_tv.setBackgroundResource(R.drawable.acute_nohave);
					nohave_remit_tv.setBackgroundResource(R.drawable.acute_have);
				}
				recordMedicines.addAll(medicines1);
				recorMedicineAdapter.notifyDataSetChanged();

			}
			if (requestCode == REQUEST_USEMEDICINEAFTER_CODE) {
				// Any other result code leaves state and its label as they were.
				if (resultCode == UseMedicineAfterActivity.RESULT_EMPTY_CODE) {
					state = "";
					tv_after_state.setText("未填写");
				} else if (resultCode == UseMedicineAfterActivity.RESULT_HAVE_CODE) {
					state = data.getStringExtra("useafter");
					tv_after_state.setText("已填写");
				}

			}
			if (requestCode == REQUEST_INCENTIVE_CODE && data != null) {
				reasons = data.getParcelableArrayListExtra("reasons");
				// 如果reason为空说明诱因为未填写
				if (reasons != null && reasons.size() > 0) {
					tv_incentive_isorno.setText("已填写");
					inducementStr = "";
					inducementCodeStr = "";
					// Joins all but the last item with "!spec!" and then adds the last one; for A,
					// B and C this gives "A!spec!B!spec!C", and a single reason gives "A" with no
					// separator.
					for (int i = 0; i < reasons.size() - 1; i++) {
						inducementStr += reasons.get(i).getInducement() + "!spec!";
						inducementCodeStr += reasons.get(i).getInducementcode() + "!spec!";
					}
					inducementStr += reasons.get(reasons.size() - 1).getInducement();
					inducementCodeStr += reasons.get(reasons.size() - 1).getInducementcode();
				} else {
					// An empty or missing list resets both strings, so no triggers are submitted.
					tv_incentive_isorno.setText("未填写");
					if (reasons != null) {
						reasons.clear();
					}
					inducementStr = "";
					inducementCodeStr = "";
				}
			}
		}

	}

	/**
	 * 显示时间日期选择器
	 * 
	 * @param timeTv
	 */
	public void showTimeDialog(final TextView timeTv) {
		// The dialog is given the TextView's current text as the starting time, and the confirmed
		// value replaces that text.
		SelectDateTimeDialog dialog = new SelectDateTimeDialog(mContext, timeTv.getText().toString(), new SelectDateTimeDialog.OnCompleteListener() {

			@Override
			public void confirmClick(String datetime, Long timMill) {
				timeTv.setText(datetime);
			}
		}, true);
		dialog.show();
	}

	@Override
	public void onDestroy() {
		// Unregisters first and cancels any requests still held, so no results are handled after
		// the fragment is destroyed.
		EventBus.getDefault().unregister(this);
		if (attackRequest != null) {
			attackRequest.cancel();
		}
		if (submitRequest != null) {
			submitRequest.cancel();
		}
		if (attackDeleteRequest != null) {
			attackDeleteRequest.cancel();
		}
		super.onDestroy();
	}

	public void loadRecordAttack() {
		Calendar cal = Calendar.getInstance();
		// Sends today's date, formatted with Util.DATE_FORMAT, as attacktime.
		String atttime = Util.DATE_FORMAT.format(cal.getTime());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("attacktime", atttime);
		RequestProvider provider = new RecordAttackRequestProvider(mContext);
		attackRequest = provider.getRequest(params);
		attackRequest.execute();
	}

	public void onEventMainThread(com.evrovik.mode.RecordAttackModel model) {
		// A refresh event with position 0 or more removes that one row, for example after a
		// delete; a negative position reloads the whole day.
		if (model.isRefresh) {
			if (model.position >= 0) {
				recordAttackAdapter.remove(model.position);
				recordAttackAdapter.notifyDataSetChanged();
			} else {
				loadRecordAttack();
			}
		} else {
			// Otherwise the event carries the full list of attacks, which replaces the adapter's
			// list.
			recordAttackAdapter.setList(model.attacks);
			recordAttackAdapter.notifyDataSetChanged();
			// 刷新记录时，清空诱因
			if (reasons != null) {
				// Clearing reasons means the trigger picker next opens with nothing chosen.
				reasons.clear();
			}
			// 提交后发作次数达到提醒次数时（COPD为1次，其他为3次），弹出提示信息
			if (User.isCopd()) {
				// The alert threshold is 1 attack for COPD users and 3 for others; for example, a
				// non-COPD user with 3 listed attacks after a submit sees the alert, while 2
				// attacks do not trigger it.
				if (recordAttackAdapter.getCount() >= 1 && flag == true) {
					DialogUtil.showAlertDialog(mContext, "提示信息", "您好，您今天发作一次，建议您尽快到医院就医。",
							new DialogUtil.OnDialogEvent<Void>() {

							});
				}
			} else {
				if (recordAttackAdapter.getCount() >= 3 && flag == true) {
					DialogUtil.showAlertDialog(mContext, "提示信息", "您好，您今天的发作次数已达三次，建议您尽快到医院就医。",
							new DialogUtil.OnDialogEvent<Void>() {

							});
				}
			}
			// Only a successful result clears the chosen medicines and marks the "no medicine"
			// option again.
			if (model.isSuccess) {
				if (medicines1 != null) {
					medicines1.clear();
				}
				recordMedicines.clear();
				recorMedicineAdapter.notifyDataSetChanged();
				have_remit_tv.setBackgroundResource(R.drawable.acute_nohave);
				nohave_remit_tv.setBackgroundResource(R.drawable.acute_have);
			}

		}
	}

	private void delete(long id, int position) {
		attackDeleteRequest = new RecordAttackDeleteRequest(mContext, id, position);
		attackDeleteRequest.execute();
	}

	private void submit() {
		// If the time text is "08:30", creatdate becomes today's date in yyyy-MM-dd form followed
		// by " 08:30:00".
		String hourMinute = datetime_tv.getText().toString();
		String creatdate;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String time = sdf.format(new Date());
		creatdate = time + " " + hourMinute + ":00";
		// A first pass checks every medicine: one with a press count of 0 stops the submit with a
		// toast naming it, before any parameter is built or any field is reset.
		Iterator<RecordMedicine> iterator = recordMedicines.iterator();
		while (iterator.hasNext()) {
			RecordMedicine recordMedicine = iterator.next();
			if (recordMedicine.getTime() == 0) {
				DialogUtil.showToast(mContext, "请选择" + recordMedicine.getMedicinename() + "的按压次数");
				return;
			}
		}
		// Builds the array by hand with unquoted keys and quoted values; one medicine X with code
		// C pressed twice gives [{medicinename:"X",medicinecode:"C",pressnum:"2"}], and an empty
		// list gives "[]".
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("[");
		iterator = recordMedicines.iterator();
		while (iterator.hasNext()) {
			RecordMedicine recordMedicine = iterator.next();
			stringBuffer.append("{");
			stringBuffer.append("medicinename:\"" + recordMedicine.getMedicinename() + "\",");
			stringBuffer.append("medicinecode:\"" + recordMedicine.getMedicinecode() + "\",");
			stringBuffer.append("pressnum:\"" + recordMedicine.getTime() + "\"");
			stringBuffer.append("},");
		}
		// Removes the comma after the last object; with no medicines the text is only "[", so
		// nothing is removed.
		if (stringBuffer.toString().endsWith(",")) {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		stringBuffer.append("]");
		String str = stringBuffer.toString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		String attackTime = datetime_tv.getText().toString();
		// attackdate gets the time text when there is any, and the full creatdate only when the
		// text is empty.
		if (TextUtils.isEmpty(attackTime)) {
			params.put("attackdate", creatdate);
		} else {
			params.put("attackdate", attackTime);
		}
		// 急性用药
		params.put("attackInfoSubString", str);
		// 是否用药了
		params.put("usemedicine", 0);
		// 诱因
		params.put("inducementname", inducementStr);
		params.put("inducementcode", inducementCodeStr);
		// 用药后的状态
		params.put("state", state);
		params.put("creatdate", creatdate);
		// 重新为未填写
		state = "";
		inducementCodeStr = "";
		inducementStr = "";
		tv_incentive_isorno.setText("未填写");
		tv_after_state.setText("未填写");
		// From now on, list results can show the count alert.
		flag = true;
		submitRequest = new RecordSubmitAttackRequest(mContext, params);
		submitRequest.execute();
	}

	public void confirm() {
		// Asks before finishing the host activity if medicines, a trigger string or a state are
		// still pending; otherwise it finishes at once.
		if (recordMedicines.size() > 0 || !TextUtils.isEmpty(inducementStr) || !TextUtils.isEmpty(state)) {
			DialogUtil.showConfirmDialog(mContext, "提示信息", "修改尚未保存，确定退出？", new DialogUtil.OnDialogEvent<Void>() {
				@Override
				public void onPositiveButtonClick(Void t) {
					getActivity().finish();
				}
			});
		} else {
			getActivity().finish();
		}
	}
}
