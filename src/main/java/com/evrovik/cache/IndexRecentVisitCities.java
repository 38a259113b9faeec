/*
 * Keeps a list of recently visited City objects in an ACache named "visitCities". Each get and
 * save reads or writes the whole list under one key. Adding a city drops the oldest entry once the
 * list is long and skips names that are already present.
 */
package com.evrovik.cache;

import android.content.Context;

import com.elveria.util.ACache;
import com.evrovik.util.Util;
import com.evrovik.weather.City;

import java.util.ArrayList;

public class IndexRecentVisitCities {
    private ACache aCache;
    private String cacheName = "visitCities";
    private String cache_key = cacheName;

    public IndexRecentVisitCities(Context context) {
        aCache = ACache.get(context, cacheName);
    }

    public synchronized ArrayList<City> get() {
        ArrayList<City> citys = (ArrayList<City>) aCache
                .getAsObject(cache_key);
        // Callers always receive a list, never null, even before anything has been saved.
        if (citys == null)
            citys = new ArrayList<City>();
        return citys;
    }

    public synchronized void save(ArrayList<City> citys) {
        aCache.put(cache_key, citys);
    }

    /**
     * Reads the list, trims it, appends and writes it back inside one lock on this instance. A
     * separate instance does not share that lock.
     */
    public synchronized void save(City city) {
        if (city != null) {
            ArrayList<City> ts = get();
            // The trim happens before the add, so the list can reach 13 entries. For example, 13
            // entries drop to 12, and a new city makes 13 again. The trim also runs when the city
            // turns out to be a duplicate.
            if (ts.size() > 12)
                ts.remove(0);
            // Duplicates are found by equal city name only, and the first stored entry for a name
            // is kept.
            if (city != null && !isCached(ts, city.city)) {
                ts.add(city);
            }
            save(ts);
        }
    }

    // an empty city name counts as cached so it is never stored
    private boolean isCached(ArrayList<City> ts, String cityName) {
        if (Util.UString.isEmptyOrNull(cityName)) {
            return true;
        }
        for (City t : ts) {
            if (cityName.equals(t.city)) {
                return true;
            }
        }
        return false;
    }
}
