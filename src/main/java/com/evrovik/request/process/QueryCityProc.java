/*
 * Ignores the response body and builds a WeatherCityModel from local data. It fills in all cities
 * from WeatherService, filtered by a keyword prefix when one is given, the hot cities named by
 * HotCities.get(), and the recently visited cities from IndexRecentVisitCities. onFailure returns
 * null rather than a model.
 */
package com.evrovik.request.process;

import android.content.Context;

import com.evrovik.activity.i.HotCities;
import com.evrovik.cache.IndexRecentVisitCities;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.mode.IModel;
import com.evrovik.mode.WeatherCityModel;
import com.evrovik.util.Util;
import com.evrovik.weather.City;
import com.evrovik.weather.WeatherService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class QueryCityProc extends Process{

	private WeatherService weatherService;
	private String keyword;
	
	public QueryCityProc(Context mContext,String keyword) {
		super(mContext);
		this.keyword=keyword;
		DBHelper dbHelp = DBHelper.getInstance();
    	weatherService = dbHelp.getDAOService(WeatherService.class);
	}

	@Override
	public IModel onSuccess(int statusCode, Header[] headers,
			String responseString) {
		
		WeatherCityModel model=new WeatherCityModel();
		
		// The lowercased keyword is stored back into the field, so later calls reuse the lowered
		// value.
		if(keyword!=null)
			keyword=keyword.toLowerCase(Locale.getDefault());
		List<City> ts=weatherService.queryAllCitys();
		List<City> newts=new ArrayList<City>();
		
		// A null or empty keyword skips filtering and returns every stored city.
		if(!Util.UString.isEmptyOrNull(keyword)){
			for(City t:ts){
				String pinyin=t.cityPinyin;
				if(pinyin!=null)
					pinyin=pinyin.toLowerCase(Locale.getDefault());
				// A city matches when its name or its lowercased pinyin starts with the keyword;
				// "bei" matches pinyin "Beijing" through "beijing". The name itself is not
				// lowercased, so name matches are case-sensitive.
				if((t.city!=null && t.city.startsWith(keyword))||(pinyin!=null && pinyin.startsWith(keyword)))
					newts.add(t);
			}
			model.cities=newts;
		}else
			model.cities=ts;
		
		String[] hotCity=HotCities.get();
		List<City> hots= weatherService.queryCitys(hotCity);
		model.hotCities.addAll(hots);
		
		IndexRecentVisitCities visit= new IndexRecentVisitCities(mContext);
		ArrayList<City> vss= visit.get();
		// With no recent-visit list stored, recentVisitCities stays empty.
		if(vss!=null)
			model.recentVisitCities.addAll(vss);
		return model;
	}

	@Override
	public IModel onFailure(int statusCode, Header[] headers,
			String responseString, Throwable arg3) {
		// Callers receive null here and must handle it.
		return null;
	}

}
