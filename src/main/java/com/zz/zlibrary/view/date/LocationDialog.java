/*
 * Shows a bottom dialog where the user picks a province, city and county on three linked wheels,
 * filled from the location.json asset. Each start parses the asset into Location and City objects
 * and fills the three string lists from the first province and its first city. It then hooks
 * listeners so that moving the province wheel refills the city and county wheels, and moving the
 * city wheel refills the county wheel. The OK button hands the three selected strings to the
 * selection listener.
 */
package com.zz.zlibrary.view.date;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvano.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址选择弹窗
 * Location picker shown as a bottom dialog with three linked wheels: province, city, county.
 */

@SuppressLint("NewApi")
public class LocationDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvCounty;
    private TextView tvCancel;// 取消
    private TextView tvTitle;
    private TextView tvOk;// 确定
    private String title;
    /**
     * Names to preselect when the wheels are built. currentProvince also tracks the province the
     * user chose, so the city wheel can find which province its cities belong to.
     */
    private String currentProvince;
    private String currentCity;
    private String currentCounty;

    /**
     * Backing lists for the three wheels. A position in provinceList is the same position in the
     * parsed locations list, and the city listener relies on this.
     */
    List<String> provinceList = new ArrayList<>();
    List<String> cityList = new ArrayList<>();
    List<String> countyList = new ArrayList<>();

    /**
     * onClick calls both listeners without a null check, so both must be set before the user taps
     * Cancel or OK.
     */
    OnSelectLocationCancelListener cancelListener;
    OnLocationDateSelectedListener selectedListener;

    public String getCurrentProvince() {
        return currentProvince;
    }

    public void setCurrentProvince(String currentProvince) {
        this.currentProvince = currentProvince;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getCurrentCounty() {
        return currentCounty;
    }

    public void setCurrentCounty(String currentCounty) {
        this.currentCounty = currentCounty;
    }

    public LocationDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    public LocationDialog(Context ctx, String title) {
        super(ctx, R.style.BottomDialog);
        this.context = ctx;
        this.title = title;
        initView();
    }

    protected LocationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    /**
     * Each show inflates the layout again and reparses location.json, so the wheels are rebuilt
     * from the asset every time the dialog starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.dialog_location);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvTitle = (TextView) findViewById(R.id.tvTitleSearch);
        tvTitle.setText(title);
        tvOk = (TextView) findViewById(R.id.tvOk);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        if (!TextUtils.isEmpty(title))
            tvTitle.setOnClickListener(this);
    }

    /**
     * Parses a JSON array of provinces, each with "name" and "city", where each city has "name"
     * and "area". For example, [{"name":"P","city":[{"name":"C","area":["A1","A2"]}]}] yields one
     * Location P holding City C with areas A1 and A2.
     */
    private List<Location> getaddressinfo() {
        String t = FileUtil.readAssets(context, "location.json");
        List<Location> locations = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(t);

            if (data != null
                    && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    Location oneLocation = new Location();
                    oneLocation.setName(object.getString("name"));

                    // With org.json, getString on an array value returns its JSON text, which is
                    // parsed again here, so "city" may be a real array or a string holding one.
                    JSONArray citysArray = new JSONArray(object.getString("city"));
                    for (int j = 0; citysArray != null
                            && j < citysArray.length(); j++) {
                        JSONObject cityObject = citysArray.getJSONObject(j);
                        City city = new City();
                        city.setName(cityObject.getString("name"));

                        JSONArray areaArray = new JSONArray(cityObject.getString("area"));
                        for (int k = 0; areaArray != null
                                && k < areaArray.length(); k++) {
                            // A non-string area entry throws ClassCastException, which the
                            // JSONException handler below does not catch.
                            String area = (String) areaArray.get(k);
                            city.getArea().add(area);
                        }

                        oneLocation.getCity().add(city);
                    }

                    locations.add(oneLocation);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return locations;
    }

    private void initData() {
        wvProvince = (WheelView) findViewById(R.id.wvFirst);
        wvCity = (WheelView) findViewById(R.id.wvSecond);
        wvCounty = (WheelView) findViewById(R.id.wvThird);
        final List<Location> locations = getaddressinfo();
        // A dialog shown again starts its wheels from empty lists.
        provinceList.clear();
        cityList.clear();
        countyList.clear();
        if (locations != null) {
            for (Location location : locations) {
                provinceList.add(location.getName());
            }

            // Before the user moves anything, the city and county wheels show the first province's
            // cities and that province's first city's areas.
            if (locations.size() > 0) {
                for (City city : locations.get(0).getCity()) {
                    cityList.add(city.getName());
                }
                if (locations.get(0).getCity() != null && locations.get(0).getCity().size() > 0)
                    countyList.addAll(locations.get(0).getCity().get(0).getArea());
            }
        }


        if (provinceList != null && provinceList.size() > 0) {
            // currentProvince is reset to the first province, matching the city list just built,
            // so the province wheel opens on row 0 whenever the list is non-empty.
            currentProvince = provinceList.get(0);
        }
        wvProvince.setItems(provinceList);
        wvCity.setItems(cityList);
        wvCounty.setItems(countyList);
        // indexOf returns -1 for a name not in the list, so the contains check falls back to row
        // 0. For example, a currentCity outside the first province's cities selects the first
        // city.
        wvProvince.setSeletion(provinceList.contains(currentProvince) ? provinceList.indexOf(currentProvince) : 0);
        wvCity.setSeletion(cityList.contains(currentCity) ? cityList.indexOf(currentCity) : 0);
        wvCounty.setSeletion(countyList.contains(currentCounty) ? countyList.indexOf(currentCounty) : 0);
        wvProvince.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Reacts only when wvProvince.isMoved is set and the offset-adjusted index is not
                // equal to the list size.
                if (wvProvince.isMoved && selectedIndex - WheelView.OFFSET
                        != provinceList.size()) {
                    // Subtracting WheelView.OFFSET turns the wheel's reported index into a
                    // position in provinceList and in locations.
                    int index = selectedIndex - WheelView.OFFSET;
                    currentProvince = item;
                    if (locations != null &&
                            locations.size() > 0
                            && locations.get(index) != null
                            && locations.get(index).getCity() != null) {
                        cityList.clear();
                        for (City city : locations.get(index).getCity()) {
                            cityList.add(city.getName());
                        }

                        // The county wheel shows the areas of the new province's first city,
                        // matching the city wheel's reset to row 0.
                        if (locations.get(index).getCity() != null &&
                                locations.get(index).getCity().size() > 0)
                            countyList = locations.get(index).getCity().get(0).getArea();
                        wvCity.setItems(cityList);
                        wvCounty.setItems(countyList);
                        wvCity.setSeletion(0);
                        wvCounty.setSeletion(0);
                    }

                }
            }
        });

        wvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Same size guard as the province wheel, without the isMoved check.
                if (selectedIndex - WheelView.OFFSET
                        != cityList.size()) {
                    int index = selectedIndex - WheelView.OFFSET;
                    if (provinceList != null &&
                            locations.size() > 0
                            && provinceList.contains(currentProvince) &&
                            locations.get(provinceList.indexOf(currentProvince))
                                    != null) {
                        // The province is found by name through currentProvince, so this listener
                        // depends on the province listener having updated it.
                        int provincePos = provinceList.indexOf(currentProvince);
                        if (locations.get(provincePos).getCity() != null &&
                                locations.get(provincePos).getCity().size() > 0)
                            countyList = locations.get(provincePos).getCity().get(index).getArea();
                        wvCounty.setItems(countyList);
                        wvCounty.setSeletion(0);
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                // cancel() runs the dialog's own OnCancelListener before the custom cancel
                // listener is called.
                cancel();
                cancelListener.onCancel();
                break;

            case R.id.tvOk:
                String province = wvProvince.getSeletedItem();
                String city = wvCity.getSeletedItem();
                String county = wvCounty.getSeletedItem();
                // The fourth argument is always an empty string, because this dialog picks no
                // date.
                selectedListener.onSelected(province, city, county, "");

                dismiss();

                break;

            default:
                break;
        }
    }

    public void setOnSelectLocationCancelListener(OnSelectLocationCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnLocationSelectedListener(OnLocationDateSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }
}
