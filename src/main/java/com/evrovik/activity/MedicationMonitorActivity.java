/*
 * Shows a banner carousel, a prescribed-medication list and a monitoring-device list on one
 * pull-to-refresh screen. Each is fetched by its own request, and the result comes back as an
 * EventBus model to the matching onEventMainThread handler. The banner loads once, when events are
 * wired up. Both lists load on every resume and on each pull-down. Each handler ends the refresh
 * spinner, then either toasts the server message (or a generic error) or rebinds its adapter; the
 * tiles, help icon and add button open other screens.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elveria.widget.CarouselView;
import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshScrollView;
import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.adapter.MonitoringEquipmentListAdapter;
import com.evrovik.adapter.PrescribedMedicationAdapter;
import com.evrovik.dao.MainArticle;
import com.evrovik.mode.MonitorEquipmentModel;
import com.evrovik.mode.PrescribedMedicationModel;
import com.evrovik.mode.StandardTreatmentBannerModel;
import com.evrovik.mode.UnbindDeviceModel;
import com.evrovik.request.MonitorEquipmentListReuest;
import com.evrovik.request.PrescribedMedicationListReuest;
import com.evrovik.request.StandardTreatmentBannerReuest;
import com.evrovik.request.UnbindDeviceRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.view.LinearLayoutForListView;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

/**
 * 用药监测页面
 */
