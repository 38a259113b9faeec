/*
 * Records a COPD attack. The user sets a time, a press count on a wheel, an acute medicine,
 * possible triggers and a post-medicine state, gathering the last three from child activities
 * through activity results, and then submits. Today's attack list is requested over the network
 * and filled in asynchronously by EventBus events delivered to onEventMainThread. The fields
 * medicine, state and the two inducement strings carry the user's picks from onActivityResult to
 * submit, which sends them and clears them. Android calls onAttach before onCreate, so mContext is
 * set when the adapter is built, and onCreateView binds the views that onViewCreated then wires
 * up.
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

/**
 * 记录COPD发作界面
 */
public class RecordCOPDAttackFragment extends Fragment {
	private Context mContext;
	/**
	 * 显示时间
	 */
	private TextView datetime_tv, press_times_tv;
	/**
	 * 按压次数
	 */
	private WheelHorizontalView count_whv;
	private ArrayWheelAdapter<String> ampmAdapter;
	/**
	 * 提交按钮
	 */
	private Button submit_btn;
	private RecordAttackAdapter recordAttackAdapter;
	private NoScrollListView record_attack_lv;
	private RelativeLayout rl_sel_acute_medinicename;
	//急性药物
	private TextView tv_sel_acute_medinicename;

	private CheckBox use_medicine_cb;

	/**
	 * Formats the shown attack time as hours and minutes only. submit later prefixes today's date
	 * and appends seconds, so "08:30" is sent as "<today> 08:30:00".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);

	/**
	 * 加载发作记录请求
	 */
	private Request attackRequest;
	/**
	 * 提交发作记录请求
	 */
	private RecordSubmitAttackRequest submitRequest;

	/**
	 * 删除请求
	 */
	private RecordAttackDeleteRequest attackDeleteRequest;
	private Medicine medicine;
	private RelativeLayout rl_use_after;
	private TextView tv_after_state;
	private RelativeLayout rl_incentive;
	//诱因
	private TextView tv_incentive_isorno;
	//使用急性药物后
	private String state;

	private static final int REQUEST_ACUTEMEDICNIE_CODE = 1;
	private static final int REQUEST_INCENTIVE_CODE = 2;//请求诱因
	private static final int REQUEST_USEMEDICINEAFTER_CODE = 3; //使用急性药物后

	private ArrayList<PossibleReason> reasons;

