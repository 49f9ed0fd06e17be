/*
 * Stand-in for the XListView pull-to-refresh list (com.refresh.api), which no registry serves:
 * only the members the app calls. The header and footer are built in code. Pulling the list down
 * at the top past a threshold and letting go calls onRefresh once until stopRefresh(); tapping
 * the footer or scrolling to the bottom calls onLoadMore once until stopLoadMore().
 */
package com.refresh.api;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Pull distance is divided by this, so the header grows slower than the finger moves. */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private OnScrollListener mClientScrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	private float mLastY = -1;

	private LinearLayout mHeaderContent;
	private TextView mHeaderStatus;
	private TextView mHeaderTime;
	private int mRefreshHeight;
	private boolean mRefreshing;

	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mFooterAdded;
	private boolean mPullLoadEnable;
	private boolean mInitFooterHide;
	private boolean mLoading;

	private ListAdapter mAdapter;
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateFooter();
		}

		@Override
		public void onInvalidated() {
			updateFooter();
		}
	};

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		mRefreshHeight = dp(60);

		// Header: a wrapping container whose content height follows the pull distance.
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderStatus = label(context, "下拉刷新");
		mHeaderTime = label(context, "");
		mHeaderTime.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderStatus);
		mHeaderContent.addView(mHeaderTime);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// Footer: a wrapping container; hiding its text collapses the row to nothing.
		mFooterView = new LinearLayout(context);
		mFooterText = label(context, "查看更多");
		mFooterText.setPadding(0, dp(14), 0, dp(14));
		mFooterText.setVisibility(View.GONE);
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private TextView label(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The load-more footer goes last, after any footer the caller added.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Shows the load-more footer while enabled; disabling it also ends a load in progress. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (!enable) {
			mLoading = false;
		}
		updateFooter();
	}

	/** When true, the footer stays hidden while the adapter has no rows, even if pull-load is on. */
	public void setInitFooterHide(boolean hide) {
		mInitFooterHide = hide;
		updateFooter();
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderStatus.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		updateFooter();
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新: " + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	private void updateFooter() {
		boolean empty = mAdapter == null || mAdapter.getCount() == 0;
		boolean show = mPullLoadEnable && !(mInitFooterHide && empty);
		mFooterText.setVisibility(show ? View.VISIBLE : View.GONE);
		mFooterText.setText(mLoading ? "加载中..." : "查看更多");
	}

	private void startLoadMore() {
		if (!mPullLoadEnable || mLoading || mFooterText.getVisibility() != View.VISIBLE) {
			return;
		}
		mLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
				mHeaderStatus.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新" : "下拉刷新");
				setSelection(0);
			}
			break;
		default: // up or cancel
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mRefreshHeight) {
					mRefreshing = true;
					mHeaderStatus.setText("刷新中...");
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mClientScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mClientScrollListener != null) {
			mClientScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll the user makes reaches the footer; layout passes do not start a load.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (mClientScrollListener != null) {
			mClientScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
