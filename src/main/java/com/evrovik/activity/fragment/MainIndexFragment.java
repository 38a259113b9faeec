/*
 * Shows the home-screen weather panel: current conditions, a PM2.5-based breathing-health block, a
 * six-slot forecast strip and a high/low temperature line chart. A location fix, or a city picked
 * in IndexSelectCityActivity, triggers loadWeathers, which builds and runs a weather request for
 * that city and district. The panel is filled only in onEventMainThread when a WeatherModel
 * arrives on the default EventBus, so the fragment registers in onCreate and unregisters in
 * onDestroy. cityName, districtName and mylocationInfo are shared between the location callback,
 * the city picker and the display code.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.activity.IndexSelectCityActivity;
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
import com.evrovik.weather.Weather;
import com.evrovik.weather.WeatherProvider;
import com.evrovik.widget.IndexCircleChartView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class MainIndexFragment extends AceChartFragment {
    /**
     * Tags the city-picker launch so onActivityResult handles only that result.
     */
    private final static int REQUEST_CODE_SELECT_CITY = 100;

    private TextView weather_city_tv;
    private TextView city_temperature_tv;//天气温度
    private TextView weather_conditions_tv;//天气情况
    private TextView wind_power_tv;//风力情况
    private TextView breath_health_index_tv;//呼吸健康指数
    private TextView pm25_value_tv;//PM2.5值
    private TextView pm25_result_tv;//PM2.5结果

    private TextView outdoor_tv;//是否适合户外运动
    private TextView innerdoor_tv;//是否适合室内运动
    private TextView mask_tv;//是否建议佩戴口罩
    private TextView dressing_tv;//穿衣指数
    private TextView disease_tv;//易发病指数
    private TextView suit_sport_tv;//运动注意指数

    /**
     * The three arrays are indexed together: slot i holds the description, week label and icon of
     * the i-th forecast day, and 0 is today. Their size matches the six view ids bound in
     * onCreateView.
     */
    private TextView[] weatherNotes = new TextView[6];
    private TextView[] weatherWeeks = new TextView[6];
    private ImageView[] weatherImages = new ImageView[6];

    //天气内容
    private FrameLayout weather_chart_container;
    private GraphicalView weatherGraphicalView;

    private IWeatherQuality weatherQuality;
    private IndexCircleChartView indexCircleChartView;
    private WeatherProvider weatherProvider;

    private Request weatherRequest;
    private MyLocation myLocation;

    private String cityName;
    private String districtName;

    //定位获取的地址位置信息,用于城市切换
    private MyLocation.LocationInfo mylocationInfo;

    private LinearLayout city_ll;//城市选择按钮

    /**
     * Suppresses repeated failure toasts: it becomes true on the first failed fix and returns to
     * false only after a successful one.
     */
    private boolean isLocationFail;
    /**
     * Set in onAttach, which Android calls before onCreate, so it is already valid when onCreate
     * builds WeatherQualityImpl and the location listener.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any request runs, or a WeatherModel posted early would not
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
        weatherQuality = new WeatherQualityImpl(mContext);
        weatherProvider = WeatherProvider.getInstance();
        myLocation = new MyLocation(new MyLocation.OnLocationListener() {
            @Override
            public void onLocation(MyLocation.LocationInfo locationInfo) {
                mylocationInfo = locationInfo;
                // The raw located city name is converted, then written back into mylocationInfo,
                // so the city picker receives the same converted name that the weather request
                // used.
                cityName = ProcessWetherCity.processCityName(mylocationInfo.city);//要转换一下
                mylocationInfo.city = cityName;
                districtName = mylocationInfo.district;
                loadWeathers(cityName, districtName);
            }

            @Override
            public void code(int code, boolean isLocateSuccess) {
                // On success the locator is destroyed to stop further updates. On failure the
                // toast appears once per run of failures.
                if (isLocateSuccess) {
                    isLocationFail = false;
                    myLocation.destroy();
                } else {
                    if (!isLocationFail) {
                        isLocationFail = true;
                        Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Stores the activity as the context, then calls notifyAll on this fragment's monitor to wake
     * any thread waiting on it for the context.
     */
    public void onAttach(Activity activity) {
        mContext = activity;
        synchronized (this) {
            this.notifyAll();
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_main_index, container, false);
        city_ll = (LinearLayout) view.findViewById(R.id.city_ll);
        weather_city_tv = (TextView) view.findViewById(R.id.weather_city_tv);
        city_temperature_tv = (TextView) view.findViewById(R.id.city_temperature_tv);
        weather_conditions_tv = (TextView) view.findViewById(R.id.weather_conditions_tv);
        wind_power_tv = (TextView) view.findViewById(R.id.wind_power_tv);
        breath_health_index_tv = (TextView) view.findViewById(R.id.breath_health_index_tv);
        pm25_value_tv = (TextView) view.findViewById(R.id.pm25_value_tv);
        pm25_result_tv = (TextView) view.findViewById(R.id.pm25_result_tv);


        outdoor_tv = (TextView) view.findViewById(R.id.outdoor_tv);
        innerdoor_tv = (TextView) view.findViewById(R.id.innerdoor_tv);
        mask_tv = (TextView) view.findViewById(R.id.mask_tv);
        dressing_tv = (TextView) view.findViewById(R.id.dressing_tv);
        disease_tv = (TextView) view.findViewById(R.id.disease_tv);
        suit_sport_tv = (TextView) view.findViewById(R.id.suit_sport_tv);

        weather_chart_container = (FrameLayout) view.findViewById(R.id.weather_chart_container);
        indexCircleChartView = (IndexCircleChartView) view.findViewById(R.id.circle_chart_view);

        // The three id arrays share one order, from the 00 slot for today to slot 4. The loop
        // pairs entry i of each array into the matching field arrays.
        int[] weather_id = new int[]{R.id.weather_00_tv, R.id.weather_0_tv, R.id.weather_1_tv, R.id.weather_2_tv, R.id.weather_3_tv, R.id.weather_4_tv};
        int[] weather_iv_id = new int[]{R.id.weather_00_iv, R.id.weather_0_iv, R.id.weather_1_iv, R.id.weather_2_iv, R.id.weather_3_iv, R.id.weather_4_iv};
        int[] weather_week_id = new int[]{R.id.weather_00_day_tv, R.id.weather_0_day_tv, R.id.weather_1_day_tv, R.id.weather_2_day_tv, R.id.weather_3_day_tv, R.id.weather_4_day_tv};
        for (int i = 0; i < 6; i++) {
            weatherNotes[i] = (TextView) view.findViewById(weather_id[i]);
            weatherImages[i] = (ImageView) view.findViewById(weather_iv_id[i]);
            weatherWeeks[i] = (TextView) view.findViewById(weather_week_id[i]);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Only the most recent request is held, so only that one is cancelled here.
        EventBus.getDefault().unregister(this);
        if (weatherRequest != null)
            weatherRequest.cancel();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The locator is released with the view, because its callbacks touch fields that belong to
        // this view lifecycle.
        if (myLocation != null) {
            myLocation.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View.OnClickListener clicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.city_ll://选择城市
                        Intent i = new Intent();
                        i.setClass(mContext, IndexSelectCityActivity.class);
                        i.putExtra("cityName", cityName);
                        i.putExtra("mylocationInfo", mylocationInfo);
                        startActivityForResult(i, REQUEST_CODE_SELECT_CITY);
                        break;
                }
            }
        };

        city_ll.setOnClickListener(clicklistener);
        // The zero delay queues the check until after the current main-thread work, once the view
        // is laid out. Location is requested only when no located city is known yet.
        city_ll.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mylocationInfo == null || Util.UString.isEmptyOrNull(mylocationInfo.city))
                    myLocation.request();
            }
        }, 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked value is used as both city and district, so a manual choice replaces the
        // located district as well.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_CITY) {
            districtName = data.getStringExtra("cityName");
            cityName = districtName;
            loadWeathers(cityName, districtName);
        }
    }

    /**
     * EventBus invokes this on the main thread for each posted WeatherModel, so views can be
     * updated directly. A null model leaves the panel unchanged.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final WeatherModel weatherModel) {
        if (null == weatherModel) return;
        weather_city_tv.setText(cityName);
        city_temperature_tv.setText(weatherModel.temperature);//温度
        weather_conditions_tv.setText(weatherModel.weatherConditions);////当前天气情况
        wind_power_tv.setText(weatherModel.windPower);//风力

        breath_health_index_tv.setText(weatherModel.breatheIndex);//呼吸健康指数
        pm25_value_tv.setText(weatherModel.pm25Index);

        dressing_tv.setText(weatherModel.dressConditions);//穿衣指数
        suit_sport_tv.setText(weatherModel.sportConditions);//运动注意指数

        //呼吸指数
        if (!Util.UString.isEmptyOrNull(weatherModel.pm25Index)) {
            // The quality block updates only when pm25Index parses as an integer and a quality
            // model is found. Otherwise the circle chart and the advice texts keep their previous
            // values.
            WeatherQualityModel wmodel = null;
            try {
                int wquality = Integer.parseInt(weatherModel.pm25Index);
                wmodel = weatherQuality.getWeatherQuality(wquality);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != wmodel) {
                String color;
                // Levels 1–2 map to green and 3–4 to yellow. Any other level, including 0 or 5 and
                // above, maps to red. For example, level 3 gives "#ffcc00".
                if (wmodel.level >= 1 && wmodel.level <= 2) {
                    color = "#81b52c";
                } else if (wmodel.level >= 3 && wmodel.level <= 4) {
                    color = "#ffcc00";
                } else {
                    color = "#e50000";
                }
                indexCircleChartView.setBorderColor(color);
                try {
                    // The circle shows breatheIndex, not PM2.5. If that value is not numeric, the
                    // border colour still changes but no animation starts.
                    indexCircleChartView.setDrawValue(Float.parseFloat(weatherModel.breatheIndex));
                    indexCircleChartView.start();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                outdoor_tv.setText(wmodel.outdoor);//是否适合户外
                innerdoor_tv.setText(wmodel.indoor);//是否适合户内
                mask_tv.setText(wmodel.mask);//是否建议推戴口罩
                disease_tv.setText(wmodel.health);//健康指数
                pm25_result_tv.setText(wmodel.levelName);
            }
        }

        //天气情况
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date d;
        try {
            // If the time does not parse, the calendar keeps the current date, so the week labels
            // count from the time of receipt instead.
            d = DATE_FORMAT_DATE.parse(weatherModel.time);
            cal.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat weeksdf = new SimpleDateFormat("EEE", Locale.getDefault());//获取是星期几

        List<String> days = new ArrayList<>();
        // Each comma-separated weather code becomes one forecast slot. Slot 0 is labelled 今天 and
        // tinted green. Each later slot shows the weekday abbreviation in the default locale, one
        // day later than the previous slot.
        if (!Util.UString.isEmptyOrNull(weatherModel.furtureWeatherConditions)) {
            String str = weatherModel.furtureWeatherConditions;
            String[] weatherCodes = str.split(",");

            List<Weather> ws = weatherProvider.getWeathers(weatherCodes);
            for (int i = 0; i < ws.size(); i++) {
                Weather w = ws.get(i);
                weatherNotes[i].setText(w.discription);
                weatherImages[i].setImageResource(w.weatherIcon);

                String day = weeksdf.format(cal.getTime());//获取是星期几

                //当天不显示了星期几只显示今天
                if (i == 0) {
                    weatherWeeks[i].setText("今天");
                    days.add("今天");
                    weatherImages[i].setColorFilter(getResources().getColor(R.color.green));
                } else {
                    weatherWeeks[i].setText(day);
                    days.add(day);
                }
                // The calendar advances after each slot, so for a model dated on a Monday, slot 1
                // shows Tuesday.
                cal.add(Calendar.DATE, 1);//加一天
            }
        }

        // The container is cleared before the new chart goes in. The chart is also detached from
        // any old parent, because a view can have only one parent.
        weather_chart_container.removeAllViews();
        weatherGraphicalView = generateWeatherTemperatureChart(weatherModel, days);
        if (weatherGraphicalView != null) {
            ViewParent parent = weatherGraphicalView.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(weatherGraphicalView);
            weather_chart_container.addView(weatherGraphicalView);
        }
    }

    /**
     * Builds a two-series chart: high temperatures in red and low temperatures in green. Both come
     * from comma-separated strings that must each parse as doubles. Each day label is placed at x
     * = i + 1 to line up with the points.
     */
    private GraphicalView generateWeatherTemperatureChart(WeatherModel weatherModel, List<String> days) {
        String[] titles = new String[2];
        titles[0] = "高温";
        titles[1] = "低温";
        List<double[]> values = new ArrayList<>();
        String mp = weatherModel.furtureMaxtemperature;
        String[] mps = mp.split(",");
        double[] maxp = new double[mps.length];

        for (int i = 0; i < mps.length; i++) {
            maxp[i] = Double.parseDouble(mps[i]);
        }

        mp = weatherModel.furtureMintemperature;
        mps = mp.split(",");
        double[] minpt = new double[mps.length];
        for (int i = 0; i < mps.length; i++) {
            minpt[i] = Double.parseDouble(mps[i]);
        }
        values.add(maxp);
        values.add(minpt);

        int color = Color.parseColor("#80b62b");
        int[] colors = new int[]{Color.RED, color};

        XYMultipleSeriesRenderer renderer = buildRenderer(colors);
        for (int i = 0; i < days.size(); i++) {
            String d = days.get(i);
            renderer.addXTextLabel(i + 1, d);
        }

        double ymx = getYMax(values);
        double ymn = getYMin(values, ymx);

        // The y range is forced to include zero. Below zero, 10 of headroom is added; above zero,
        // 30 is added. For example, highs up to 30 with lows of 18 give a range of 0 to 60, while
        // lows of -5 with highs of 10 give -15 to 40.
        if (ymx < 0)
            ymx = 0;
        if (ymn > 0)
            ymn = 0;

        renderer.setYLabels(5);
        // The x range of 0.5 to 7 leaves half a unit of margin before the first labelled point at
        // x = 1.
        setChartSettings(renderer, "", "", "",
                0.5,
                7,
                ymn >= 0 ? 0 : (ymn - 10),
                ymx <= 0 ? 0 : (ymx + 30));
        XYMultipleSeriesDataset dataset = buildDataset(titles, values);
        return getLineChartView(dataset, renderer);

    }

    /**
     * 加载天气
     *
     * @param cityName
     */
    public void loadWeathers(String cityName, String district) {
        // The city and district are passed to WeatherRequestProvider as named parameters. The new
        // request replaces the stored reference, so only this latest request is cancelled in
        // onDestroy.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cityName", cityName);
        params.put("district", district);
        RequestProvider provider = new WeatherRequestProvider(mContext);
        weatherRequest = provider.getRequest(params);
        weatherRequest.execute();
    }
}
