/*
 * Normalises a city name by stripping 市 and looks the city up in the weather database through
 * WeatherService.
 */
package com.evrovik.activity.i;

import com.evrovik.dao.service.DBHelper;
import com.evrovik.weather.City;
import com.evrovik.weather.WeatherService;

public class ProcessWetherCity {
    private String district;
    private WeatherService service;
    private String cityName;

    public ProcessWetherCity(String cityName, String district) {
        this.district = district;
        service = DBHelper.getInstance().getDAOService(WeatherService.class);
        if (cityName != null) {
            this.cityName = processCityName(cityName);
        } else {
            this.cityName = cityName;
        }
    }


    public City getCity() {
        // Looks the city up by name alone, passing null as the first argument, then stores the
        // normalised name in the record's city field.
        City city = service.getCityBy(null, cityName);
        city.city = cityName;
        return city;
    }

    /**
     * Removes every 市 character, e.g. 武汉市 becomes 武汉. Four names whose 市 belongs to the name
     * itself, such as 沙市, come back unchanged, and null stays null.
     */
    public static String processCityName(String cityName) {
        String name = cityName;
        if (name != null) {
            if (!name.equals("呼市郊区") && !name.equals("沙市") && !name.equals("黄山市") && !name.equals("津市"))
                return name.replaceAll("市", "");
        }
        return name;
    }
}
