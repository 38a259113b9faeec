/*
 * City picker: builds a sectioned, fast-scrolling list from a city query, and returns the chosen
 * name to the host activity as a "cityName" extra with RESULT_OK before finishing it. Each keyword
 * edit runs a new query through QueryCityProvider. The result arrives through EventBus as a
 * WeatherCityModel, and the adapter list is rebuilt from it in a fixed order: location, recent
 * visits, hot cities, a title row, then every city. onAttach must run before onCreate, because the
 * adapter and the click handlers use mContext.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.adapter.IndexSelectCityAdapter;
import com.evrovik.adapter.IndexSelectCityAdapter.IndexCityAdapterBean;
import com.evrovik.map.MyLocation;
import com.evrovik.mode.WeatherCityModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.QueryCityProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.weather.City;
import com.evrovik.widget.LoadingView;
import com.evrovik.widget.indexable.IndexableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexSelectCityFragment extends Fragment {

	/**
	 * 定位城市名称
	 */
	private String cityName;

	private Context mContext;

	private Request cityRequest;

	private LoadingView loadingView;

	private IndexableListView citys_lv;

	private IndexSelectCityAdapter selectIndexCityAdapter;

	private EditText keywork_tv;

	/**
	 * Location passed in by the caller; when present, its city replaces cityName in the location
	 * row.
	 */
	private MyLocation.LocationInfo mylocationInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Requires an arguments bundle; without one this line throws.
		cityName = getArguments().getString("cityName");
		mylocationInfo = (MyLocation.LocationInfo) getArguments()
				.getSerializable("mylocationInfo");
		selectIndexCityAdapter = new IndexSelectCityAdapter(mContext);
		// The top sections pass the tapped city name as the view's tag, and it is returned the
		// same way as a list item.
		selectIndexCityAdapter
				.setOnTopItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String town = (String) v.getTag();
						Intent i = new Intent();
						i.putExtra("cityName", town);
						((Activity) mContext).setResult(Activity.RESULT_OK, i);
						((Activity) mContext).finish();
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_index_select_city, container,
				false);

		keywork_tv = (EditText) view.findViewById(R.id.keywork_tv);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		citys_lv = (IndexableListView) view.findViewById(R.id.citys_lv);
		citys_lv.setFastScrollEnabled(true);
		// The adapter is created in onCreate, so it exists before the list is bound here.
		citys_lv.setAdapter(selectIndexCityAdapter);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 模糊搜索
		keywork_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a new query, and cityRequest keeps only the latest one.
				loadCitys(s.toString());
				citys_lv.setSelection(4);
				// Keeps the cursor at the end after each change.
				CursorInLast(keywork_tv);
			}
		});

		citys_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IndexCityAdapterBean beanposition = selectIndexCityAdapter
						.getItem(position);
				// Section and header rows carry no city, so tapping them does nothing.
				if (beanposition != null && beanposition.city != null) {
					Intent i = new Intent();
					i.putExtra("cityName", beanposition.city.city);
					((Activity) mContext).setResult(Activity.RESULT_OK, i);
					((Activity) mContext).finish();
				}
			}
		});

		keywork_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keywork_tv.setCursorVisible(true);
			}
		});
		// 加载城市数据
		loadCitys(null);
	}

	/**
	 * Rebuilds the whole adapter list on each result; the header sections are built for every
	 * query, including keyword searches.
	 */
	public void onEventMainThread(WeatherCityModel weatherCityModel) {
		loadingView.setVisibility(View.GONE);
		List<IndexCityAdapterBean> abs = new ArrayList<IndexSelectCityAdapter.IndexCityAdapterBean>();
		IndexCityAdapterBean ab0 = new IndexCityAdapterBean();
		ab0.viewType = IndexSelectCityAdapter.TYPE_LOCATION;

		// The location row shows the located city when there is one, otherwise the city passed in.
		if (mylocationInfo != null) {
			ab0.locationCityName = mylocationInfo.city;
		} else {
			ab0.locationCityName = cityName;
		}
		/**
		 * 当定位城市为空或者为null时不显示定位城市、为当前城市，有定位时显示定位城市，无定位时显示当前城市
		 */
		if (!TextUtils.isEmpty(ab0.locationCityName))
			abs.add(ab0);

		// The recent-visit section is added only when the list is non-empty.
		if (weatherCityModel.recentVisitCities != null
				&& weatherCityModel.recentVisitCities.size() > 0) {
			IndexCityAdapterBean ab = new IndexCityAdapterBean();
			ab.viewType = IndexSelectCityAdapter.TYPE_RECENT_VISIT;
			ab.recentVisitCities = weatherCityModel.recentVisitCities;
			abs.add(ab);
		}

		IndexCityAdapterBean abc = new IndexCityAdapterBean();
		abc.viewType = IndexSelectCityAdapter.TYPE_HOT_CITIES;
		abc.hotCities = weatherCityModel.hotCities;
		// The hot-city section is always added, whatever hotCities holds.
		abs.add(abc);

		IndexCityAdapterBean abc2 = new IndexCityAdapterBean();
		abc2.viewType = IndexSelectCityAdapter.TYPE_ITEM_TITLE;
		abc2.headerTitle = "全部城市";
		abs.add(abc2);

		for (City t : weatherCityModel.cities) {
			IndexCityAdapterBean abm = new IndexCityAdapterBean();
			abm.city = t;
			abm.viewType = IndexSelectCityAdapter.TYPE_ITEM;
			abs.add(abm);
		}

		// 填充城市数据，刷新展示
		selectIndexCityAdapter.setList(abs);
		selectIndexCityAdapter.notifyDataSetChanged();

	}

	/**
	 * A null keyword is sent as-is for the first full load; the result comes back through
	 * onEventMainThread.
	 */
	private void loadCitys(String keyword) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		RequestProvider provider = new QueryCityProvider(mContext);
		cityRequest = provider.getRequest(params);
		// Runs through executeInLocal rather than execute.
		cityRequest.executeInLocal();
	}

	@Override
	public void onDestroy() {
		// Unregisters before cancelling, so a late result is not delivered to a destroyed view;
		// only the most recent request is cancelled.
		EventBus.getDefault().unregister(this);
		if (cityRequest != null)
			cityRequest.cancel();
		super.onDestroy();
	}

	// edittext光标处于最后面
	public void CursorInLast(EditText editText) {
		// Selection.setSelection at the text length puts the cursor after the last character; an
		// empty field puts it at 0.
		Editable editable = editText.getText();
		Spannable spanText = (Spannable) editable;
		Selection.setSelection(spanText, editable.length());
	}

}
