/*
 * One parsed weather entry: numeric code, two descriptions and an icon resource id.
 */
package com.evrovik.weather;

public class Weather{
	public int code;
	public String discription;
	public String englishDisc;
	public int weatherIcon;
}
