/*
 * Callback that receives the chosen province, city, county and a date string.
 */
package com.zz.zlibrary.view.date;

public interface OnLocationDateSelectedListener {
    void onSelected(String selectedProvince, String selectedCity, String selectedCounty, String selectedDateStr);
}
