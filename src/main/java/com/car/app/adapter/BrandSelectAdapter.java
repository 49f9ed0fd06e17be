/*
 * Sectioned brand picker for a PinnedSectionListView. Each SortBrandBean row is shown as one of
 * three view types: type 0 is a nested list of brands, type 1 is a nested grid, and type 2 is a
 * pinned section title. Both nested views get a BrandDetailAdapter that reports choices back here,
 * and onBrandChoosed forwards them to the outer OnBrandSelectListener. getTitleIndex turns an
 * index letter into the position of the matching section.
 */
package com.car.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvano.app.R;
import com.talvano.app.adapter.CustomAdapter;
import com.talvano.app.adapter.ViewHolder;
import com.car.app.data.BrandData;
import com.car.app.data.SortBrandBean;
import com.car.app.view.AtMostGridView;
import com.car.app.view.AtMostListView;
import com.car.app.view.PinnedSectionListView;

import java.util.List;

public class BrandSelectAdapter extends CustomAdapter<SortBrandBean> 
	implements BrandDetailAdapter.OnBrandChooseListener, PinnedSectionListView.PinnedSectionListAdapter{
	
	private OnBrandSelectListener listener;
	
	/**
	 * resources must hold at least three layouts indexed by view type. ViewTypeCount must exceed
	 * every type any bean reports.
	 */
	public BrandSelectAdapter(Context context, int[] resources, List<SortBrandBean> objects, int ViewTypeCount) {
		super(context, resources, objects, ViewTypeCount);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortBrandBean brands = data.get(position);
		BrandDetailAdapter adapter;
		
		// getView handles all inflation and binding itself, so the base bindView path goes unused
		// for this adapter.
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mResourceIds[0], parent, false);
			}
			AtMostListView sortDetails = ViewHolder.get(convertView, R.id.detail_listview, AtMostListView.class);
			// A recycled row keeps its nested adapter, which only receives the new brand list.
			// Otherwise a fresh one is built on the list-item layout.
			if (sortDetails.getAdapter() == null) {
				adapter = new BrandDetailAdapter(mContext, R.layout.layout_brand_detail_list_item, brands.getBs());
			}else {
				adapter = (BrandDetailAdapter) sortDetails.getAdapter();
				adapter.setData(brands.getBs());
			}
			// The listener and click handler are set again on each bind, so a reused or new nested
			// adapter always reports to this adapter.
			adapter.setListener(this);
			sortDetails.setAdapter(adapter);
			sortDetails.setOnItemClickListener(adapter);
			break;
			
		case 1:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mResourceIds[1], parent, false);
			}
			AtMostGridView hotDetails = ViewHolder.get(convertView, R.id.detail_gridview, AtMostGridView.class);
			// The same reuse rule applies to the grid row, except that it uses the grid-item
			// layout.
			if (hotDetails.getAdapter() == null) {
				adapter = new BrandDetailAdapter(mContext, R.layout.layout_brand_detail_grid_item, brands.getBs());
			}else {
				adapter = (BrandDetailAdapter) hotDetails.getAdapter();
				adapter.setData(brands.getBs());
			}
			adapter.setListener(this);
			hotDetails.setAdapter(adapter);
			hotDetails.setOnItemClickListener(adapter);
			break;
			
		// Title rows only show the bean's getK() text. isItemViewTypePinned marks this type so it
		// stays pinned at the top.
		case 2:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mResourceIds[2], parent, false);
			}
			TextView title = ViewHolder.get(convertView, R.id.title, TextView.class);
			setText(title, brands.getK());
			break;

		default:
			break;
		}

		return convertView;
	}
	
	
	@Override
	protected View bindView(int position, View convertView) {
		return null;
	}
	
	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}
	
	/**
	 * 返回对应品牌的位置
	 */
	public int getTitleIndex(String string){
		int pos = -1;
		// The '#' index entry maps to the section whose key is 历史.
		if("#".equals(string)){
			string = "历史";
		}
		// This linear scan returns the first matching key. With keys [历史, A, B], "B" gives 2, and
		// an unmatched letter gives -1.
		for(SortBrandBean b : data){
			if(!TextUtils.isEmpty(b.getK())){
				// Case-insensitive equality or a case-sensitive substring match both count, so an
				// earlier key containing the string wins over a later exact match.
				if((string.equalsIgnoreCase(b.getK()) || b.getK().contains(string))){
					pos = data.indexOf(b);
					break;
				}
			}
		}
		return pos;
	}
	
	public void setListener(OnBrandSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBrandChoosed(BrandData brand) {
		if (listener != null) {
			listener.onBrandSelected(brand);
		}
	}

	public interface OnBrandSelectListener{
		/**品牌或子品牌被选中时回调*/
		public void onBrandSelected(BrandData brand);
	}

	/**
	 * Only title rows (type 2) stay pinned, while brand lists and grids scroll away.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		//title type is pined
		return viewType == 2;
	}
}
