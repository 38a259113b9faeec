/*
 * Carries a time and eleven weather fields, all as strings, including temperatures and index
 * values, so any numeric use needs parsing by the caller; none is initialised.
 */
package com.evrovik.mode;

public class WeatherModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public String time;
    public String breatheIndex;
    public String pm25Index;
    public String windPower;
    public String temperature;
    public String weatherConditions;
    public String dressConditions;
    public String sportConditions;
    public String furtureBreatheIndex;
    public String furtureWeatherConditions;
    public String furtureMaxtemperature;
    public String furtureMintemperature;

}
