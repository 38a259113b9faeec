/*
 * Maps an integer air-quality reading to a model carrying level and advice texts.
 */
package com.evrovik.activity.i;

public interface IWeatherQuality {
    public WeatherQualityModel getWeatherQuality(int quality);
}
