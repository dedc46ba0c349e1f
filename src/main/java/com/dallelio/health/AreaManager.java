/*
 * Loads the city and province lists from the cities.json and provinces.json assets once, at
 * construction, and links each city under its province through province_id. A city whose
 * province_id matches no province is left out of every province's children, but getCities still
 * returns it. getProvinces hands back the loaded list itself, so callers share it.
 */
package com.dallelio.health;

import android.content.Context;

import com.google.common.reflect.TypeToken;
import com.dallelio.android.core.utils.AssetsUtils;
import com.dallelio.commons.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaManager {

    private List<City> cities;

    private List<Province> provinces;

    public AreaManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        cities = AssetsUtils.parseList(context, "cities.json", new TypeToken<List<City>>() {}.getType());
        provinces = AssetsUtils.parseList(context, "provinces.json", new TypeToken<List<Province>>() {}.getType());
        // The id map lets each city find its province in one lookup instead of a scan of all
        // provinces. If two provinces share an id, the later one wins.
        Map<Long, Province> provinceMap = new HashMap<Long, Province>();
        for (Province province : provinces) {
            provinceMap.put(province.id, province);
        }
        for (City city : cities) {
            long provinceId = city.province_id;
            Province province = provinceMap.get(provinceId);
            if (null != province) {
                // children is typed as List<Area>, so provinces hold their cities as plain Area
                // entries.
                province.children.add(city);
            }
        }
    }

    public List<City> getCities(long provinceId) {
        List<City> result = new ArrayList<City>();
        // Scans every city on each call and builds a new list. An unknown province id gives an
        // empty list, not null.
        for (City city : cities) {
            if (city.province_id == provinceId) {
                result.add(city);
            }
        }
        return result;
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    public static abstract class Area {
        public long id;
        public String name;
        /**
         * Starts as an empty list, so hasChildren is false until init adds cities to a province.
         */
        public List<Area> children = new ArrayList<Area>();

        public boolean hasChildren() {
            return CollectionUtils.isNotEmpty(children);
        }
    }

    public static class City extends Area {
        public long province_id;
    }

    public static class Province extends Area {
    }
}
