/*
 * Response wrapper that carries a list of CarConfigurationBaseData in Data. Its toString also
 * prints the inherited Ret and Msg.
 */
package com.car.app.data;

import java.util.List;

public class CarConfigurationResData extends BaseCarResData {

    private List<CarConfigurationBaseData> Data;

    public List<CarConfigurationBaseData> getData() {
        return Data;
    }

    public void setData(List<CarConfigurationBaseData> data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "CarConfigurationResData [Data=" + Data + ", Ret=" + Ret + ", Msg=" + Msg + "]";
    }
}
