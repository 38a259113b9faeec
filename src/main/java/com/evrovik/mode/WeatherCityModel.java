/*
 * Holds three City lists, cities, hotCities and recentVisitCities, each created empty so callers
 * can add directly.
 */
package com.evrovik.mode;

import com.evrovik.weather.City;

import java.util.ArrayList;
import java.util.List;

public class WeatherCityModel extends BaseModel {
	public List<City> cities = new ArrayList<City>();
	public List<City> hotCities = new ArrayList<City>();
	public List<City> recentVisitCities = new ArrayList<City>();
}