public class MedicationMonitorActivity extends BaseActivity implements
		View.OnClickListener {

	private HeaderView headerView;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private RelativeLayout rl_my_medicine, rl_remind_visit,
			rl_correct_medication, rl_upload_video;
	private CarouselView carouselView;
	private LinearLayoutForListView linearLayoutForListView,
			deviceListView;
	private PrescribedMedicationAdapter prescribedMedicationAdapter;
	private MonitoringEquipmentListAdapter monitoringEquipmentListAdapter;
	/**
	 * Handed to the prescribed-medication adapter when init builds it; nothing in this class
	 * changes it, so the adapter always gets 0.
	 */
	private int type = 0;
	private StandardTreatmentBannerReuest standardTreatmentBannerReuest;
	private PrescribedMedicationListReuest prescribedMedicationListReuest;
	private MonitorEquipmentListReuest monitorEquipmentListReuest;
	/**
	 * Null until the first pull-down, then "down" for every later list load, including loads from
	 * onResume and after an unbind.
	 */
	private String pullType;
	private UnbindDeviceRequest unbindDeviceRequest;

	@Override
	protected int getActivityView() {
		return R.layout.activity_medication_monitor;
	}

	/**
	 * The adapters must exist before initView hands them to the list views. Registering here lets
	 * the onEventMainThread methods receive the request results; onDestroy undoes the
	 * registration.
	 */
	@Override
	protected void init() {
		prescribedMedicationAdapter = new PrescribedMedicationAdapter(this,
				type);
		monitoringEquipmentListAdapter = new MonitoringEquipmentListAdapter(
				this);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		rl_my_medicine = (RelativeLayout) findViewById(R.id.rl_my_medicine);
		rl_remind_visit = (RelativeLayout) findViewById(R.id.rl_remind_visit);
		rl_correct_medication = (RelativeLayout) findViewById(R.id.rl_correct_medication);
		rl_upload_video = (RelativeLayout) findViewById(R.id.rl_upload_video);
		linearLayoutForListView = (LinearLayoutForListView) findViewById(R.id.prescribedMedicationListView);
		linearLayoutForListView.setAdapter(prescribedMedicationAdapter);
		deviceListView = (LinearLayoutForListView) findViewById(R.id.monitorListView);
		deviceListView.setAdapter(monitoringEquipmentListAdapter);
		carouselView = (CarouselView) findViewById(R.id.carouse_view);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_medication_monitor);
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		rl_my_medicine.setOnClickListener(this);
		rl_remind_visit.setOnClickListener(this);
		rl_correct_medication.setOnClickListener(this);
		rl_upload_video.setOnClickListener(this);
		// The help icon and add button are looked up inline because nothing else in the class uses
		// them.
		this.findViewById(R.id.iv_help).setOnClickListener(this);
		this.findViewById(R.id.btn_add_medicine).setOnClickListener(this);
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Set before loadAll so both list requests are built with it; it is never
						// reset, so it sticks for later loads.
						pullType = "down";
						loadAll();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
		carouselView.setOnImageViewClickListener(new CarouselView.OnImageViewClickListener() {
			@Override
			public void onClick(View v) {
				MainArticle article = new MainArticle();
				// The clicked image's tag is taken as the article URL. If the tag is null or
				// empty, no screen opens.
				article.setInformationcontentUrl((String) v.getTag());
				if (!TextUtils.isEmpty(article.getInformationcontentUrl())) {
					Intent i = new Intent();
					i.setClass(MedicationMonitorActivity.this,
							MainArticleDetailActivity.class);
					i.putExtra("article", article);
					i.putExtra("from", "carouse");
					startActivity(i);
				}

			}
		});
		// The banner is requested only here, so a pull-down refresh reloads the two lists but not
		// the carousel.
		loadBanner();
	}

	private void loadAll() {
		loadMedicineList();
		loadMonitorEquipmentList();
	}

	@Override
	public void onClick(View v) {
		// Stays null for any id not listed below, so such clicks start nothing.
		Class<?> classz = null;
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.rl_my_medicine:
			classz = MyUseMedicineActivity.class;
			// Every target except MyUseMedicineActivity and ChooseControlMedicineActivity is
			// opened with no extras.
			i.putExtra("isHide", true);
			break;
		case R.id.rl_remind_visit:
			classz = ConsuMedicineActivity.class;
			break;
		case R.id.rl_correct_medication:
			classz = RightMedicationActivity.class;
			break;
		case R.id.rl_upload_video:
			classz = TaskVideoActivity.class;
			break;
		case R.id.iv_help:
			classz = InstructionActivity.class;
			break;
		case R.id.btn_add_medicine:
			classz = ChooseControlMedicineActivity.class;
			i.putExtra("isAdd", true);
			break;
		default:
			break;
		}
		if (classz != null) {
			i.setClass(this, classz);
			startActivity(i);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering first means no late result reaches handlers on a destroyed screen; the
		// pending requests are cancelled after that.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if (standardTreatmentBannerReuest != null) {
			standardTreatmentBannerReuest.cancel();
		}
		if (prescribedMedicationListReuest != null) {
			prescribedMedicationListReuest.cancel();
		}
		if (monitorEquipmentListReuest != null) {
			monitorEquipmentListReuest.cancel();
		}
	}

	public void onEventMainThread(StandardTreatmentBannerModel model) {
		// Called for each response, so the first list to answer a pull-down ends the spinner even
		// if the other is still loading.
		pullToRefreshScrollView.onRefreshComplete();
		if (!model.isSuccess) {
			if (TextUtils.isEmpty(model.msg)) {
				DialogUtil.showToast(this, R.string.error);
			} else {
				DialogUtil.showToast(this, model.msg);
			}
		} else {
			carouselView.initImages(model.urls, true);
		}
	}

	public void onEventMainThread(PrescribedMedicationModel model) {
		pullToRefreshScrollView.onRefreshComplete();
		if (!model.isSuccess) {
			if (TextUtils.isEmpty(model.msg)) {
				DialogUtil.showToast(this, R.string.error);
			} else {
				DialogUtil.showToast(this, model.msg);
			}
		} else {
			// Old rows are cleared, and the adapter is set again with the new list.
			linearLayoutForListView.removeAllViews();
			prescribedMedicationAdapter.setList(model.list);
			linearLayoutForListView.setAdapter(prescribedMedicationAdapter);
		}
	}

	public void onEventMainThread(MonitorEquipmentModel model) {
		pullToRefreshScrollView.onRefreshComplete();
		if (!model.isSuccess) {
			if (TextUtils.isEmpty(model.msg)) {
				DialogUtil.showToast(this, R.string.error);
			} else {
				DialogUtil.showToast(this, model.msg);
			}
		} else {
			deviceListView.removeAllViews();
			monitoringEquipmentListAdapter.setList(model.list);
			// The first device is stored application-wide. An empty list leaves whatever was
			// stored before untouched.
			if (model.list.size() > 0) {
				EvroVikApplication.setMonitorEquipmentData(model.list.get(0));
			}
			deviceListView.setAdapter(monitoringEquipmentListAdapter);
		}
	}

	private void loadBanner() {
		standardTreatmentBannerReuest = new StandardTreatmentBannerReuest(this);
		standardTreatmentBannerReuest.execute();
	}

	private void loadMedicineList() {
		prescribedMedicationListReuest = new PrescribedMedicationListReuest(
				this, pullType);
		prescribedMedicationListReuest.execute();
	}

	private void loadMonitorEquipmentList() {
		// Uses the current pullType, so after any pull-down this reload is built with "down".
		monitorEquipmentListReuest = new MonitorEquipmentListReuest(this,
				pullType, "0");
		monitorEquipmentListReuest.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and on every return to the screen, so both lists are fetched again
		// each time.
		loadAll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The same requests are cancelled here and in onDestroy; only this method also cancels a
		// pending unbind.
		if (standardTreatmentBannerReuest != null) {
			standardTreatmentBannerReuest.cancel();
		}
		if (prescribedMedicationListReuest != null) {
			prescribedMedicationListReuest.cancel();
		}
		if (monitorEquipmentListReuest != null) {
			monitorEquipmentListReuest.cancel();
		}
		if(unbindDeviceRequest != null){
			unbindDeviceRequest.onCancel();
		}
	}
	
	/**
	 * Keeps the request in a field so onPause can cancel it; the result arrives as
	 * UnbindDeviceModel.
	 */
	public void unBind(String deviceCode) {
		unbindDeviceRequest = new UnbindDeviceRequest(this,deviceCode);
		unbindDeviceRequest.execute();
	}
	
	public void onEventMainThread(UnbindDeviceModel model) {
		// The server message is shown whether or not the unbind succeeded. Only on success is the
		// device list reloaded, showing the device's removal.
		if(!TextUtils.isEmpty(model.msg)){
			DialogUtil.showToast(this, model.msg);
		}
		if(model.isSuccess){
			loadMonitorEquipmentList();
		}
	}

}
