/*
 * A plain holder pairing a city name with a changed flag; the flag starts false and only changes
 * through setChanged.
 */
package com.evrovik.mode;

/**
 * The city picked for the user's area; changed is true when it differs from the one shown before.
 */
public class CityNameModel {
	private String cityName;
	private boolean changed;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
