/*
 * Parses a weather and breathing-index response into a WeatherModel and stores it in
 * MainIndexCache; onFailure returns that cached model, or a new empty one, flagged unsuccessful.
 * The forecast fields are comma-joined lists whose full-width commas are normalised to ASCII
 * commas before storing.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrovik.cache.MainIndexCache;
import com.evrovik.mode.IModel;
import com.evrovik.mode.WeatherModel;

import org.apache.http.Header;

public class WeatherRequestProc extends Process {

	private MainIndexCache mainIndexCache;
	private String cityName;

	public WeatherRequestProc(Context mContext,String cityName) {
		super(mContext);
		mainIndexCache = new MainIndexCache( mContext );
		this.cityName = cityName;
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers, String responseString) {
		WeatherModel model = new WeatherModel();
		model.isSuccess = true;
		System.out.println( "responseString:" + responseString );
		JSONObject jo = JSONObject.parseObject( responseString );
		if (jo != null) {
			// A missing code reads as 0 via getIntValue.
			model.code = jo.getIntValue( "code" );
			model.msg = jo.getString( "msg" );
			JSONObject data = jo.getJSONObject( "data" );
			if (data != null) {
				model.time = data.getString( "time" );
				model.temperature = data.getString( "temperature" );
				model.weatherConditions = data.getString( "weather_conditions" );
				model.windPower = data.getString( "wind_power" );
				model.breatheIndex = data.getString( "breathe_index" );
				model.pm25Index = data.getString( "pm_index" );
				model.dressConditions = data.getString( "dress_conditions" );
				// The sport key is read with a capital S, unlike the other keys.
				model.sportConditions = data.getString( "Sport_conditions" );
				model.furtureBreatheIndex = data.getString( "furture_breathe_index" );

				String furture_weather_conditions = data.getString( "furture_weather_conditions" );
				// Full-width commas are replaced so one ASCII separator works for all forecast
				// lists; e.g. "20，22，25" becomes "20,22,25". A null value is kept as null.
				if (furture_weather_conditions != null)
					furture_weather_conditions = furture_weather_conditions.replaceAll( "，", "," );
				model.furtureWeatherConditions = furture_weather_conditions;

				String maxtemperature = data.getString( "furture_maxtemperature" );
				if (maxtemperature != null)
					maxtemperature = maxtemperature.replaceAll( "，", "," );
				model.furtureMaxtemperature = maxtemperature;

				String mintemperature = data.getString( "furture_mintemperature" );
				if (mintemperature != null)
					mintemperature = mintemperature.replaceAll( "，", "," );
				model.furtureMintemperature = mintemperature;
				// The cache is saved only when data is present, so a body without data leaves the
				// previous cached model for onFailure.
				mainIndexCache.save( model );
			}
		}
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The cached model is returned with its old values and only isSuccess is reset; the
		// failure's code and msg are not read.
		WeatherModel model = mainIndexCache.get();
		if (model == null) {
			model = new WeatherModel();
		}
		model.isSuccess = false;
		return model;
	}

}
