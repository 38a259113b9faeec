/*
 * Shows a weather and air-quality dashboard for a located or chosen city. onCreate sets up a
 * MyLocation listener that normalises the reported city, or falls back to a fixed city and
 * district, and calls loadWeathers, which builds a request from WeatherRequestProvider and
 * executes it. WeatherModel events reach onEventMainThread, which switches between the error panel
 * and the data view and fills the index views, advice texts, forecast slots and, through
 * tianqiyubao, the temperature line chart. The header title borrowed from MainActivity acts as a
 * control: touches left of a split point restart location, and touches right of it open city
 * selection, whose result reloads the weather.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.IndexSelectCityActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.i.IWeatherQuality;
import com.evrovik.activity.i.ProcessWetherCity;
import com.evrovik.activity.i.WeatherQualityImpl;
import com.evrovik.activity.i.WeatherQualityModel;
import com.evrovik.map.MyLocation;
import com.evrovik.mode.WeatherModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.request.provider.WeatherRequestProvider;
import com.evrovik.util.Util;
import com.evrovik.view.CircleIndexView;
import com.evrovik.view.LineView;
import com.evrovik.weather.Weather;
import com.evrovik.weather.WeatherProvider;
import com.evrovik.widget.ProgressDialog;
import com.evrovik.widget.calendar.StringUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MainIndexFragment_new extends AceChartFragment {

	private Context mContext;
	private MyLocation myLocation;
	/**
	 * Last location reported to onLocation, with its city replaced by the processed name; it is
	 * passed to the city selection screen.
	 */
	private MyLocation.LocationInfo mylocationInfo;
	/**
	 * Set in code() from the locate result; when true, goLocationFail loads the fallback city.
	 */
	private boolean isLocationFail;
	private TextView city;
	private TextView et;
	private TextView grade;
	private IWeatherQuality weatherQuality;
	private WeatherProvider weatherProvider;
	View view;

	private TextView outdoor_tv, innerdoor_tv, mask_tv,
	 dressing_tv,disease_tv;
	private TextView suit_sport_tv;
	private TextView pm25Index, pm25Index2;
	private ImageView iv_todyweather;
	private TextView weather_wether_tv, weather_temputer_tv;
	private TextView index, index2;
	private TextView weather_data_tv, weather_data_tv1;
	private LineView highest_temperature, lowest_temperature;

	/**
	 * Four parallel six-slot arrays, where slot i is forecast day i (0 is today); they are bound
	 * in onCreateView from id tables in matching order.
	 */
	private TextView[] weatherNotes = new TextView[6];

	private TextView[] weatherWeeks = new TextView[6];

	private ImageView[] weatherImages = new ImageView[6];
	private TextView[] wetherDate = new TextView[6];


	private ProgressDialog dialog;
	// request

	private static final int REQUEST_CODE_SELECT_CITY = 100;
	/**
	 * Holds only the latest request, because each loadWeathers call overwrites it, so onDestroy
	 * can cancel only that one.
	 */
	private Request weatherRequest;
	private CircleIndexView civ;

	/**
	 * City and district used for the current query and reused by the reload button; both stay null
	 * until location reports them or a city is chosen.
	 */
	private String cityName;
	private String districtName;
	private RelativeLayout rl_network_notavailable;
	private Button reload_bt;
	private LinearLayout data_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive WeatherModel posts; it is paired with
		// unregister in onDestroy.
		EventBus.getDefault().register(this);
		// mContext is assigned in onAttach, which the fragment lifecycle runs before onCreate, so
		// it is set here.
		weatherQuality = new WeatherQualityImpl(mContext);
		weatherProvider = WeatherProvider.getInstance();
		dialog = ProgressDialog.createDialog(mContext);
		// The progress dialog stays up until the listener's code() callback dismisses it.
		dialog.show();
		myLocation = new MyLocation(new MyLocation.OnLocationListener() {

			@Override
			public void onLocation(MyLocation.LocationInfo locationInfo) {

					mylocationInfo = locationInfo;
					// The processed name is written back into mylocationInfo so that the title,
					// the query and the city selection screen all see the same name.
					cityName = ProcessWetherCity.processCityName(mylocationInfo.city);
					mylocationInfo.city = cityName;
					districtName = mylocationInfo.district;

					System.out.println(cityName + districtName);
					// Weather loads here only when both names are known; otherwise code() decides
					// whether the fallback is used.
					if ((cityName != null) && (districtName != null)) {
						loadWeathers(cityName, districtName);
						MainActivity.getHeaderView().getHeaderTitleTv().setText(cityName);
					}
			}

			private void goLocationFail() {
				// Fires when locating failed or either name is still null. For example, a
				// successful locate with a null district still loads the fallback.
				if (isLocationFail || (cityName == null)
						|| (districtName == null)) {
					isLocationFail = true;
					cityName = "北京";
					districtName = "海淀区";
					Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
					loadWeathers("北京", "海淀区");
					MainActivity.getHeaderView().getHeaderTitleTv().setText("北京");
				}
			}

			@Override
			public void code(int code, boolean isLocateSuccess) {
				dialog.dismiss();
				myLocation.stop();
				if (!isLocateSuccess) {
					isLocationFail = true;
				}
				if (isLocateSuccess) {
					isLocationFail = false;
				}
				goLocationFail();
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		// The Activity is stored before super.onAttach, so later callbacks can use it as a
		// Context.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false: the container only supplies layout params, and the fragment
		// framework adds the view itself.
		View view = inflater.inflate(R.layout.frg_main_index_new, container,
				false);
		weather_data_tv1 = (TextView) view
				.findViewById(R.id.weather_data_tv2);
		weather_wether_tv = (TextView) view
				.findViewById(R.id.weather_wether_tv);
		weather_temputer_tv = (TextView) view
				.findViewById(R.id.weather_temputer_tv);
		civ = (CircleIndexView) view.findViewById(R.id.civ);
		index = (TextView) view.findViewById(R.id.index);
		index2 = (TextView) view.findViewById(R.id.index2);
		outdoor_tv = (TextView) view.findViewById(R.id.outdoor_tv);
		innerdoor_tv = (TextView) view.findViewById(R.id.innerdoor_tv);
		mask_tv = (TextView) view.findViewById(R.id.mask_tv);
		dressing_tv = (TextView) view.findViewById(R.id.dressing_tv);
		disease_tv = (TextView) view.findViewById(R.id.disease_tv);
		suit_sport_tv = (TextView) view.findViewById(R.id.suit_sport_tv);
		highest_temperature = (LineView) view
				.findViewById(R.id.highest_temperature);
		pm25Index = (TextView) view.findViewById(R.id.pm25index);
		pm25Index2 = (TextView) view.findViewById(R.id.pm25index2);
		iv_todyweather = (ImageView) view.findViewById(R.id.iv_todyweather);
		// The four id tables list days 00 to 05 in the same order, so the loop below binds slot i
		// of every array to the same day.
		int t1[] = { R.id.weather_00_tv, R.id.weather_01_tv,
				R.id.weather_02_tv, R.id.weather_03_tv, R.id.weather_04_tv,
				R.id.weather_05_tv };
		int iv1[] = { R.id.weather_00_iv, R.id.weather_01_iv,
				R.id.weather_02_iv, R.id.weather_03_iv, R.id.weather_04_iv,
				R.id.weather_05_iv };
		int t2[] = { R.id.weather_00_day_tv, R.id.weather_01_day_tv,
				R.id.weather_02_day_tv, R.id.weather_03_day_tv,
				R.id.weather_04_day_tv, R.id.weather_05_day_tv };
		int t3[] = { R.id.weather_00_monthdata_tv, R.id.weather_01_monthdata_tv,
				R.id.weather_02_monthdata_tv, R.id.weather_03_monthdata_tv,
				R.id.weather_04_monthdata_tv, R.id.weather_05_monthdata_tv };
		for (int i = 0; i < 6; i++) {
			weatherNotes[i] = (TextView) view.findViewById(t1[i]);
			weatherImages[i] = (ImageView) view.findViewById(iv1[i]);
			weatherWeeks[i] = (TextView) view.findViewById(t2[i]);
			wetherDate[i] = (TextView) view.findViewById(t3[i]);
		}
		// The error panel and data_view are swapped by onEventMainThread according to
		// weatherModel.isSuccess.
		rl_network_notavailable = (RelativeLayout) view.findViewById(R.id.rl_network_notavailable);
		reload_bt = (Button) view.findViewById(R.id.reload_bt);
		data_view = (LinearLayout) view.findViewById(R.id.data_view);
		return view;
	}

	@Override
	public void onDestroy() {
		// Unregisters what onCreate registered and cancels the last request started by
		// loadWeathers, if there is one.
		EventBus.getDefault().unregister(this);
		if (weatherRequest != null) {
			weatherRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (myLocation != null) {
			// The location client is released with the view, although onCreate created it.
			myLocation.destroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		new TranslateAnimation(0f, 0f, 2f, 2f);
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {

		} else if ("2".equals(mWay)) {

		} else if ("3".equals(mWay)) {

		} else if ("4".equals(mWay)) {

		} else if ("5".equals(mWay)) {

		} else if ("6".equals(mWay)) {

		} else if ("7".equals(mWay)) {

		}

		// Today's date, as MM/dd in the default time zone, fills the single date label.
		SimpleDateFormat g = new SimpleDateFormat("MM/dd");

		String str = g.format(new Date(System.currentTimeMillis()));

		weather_data_tv1.setText(str);

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.header_title:
					break;

				default:
					
					break;
				}
			}
		};
		// et is the shared header title from MainActivity. The touch listener below returns false,
		// so the click listener still receives the gesture.
		et = MainActivity.getHeaderView().getHeaderTitleTv();
		et.setOnClickListener(onClickListener);
		Drawable[] drawable = MainActivity.getHeaderView().getHeaderTitleTv().getCompoundDrawables();
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getCompoundDrawables returns left, top, right, bottom, so d is the right
				// drawable and d1 the left one. A touch is handled only when a right drawable
				// exists, and d1's bounds set the split point.
				Drawable d =  et.getCompoundDrawables()[2];
				Drawable d1 =  et.getCompoundDrawables()[0];
				if (d != null ) {
					System.out.println("rawX1:" + event.getX());
					if(event.getAction() == MotionEvent.ACTION_UP){
						// The split point is the left drawable's right edge plus 5 dp. For
						// example, if bounds.right is 40 and dip2px(5) returns 10, then x > 50
						// opens city selection, 0 < x < 50 restarts location, and x equal to 50
						// does neither.
						if(event.getX() > d1.getBounds().right + EvroVikApplication.dip2px(5)){
							  Intent i = new Intent();
							  System.out.println("rawX2:" + event.getX());
							  i.setClass(mContext,  IndexSelectCityActivity.class);  
							  i.putExtra("cityName", cityName);
							  i.putExtra("mylocationInfo", mylocationInfo);
							  startActivityForResult(i, REQUEST_CODE_SELECT_CITY);
						}
						if (event.getX() > 0 && event.getX() < d1.getBounds().right + EvroVikApplication.dip2px(5)
								&& event.getAction() == MotionEvent.ACTION_UP) {
							myLocation.start();
							// The title shows a locating text until onLocation writes the city
							// name back.
							et.setText("定位中");
						}
					}
				}
				return false;
			}
		});
		reload_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the last city and district. If location never reported them, both
				// are null.
				loadWeathers(cityName, districtName);
			}
		});
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection returns early and leaves the chart and the query unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Resets the LineView's flag, count and point list so that points added by the next
		// tianqiyubao call start from an empty chart.
		highest_temperature.flag = true;
		highest_temperature.count = 0;
		ArrayList<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		for(int j = 0; j < highest_temperature.mListPoint.size(); j++){
			list.add(highest_temperature.mListPoint.get(j));
		}
		highest_temperature.mListPoint.clear();
		switch (requestCode) {
		case REQUEST_CODE_SELECT_CITY:
			// The chosen name becomes both city and district, so the request sends the same value
			// for both params.
			cityName = districtName = data.getStringExtra("cityName");
			// 更新标题
			MainActivity.getHeaderView().setTitle(cityName);

			loadWeathers(cityName, districtName);
			break;
		}
	}

	/**
	 * 清空线图
	 */
	public void invaldiateLinView() {
		// Also zeroes startX and startY. removeAll with a full copy empties mListPoint, and
		// measure(0, 0) re-measures the view with UNSPECIFIED specs, because a spec value of 0
		// encodes UNSPECIFIED with size 0.
		highest_temperature.flag = true;
		highest_temperature.count = 0;
		highest_temperature.startY = 0;
		highest_temperature.startX = 0;
		ArrayList<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		for(int j = 0; j < highest_temperature.mListPoint.size(); j++){
			list.add(highest_temperature.mListPoint.get(j));
		}
		highest_temperature.mListPoint.removeAll(list);
		highest_temperature.measure(0, 0);
	}
	/**
	 * True only for strings that Integer.parseInt accepts: "-5" gives true, while "12a", "" and
	 * null give false, because parseInt throws NumberFormatException on each of them.
	 */
	private static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public void switchBreathGrade(int quality){

	}

	@SuppressWarnings({ "deprecation", "unused" })
	public void onEventMainThread(WeatherModel weatherModel) {

		if (!weatherModel.isSuccess) {
			ToastUtil.showToast(getActivity().getApplicationContext(), "网络异常，请重试");
			rl_network_notavailable.setVisibility(View.VISIBLE);
			data_view.setVisibility(View.GONE);
			return ;
		} else {
			rl_network_notavailable.setVisibility(View.GONE);
			data_view.setVisibility(View.VISIBLE);
		}
		highest_temperature.flag = true;
		highest_temperature.count = 0;
		ArrayList<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		for(int j = 0; j < highest_temperature.mListPoint.size(); j++){
			list.add(highest_temperature.mListPoint.get(j));
		}
		highest_temperature.mListPoint.clear();

		//  PM2.5
		if (weatherModel != null) {
			// A null PM2.5 value hides the number and shows placeholder text in the second view
			// instead.
			if(weatherModel.pm25Index == null){
				pm25Index.setVisibility(View.GONE);
				pm25Index2.setVisibility(View.VISIBLE);
				pm25Index2.setText("暂无数据");
			}
			else {
				pm25Index.setVisibility(View.VISIBLE);
				pm25Index2.setVisibility(View.GONE);
				int breathnum = Integer.parseInt(weatherModel.pm25Index);
				pm25Index.setText(weatherModel.pm25Index);
			}
			// A non-numeric breathing index shows placeholder text and sets the circle index to 0.
			if(!isInteger(weatherModel.breatheIndex)){
				index2.setVisibility(View.VISIBLE);
				index.setVisibility(View.INVISIBLE);
				index2.setText("暂无数据");
				civ.setIndex(0);
			}
			else {
				index2.setVisibility(View.INVISIBLE);
				index.setVisibility(View.VISIBLE);
				index.setText(weatherModel.breatheIndex);
				// Colour bands: 100 or below is green, 101 to 199 is yellow, and 200 or above is
				// red. For example, 150 fails the first test, passes the second and gets #ffcc00.
				if(Integer.parseInt(weatherModel.breatheIndex) <= 100) {
					index.setTextColor(Color.parseColor("#81b52c"));
				} else if (Integer.parseInt(weatherModel.breatheIndex) < 200){
					index.setTextColor(Color.parseColor("#ffcc00"));
				} else {
					index.setTextColor(Color.parseColor("#e50000"));
				}

				civ.setIndex(Integer.parseInt(weatherModel.breatheIndex));
				switchBreathGrade(Integer.parseInt(weatherModel.breatheIndex));
			}
			if (!StringUtil.isNullOrEmpty(weatherModel.windPower)) {
				weather_wether_tv.setText(weatherModel.windPower);
			}
			if (weatherModel.temperature != null) {
				// Drops the last character of the temperature and appends a degree sign, so "25C"
				// becomes "25°".
				weather_temputer_tv
						.setText(weatherModel.temperature.substring(0,
								weatherModel.temperature.length() - 1)
								+ "°");

			}
			if (!StringUtil.isNullOrEmpty(weatherModel.dressConditions)) {

				dressing_tv.setText(weatherModel.dressConditions);
			}
			if (!StringUtil.isNullOrEmpty(weatherModel.sportConditions)) {

			suit_sport_tv.setText(weatherModel.sportConditions);
			}
			System.out.println("dressConditions:" + weatherModel.dressConditions);
			System.out.println("sportConditions:" + weatherModel.sportConditions);

			// Fills the forecast row and the chart before the advice texts and dates below are
			// set.
			tianqiyubao(weatherModel);
			{

				// This check passes any non-empty value, so a non-numeric index makes parseInt
				// throw inside the try. wmodel then stays null, and the four advice texts keep
				// their previous values.
				if (!Util.UString.isEmptyOrNull(weatherModel.breatheIndex)) {
					WeatherQualityModel wmodel = null;
					try {
						int wquality = Integer
								.parseInt(weatherModel.breatheIndex);

						wmodel = weatherQuality.getWeatherQuality(wquality);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (wmodel != null) {
						outdoor_tv.setText(wmodel.outdoor);
						innerdoor_tv.setText(wmodel.indoor);
						mask_tv.setText(wmodel.mask);
						disease_tv.setText(wmodel.health);
					}
				} else {
					index.setTextColor(Color.parseColor("#81b52c"));
					outdoor_tv.setText("暂无数据");
					innerdoor_tv.setText("暂无数据");
					mask_tv.setText("暂无数据");
					disease_tv.setText("暂无数据");
				}
				// Slot i shows today plus i days as MM/dd. At i = 5 the offset is 432,000,000 ms,
				// which fits in an int, so the product does not overflow.
				for (int i = 0; i < wetherDate.length; i++) {
					SimpleDateFormat g = new SimpleDateFormat("MM/dd");
					String str = g.format(new Date(System.currentTimeMillis()
							+ i * 24 * 60 * 60 * 1000));
					wetherDate[i].setText(str);
				}

			}

		}
	}
	/**
	 * Sends the city and district under the keys "cityName" and "district" and keeps the request
	 * in weatherRequest. Nothing is returned here; WeatherModel results are handled in
	 * onEventMainThread.
	 */
	public void loadWeathers(String cityName, String district) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cityName", cityName);
		params.put("district", district);
		RequestProvider provider = new WeatherRequestProvider(mContext);
		weatherRequest = provider.getRequest(params);
		weatherRequest.execute();
	}

	/**
	 * cal starts at the current time and is moved to weatherModel.time when that parses as
	 * yyyy-MM-dd; on a ParseException it keeps the current time. Weekday labels are counted from
	 * this date.
	 */
	public void tianqiyubao(WeatherModel weatherModel) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());

		Date d;
		try {
			d = DATE_FORMAT_DATE.parse(weatherModel.time);
			cal.setTime(d);
			System.out.println("weatherModel.time" + weatherModel.time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//  天气状态
		

		{
			// 今日天气状态
			String strWeatherConditions = weatherModel.weatherConditions;
			if (!StringUtil.isNullOrEmpty(strWeatherConditions)) {

				iv_todyweather.setImageResource(weatherProvider.getWeather(
						strWeatherConditions).weatherIcon);
			}

			SimpleDateFormat weeksdf = new SimpleDateFormat("EEE",
					Locale.getDefault());
			List<String> days = new ArrayList<String>();
			if (!Util.UString.isEmptyOrNull(weatherModel.furtureWeatherConditions)) {
				String str = weatherModel.furtureWeatherConditions;
				// The forecast conditions are comma-separated. WeatherProvider maps them to
				// Weather entries, and entry i fills slot i.
				String t[] = str.split(",");
				List<Weather> ws = weatherProvider.getWeathers(t);
				for (int i = 0; i < ws.size(); i++) {
					Weather w = ws.get(i);
					weatherNotes[i].setText(w.discription);
					weatherImages[i].setImageResource(w.weatherIcon);
					weatherImages[i].setColorFilter(Color.parseColor("#fede4a"));
					// Weekday abbreviation in the default locale. Slot 0 gets the today label
					// instead, and cal moves forward one day per slot.
					String day = weeksdf.format(cal.getTime());
					if(i==0){ days.add("今天"); weatherWeeks[i].setText("今天");
						weather_wether_tv.setText(weatherModel.windPower);

					}else{
						weatherWeeks[i].setText(day);  days.add(day);
					}
					cal.add(Calendar.DAY_OF_MONTH, 1);

				}
			}
		}

		//  温度
			System.out.println("temperature:" + weatherModel.furtureMintemperature);

			// Max and min temperatures are parallel comma lists. Both bounds start from the first
			// max value; the loop keeps the largest maximum and the smallest minimum. For example,
			// maxima "30,28,32" and minima "20,18,22" give max 32 and min 18.
			String[] furtureMaxtemperature = weatherModel.furtureMaxtemperature.split(",");
			String[] furtureMintemperature = weatherModel.furtureMintemperature.split(",");
			int max = Integer.parseInt(furtureMaxtemperature[0]);
			int min = Integer.parseInt(furtureMaxtemperature[0]);
			for (int i = 0; i < furtureMaxtemperature.length; i++) {// 提温度
					if(max < Integer.parseInt(furtureMaxtemperature[i]))
						max = Integer.parseInt(furtureMaxtemperature[i]);
					if(min > Integer.parseInt(furtureMintemperature[i]))
						min = Integer.parseInt(furtureMintemperature[i]);
				
			}
			// Every maximum is added first, then every minimum, all scaled against the same max
			// and min, so both series share one vertical range.
			for (int i = 0; i < furtureMaxtemperature.length; i++) {// 提温度
				highest_temperature.setLinePoint(0, Integer.parseInt(furtureMaxtemperature[i]),
						max, min);
			}
			for (int i = 0; i < furtureMaxtemperature.length; i++) {// 提温度
				highest_temperature.setLinePoint(0, Integer.parseInt(furtureMintemperature[i]),
						max, min);
			}
		}

}
