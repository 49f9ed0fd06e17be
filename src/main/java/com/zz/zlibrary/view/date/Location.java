/*
 * Plain holder for a province's name and its cities, which are filled by adding to the returned
 * list.
 */
package com.zz.zlibrary.view.date;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份及其下属城市
 */
public class Location {

    private String name;
    private List<City> city = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCity() {
        return city;
    }
}
