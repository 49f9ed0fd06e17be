package com.car.app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups a base type name with a list of ChildConfigureData. Both fields start non-null, as an
 * empty string and an empty ArrayList.
 */
public class CarConfigureData {
    private String mBaseTypeName = "";
    private List<ChildConfigureData> mChildList = new ArrayList<ChildConfigureData>();

    public String getmBaseTypeName() {
        return mBaseTypeName;
    }

    public void setmBaseTypeName(String mBaseTypeName) {
        this.mBaseTypeName = mBaseTypeName;
    }

    /**
     * Returns the live list, so callers that add to it change this object directly.
     */
    public List<ChildConfigureData> getmChildList() {
        return mChildList;
    }

    /**
     * Replaces the default list. Passing null makes getmChildList return null from then on.
     */
    public void setmChildList(List<ChildConfigureData> mChildList) {
        this.mChildList = mChildList;
    }
}
