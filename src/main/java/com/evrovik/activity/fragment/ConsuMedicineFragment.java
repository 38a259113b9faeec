/*
 * Shows a list of consultation medicine entries with add, edit and delete. Data reaches the list
 * through EventBus: each ConsuMedicineModel post either asks for a reload from local storage or
 * carries consultations that replace the adapter's items. The fragment registers in onCreate and
 * unregisters in onDestroy. Deletion runs DeleteConsuMedicineRequest on a thread pool after a
 * confirm dialog.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evrovik.R;
import com.evrovik.activity.ConsuMedicineEditActivity;
import com.evrovik.adapter.ConsuMedicineAdapter;
import com.evrovik.adapter.ConsuMedicineAdapter.AdapterConsuMedicine;
import com.evrovik.dao.ConsultaionSet;
import com.evrovik.mode.ConsuMedicineModel;
import com.evrovik.request.DeleteConsuMedicineRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.ConsuMedicineRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.DialogUtil.OnDialogEvent;
import com.evrovik.util.ThreadUtils;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsuMedicineFragment extends Fragment{

	private Context mContext;
	private ListView setting_lv;
	private	Button add_btn;
	private	LoadingView loadingView;
	private DeleteConsuMedicineRequest deleteRepuest;
	private ConsuMedicineAdapter consuMedicineAdapter;
	private Request loadRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so mContext is already set here.
		consuMedicineAdapter = new ConsuMedicineAdapter(mContext);
		// Registration lets ConsuMedicineModel posts reach onEventMainThread.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.frg_consumedicine, container, false);
		
		setting_lv = (ListView) view.findViewById(R.id.setting_lv);
		// The same adapter instance is reused if the view is recreated.
		setting_lv.setAdapter(consuMedicineAdapter);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		add_btn = (Button) view.findViewById(R.id.add_btn);
		
		return  view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Opens the editor with no extra, while an item click passes the tapped item.
		add_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext, ConsuMedicineEditActivity.class);
				mContext.startActivity(i);
			}
		});
		
		// A long press asks to delete the tapped row.
		setting_lv.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				AdapterConsuMedicine acm = consuMedicineAdapter.getItem(position);
		
				deleteItem(acm);
				
				return true;	//返回true此方法消耗了这个长按，进而不会调用mOnItemClickListener
			}
		});
		
		setting_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdapterConsuMedicine acm = consuMedicineAdapter.getItem(position);
				Intent i = new Intent();
				i.setClass(mContext, ConsuMedicineEditActivity.class);
				i.putExtra("adapterConsuMedicine", acm);
				startActivity(i);
			};
		});
		
		// The loaded data comes back as a ConsuMedicineModel event, not as a return value.
		loadConsuMedicines();	//加载数据
	}
	
	/**
	 * The request is created only when the user confirms, and it is kept in a field so onDestroy
	 * can cancel it.
	 */
	private void deleteItem(final AdapterConsuMedicine acm) {
		DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new OnDialogEvent<Void>() {
			@Override
			public void onPositiveButtonClick(Void t) {
				deleteRepuest = new DeleteConsuMedicineRequest(mContext, acm);
				deleteRepuest.executeOnExecutor(ThreadUtils.THREAD_POOL_EXECUTOR);
			}
		});
	}
	
	//如果添加一条数据，或者删除一条
	public void onEventMainThread(ConsuMedicineModel model){
		// When isRefresh is true, the loader is shown and data reloads; otherwise the carried
		// consultations replace the list, and null gives an empty list. For example, two
		// ConsultaionSet entries become two TYPE_CONSULTATION rows.
		if(model.isRefresh){
			loadingView.setVisibility(View.VISIBLE);
			loadConsuMedicines();
		}else{
			loadingView.setVisibility(View.GONE);
			List<AdapterConsuMedicine> ss = new ArrayList<AdapterConsuMedicine>();
			if(model.consultaions!=null){
				for(ConsultaionSet cs : model.consultaions){
					AdapterConsuMedicine acm = new AdapterConsuMedicine();
					acm.consultaionSet = cs;
					acm.viewType = ConsuMedicineAdapter.TYPE_CONSULTATION;
					ss.add(acm);
				}				
			}
			consuMedicineAdapter.setList(ss);
			consuMedicineAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters so events stop reaching a destroyed fragment.
		EventBus.getDefault().unregister(this);
		if (deleteRepuest != null) {
			deleteRepuest.cancel(true);
		}
		super.onDestroy();
	}
	
	private void loadConsuMedicines() {
		// Passes null params and reads from local storage; the result arrives through
		// onEventMainThread.
		loadRequest = new ConsuMedicineRequestProvider(mContext).getRequest(null);
		loadRequest.executeInLocal();
	}
	
}
