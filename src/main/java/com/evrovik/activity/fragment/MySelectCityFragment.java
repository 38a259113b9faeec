/*
 * Lets the user pick a city from an indexed, fast-scrolling list that can be filtered by keyword;
 * the choice is then handed back to the launching screen. Each keystroke runs a local city query,
 * and the WeatherCityModel event that follows rebuilds the list as one title row followed by one
 * row per city. Tapping a city row posts a CityNameModel on EventBus and closes the activity.
 * Tapping the adapter's top item instead returns the city name through setResult. The current
 * location passed in the "location" argument decides whether a pick counts as a change.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.elveria.widget.indexable.IndexableListView;
import com.evrovik.R;
import com.evrovik.adapter.MySelectCityAdapter;
import com.evrovik.adapter.MySelectCityAdapter.MyCityAdapterBean;
import com.evrovik.map.MyLocation;
import com.evrovik.mode.CityNameModel;
import com.evrovik.mode.WeatherCityModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.QueryCityProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.request.provider.WeatherRequestProvider;
import com.evrovik.weather.City;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySelectCityFragment extends Fragment {

	private Context mContext;
	private MySelectCityAdapter myIndexCityAdapter;
	private EditText keywork_tv;
	private LoadingView loadingView;
	private IndexableListView citys_lv;
	private Request cityRequest;
	private Request weatherRequest;
	/**
	 * Paired with cityName above in the selection state, alongside the fragment's own city field.
	 */
	private String cityName;
	private String districtName;
	private CityNameModel cityNameModel;
	/**
	 * The city the screen was opened with, read from the "location" argument; a pick that differs
	 * from it is flagged as a change.
	 */
	private String city;
	private boolean isLocationFail;
	private MyLocation myLocation;
	private MyLocation.LocationInfo mylocationInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// mContext is already the host activity, because onAttach runs before onCreate.
		myIndexCityAdapter = new MySelectCityAdapter(mContext);
		myIndexCityAdapter
				.setOnTopItemClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The adapter must tag the top item's view with a String, or this cast
						// throws.
						String town = (String)v.getTag();
						Intent i = new Intent();
						// The chosen name goes back to the caller under the key "cityName" with
						// RESULT_OK, and then the host activity closes.
						i.putExtra("cityName", town);
						((Activity)mContext).setResult(Activity.RESULT_OK, i);
						((Activity)mContext).finish();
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
		View view = inflater.inflate(R.layout.frg_my_select_city, container,
				false);
		keywork_tv = (EditText) view.findViewById(R.id.keywork_tv);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		citys_lv = (IndexableListView) view.findViewById(R.id.citys_lv);
		citys_lv.setFastScrollEnabled(true);
		citys_lv.setAdapter(myIndexCityAdapter);
		// Requires the fragment to be created with an arguments Bundle; without one,
		// getArguments() returns null and this line throws.
		city = getArguments().getString("location");

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		keywork_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit queries again with the full current text, so deleting all the text
				// lists all cities again.
				loadCitys(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		// A single model instance is reused for every item click while this view exists.
		cityNameModel = new CityNameModel();
		citys_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MyCityAdapterBean beanposition = myIndexCityAdapter
						.getItem(position);
				// Title rows carry no city, so tapping the header is ignored.
				if (beanposition != null && beanposition.city != null) {
					String cityName = beanposition.city.city;
					// The changed flag is only ever set to true here; picking the same city as
					// "location" leaves it as it was.
					if(!cityName.equals(city)){
						cityNameModel.setChanged(true);
					}
					cityNameModel.setCityName(cityName);
					EventBus.getDefault().post(cityNameModel);
					((Activity) mContext).finish();
				}
			}
		});
		// The initial query passes a null keyword, which the provider is given as the "keyword"
		// parameter.
		loadCitys(null);
	}

	public void onEventMainThread(WeatherCityModel model) {
		loadingView.setVisibility(View.GONE);
		// Rows are rebuilt from scratch: with 3 cities the list holds 4 rows, the title row first.
		// model.cities must be non-null, or the loop throws.
		List<MyCityAdapterBean> abs = new ArrayList<MyCityAdapterBean>();
		
		// header row followed by one row per city
		MyCityAdapterBean abc1 = new MyCityAdapterBean();
		abc1.viewType = MySelectCityAdapter.TYPE_ITEM_TITLE;
		abc1.headerTitle = "全部城市";
		abs.add(abc1);
		
		for (City t : model.cities) {
			MyCityAdapterBean abm = new MyCityAdapterBean();
			abm.city = t;
			abm.viewType = MySelectCityAdapter.TYPE_ITEM;
			abs.add(abm);
		}
		myIndexCityAdapter.setList(abs);
		myIndexCityAdapter.notifyDataSetChanged();
	}

	private void loadCitys(String keyword) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		RequestProvider provider = new QueryCityProvider(mContext);
		cityRequest = provider.getRequest(params);
		// The city query runs through executeInLocal, unlike loadWeathers, which uses execute.
		cityRequest.executeInLocal();
	}

	/**
	 * Sends a weather request for a city and district; the request is kept in weatherRequest.
	 */
	public void loadWeathers(String cityName, String district) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cityName", cityName);
		params.put("district", district);
		RequestProvider provider = new WeatherRequestProvider(mContext);
		weatherRequest = provider.getRequest(params);
		weatherRequest.execute();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Cancels the most recent city query; each keystroke replaced the stored one.
		if (cityRequest != null) {
			cityRequest.cancel();
		}
		super.onDestroy();
	}

}
