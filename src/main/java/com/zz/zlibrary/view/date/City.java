/*
 * Plain holder for a city's name and its area names, which are filled by adding to the returned
 * list.
 */
package com.zz.zlibrary.view.date;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市及其下属区县
 */
public class City {

    private String name;
    private List<String> area = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getArea() {
        return area;
    }
}
