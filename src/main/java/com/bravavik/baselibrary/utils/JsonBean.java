/*
 * One province with its cities, for a picker view.
 */
package com.bravavik.baselibrary.utils;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * One province of assets/province.json: {"name": "江苏省", "city": [{"name": "南京市"}, ...]}.
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        // Never null, but the empty list is new on each call, so adding to it changes nothing
        // stored.
        return city == null ? new ArrayList<>() : city;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows the province name.
        return name;
    }

    public static class CityBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
