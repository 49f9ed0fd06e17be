/*
 * Banner widget that inflates a ViewPager together with a page indicator and links them through an
 * IndicatorViewPager. The pages come from whatever adapter is handed to setmAdapter, which also
 * keeps that adapter so getmAdapter can return it.
 */
package com.car.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talvano.app.R;
import com.car.app.view.viewPagerIndicator.indicator.Indicator;
import com.car.app.view.viewPagerIndicator.indicator.IndicatorViewPager;

public class BannerView  extends FrameLayout{


    private IndicatorViewPager indicatorViewPager;
    private IndicatorViewPager.IndicatorViewPagerAdapter mAdapter;


    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as the root attaches the layout directly, so the pager and
        // indicator can be looked up from the result.
        View bannerView = LayoutInflater.from(context).inflate(R.layout.layout_bannerview, this);

        final ViewPager viewPager = (ViewPager) bannerView.findViewById(R.id.guide_viewPager);
        Indicator indicator = (Indicator) bannerView.findViewById(R.id.guide_indicator);

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager,false);

    }

    /**
     * Returns null until setmAdapter has been called.
     */
    public IndicatorViewPager.IndicatorViewPagerAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * Stores the adapter and passes it straight on to the IndicatorViewPager, which then fills the
     * banner pages.
     */
    public void setmAdapter(IndicatorViewPager.IndicatorViewPagerAdapter mAdapter) {
        this.mAdapter = mAdapter;
        indicatorViewPager.setAdapter(mAdapter);
    }


}
