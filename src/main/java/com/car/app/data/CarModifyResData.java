/*
 * Response wrapper that carries one CarSaleData beside the inherited Ret and Msg.
 */
package com.car.app.data;

public class CarModifyResData extends BaseCarResData {
    /**
     * Named data in lowercase, and toString labels it that way.
     */
    private CarSaleData data;

    public CarSaleData getData() {
        return data;
    }

    public void setData(CarSaleData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CarModifyResData [data=" + data + ", Ret=" + Ret + ", Msg=" + Msg + "]";
    }
}
