/*
 * Shows one day's disease history: attacks, medicine use, monitoring results, morning and night
 * peak-flow values, and symptom chips. A RecordCalendarFragment is embedded as a child, and both
 * the first view creation (for today) and each calendar selection call load, which starts a
 * RecordHistoryRequest for the formatted date. The result comes back as a RecordHistoryModel
 * through EventBus, and onEventMainThread refills every adapter and view from it. The fragment
 * registers with EventBus in onCreate, and in onDestroy it unregisters and cancels the latest
 * request.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveria.widget.FlowLayout;
import com.elveria.widget.NoScrollListView;
import com.evrovik.R;
import com.evrovik.adapter.RecordDiseaseAttackAdapter;
import com.evrovik.adapter.RecordDiseaseDetectionAdapter;
import com.evrovik.adapter.RecordDiseaseUseMedicineAdapter;
import com.evrovik.mode.RecordHistoryModel;
import com.evrovik.request.RecordHistoryRequest;
import com.evrovik.util.Util;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Implements the calendar selection callback so that picking a day reloads every section of the
 * page for that date.
 */
public class RecordDiseaseHistoryFragment extends Fragment implements RecordCalendarFragment.OnCalendarSelectedListener{
	private Context mContext;
	
	private FragmentManager fm;
	
	private RecordCalendarFragment calendarFragment;
	private RecordDiseaseAttackAdapter diseaseAttackAdapter;
	private NoScrollListView attack_list;
	
	private RecordDiseaseUseMedicineAdapter diseaseMedicineAdapter;
	private NoScrollListView usemedicine_list;
	
	private TextView no_use_medicine_tv;//没用药记录
	private TextView no_attack_tip_tv;//没发作
	private LoadingView attack_loadingView;//Loading
	
	private LoadingView detection_loadingView;
	private RecordDiseaseDetectionAdapter diseaseDetectionAdapter;
	private NoScrollListView detection_list;
	
	private TextView no_dection_result_tv;
	
	
	
	private TextView pef_morning_tv;
	private TextView pef_night_tv;
	
