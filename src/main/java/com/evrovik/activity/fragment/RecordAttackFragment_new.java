/*
 * Records a single attack and lists today's attacks. The user picks a time, a press count of 1 to
 * 7 on a horizontal wheel, a medicine, possible triggers and the state after taking the medicine,
 * then submits. onViewCreated wires the listeners and loads today's records. Choices made in three
 * child activities return through onActivityResult into shared fields, which submit reads and then
 * resets. List updates arrive on the EventBus as RecordAttackModel, and onEventMainThread either
 * replaces the list, removes one row or reloads. onAttach must set mContext before onCreate builds
 * the adapter with it.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.spinnerwheel.AbstractWheel;
import com.elveria.widget.spinnerwheel.OnWheelChangedListener;
import com.elveria.widget.spinnerwheel.WheelHorizontalView;
import com.elveria.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.evrovik.R;
import com.evrovik.activity.MyAcuteMedicineActivity;
import com.evrovik.activity.PossibleReasonActivity;
import com.evrovik.activity.UseMedicineAfterActivity;
import com.evrovik.adapter.RecordAttackAdapter;
import com.evrovik.auth.AuthOnClickListener;
import com.evrovik.auth.AuthOnItemLongClickListener;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.PossibleReason;
import com.evrovik.dao.RecordAttack;
import com.evrovik.mode.RecordAttackModel;
import com.evrovik.request.RecordAttackDeleteRequest;
import com.evrovik.request.RecordSubmitAttackRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RecordAttackRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RecordAttackFragment_new extends Fragment {

	private RecordAttackAdapter recordAttackAdapter; // 发作用药列表适配器
	private NoScrollListView record_attack_lv; // 发作用药列表
	private WheelHorizontalView count_whv; // 按压次数选择轮盘
	private TextView press_times_tv, datetime_tv; // 按压次数、发作时间
	private RelativeLayout rl_use_after, rl_incentive, rl_sel_acute_medinicename; // 服药后状态、可能诱因、选择急救药名
	private Button submit_btn; // 提交发作用药信息按钮

	/**
	 * Holds the seven press-count labels, so wheel index i stands for a count of i+1.
	 */
	private ArrayWheelAdapter<String> ampmAdapter;
	/**
	 * Formats only hours and minutes; submit takes the date part from the current day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);

	private Request attackRequest; // 获取今日发作记录请求
	private RecordSubmitAttackRequest submitRequest; // 保存本次发作记录请求
	private RecordAttackDeleteRequest attackDeleteRequest; // 删除一条发作记录

	private Medicine medicine; // 当前选中的急救药
	/**
	 * The two inducement strings start empty, so submit sends "" when no trigger was chosen; state
	 * stays null until the after-state activity returns.
	 */
	private String inducementStr = "", state, inducementCodeStr = "";// 服药状态，诱因
	/**
	 * Sent back to PossibleReasonActivity on each open, so the previous selection travels with the
	 * intent; it is null before the first pick.
	 */
	private ArrayList<PossibleReason> reasons; // 选中的诱因
	private TextView tv_after_state, tv_incentive_isorno, tv_sel_acute_medinicename;
	private CheckBox use_medicine_cb= null;

	/**
	 * The three request codes tell onActivityResult which child activity answered.
	 */
	private static final int REQUEST_ACUTEMEDICNIE_CODE = 1;
	private static final int REQUEST_INCENTIVE_CODE = 2;
	private static final int REQUEST_USEMEDICINEAFTER_CODE = 3;
	private Context mContext;
	/**
	 * Becomes true only after a submit from this instance, so loading the existing records on open
	 * never shows the three-attacks alert.
	 */
	private boolean flag = false;
	private String str;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		recordAttackAdapter = new RecordAttackAdapter(mContext);
		
	}
	

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_record_attack_new, container,
				false);
		datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);
		press_times_tv = (TextView) view.findViewById(R.id.press_times_tv);
		// The text and the tag both start at 1, matching wheel index 0; submit reads the Integer
		// tag, not the text.
		press_times_tv.setText("1");
		press_times_tv.setTag(1);
		record_attack_lv = (NoScrollListView) view
				.findViewById(R.id.record_attack_lv);
		record_attack_lv.setAdapter(recordAttackAdapter);
		rl_use_after = (RelativeLayout) view.findViewById(R.id.rl_use_after);
		tv_after_state = (TextView) view.findViewById(R.id.tv_after_state);
		rl_incentive = (RelativeLayout) view.findViewById(R.id.rl_incentive);
		tv_incentive_isorno = (TextView) view
				.findViewById(R.id.tv_incentive_isorno);
		rl_sel_acute_medinicename = (RelativeLayout) view
				.findViewById(R.id.rl_sel_acute_medinicename);
		tv_sel_acute_medinicename = (TextView) view
				.findViewById(R.id.tv_sel_acute_medinicename);
		count_whv = (WheelHorizontalView) view.findViewById(R.id.count_whv);
		ampmAdapter = new ArrayWheelAdapter<String>(mContext, new String[] {
				"1", "2", "3", "4", "5", "6", "7" });
		ampmAdapter.setItemResource(R.layout.wheel_text_centered);
		ampmAdapter.setItemTextResource(R.id.text);
		count_whv.setViewAdapter(ampmAdapter);
		// The label starts at the current time, but its tag holds no Calendar until the user first
		// confirms a time in the dialog.
		datetime_tv.setTypeface(Typeface.create("黑体", Typeface.BOLD));
		datetime_tv.setText(sdf.format(new Date()));
		submit_btn = (Button) view.findViewById(R.id.submit_btn);

		count_whv.getCurrentItem();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// One listener serves two views and routes each click by view id.
		AuthOnClickListener onClickListener = new AuthOnClickListener(mContext) {

			@Override
			public void onButtonClick(View v) {
				if (v.getId() == R.id.submit_btn) {
					submit();
				} else if (v.getId() == R.id.datetime_tv) {
					showTimeDialog(datetime_tv);
				}
			}

		};
		datetime_tv.setOnClickListener(onClickListener);
		submit_btn.setOnClickListener(onClickListener);
		record_attack_lv
				.setOnItemLongClickListener(new AuthOnItemLongClickListener(
						mContext) {

					@Override
					public boolean onListItemLongClick(
							AdapterView<?> parent, View view, final int position,
							long id) {
						// The item is captured at long-press time, so the confirm callback deletes
						// that record's id and list position.
						final RecordAttack ra = recordAttackAdapter
								.getItem(position);
						DialogUtil.showConfirmDialog(mContext,
								"提示信息", "确定要删除吗？",
								new DialogUtil.OnDialogEvent<Void>() {

									@Override
									public void onPositiveButtonClick(
											Void t) {
										delete(ra.getId(), position);
									}

								});
						return false;
					}

				});
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {

			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				// Reads the wheel's current item rather than newValue and adds 1; for example,
				// index 2 gives the text "3" and the Integer tag 3.
				press_times_tv.setText(count_whv.getCurrentItem() + 1 + "");
				press_times_tv.setTag(count_whv.getCurrentItem() + 1);

			}

		};
		count_whv.addChangingListener(wheelListener);

		rl_sel_acute_medinicename.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyAcuteMedicineActivity.class);
				// Started from the fragment, so the result reaches this fragment's
				// onActivityResult.
				startActivityForResult(intent, REQUEST_ACUTEMEDICNIE_CODE);
			}
		});
		rl_incentive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PossibleReasonActivity.class);
				intent.putParcelableArrayListExtra("reasons", reasons);
				startActivityForResult(intent, REQUEST_INCENTIVE_CODE);
			}
		});
		rl_use_after.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UseMedicineAfterActivity.class);
				// Passes the current state, which is null until the first return from this
				// activity.
				intent.putExtra("state", state);
				startActivityForResult(intent, REQUEST_USEMEDICINEAFTER_CODE);
			}
		});
		
		loadRecordAttack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1
				&& requestCode == REQUEST_ACUTEMEDICNIE_CODE) {
			medicine = (Medicine) data.getSerializableExtra("medicine");
			tv_sel_acute_medinicename.setText(medicine.getMedicinename());
		}
		if (requestCode == REQUEST_USEMEDICINEAFTER_CODE) {
			if (resultCode == UseMedicineAfterActivity.RESULT_EMPTY_CODE) {
				state = "";
				tv_after_state.setText("未填");
			} else if (resultCode == UseMedicineAfterActivity.RESULT_HAVE_CODE) {
				state = data.getStringExtra("useafter");
				tv_after_state.setText("已填");
			}
		}
		if (requestCode==REQUEST_INCENTIVE_CODE && data != null) {
			reasons = data.getParcelableArrayListExtra("reasons");
			// Cleared before rebuilding so that repeated selections do not accumulate.
			inducementStr = "";
			inducementCodeStr = "";
			if (reasons != null && reasons.size()>0) {
				tv_incentive_isorno.setText("已填");
				// Appends "!spec!" after every item except the last, so there is no trailing
				// separator; A, B, C becomes "A!spec!B!spec!C". Codes are joined in the same
				// order, so positions in the two strings line up.
				for (int i = 0; i < reasons.size()-1; i++) {
					inducementStr += reasons.get(i).getInducement()+"!spec!";
					inducementCodeStr += reasons.get(i).getInducementcode()+"!spec!";
				}
				inducementStr += reasons.get(reasons.size()-1).getInducement();
				inducementCodeStr += reasons.get(reasons.size()-1).getInducementcode();
			} else {
				tv_incentive_isorno.setText("未填");
			}
			
		} 	
		
	}

	/**
	 * The label's tag serves as the Calendar store: the dialog opens with it, and on confirm both
	 * the tag and the HH:mm text are updated. Only the text reaches submit.
	 */
	public void showTimeDialog(final TextView timeTv) {
		Calendar cal = (Calendar) timeTv.getTag();
		DialogUtil.showDateTimeDialog(mContext, cal,
				new DialogUtil.OnDialogEvent<Calendar>() {

					@Override
					public void onPositiveButtonClick(Calendar cal) {
						timeTv.setTag(cal);
						timeTv.setText(sdf.format(cal.getTime()));
					}
				});
	}

	@Override
	public void onDestroy() {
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

	/**
	 * Sends today's date, formatted with Util.DATE_FORMAT, as attacktime. The request is kept in a
	 * field so onDestroy can cancel it; each call replaces the earlier reference.
	 */
	public void loadRecordAttack() {
		Calendar cal = Calendar.getInstance();
		String atttime = Util.DATE_FORMAT.format(cal.getTime());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("attacktime", atttime);
		RequestProvider provider = new RecordAttackRequestProvider(mContext);
		attackRequest = provider.getRequest(params);
		attackRequest.execute();
	}

	/**
	 * Runs on the main thread via EventBus. A refresh with a position of 0 or more removes that
	 * row locally, a refresh with a negative position reloads everything, and a non-refresh
	 * replaces the whole list.
	 */
	public void onEventMainThread(RecordAttackModel model) {
		if (model.isRefresh) {
			if (model.position >= 0) {
				recordAttackAdapter.remove(model.position);
				recordAttackAdapter.notifyDataSetChanged();
			} else {
				loadRecordAttack();
			}
		} else {
			recordAttackAdapter.setList(model.attacks);
			recordAttackAdapter.notifyDataSetChanged();
			// For example, after a submit, a list of 3 entries shows the alert. Because flag never
			// goes back to false, later list updates with 3 or more entries show it again.
			if (recordAttackAdapter.getCount()>=3 && flag) {
				DialogUtil.showAlertDialog(mContext,
						"提示信息", "您好，您今天的发作次数已达三次，建议您尽快到医院就医。",
						new DialogUtil.OnDialogEvent<Void>() {
						});
			}
		}
	}

	/**
	 * The position goes with the request alongside the record id.
	 */
	private void delete(long id, int position) {
		attackDeleteRequest = new RecordAttackDeleteRequest(mContext, id,
				position);
		attackDeleteRequest.execute();
	}

	/**
	 * Builds the attack time as "yyyy-MM-dd HH:mm:00" from today's date and the displayed time. If
	 * no medicine is chosen, it shows a toast and returns without clearing anything.
	 */
	private void submit() {

		String time = datetime_tv.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = sdf.format(new Date());
		String attacktime = date+" "+time+":00";
		System.out.println("attacktime:"+attacktime);
		// The tag holds an Integer set in onCreateView or by the wheel listener.
		int pressCount = (Integer) press_times_tv.getTag();
		if (pressCount <= 0) {
			DialogUtil.showToast(mContext, "请选择按压次数");
			return;
		}
		if (medicine==null) {
			DialogUtil.showToast(mContext, "请选择药物");
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("attackdate", attacktime);
		params.put("pressnum", pressCount);
		params.put("usemedicine", 0);
		params.put("medicinecode", medicine.getMedicinecode());
		params.put("medicinename", medicine.getMedicinename());
		params.put("inducementname", inducementStr);
		params.put("inducementcode", inducementCodeStr);
		params.put("state", state);
		// The creation date is sent as the same value as the attack date.
		params.put("creatdate", attacktime);
		// The fields and labels are reset before the request is sent, so the form clears whatever
		// the request's outcome. Setting flag here lets the next list update trigger the
		// three-attacks alert.
		state ="";
		medicine = null;
		inducementCodeStr = "";
		inducementStr = "";
		tv_incentive_isorno.setText("未填");
		tv_after_state.setText("未填");
		tv_sel_acute_medinicename.setText("请选择药物");
		flag = true;
		
		submitRequest = new RecordSubmitAttackRequest(mContext, params);
		submitRequest.execute();
	}
	
	
	
}
