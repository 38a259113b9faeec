package com.evrovik.activity.i;

/**
 * Plain data holder filled by WeatherQualityImpl, which never sets suitableSports or dressing.
 */
public class WeatherQualityModel {

    public int level;//级别
    public String levelName;
    public String health;//健康提示
    public String mask;//口罩
    public String outdoor;//户外提示
    public String indoor;//室内提示
    public String suitableSports;//多做哪些锻炼
    public String dressing;
}
