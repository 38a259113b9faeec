/*
 * Loads weather for a city and district: doRequest shows a dialog, resolves the city on a
 * background executor and, back on the main thread, posts its weather id to
 * "main_index_weather_url" with this request as handler; WeatherRequestProc, built with the city
 * name, interprets the reply. A resolved city is saved to IndexRecentVisitCities, and when
 * resolution fails a stored city is used instead. onPostRequest dismisses the dialog, and
 * doRequest calls it directly when no id was found.
 */
package com.evrovik.request;

import android.content.Context;
import android.os.AsyncTask;

import com.evrovik.activity.i.ProcessWetherCity;
import com.evrovik.cache.IndexRecentVisitCities;
import com.evrovik.mode.IModel;
import com.evrovik.request.process.IProcess;
import com.evrovik.request.process.WeatherRequestProc;
import com.evrovik.util.ThreadUtils;
import com.evrovik.util.Util;
import com.evrovik.weather.City;
import com.evrovik.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class WeatherRequest extends Request {
	
	private ProgressDialog dialog;
	private String cityName;
	private String district;
	private IndexRecentVisitCities recentVisitCities;
	
	public WeatherRequest(Context mContext, String city, String district) {
		super(mContext);
		this.cityName = city;
		this.district = district;
		this.dialog = ProgressDialog.createDialog(mContext);
		recentVisitCities = new IndexRecentVisitCities(mContext);
	}

	@Override
	protected void onPostRequest(IModel model) {
		if(dialog != null) dialog.dismiss();
	}

	@Override
	protected void onPreRequest() {
	}

	@Override
	protected IProcess getProcess() {
		return new WeatherRequestProc(mContext, cityName);
	}

	@Override
	protected void doRequest() {
		if(dialog != null) dialog.show();
		
		new AsyncTask<Void, Void, String>(){

			@Override
			protected void onPostExecute(String result) {
				if(result != null) {
					RequestParams params = getRequestParams();
					params.put("cityname", "CN"+result);
					System.out.println("CN:" + result);
					httpClient.post(getUrl("main_index_weather_url"), params, WeatherRequest.this);
				}else{
					// Without an id no HTTP call is made, so this call is what closes the dialog.
					onPostRequest(null);
				}
			}
			
			@Override
			protected String doInBackground(Void... params) {
				// Runs in doInBackground, off the main thread; only the resulting weather id is
				// handed to onPostExecute.
				ProcessWetherCity wetherCity = new ProcessWetherCity(cityName, district);
				City city = wetherCity.getCity();
				if(city != null && !Util.UString.isEmptyOrNull(city.city)){
					recentVisitCities.save(city);
				}else{
					// fall back to the most recently visited city
					List<City> cities = recentVisitCities.get();
					// When the stored list is empty, city stays null and the task returns null.
					if(cities.size() > 0){
						System.out.println("ts:" + cities.get(0).city);
						city = cities.get(cities.size() - 1);
					}
				}
				return city != null ? city.weatherId : null;
			}}.executeOnExecutor(ThreadUtils.DUAL_THREAD_EXECUTOR);

	}

}
