/*
 * Response wrapper that carries one CarDetailData in Data beside the inherited Ret and Msg.
 */
package com.car.app.data;

/**
 * 查询车源详情网络包
 */
public class CarDetailResData extends BaseCarResData {
    private CarDetailData Data;

    public CarDetailData getData() {
        return Data;
    }

    public void setData(CarDetailData data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "CarDetailResData [Data=" + Data + ", Ret=" + Ret + ", Msg="
                + Msg + "]";
    }

}
