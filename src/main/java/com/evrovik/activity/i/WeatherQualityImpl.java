/*
 * Translates a numeric air-quality reading into one of six fixed advice levels. Each level is
 * built by its own getLevel method as a WeatherQualityModel holding health, mask, outdoor and
 * indoor texts.
 */
package com.evrovik.activity.i;

import android.content.Context;

public class WeatherQualityImpl implements IWeatherQuality {
    private Context mContext;

    public WeatherQualityImpl(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public WeatherQualityModel getWeatherQuality(int quality) {
        WeatherQualityModel model = null;
        // The bands are inclusive: 0–50 is level 1, 51–100 level 2, 101–150 level 3, 151–200 level
        // 4 and 201–300 level 5. Anything else, negatives included, falls to level 6, e.g. 120
        // gives level 3 and -5 gives level 6.
        if (quality >= 0 && quality <= 50) {
            model = getLevel1();
        } else if (quality >= 51 && quality <= 100) {
            model = getLevel2();
        } else if (quality >= 101 && quality <= 150) {
            model = getLevel3();
        } else if (quality >= 151 && quality <= 200) {
            model = getLevel4();
        } else if (quality >= 201 && quality <= 300) {
            model = getLevel5();
        } else {
            model = getLevel6();
        }

        return model;
    }

    /**
     * Each getLevel call returns a new model, so callers may change it freely. All six leave
     * suitableSports and dressing null.
     */
    public WeatherQualityModel getLevel1() {
        WeatherQualityModel m = new WeatherQualityModel();
        m.level = 1;
        m.levelName = "一级";
        m.health = "空气正常，出去做运动吧";
        m.mask = "无需佩戴口罩";
        m.outdoor = "建议多做运动";
        m.indoor = "多开窗透气";
        return m;
    }

    public WeatherQualityModel getLevel2() {
        WeatherQualityModel m = new WeatherQualityModel();
        m.level = 2;
        m.levelName = "二级";
        m.health = "空气良好，可以适当运动";
        m.mask = "适当佩戴口罩";
        m.outdoor = "可以适当运动";
        m.indoor = "适当开窗透气";
        return m;
    }

    public WeatherQualityModel getLevel3() {
        WeatherQualityModel m = new WeatherQualityModel();
        m.level = 3;
        m.levelName = "三级";
        m.health = "空气差，  小心症状发作";
        m.mask = "需要佩戴口罩";
        m.outdoor = "减少运动强度";
        m.indoor = "可开启空气净化器";
        return m;
    }

    public WeatherQualityModel getLevel4() {
        WeatherQualityModel m = new WeatherQualityModel();
        m.level = 4;
        m.levelName = "四级";
        m.health = "空气恶劣，容易加剧病情";
        m.mask = "需要佩戴口罩";
        m.outdoor = "减少户外活动";
        m.indoor = "长时间使用空气净化器";
        return m;
    }

    public WeatherQualityModel getLevel5() {
        WeatherQualityModel m = new WeatherQualityModel();
        m.level = 5;
        m.levelName = "五级";
        m.health = "空气非常差，最好有人看护";
        m.mask = "一定佩戴口罩";
        m.outdoor = "停止户外运动";
        m.indoor = "空气净化器不要关";
        return m;
    }

    public WeatherQualityModel getLevel6() {
        WeatherQualityModel m = new WeatherQualityModel();
        m.level = 6;
        m.levelName = "六级";
        m.health = "空气极度恶劣，医院可能满员了";
        m.mask = "口罩未必管用了";
        m.outdoor = "停止户外活动";
        m.indoor = "空气净化器都未必靠得住了";
        return m;
    }

}
