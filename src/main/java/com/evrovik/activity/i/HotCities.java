/*
 * Supplies thirteen popular city names; get builds and returns a new array on every call.
 */
package com.evrovik.activity.i;

public class HotCities {
    private static String[] cities;

    public static String[] get() {
        String[] cities = {
                "北京", "上海", "广州", "深圳", "武汉", "天津", "西安", "南京", "杭州", "成都",
                "重庆","合肥","郑州"
        };
        return cities;
    }

    public static void set(String[] cities) {
        HotCities.cities = cities;
    }
}
