/*
 * Pairs a gname string with a list of CarConfigurationItemData under mx. Both fields stay null
 * until their setters run.
 */
package com.car.app.data;

import java.util.List;

public class CarConfigurationBaseData {
    private String gname;
    private List<CarConfigurationItemData> mx;

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public List<CarConfigurationItemData> getMx() {
        return mx;
    }

    public void setMx(List<CarConfigurationItemData> mx) {
        this.mx = mx;
    }

    @Override
    public String toString() {
        return "CarConfigurationBaseData [gname=" + gname + ", mx=" + mx + "]";
    }
}