	private String str;
	/**
	 * 提交后，当发作记录个数不少于1时，对COPD病情发作进行提示
	 */
	private boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// mContext is already set here because onAttach runs before onCreate.
		recordAttackAdapter = new RecordAttackAdapter(mContext);

	}

	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_record_attack_new,
				container, false);

		datetime_tv = (TextView) rootView.findViewById(R.id.datetime_tv);
		press_times_tv = (TextView) rootView.findViewById(R.id.press_times_tv);
		
		// The text and the Integer tag both start at 1 to match wheel index 0, whose label is "1".
		// submit reads the tag, not the text, as the press count.
		press_times_tv.setText("1");
		press_times_tv.setTag(1);

		record_attack_lv = (NoScrollListView) rootView
				.findViewById(R.id.record_attack_lv);
		record_attack_lv.setAdapter(recordAttackAdapter);

		rl_use_after = (RelativeLayout) rootView
				.findViewById(R.id.rl_use_after);
		tv_after_state = (TextView) rootView.findViewById(R.id.tv_after_state);
		
		rl_incentive = (RelativeLayout) rootView
				.findViewById(R.id.rl_incentive);
		tv_incentive_isorno = (TextView) rootView
				.findViewById(R.id.tv_incentive_isorno);
		
		
		rl_sel_acute_medinicename = (RelativeLayout) rootView
				.findViewById(R.id.rl_sel_acute_medinicename);
		tv_sel_acute_medinicename = (TextView) rootView
				.findViewById(R.id.tv_sel_acute_medinicename);

		count_whv = (WheelHorizontalView) rootView
				.findViewById(R.id.count_whv);
		// Seven labels "1" to "7", so wheel index i stands for a press count of i + 1.
		ampmAdapter = new ArrayWheelAdapter<String>(mContext, new String[] {
				"1", "2", "3", "4", "5", "6", "7" });
		ampmAdapter.setItemResource(R.layout.wheel_text_centered);
		ampmAdapter.setItemTextResource(R.id.text);

		count_whv.setViewAdapter(ampmAdapter);
		 

		datetime_tv.setTypeface(Typeface.create("黑体", Typeface.BOLD));
		datetime_tv.setText(sdf.format(new Date()));

		submit_btn = (Button) rootView.findViewById(R.id.submit_btn);

		count_whv.getCurrentItem();

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A single listener serves both the time label and the submit button and branches on the
		// view id inside onButtonClick.
		AuthOnClickListener onClickListener = new AuthOnClickListener(mContext) {
			@Override
			public void onButtonClick(View v) {
				if (v.getId() == R.id.submit_btn) {
					// 向网络提交数据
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
					public boolean onListItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// The row is fetched when the long press happens. The dialog callback then
						// deletes that record's id, and the position travels with the request so
						// the reply can remove the same row.
						final RecordAttack ra = recordAttackAdapter
								.getItem(position);
						DialogUtil.showConfirmDialog(mContext, "提示信息",
								"确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
									@Override
									public void onPositiveButtonClick(Void t) {
										delete(ra.getId(), position);
									}
								});
						return false;
					}
				});

		 
		
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				// The count is read from the wheel's current item rather than from newValue, plus
				// one. Updating the tag as well keeps submit in step with the label.
				press_times_tv.setText((count_whv.getCurrentItem()+1)+"");
				press_times_tv.setTag((count_whv.getCurrentItem()+1));
			}
		};
		 count_whv.addChangingListener(wheelListener);
		 
		 rl_sel_acute_medinicename.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent(getActivity(),MyAcuteMedicineActivity.class);
				 startActivityForResult(intent, REQUEST_ACUTEMEDICNIE_CODE);
				
			}
		});
		 
		 rl_incentive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),PossibleReasonActivity.class);
				// Passes the triggers from the previous pick back to the picker. The list is null
				// before any pick.
				intent.putParcelableArrayListExtra("reasons", reasons);
				startActivityForResult(intent, REQUEST_INCENTIVE_CODE);
			}
		});
		 
		 rl_use_after.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),UseMedicineAfterActivity.class);
				// Passes the current post-medicine text, which is null before any result and ""
				// after an empty result or a submit.
				intent.putExtra("state", state);
				startActivityForResult(intent, REQUEST_USEMEDICINEAFTER_CODE);
			}
		});
		 
		loadRecordAttack();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A medicine is taken only when the picker returns result code 1. Any other code keeps the
		// earlier choice.
		if (requestCode==REQUEST_ACUTEMEDICNIE_CODE&&resultCode==1) {
			medicine = (Medicine) data.getSerializableExtra("medicine");
			tv_sel_acute_medinicename.setText(medicine.getMedicinename());
		}
		
		// Only the two codes defined by UseMedicineAfterActivity change state. Other codes leave
		// both the state and the label as they were.
		if (requestCode==REQUEST_USEMEDICINEAFTER_CODE) {
			if (resultCode==UseMedicineAfterActivity.RESULT_EMPTY_CODE) {
				state="";
				tv_after_state.setText("未填");
				
			} else if(resultCode==UseMedicineAfterActivity.RESULT_HAVE_CODE) {
				state = data.getStringExtra("useafter");
				tv_after_state.setText("已填");
			}
		}

		// A null Intent leaves the earlier trigger choice untouched. Otherwise both joined strings
		// are rebuilt from scratch, so triggers that were deselected disappear.
		if(requestCode==REQUEST_INCENTIVE_CODE && data!=null) {
			//获取选中的诱因
			reasons=data.getParcelableArrayListExtra("reasons");
			inducementStr = "";
			inducementCodeStr = "";

			if(reasons != null && reasons.size() > 0) {

				tv_incentive_isorno.setText("已填");
				// 拼接诱因及其编码，以!spec!分隔
				for (int i = 0; i < reasons.size() - 1; i++) {
					inducementStr += reasons.get(i).getInducement() +"!spec!";
					inducementCodeStr += reasons.get(i).getInducementcode() +"!spec!";
				}
				inducementStr =inducementStr+
						reasons.get(reasons.size() - 1).getInducement();
				inducementCodeStr =inducementCodeStr+
						reasons.get(reasons.size() - 1).getInducementcode();


			}else{
				tv_incentive_isorno.setText("未填");
			}

		}
	}

	// 显示时间对话框
	public void showTimeDialog(final TextView timeTv) {
		// The tag holds the Calendar stored by a previous confirmation of this dialog. Nothing in
		// this class sets it earlier.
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
		// Unregisters from EventBus and cancels any request still in flight, so no list, submit or
		// delete event is delivered to this fragment after it is destroyed.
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
	 * 加载网络资源
	 */
	public void loadRecordAttack() {
		// Sends the current moment, formatted by Util.DATE_FORMAT, as attacktime. The list this
		// produces arrives later in onEventMainThread.
		Calendar cal = Calendar.getInstance();
		String atttime = Util.DATE_FORMAT.format(cal.getTime());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("attacktime", atttime);
		RequestProvider provider = new RecordAttackRequestProvider(mContext);
		attackRequest = provider.getRequest(params);
		attackRequest.execute();
	}

	/**
	 * 网络加载完成
	 */
	public void onEventMainThread(RecordAttackModel model) {
		// A refresh event with a position of 0 or more comes from a delete and removes only that
		// row. A refresh event with a negative position reloads the whole list. A non-refresh
		// event replaces the list contents.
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
			// flag is set only by submit, so the advice to see a doctor appears on list loads
			// after a submission and only when at least one record exists.
			if (recordAttackAdapter.getCount() >= 1&&flag) {
				DialogUtil.showAlertDialog(mContext, "提示信息", "您好，您今天的病情发作，建议您尽快到医院就医。",
						new DialogUtil.OnDialogEvent<Void>() {
						});
			}
		}
	}

	private void delete(long id, int position) {
		// The position is sent along with the id so the resulting refresh event can remove the
		// matching row without reloading.
		attackDeleteRequest = new RecordAttackDeleteRequest(mContext, id,
				position);
		attackDeleteRequest.execute();
	}

	/**
	 * Joined trigger names and codes built in onActivityResult, separated by !spec!. They are ""
	 * when no trigger was picked and are reset after each submit.
	 */
	private String inducementStr="";
	private String inducementCodeStr="";
	

	/**
	 * 提交
	 */
	private void submit() {
		// The time comes from the label, which holds either the time at which the view was created
		// or the last time picked in the dialog.
		String time = datetime_tv.getText().toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String date = sdf.format(new Date());
		String attacktime = date + " " + time + ":00";
		System.out.println("attacktime:" + attacktime);
		// The tag is always an Integer, set in onCreateView and by the wheel listener, so the cast
		// unboxes cleanly.
		int pressCount = (int) press_times_tv.getTag();
		// Checks run in order: press count first, then medicine. Nothing is sent unless both pass.
		if (pressCount <= 0) {
			DialogUtil.showToast(mContext, "请选择按压次数");
		} else if(medicine==null){
			DialogUtil.showToast(mContext, "请选择药物");
		}else{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("attackdate", attacktime);
			params.put("pressnum", pressCount);
			params.put("usemedicine",0);
			params.put("medicinecode",medicine.getMedicinecode());
			params.put("medicinename",medicine.getMedicinename());
			params.put("inducementname", inducementStr);
			params.put("inducementcode", inducementCodeStr);
			params.put("state", state);
			params.put("creatdate", attacktime);
			
			// Clears the picks after the parameters are copied, so the next record starts empty.
			// The reasons list and the time label are kept, so the trigger picker still receives
			// the previous selection.
			state="";
			medicine = null;
			inducementCodeStr = "";
			inducementStr = "";
			
			tv_incentive_isorno.setText("未填");
			tv_after_state.setText("未填");
			tv_sel_acute_medinicename.setText("请选择药物");
			
			// Set before sending so the list load that follows this submit can show the advice
			// dialog.
			flag = true;
			submitRequest = new RecordSubmitAttackRequest(mContext, params);
			submitRequest.execute();
		}
	}
}
