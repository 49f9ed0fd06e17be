/*
 * Response wrapper that carries a list of CarItemObject in Data. Its toString also prints the
 * inherited Ret and Msg.
 */
package com.car.app.data;

import java.util.List;

/**
 * 查找车源列表网络包
 */
public class CarFilterResData extends BaseCarResData {
    private List<CarItemObject> Data;

    public List<CarItemObject> getData() {
        return Data;
    }

    public void setData(List<CarItemObject> data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "CarFilterResData [Data=" + Data + ", Ret=" + Ret + ", Msg="
                + Msg + "]";
    }
}