	private FlowLayout add_symptom_ll;
	/**
	 * Holds only the most recent request, because load overwrites it; onDestroy can therefore
	 * cancel just that one.
	 */
	private RecordHistoryRequest recordHistoryRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		fm=getChildFragmentManager();
		calendarFragment=new RecordCalendarFragment();
		diseaseAttackAdapter=new RecordDiseaseAttackAdapter(mContext);
		diseaseMedicineAdapter=new RecordDiseaseUseMedicineAdapter(mContext);
		diseaseDetectionAdapter=new RecordDiseaseDetectionAdapter(mContext);
	}
	
	@Override
	public void onAttach(Activity activity) {
		mContext=activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.frg_record_disease_history, container, false);
		// The child fragment manager places the calendar inside this fragment's own layout at
		// calendar_fl; the commit is applied asynchronously.
		FragmentTransaction ft=fm.beginTransaction();
		ft.replace(R.id.calendar_fl, calendarFragment);
		ft.commit();
		 
		attack_list = (NoScrollListView) view.findViewById(R.id.attack_list);
		attack_loadingView=(LoadingView)view.findViewById(R.id.attack_loadingView);
		
		attack_list.setAdapter(diseaseAttackAdapter);
		
		// 当天发作的用药情况
		usemedicine_list = (NoScrollListView) view.findViewById(R.id.usemedicine_list);
		usemedicine_list.setAdapter(diseaseMedicineAdapter);
		no_use_medicine_tv=(TextView)view.findViewById(R.id.no_use_medicine_tv);
		// The empty-state tips start hidden and are shown only after a model arrives with no data
		// for that section.
		no_use_medicine_tv.setVisibility(View.GONE);
		no_attack_tip_tv=(TextView)view.findViewById(R.id.no_attack_tip_tv);
		no_attack_tip_tv.setVisibility(View.GONE);
		
		detection_loadingView=(LoadingView)view.findViewById(R.id.detection_loadingView);
		detection_list = (NoScrollListView) view.findViewById(R.id.detection_list);
		detection_list.setAdapter(diseaseDetectionAdapter);
		no_dection_result_tv=(TextView)view.findViewById(R.id.no_dection_result_tv);
		no_dection_result_tv.setVisibility(View.GONE);
		
		pef_morning_tv=(TextView) view.findViewById(R.id.pef_morning_tv);
		pef_night_tv=(TextView) view.findViewById(R.id.pef_night_tv);
		add_symptom_ll=(FlowLayout) view.findViewById(R.id.add_symptom_ll);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load uses today's date in Util.DATE_FORMAT, the same format onCalendarSelected
		// uses for a picked day.
		Calendar cal=Calendar.getInstance();
		String date=Util.DATE_FORMAT.format(cal.getTime());
		load(date);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if(recordHistoryRequest!=null){
			recordHistoryRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onCalendarSelected(Calendar calendar) {
		attack_loadingView.setVisibility(View.VISIBLE);
		diseaseAttackAdapter.clear();
		diseaseAttackAdapter.notifyDataSetChanged();
		
		String date=Util.DATE_FORMAT.format(calendar.getTime());
		load(date);
	}
	
	/**
	 * EventBus calls this on the main thread for each RecordHistoryModel. Each section is rebuilt
	 * from scratch, and the adapters are cleared before setList, so data from the previous date
	 * never mixes with the new one.
	 */
	public void onEventMainThread(RecordHistoryModel model){
		attack_loadingView.setVisibility(View.GONE);
		
		diseaseAttackAdapter.clear();
		if(model.attacks != null && model.attacks.size() > 0){
			no_attack_tip_tv.setVisibility(View.GONE);
			diseaseAttackAdapter.setList(model.attacks);
		}else{
			no_attack_tip_tv.setVisibility(View.VISIBLE);
		}
		diseaseAttackAdapter.notifyDataSetChanged();
		
		// The peak-flow numbers are turned into text by concatenating them with an empty string.
		pef_morning_tv.setText(model.morning+"");
		pef_night_tv.setText(model.night+"");
		
		
		//add symptoms entry
		
		add_symptom_ll.removeAllViews();
		float textsize=mContext.getResources().getDimension(R.dimen.base10dp);
		float textsizeGood=mContext.getResources().getDimension(R.dimen.base8dp);
		int color = mContext.getResources().getColor(R.color.common_light_yellow_color);
		int colorGood = mContext.getResources().getColor(R.color.common_light_green_color);
		
		// A symptom other than the good-feeling entry gets the yellow chip, and the loop
		// continues. The good-feeling entry gets the green chip and ends the loop, so any later
		// entries are dropped. Example: [A, good, B] shows chips for A and good only. Line breaks
		// inside a symptom are stripped before display.
		for (String s : model.symptoms) {
			TextView t=new TextView(mContext);
			if(!"感觉良好".equals(s)){
				t.setBackgroundResource(R.drawable.record_disease_zhengzhuang);
				t.setTextSize(textsize);
				t.setPadding(5, 5, 5, 5);
				t.setTextColor(color);
				t.setText(s.replace("\n", ""));
				t.setGravity(Gravity.CENTER);
				add_symptom_ll.addView(t);
				continue;
			}else{
				t.setBackgroundResource(R.drawable.record_disease_lianghao);
				t.setTextSize(textsize);
				t.setPadding(5, 5, 5, 5);
				t.setTextColor(colorGood);
				t.setText(s.replace("\n", ""));
				t.setGravity(Gravity.CENTER);
				add_symptom_ll.addView(t);
				break;
			}
			
		}
		// When the symptom list is empty, a grey placeholder text indented by 20dp is added
		// instead of chips.
		if(model.symptoms.size() <= 0){
			TextView t=new TextView(mContext);
			t.setPadding((int) Util.UDensity.dpToPx(mContext, 20.0F), 0, 0, 0);
			t.setTextColor(mContext.getResources().getColor(R.color.common_light_grey));
			t.setText("没有症状记录");
			t.setTextSize(textsizeGood);
			add_symptom_ll.addView(t);
		}
		
		//监测结果
		detection_loadingView.setVisibility(8);
		diseaseDetectionAdapter.clear();
		// Follows the same pattern as the attacks: a null or empty detection list shows the
		// no-result tip instead.
		if(model.detections != null && model.detections.size() > 0){
			no_dection_result_tv.setVisibility(View.GONE);
			diseaseDetectionAdapter.setList(model.detections);
		}else{
			no_dection_result_tv.setVisibility(View.VISIBLE);
		}
		diseaseDetectionAdapter.notifyDataSetChanged();
		
		//add use medicine entry
		if(model.useMedicines!=null && model.useMedicines.size() > 0){
			usemedicine_list.setVisibility(View.VISIBLE);
			diseaseMedicineAdapter.setList(model.useMedicines);
			no_use_medicine_tv.setVisibility(View.GONE);
		}else{
			usemedicine_list.setVisibility(View.GONE);
			no_use_medicine_tv.setVisibility(View.VISIBLE);
		}
		diseaseMedicineAdapter.notifyDataSetChanged();
	}

	/**
	 * Nothing is returned here; the page is filled only when a RecordHistoryModel reaches
	 * onEventMainThread.
	 */
	private void load(String date) {
		recordHistoryRequest=new RecordHistoryRequest(mContext, date);
		recordHistoryRequest.execute();
		
	}
}
