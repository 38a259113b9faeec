/*
 * Singleton that turns a weather description into a Weather object by scanning the comma-separated
 * table that WeatherString returns. getWeathers maps an array of descriptions through getWeather,
 * one result per input.
 */
package com.evrovik.weather;

import com.evrovik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述:天气接口提供类</p>
 */
public class WeatherProvider 
{
	private static WeatherProvider provider = new WeatherProvider();
	
	private WeatherProvider()
	{
		
	}
	
	public static WeatherProvider getInstance()
	{
		return provider;
	}
	
	/**
	 * Splits each entry on "-" into code, description, English text and icon name, and matches on
	 * the description field. The loop never breaks, so the last matching entry wins, and it
	 * returns null when nothing matches.
	 */
	public Weather getWeather(String weather)
	{
		Weather m = null;
		String[] ws = WeatherString.get().split(",");
		for(String s:ws)
		{
			String[] d = s.split("-");
			if(d[1].equals(weather))
			{
				m = new Weather();
				m.code = Integer.parseInt(d[0]);
				m.discription = d[1];
				m.englishDisc = d[2];
				// The icon name, e.g. "f100", is turned into a resource id by
				// Util.getResourceByReflect.
				m.weatherIcon = Util.getResourceByReflect(d[3]);
			}
		}
		return m;
	}
	
	public List<Weather> getWeathers(String[] weathers)
	{
		List<Weather> ws = new ArrayList<Weather>();
		if(weathers != null)
		{
			for(String w:weathers)
			{
				Weather wt = getWeather(w);
				// A description with no match adds null, so the list always has one element per
				// input; a null array gives an empty list.
				ws.add(wt);
			}
		}
		
		return ws;
	}
	
}
