/*
 * Response wrapper that carries a list of BrandYearStyleData in Data. Its toString also prints the
 * inherited Ret and Msg fields.
 */
package com.car.app.data;

import java.util.List;

public class BrandYearStyleResData extends BaseCarResData {

    private List<BrandYearStyleData> Data;

    public List<BrandYearStyleData> getData() {
        return Data;
    }

    public void setData(List<BrandYearStyleData> data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "BrandYearStyleResData [Data=" + Data + ", Ret=" + Ret
                + ", Msg=" + Msg + "]";
    }
}
