/*
 * Serializable row of the city table: id, province, town, city name, its pinyin spelling and
 * weather id.
 */
package com.evrovik.weather;

import java.io.Serializable;

public class City implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public String province;
	public String town;
	public String city;
	public String cityPinyin;
	public String weatherId;
}
