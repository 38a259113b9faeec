/*
 * Builds the home screen: a carousel of images at the top and a set of tiles that each open a
 * feature activity. After the view exists, onViewCreated wires the click listeners and starts a
 * carousel request with type "3". The result does not come back through a callback. It arrives as
 * a MainCarouseModel posted on EventBus, which onEventMainThread receives because the fragment
 * registers in onCreate. onDestroy unregisters from EventBus and cancels any pending requests, so
 * no late result reaches a destroyed fragment.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveria.widget.CarouselView;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.CopdHealthFileActivity;
import com.evrovik.activity.DoctorFuromActivity;
import com.evrovik.activity.FindDoctorActivity;
import com.evrovik.activity.KnowAsthmaActivity;
import com.evrovik.activity.MainArticleDetailActivity;
import com.evrovik.activity.MedicationMonitorActivity;
import com.evrovik.activity.RecordDiseaseActivity;
import com.evrovik.adapter.MainArticlesAdapter;
import com.evrovik.dao.MainArticle;
import com.evrovik.mode.MainCarouseModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.MainCarouseRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;
import com.evrovik.widget.calendar.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class MainHomeFragment extends BaseFragment implements View.OnClickListener {

	private CarouselView carouselView;
	private RelativeLayout rl_know_asthma, rl_find_doctor,
			rl_medication_monitor, rl_asthma_diary, rl_my_health_file,
			rl_correct_medication, rl_doctor_forum;
	private PullToRefreshListView articles_lv;
	private MainArticlesAdapter articlesAdapter;

	private Context mContext;
	private RelativeLayout rl_network_notavailable;
	private LoadingView loadingView;
	private String pullType = "down";
	private List<MainArticle> articleList;
	private int index = 0;
	private boolean isLoading = false;
	private Request carouseRequest, articleRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here, paired with the unregister in onDestroy, keeps this fragment
		// subscribed for its whole lifetime, including while its view is recreated.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_main_home, container, false);
		carouselView = (CarouselView) view.findViewById(R.id.carouse_view);
		rl_know_asthma = (RelativeLayout) view
				.findViewById(R.id.rl_know_asthma);
		rl_find_doctor = (RelativeLayout) view
				.findViewById(R.id.rl_find_doctor);
		rl_medication_monitor = (RelativeLayout) view
				.findViewById(R.id.rl_medication_monitor);
		rl_correct_medication = (RelativeLayout) view
				.findViewById(R.id.rl_correct_medication);
		rl_asthma_diary = (RelativeLayout) view
				.findViewById(R.id.rl_asthma_diary);
		rl_my_health_file = (RelativeLayout) view
				.findViewById(R.id.rl_my_health_file);
		rl_doctor_forum = (RelativeLayout) view
				.findViewById(R.id.rl_doctor_forum);
		return view;
	}

	/**
	 * EventBus calls methods with this name on the main thread, so touching carouselView here is
	 * allowed. Events whose type is not "3" are ignored. This filter matches the "type" parameter
	 * sent by loadCarouse, so carousel results for other screens are not shown here.
	 */
	public void onEventMainThread(MainCarouseModel carouseModel) {
		if (carouseModel != null
				&& StringUtil.equals("3",
						carouseModel.type)) {
			carouselView.initImages(carouseModel.urls, true);
		}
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
		EventBus.getDefault().unregister(this);
		// Either request may still be null if the view was never created, hence the checks.
		if (carouseRequest != null) {
			carouseRequest.cancel();
		}
		if (articleRequest != null) {
			articleRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rl_know_asthma.setOnClickListener(this);
		rl_find_doctor.setOnClickListener(this);
		rl_medication_monitor.setOnClickListener(this);
		rl_asthma_diary.setOnClickListener(this);
		rl_my_health_file.setOnClickListener(this);
		rl_doctor_forum.setOnClickListener(this);
		// Each carousel image carries its target URL as its view tag. A non-empty URL is wrapped
		// in a new MainArticle and opened in MainArticleDetailActivity with "from" set to
		// "carouse". A null or empty tag shows a no-content toast instead.
		carouselView.setOnImageViewClickListener(new CarouselView.OnImageViewClickListener() {

			@Override
			public void onClick(View v) {
				MainArticle article = new MainArticle();
				article.setInformationcontentUrl((String) v.getTag());
				if (!TextUtils.isEmpty(article.getInformationcontentUrl())) {
					Intent i = new Intent();
					i.setClass(mContext, MainArticleDetailActivity.class);
					i.putExtra("article", article);
					i.putExtra("from", "carouse");
					startActivity(i);
				} else {
					DialogUtil.showToast(mContext, R.string.no_content_alert);
				}
			}
		});
		// Called from onViewCreated, so it runs again each time the view is recreated. The field
		// keeps only the latest request, and that is the one onDestroy cancels.
		loadCarouse();
	}

	private void loadCarouse() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "3");
		// The provider builds a Request from the parameters; execute starts it, and the outcome is
		// expected back as a MainCarouseModel event.
		RequestProvider provider = new MainCarouseRequestProvider(mContext);
		carouseRequest = provider.getRequest(params);
		carouseRequest.execute();
	}

	@Override
	public void onClick(View v) {
		// Stays null for any view id without a case, so such clicks start nothing. For example, a
		// tap on rl_find_doctor maps to FindDoctorActivity, and the check below then launches it.
		Class<?> classz = null;
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.rl_know_asthma:
			classz = KnowAsthmaActivity.class;
			break;
		case R.id.rl_find_doctor:
			classz = FindDoctorActivity.class;
			break;
		case R.id.rl_medication_monitor:
			classz = MedicationMonitorActivity.class;
			break;
		case R.id.rl_doctor_forum:
			classz = DoctorFuromActivity.class;
			break;
		case R.id.rl_asthma_diary:
			classz = RecordDiseaseActivity.class;
			break;
		case R.id.rl_my_health_file:
			classz = CopdHealthFileActivity.class;
			break;
		}
		if (classz != null) {
			i.setClass(mContext, classz);
			startActivity(i);
		}
	}

}
