/*
 * Lets the user pick a car brand and then one of its series, and returns the choice to the calling
 * screen as filter conditions. The brand list comes from the singleton cache or, when that is
 * empty, from the server. sortBrandData then adds the stored history section, feeds the list to
 * the pinned-section adapter and restores any earlier selection passed in the intent. Tapping a
 * brand loads its series into a right-hand drawer that slides in. Tapping a series updates the
 * history when accurateSelect is 0, then finishes with the result.
 */
package com.car.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvano.app.BaseActivity;
import com.talvano.app.BaseApplication;
import com.talvano.app.R;
import com.talvano.app.http.HttpManager;
import com.talvano.app.http.HttpRequestListener;
import com.talvano.app.tool.FastJsonUtils;
import com.talvano.app.tool.PreferenceHelper;
import com.car.app.adapter.BrandSelectAdapter;
import com.car.app.adapter.BrandSubAdapter;
import com.car.app.data.BrandData;
import com.car.app.data.BrandListResData;
import com.car.app.data.BrandSubData;
import com.car.app.data.BrandSubListResData;
import com.car.app.data.CarFilterConditionData;
import com.car.app.data.SortBrandBean;
import com.car.app.data.SortConditionData;
import com.car.app.data.singleinstance.ListCacheHelper;
import com.car.app.utils.PinYinUtils;
import com.car.app.view.PinnedSectionListView;
import com.car.app.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrandSelectActivity extends BaseActivity implements
		View.OnClickListener, BrandSelectAdapter.OnBrandSelectListener {

	/**
	 * Translation the drawer has from the layout when hidden; toggleDrawer slides between this
	 * value and 0.
	 */
	private float defaultX = 0;

	// list view
	private PinnedSectionListView mMainBrandListView;
	private BrandSelectAdapter mAdapter;
	private SideBar mSidrbar;
	private TextView mDialog;

	private ListView rightDrawer;
	private BrandSubAdapter mSubAdapter;

	private TextView mSubBrandName;
	private ImageView mSubBrandImg;

	/**
	 * Process-wide cache, so the brand list is downloaded only once and later openings reuse it.
	 */
	private ListCacheHelper mListCacheHelper;

	// 0-记录历史浏览品牌，2-必须选择具体车系和品牌
	private int accurateSelect = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer_layout);

		initView();

		initData();
	}

	private void initData() {
		if (mListCacheHelper == null) {
			mListCacheHelper = ListCacheHelper.getInstance();
		}
		// Only a missing cached list triggers a request; a cached one goes straight to
		// sortBrandData.
		if (mListCacheHelper.getmBrandList() == null) {
			Log.i("wangwu", "get the new list data");
			showLoadingDialog(null, "加载中", false);
			HttpManager.getInstance().getBrandLists(new HttpRequestListener() {
				@Override
				public void onSuccess(String data) {
					hiddenLoadingDialog();
					BrandListResData result = FastJsonUtils.toBeanResult(data,
							BrandListResData.class);
					if (result != null && result.getData() != null) {
						// sort data
						SortBrandBean nolimitBean = new SortBrandBean("*",
								new ArrayList<BrandData>());
						nolimitBean.getBs().add(new BrandData("不限品牌"));
						// Inserts the "不限品牌" group under key "*" right after the first server
						// group; index 1 needs the server list to hold at least one group. The
						// change is stored in the cache, so it is done once per download.
						result.getData().add(1, nolimitBean);
						mListCacheHelper.setmBrandList(result.getData());

						sortBrandData(mListCacheHelper.getmBrandList());
					} else {
						BaseApplication.getInstance().showToastMsg("获取品牌列表失败");
					}
				}

				@Override
				public void onFail(String msg) {
					hiddenLoadingDialog();
					BaseApplication.getInstance().showToastMsg("获取品牌列表失败");
				}
			});
		} else {
			Log.i("wangwu", "reuse the current data");
			sortBrandData(mListCacheHelper.getmBrandList());
		}
	}

	/**
	 * Turns each group into two adapter entries, a type-2 title row carrying its key followed by
	 * the group itself. History comes first, so history plus 3 server groups gives 8 entries. Both
	 * the history group and the first server group are marked type 1.
	 */
	private void sortBrandData(List<SortBrandBean> brands) {
		List<SortBrandBean> sorts = new ArrayList<SortBrandBean>();

		SortBrandBean historyBean = initHistoryBrands();
		historyBean.setType(1);
		sorts.add(new SortBrandBean(historyBean.getK(), 2));
		sorts.add(historyBean);

		brands.get(0).setType(1);
		for (int i = 0; i < brands.size(); i++) {
			SortBrandBean sortBrandBean = brands.get(i);
			sorts.add(new SortBrandBean(sortBrandBean.getK(), 2));
			sorts.add(sortBrandBean);
		}

		mAdapter.setData(sorts);
		// 初始化数据，包括跳转
		recoveryFromIntent();
	}

	/**
	 * 跳转来自筛选项，直接定位到品牌
	 */
	private void recoveryFromIntent() {
		Intent intent = getIntent();
		// 0 is the default when the caller passes no mode.
		accurateSelect = intent.getIntExtra("accurateSelect", 0);
		CarFilterConditionData brand = null;
		List<SortConditionData> selectedBrand = null;
		try {// ClassCastException
			// A missing extra, a list of another shape or an empty list throws here, and the catch
			// leaves brand null so nothing is restored.
			selectedBrand = (List<SortConditionData>) intent.getExtras()
					.getSerializable("brandCondition");
			brand = selectedBrand.get(0).getmConditions().get(0);
		} catch (Exception e) {
			Log.i("wangwu", "no brand data");
		}
		// Restores only a real brand. The placeholder "不限品牌" or an empty value leaves the list at
		// the top.
		if (brand != null) {
			if (!"不限品牌".equals(brand.getTag())
					&& !"不限品牌".equals(brand.getValue())
					&& !TextUtils.isEmpty(brand.getValue())) {
				// Sections are keyed by the pinyin first letter, so the brand's letter finds its
				// section title; -1 means no such section.
				String head = PinYinUtils.getFirstSpell(brand.getValue());
				int pos = mAdapter.getTitleIndex(head);
				if (pos != -1) {
					mMainBrandListView.setSelection(pos);
				}

				// 打开车系
				CarFilterConditionData brandsub = null;
				try {// ClassCastException
					brandsub = selectedBrand.get(1).getmConditions().get(0);
				} catch (Exception e) {
					Log.i("wangwu", "no brandsub data");
				}
				// Rebuilds a BrandData from the condition's value as name and its note as id,
				// which is the id the series request needs.
				BrandData brandData = new BrandData(brand.getValue());
				brandData.setId(brand.getNote());
				updateRightDrawer(brandData);
			}
		}
	}

	/**
	 * Falls back to an empty "历史浏览品牌" group when nothing is stored or the stored JSON does not
	 * parse.
	 */
	private SortBrandBean initHistoryBrands() {
		// 设置历史浏览品牌
		String historyString = PreferenceHelper.readBrandHistory(this, "");
		SortBrandBean historybrand = null;
		if (!TextUtils.isEmpty(historyString)) {
			historybrand = FastJsonUtils.toBeanResult(historyString,
					SortBrandBean.class);
		}
		if (historybrand == null) {
			historybrand = new SortBrandBean("历史浏览品牌",
					new ArrayList<BrandData>());
		}
		return historybrand;
	}

	private void initView() {
		// title
		FrameLayout back_frame = (FrameLayout) findViewById(R.id.back_frame_btn);
		back_frame.setOnClickListener(this);

		((TextView) findViewById(R.id.title_text)).setText("品牌选择");

		rightDrawer = (ListView) findViewById(R.id.drawer_right);
		// Read before any animation runs, so it holds the hidden offset from the layout.
		defaultX = rightDrawer.getTranslationX();

		Log.i("wangwu", "defaultX " + defaultX);

		rightDrawer.setTag(false);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_brand_sub_header, null);

		mSubBrandName = (TextView) view.findViewById(R.id.name);
		mSubBrandImg = (ImageView) view.findViewById(R.id.img);
		mSubBrandImg.setImageResource(R.drawable.icon_series);

		rightDrawer.addHeaderView(view);

		mSubAdapter = new BrandSubAdapter(this,
				R.layout.layout_brand_detail_list_item,
				new ArrayList<BrandSubData>());
		rightDrawer.setAdapter(mSubAdapter);
		rightDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view with the brand name, so it is ignored and data
				// rows start at 1.
				if (position != 0) {
					BrandData selectedBrandData = mSubAdapter.getmBrandData();
					switch (accurateSelect) {
					case 0:
						String historyString = PreferenceHelper
								.readBrandHistory(BrandSelectActivity.this, "");
						SortBrandBean historybrand = null;
						if (!TextUtils.isEmpty(historyString)) {
							historybrand = FastJsonUtils.toBeanResult(
									historyString, SortBrandBean.class);
						}
						if (historybrand == null) {
							historybrand = new SortBrandBean("历史浏览品牌",
									new ArrayList<BrandData>());
						}
						boolean alReadyExist = false;
						int oldPos = -1;
						// Finds an earlier entry with the same brand name and keeps its index. Its
						// series are refreshed, but the entry is dropped below.
						for (BrandData b : historybrand.getBs()) {
							if (b.getN().equals(selectedBrandData.getN())) {
								b.setSubBrands(selectedBrandData.getSubBrands());
								alReadyExist = true;
								oldPos = historybrand.getBs().indexOf(b);
								break;
							}
						}
						// Appends first, then removes the old copy. The old index lies before the
						// new tail, so it stays valid. For example, [A,B,C] plus B becomes
						// [A,B,C,B] and then [A,C,B].
						historybrand.getBs().add(selectedBrandData);
						if (alReadyExist && oldPos != -1) {
							historybrand.getBs().remove(oldPos);
						}
						// Keeps at most 5 brands by dropping the oldest at index 0. [A,B,C,D,E]
						// plus F becomes [B,C,D,E,F].
						if (historybrand.getBs().size() > 5) {
							historybrand.getBs().remove(0);
						}
						String restoreString = JSONObject
								.toJSONString(historybrand);

						Log.i("wangwu", "历史浏览品牌 " + restoreString);
						PreferenceHelper.writeBrandHistory(
								BrandSelectActivity.this, restoreString);
						break;
					case 1:
						break;
					case 2:
						// In strict mode the first data row is refused and a toast asks for a
						// series; any other row goes on to deliverResult.
						if (position == 1) {
							BaseApplication.getInstance().showToastMsg(
									"请选择一个车系");
							return;
						}
						break;
					}

					// Subtracts 1 because the header takes list position 0.
					deliverResult(selectedBrandData,
							mSubAdapter.getData().get(position - 1));
				}
			}
		});

		mMainBrandListView = (PinnedSectionListView) findViewById(R.id.brand_list);
		int[] res = new int[] { R.layout.layout_brand_sort_item_listview,
				R.layout.layout_brandselect_grid_detail,
				R.layout.layout_citymarket_title };
		mAdapter = new BrandSelectAdapter(context, res,
				new ArrayList<SortBrandBean>(), 3);
		mAdapter.setListener(this);
		mMainBrandListView.setAdapter(mAdapter);
		mMainBrandListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.i("wangwu", "onScrollStateChanged " + scrollState);
				// Hides the drawer only when the user starts dragging the brand list; flings and
				// programmatic scrolls leave it open.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					toggleDrawer(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// sidebar
		mSidrbar = (SideBar) findViewById(R.id.sidrbar);
		mDialog = (TextView) findViewById(R.id.dialog);
		mSidrbar.setTextView(mDialog);
		mSidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int pos = mAdapter.getTitleIndex(s);
				if (pos != -1) {
					mMainBrandListView.setSelection(pos);
				}
			}
		});
	}

	/**
	 * Fetches the series of the brand by id. On success the header shows the brand name, the
	 * series are attached to the brand object the adapter then holds, and the drawer slides in. An
	 * unparsable reply or a failure shows a toast and the drawer stays as it was.
	 */
	private void updateRightDrawer(final BrandData brandData) {
		HttpManager.getInstance().getBrandSubLists(brandData.getId(),
				new HttpRequestListener() {
					@Override
					public void onSuccess(String data) {
						BrandSubListResData result = FastJsonUtils
								.toBeanResult(data, BrandSubListResData.class);
						if (result == null) {
							BaseApplication.getInstance().showToastMsg(
									"获取车系列表失败");
						} else {
							setText(mSubBrandName, brandData.getN());
							brandData.setSubBrands(result.getData());
							mSubAdapter.setmBrandData(brandData);
							toggleDrawer(true);
						}
					}

					@Override
					public void onFail(String msg) {
						BaseApplication.getInstance().showToastMsg("获取车系列表失败");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_frame_btn:
			// Leaving by the back button returns no data to the caller.
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Starts an animation only from an exact resting position: showing needs defaultX and moves by
	 * -defaultX to 0, and hiding does the reverse. A call while the drawer is mid-slide or already
	 * in place does nothing.
	 */
	private void toggleDrawer(boolean show) {
		if (show) {
			if (rightDrawer.getTranslationX() == defaultX) {
				rightDrawer.animate().setDuration(300).translationXBy(-defaultX);
			}
		} else {
			if (rightDrawer.getTranslationX() == 0) {
				rightDrawer.animate().setDuration(300).translationXBy(defaultX);
			}
		}
	}

	/**
	 * 返回筛选结果
	 * 
	 * @param brand
	 * @param brandsub
	 */
	private void deliverResult(BrandData brand, BrandSubData brandsub) {
		// The brand condition is tagged "br", and an optional series condition tagged "se" follows
		// it.
		List<CarFilterConditionData> Conditions = new ArrayList<CarFilterConditionData>();
		Conditions.add(new CarFilterConditionData("br", brand.getN(), brand
				.getN(), brand.getId()));
		// 车系
		if (brandsub != null) {
			// The "不限车系" row passes its sid as the value and no note. A real series uses its name
			// as the value and its sid as the note.
			if ("不限车系".equals(brandsub.getSn())) {
				Conditions.add(new CarFilterConditionData("se", brandsub
						.getSid(), brandsub.getSn(), null));
			} else {
				Conditions.add(new CarFilterConditionData("se", brandsub.getSn(),
						brandsub.getSn(), brandsub.getSid()));
			}
		}

		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		// Uses the same "brandCondition" key that recoveryFromIntent reads, so a caller can pass a
		// result back when it reopens this screen.
		bundle.putSerializable("brandCondition", (Serializable) Conditions);
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onBrandSelected(BrandData brand) {
		// The "不限品牌" placeholder has no series. It finishes at once with the brand alone, except
		// in strict mode 2, where it is refused.
		if (brand.getN().equals("不限品牌")) {
			if (accurateSelect == 2) {
				BaseApplication.getInstance().showToastMsg("请选择一个品牌");
			} else {
				deliverResult(brand, null);
			}
		} else {
			updateRightDrawer(brand);
		}
	}
}
