/*
 * Shows one period of health records as a PEF line chart plus totals of symptoms and medicine use,
 * and lets the user step to earlier or later periods. The order of calls matters: onAttach sets
 * mContext; onCreate registers with EventBus, sets startData to today and creates the progress
 * dialog; onCreateView builds the chart with 30 zero slots and a fixed 100–999 scale;
 * onViewCreated sends the first request. loadMedicines sends startData, and the displayed data
 * changes only when onEventMainThread receives a HealthRecordModel. That handler stores the model,
 * refills the chart arrays and labels, and sets the dates used by the left and right buttons.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.adapter.UseMedicineAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.service.HealthRecord;
import com.evrovik.mode.AcuteMedicineModel;
import com.evrovik.mode.HealthRecordModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.HealthRecordProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.view.HealthMonthCopdRecordLineChart;
import com.evrovik.widget.HealthRecordIllustrationDialog;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HealthMonthFragment extends Fragment implements View.OnClickListener {
	public static final int REQUEST_CODE = 1;
	private Context mContext;
	private HealthRecordModel healthRecordModel;
	private TextView tv_well, tv_other, tv_lom, tv_suppress_up, tv_gasp,tv_chest_distress,tv_cough,tv_breath_hard,tv_data;
	private RelativeLayout left,right;
	private ImageView iv_question_mark;
	private ProgressDialog progress;
	private String leftStrDate, rightStrDate;
	private Request loadRequest;
	public List<Medicine> medicines;
	private UseMedicineAdapter useMedicineAdapter;
	private AcuteMedicineModel controlMedicineModel;
	private String medicinetype = "0";
	private ListView listView;
	private TextView tv_acutemedicnie, tv_controlmedicine;
	private HealthMonthCopdRecordLineChart mlcv;
	private SimpleDateFormat dateFormat ;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registering here, before the first loadMedicines, lets the response event reach
		// onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);
		
		time = System.currentTimeMillis();
		System.out.println("time:"+time);
		// The same yyyy-MM-dd pattern is used by LongToStr, and startData starts as today's date
		// in the default time zone.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		startData = dateFormat.format(new Date(time));
		// Every loadMedicines call shows this dialog, and only onEventMainThread dismisses it.
		progress = ProgressDialog.createDialog(getActivity());
		
	}
	
	private String startData;
	private Long time;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.frg_healthrecord, null);
		
		left = (RelativeLayout) view.findViewById(R.id.left);
		right = (RelativeLayout) view.findViewById(R.id.right);
		tv_data=(TextView) view.findViewById(R.id.tv_data);
		
		
		tv_well = (TextView) view.findViewById(R.id.tv_well);
		tv_other = (TextView) view.findViewById(R.id.tv_other);
		tv_gasp = (TextView) view.findViewById(R.id.tv_gasp);
		tv_chest_distress=(TextView) view.findViewById(R.id.tv_chest_distress);
		tv_cough=(TextView) view.findViewById(R.id.tv_cough);
		tv_breath_hard=(TextView) view.findViewById(R.id.tv_breath_hard);
		tv_lom = (TextView) view.findViewById(R.id.tv_lom);
		tv_suppress_up = (TextView) view.findViewById(R.id.tv_suppress_up);
		tv_controlmedicine = (TextView) view.findViewById(R.id.tv_controlmedicine);
		tv_acutemedicnie = (TextView) view.findViewById(R.id.tv_acutemedicnie);
		
		
		iv_question_mark = (ImageView) view.findViewById(R.id.iv_question_mark);
		
		LinearLayout pefLayout = (LinearLayout) view.findViewById(R.id.pefLayout);
		int rad = EvroVikApplication.dip2px(2);
		// Zero-filled 30-slot arrays give the chart data to draw before any response;
		// onEventMainThread replaces them with arrays sized to the record list.
		months = new int[30];
		mornig = new int[30];
		night = new int[30];
		pef_80 = new int[30];
		pef_60 = new int[30];
		aberrancelevel = new double[30];
		date_day=new String[30];
		int textSize = getResources().getDimensionPixelSize(R.dimen.base14dp);
		mlcv = new HealthMonthCopdRecordLineChart(getActivity() );
		mlcv.setTextSize(textSize);
		// These are the first y-axis labels, top to bottom, matching total 999 and base 100; they
		// are replaced only when a response has a nonzero maximum.
		String[] data_peak = { "999", "850", "700", "550", "400", "250", "100" };
		mlcv.setData(data_peak);
		mlcv.setDays(date_day);
		mlcv.setMorning_data(mornig);
		mlcv.setNight_data(night);
		mlcv.setPef_60(pef_60);
		mlcv.setPef_80(pef_80);
		mlcv.setAberrant(aberrancelevel);
		mlcv.setRad(rad);
		mlcv.setMonths(months);
		mlcv.setTotalCount(999);
		mlcv.setBaseCount(100);
		int height = (int) getResources().getDimension(R.dimen.base236dp);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		// Index 0 puts the chart before any children that pefLayout already has from the layout.
		pefLayout.addView(mlcv,0, params);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		loadMedicines();
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		iv_question_mark.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			
			// leftStrDate is set only by onEventMainThread, to the day before the oldest record
			// shown, so this asks for the period just before the current one.
			startData = leftStrDate;
			
			System.out.println("startData:"+startData);
			loadMedicines();
			break;
		case R.id.right:

			// The date comes from the server, and healthRecordModel is set only after the first
			// response; until then the tap does nothing.
			if (healthRecordModel == null) {
				break;
			}
			// The next period's start date comes from the server's last response, not from local
			// date arithmetic.
			startData = healthRecordModel.nextdate;
			
			
			System.out.println("startData:"+startData);
			loadMedicines();
			
			break;
		case R.id.iv_question_mark:
			HealthRecordIllustrationDialog dialog = new HealthRecordIllustrationDialog(mContext);
			dialog.show();
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads on every result, whatever the request and result codes are.
		loadMedicines();
	}

	private long LeftMillionSeconds,RightMillionSeconds;

	public void onEventMainThread(HealthRecordModel e) {
		progress.dismiss();
		// On failure a toast is shown, but the model is still stored and its records are still
		// processed below.
		if (!e.isSuccess) {
			DialogUtil.showToast(mContext, R.string.loading_more_error);
		}
		healthRecordModel = e;
		// An empty list leaves the chart, totals and navigation dates from the previous response.
		if (e.askAnswers.size()>0) {
			
			int well=0,other=0,gasp=0,distress=0,cough=0, breath_hard=0,lom=0,suppress_up=0, controlmedicine=0, acutemedicnie=0;
			List<HealthRecord> list = healthRecordModel.askAnswers;
			
			mornig= new int[list.size()];
			night= new int[list.size()];
			pef_80= new int[list.size()];
			pef_60= new int[list.size()];
			date_day= new String[list.size()];
			
			String[] months=new String[list.size()];
			aberrancelevel= new double[list.size()];
			// Records arrive newest first; the chart is filled oldest first
			for (int i = 0; i < list.size(); i++) {
				
				// l mirrors i; with 3 records, i=0 reads index 2 and i=2 reads index 0.
				int l= list.size() - i - 1;
				System.out.println("list.size():"+list.size());
				mornig[i]=list.get(l).getMorning();
				night[i]=list.get(l).getNight();
				// Dates are split on "-"; parts 1 and 2 are month and day of a yyyy-MM-dd string.
				months[i]=list.get(l).getDate().split("-")[1]+"-"+list.get(l).getDate().split("-")[2];
				// A null aberrance level is charted as 0.
				aberrancelevel[i]=list.get(l).getAberrancelevel()==null?0:list.get(l).getAberrancelevel();
				
				// Integer division runs before the multiply; a pefstandard of 456 gives 45*8=360
				// for the 80% line and 45*6=270 for the 60% line.
				pef_80[i]=list.get(l).getPefstandard()/10*8;
				pef_60[i]=list.get(l).getPefstandard()/10*6;
				date_day[i]=list.get(l).getDate().split("-")[2];
				
				well = well + list.get(l).getStatewell();
				other = other + list.get(l).getOther();
				gasp = gasp + list.get(l).getGasp();
				distress = distress + list.get(l).getChestdistress();
				cough = cough + list.get(l).getCough();
				breath_hard = breath_hard + list.get(l).getBreathedicfficult();
				lom = lom + list.get(l).getLimitation();
				suppress_up = suppress_up + list.get(l).getNightwake();

				controlmedicine = controlmedicine + list.get(l).getControlmedicine();
				acutemedicnie = acutemedicnie + list.get(l).getAcutemedicine();
			}
			
			// getMax reads the mornig and night fields that were just reassigned above.
			int max=getMax();
			
			if (max != 0 ) {
				// The axis top is 1.5 times the highest reading, split into six steps; max 600
				// gives base 900 and labels 900, 750, 600, 450, 300, 150, 0.
				int base=max*3/2;
				String[] data_peak = { String.valueOf(base), String.valueOf(base / 6 * 5), String.valueOf(base / 6 * 4), String.valueOf(base/6*3), String.valueOf(base / 6 *2), String.valueOf(base / 6*1), "0" };
				
				mlcv.setBaseCount(0);
				mlcv.setTotalCount(base);
				mlcv.setData(data_peak);
			}
			
			tv_well.setText("感觉良好" + well + "次");
			tv_other.setText("其他" + other + "次");
			tv_gasp.setText("喘息" + gasp + "次");
			tv_chest_distress.setText("胸闷" + distress + "次");
			tv_cough.setText("咳嗽" + cough + "次");
			tv_breath_hard.setText("气短" + breath_hard + "次");
			tv_lom.setText("活动受限" + lom + "次");
			tv_suppress_up.setText("夜间憋醒" + suppress_up + "次");

			tv_controlmedicine.setText("控制用药" + controlmedicine + "次");
			tv_acutemedicnie.setText("缓解用药" + acutemedicnie + "次");
			
			// The label runs from the oldest record (last in the list) to the newest (first).
			tv_data.setText(list.get(list.size()-1).getDate()+"～"+list.get(0).getDate());
			leftStrDate = list.get(list.size()-1).getDate();
			LeftMillionSeconds = strToLong(list.get(list.size()-1).getDate());
			RightMillionSeconds = strToLong(list.get(0).getDate());
			
			// 86400000 ms is one day, so the left button asks for the day before the oldest
			// record; if parsing failed, strToLong's 0 makes this one day before the epoch.
			leftStrDate = LongToStr(LeftMillionSeconds - 86400000);
			
			// The arrays were reassigned, so the chart must be given the new references before
			// invalidate redraws it.
			mlcv.setDays(date_day);
			mlcv.setMorning_data(mornig);
			mlcv.setNight_data(night);
			mlcv.setPef_60(pef_60);
			mlcv.setPef_80(pef_80);
			mlcv.setAberrant(aberrancelevel);
			mlcv.invalidate();
			
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// mContext is set before any later callback uses it for inflation, dialogs or the
		// provider.
		mContext = activity;
		super.onAttach(activity);
	}

	private void loadMedicines() {
		progress.show();

		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("startDate", startData);
		// The record type is fixed at 1 and the user comes from User.getUid().
		params.put("healthrecordtype", 1);
		params.put("usercode", User.getUid());
		
		System.out.println("User.getUid()"+User.getUid());
		
		
		final RequestProvider provider = new HealthRecordProvider(mContext);
		loadRequest = provider.getRequest(params);
		loadRequest.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Parses yyyy-MM-dd in the default time zone and returns 0 for a string that fails to parse.
	 */
	public Long strToLong(String str){
		long millionSeconds = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//定义你写入的字符串格式
			millionSeconds = sdf.parse(str).getTime(); //计算毫秒数
		} catch (ParseException e) {}
		return millionSeconds;
	}
	
	/**
	 * Uses the formatter created in onCreate, so it works only after onCreate has run.
	 */
	public String LongToStr(Long millionSeconds){
		return dateFormat.format(new Date(millionSeconds));
	}
	
	public long getDayOfMonth() {
	    // Returns the number of days in the current month, 28 to 31.
	    Calendar aCalendar = Calendar.getInstance(Locale.CHINA);
	    long day = aCalendar.getActualMaximum(Calendar.DATE);
	    return day;
	}

	private String[] date_day;
	
	private int[] months;
	private int[] mornig;
	private int[] night;
	private int night_max;
	private int morning_max;
	private int[] pef_80;
	private int[] pef_60;
	private double[] aberrancelevel;
	
	/**
	 * Returns the larger of the morning and night peaks; morning {300, 420} and night {380} give
	 * 420. If either array is empty, the values left in the fields from before are returned, and
	 * these start at 0.
	 */
	public int getMax() {
		
		if (mornig.length>0&&night.length>0) {
			morning_max= mornig[0];
			for (int i = 0; i < mornig.length; i++) {
				if (morning_max< mornig[i]) {
					morning_max= mornig[i];
				}
			}
			
			night_max= night[0];
			for (int i = 0; i < night.length; i++) {
				if (night_max < night[i]) {
					night_max = night[i];
				}
			}
			
		}
		
		return morning_max>night_max?morning_max:night_max;
	}
	
	}
