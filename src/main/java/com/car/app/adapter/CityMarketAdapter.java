/*
 * Drives a sectioned picker for cities and markets. Row 0 is the selection row and every later row
 * is a group of cities, and each row hosts its own GridView. Group rows use a CityAdapter over
 * that group's cities. Row 0 shows the selected cities' names in its title and uses a
 * MarketAdapter over all of their markets. Both inner adapters call back here: city picks add to
 * or remove from row 0's detail list, up to cityCount, and every change recomputes calculateCount
 * and passes it to the OnConditionChooseListner. Row 0 must exist before any selection, count or
 * reset, since all of them read data.get(0).
 */
package com.car.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.MkcData;
import com.car.app.data.MksData;
import com.car.app.data.SortCityBean;
import com.car.app.view.ToggleTextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CityMarketAdapter extends CustomAdapter<SortCityBean> implements
		CityAdapter.OnConditionSelectListener, MarketAdapter.OnMarketSelectListner {

	private OnConditionChooseListner listner;
	private boolean allowChooseMarket = true;
	/**
	 * The most cities that can be selected at once; OnConditionSelected enforces this limit.
	 */
	private int cityCount = 3;
	/**
	 * Passed unchanged to every MarketAdapter as its market limit.
	 */
	private int marketCount = -1;

	public CityMarketAdapter(Context context, int resource,
			List<SortCityBean> objects) {
		super(context, resource, objects);
	}

	public CityMarketAdapter(Context context, int[] resource,
			List<SortCityBean> objects, int ViewTypeCount) {
		super(context, resource, objects, ViewTypeCount);
		// Uses the first layout id in the array as mResourceId.
		mResourceId = resource[0];
	}

	@Override
	protected View bindView(int position, View convertView) {
		TextView title = ViewHolder.get(convertView, R.id.title,
				TextView.class);
		final GridView details = ViewHolder.get(convertView,
				R.id.detail_gridview, GridView.class);
		SortCityBean item = data.get(position);
		switch (getItemViewType(position)) {
		case 0:
			final ToggleTextView action = ViewHolder.get(
					convertView, R.id.action, ToggleTextView.class);
			
			action.setContent("选择市场");
			action.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap opens the market grid when the toggle is unchecked and closes it when the
				// toggle is checked; the toggle then flips, so taps alternate between the two.
				if(!action.isChecked()){
				details.setVisibility(View.VISIBLE);
					
				}else{
				details.setVisibility(View.GONE);
				}
				action.toggleRightnow();
			}
		});
			String selectedSb = "";
			List<MksData> mksDatas = new ArrayList<MksData>();
			// Puts "、" between city names but not after the last, so X, Y and Z give "X、Y、Z". It
			// also gathers every market of those cities into one list.
			for (int i = 0; i < item.getDetail().size(); i++) {
				if(i!= item.getDetail().size() - 1)
					selectedSb+=item.getDetail().get(i).getMkc()+"、";
				else
					selectedSb+=item.getDetail().get(i).getMkc();
				mksDatas.addAll(item.getDetail().get(i).getMks());
			}
			setText(title, item.getTitle() + selectedSb);
			// When choosing markets is turned off, this code leaves the toggle's visibility as it
			// is.
			if(allowChooseMarket){
				if (mksDatas.size() != 0) {
					action.setVisibility(View.VISIBLE);
				} else {
					action.setVisibility(View.GONE);
				}
			}
			MarketAdapter adapter = null;
			// A recycled row may already hold a MarketAdapter; it is refilled instead of being
			// built again.
			if (details.getAdapter() != null
					&& details.getAdapter() instanceof MarketAdapter) {
				Log.i("xiaoyifu", "reuse the last adapter");
				adapter = (MarketAdapter) details.getAdapter();
				adapter.setData(mksDatas);
			} else {
				adapter = new MarketAdapter(mContext,
						R.layout.layout_citymarket_selected_item, mksDatas);
			}
			// The limit and the listener are applied to both reused and new adapters.
			adapter.setMarketCount(marketCount);
			adapter.setListner(this);
			details.setOnItemClickListener(adapter);
			details.setAdapter(adapter);
			break;
		case 1:
			// Group rows always show their grid, unlike row 0, whose grid is controlled by the
			// toggle.
			details.setVisibility(View.VISIBLE);
			setText(title, item.getTitle());
			CityAdapter cityadapter = null;
			if (details.getAdapter() != null
					&& details.getAdapter() instanceof CityAdapter) {
				cityadapter = (CityAdapter) details.getAdapter();
				cityadapter.setData(item.getDetail());
				cityadapter.setListener(this);
			} else {
				cityadapter = new CityAdapter(mContext,
						R.layout.layout_citymarket_selected_item,
						item.getDetail(), this);
			}
			details.setAdapter(cityadapter);
			details.setOnItemClickListener(cityadapter);
			break;
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first row uses view type 0.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	};

	/**
	 * Returns the index of the row whose title matches, ignoring case, or -1 if none does. "#" is
	 * first mapped to the "历史" title, and rows with an empty title are skipped.
	 */
	public int getTitleIndex(String title) {
		if("#".equals(title))
			title = "历史";
		for (SortCityBean bean : data) {
			if (TextUtils.isEmpty(bean.getTitle()))
				continue;
			if (title.equalsIgnoreCase(bean.getTitle())) {
				return data.indexOf(bean);
			}
		}
		return -1;
	}

	@Override
	public void OnConditionSelected(MkcData data, boolean isSeleced) {
		// Row 0's detail list holds the selected cities in the order they were picked.
		List<MkcData> selectedData = this.data.get(0).getDetail();
		if (isSeleced) {
			// When the limit is reached and cityCount is 1, the older pick is deselected and
			// replaced, so picking B while holding A leaves [B]. With a higher limit, a toast is
			// shown and the new pick is undone.
			if (selectedData.size() >= cityCount) {
				if(cityCount == 1) {
					selectedData.get(0).setSelected(false);
					selectedData.remove(0);
					selectedData.add(data);
				}else {
				BaseApplication.getInstance().showToastMsg(
						"最多选择" + cityCount + "个城市");
				//设为没有被选中
				data.setSelected(false);
				}
			} else {
				//设为被选中
				selectedData.add(data);
			}
		} else {
			// Deselecting a city also deselects its markets, so calculateCount stops counting
			// them.
			selectedData.remove(data);
			for (MksData mks : data.getMks()) {
				mks.setSelected(false);
			}
		}
		// Redraws the rows so the title of row 0 and the checked cells match the new selection.
		notifyDataSetChanged();
		if (listner != null) {
			listner.onConditionChoosed(calculateCount(), isSeleced);
		}
	}

	/**
	 * Sums getNum over the selected markets of the selected cities. If no market is selected, it
	 * uses the cities' own getNum total instead. For cities with 10 and 20 and one selected market
	 * with 4, the result is 4; with no market selected it is 30; with no city selected it is 0.
	 */
	public int calculateCount() {
		List<MkcData> mksNames = this.data.get(0).getDetail();
		List<MksData> selectedData = new ArrayList<MksData>();
		int total = 0;
		for (MkcData mks : mksNames) {
			selectedData.addAll(mks.getMks());
			total += mks.getNum();
		}
		int showNum = 0;
		boolean hasMarketChosed = false;
		for (MksData mks : selectedData) {
			if (mks.isSelected()){
				hasMarketChosed = true; 
				showNum += mks.getNum();
			}
		}
		if(!hasMarketChosed){
			showNum = total;
		}
		return showNum;
	}
	
	@Override
	public void onMarketSelectChanged(MksData selected, boolean isSelected) {
		if (listner != null)
			listner.onConditionChoosed(calculateCount(), isSelected);
	}
	
	public interface OnConditionChooseListner {
		public void onConditionChoosed(int count,boolean isCity);
	}

	public void setListner(OnConditionChooseListner listner) {
		this.listner = listner;
	}

	/**
	 * Resets every row, empties the selection list of row 0, redraws, and reports a count of 0.
	 */
	public void reset() {
		for (SortCityBean bean : data) {
			if (bean != null)
				bean.reset();
		}
		data.get(0).getDetail().clear();
		notifyDataSetChanged();
		if (listner != null)
			listner.onConditionChoosed(0, false);
	}

	public boolean isAllowChooseMarket() {
		return allowChooseMarket;
	}

	public void setAllowChooseMarket(boolean allowChooseMarket) {
		this.allowChooseMarket = allowChooseMarket;
	}

	public void setCityCount(int cityCount) {
		this.cityCount = cityCount;
	}

	public void setMarketCount(int marketCount) {
		this.marketCount = marketCount;
	}
}
