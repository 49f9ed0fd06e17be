package com.car.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows stay at the top while their section scrolls under them. The
 * adapter says which view types are sections; the next section pushes the pinned one up. The
 * pinned row is only drawn: a tap on it does not reach the row hidden beneath.
 */
public class PinnedSectionListView extends ListView {

	/** 当前吸顶的行，-1为没有 */
	private int mPinnedPosition = -1;
	private View mPinnedView;
	/** 被下一个分组顶上去的距离（<=0） */
	private int mPinnedOffset = 0;

	private boolean mTouchOnPinned = false;
	private float mDownY;
	private int mTouchSlop;

	private ListAdapter mObservedAdapter;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clearPinned();
		}

		@Override
		public void onInvalidated() {
			clearPinned();
		}
	};

	public PinnedSectionListView(Context context) {
		this(context, null);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mObservedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		clearPinned();
		super.setAdapter(adapter);
	}

	private void clearPinned() {
		mPinnedPosition = -1;
		mPinnedView = null;
	}

	/** The adapter that names the pinned types, unwrapped from the header/footer adapter. */
	private PinnedSectionListAdapter getPinnedAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	private boolean isPinned(int position) {
		PinnedSectionListAdapter pinnedAdapter = getPinnedAdapter();
		if (pinnedAdapter == null || position < 0 || position >= getAdapter().getCount()) {
			return false;
		}
		int type = getAdapter().getItemViewType(position);
		return type >= 0 && pinnedAdapter.isItemViewTypePinned(type);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		updatePinned();
		if (mPinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
			mPinnedView.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Finds the section of the first visible row and binds its row into mPinnedView, reusing the
	 * bound view while the section stays the same.
	 */
	private void updatePinned() {
		int first = getFirstVisiblePosition();
		int section = -1;
		if (getAdapter() != null && getChildCount() > 0) {
			for (int i = first; i >= 0; i--) {
				if (isPinned(i)) {
					section = i;
					break;
				}
			}
		}
		// The section row itself sitting exactly at the top needs no copy over it.
		if (section == -1 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			mPinnedView = null;
			mPinnedPosition = -1;
			return;
		}
		if (section != mPinnedPosition || mPinnedView == null) {
			View convertView = mPinnedView;
			if (convertView != null && mPinnedPosition >= 0
					&& getAdapter().getItemViewType(mPinnedPosition) != getAdapter().getItemViewType(section)) {
				convertView = null;
			}
			View view = getAdapter().getView(section, convertView, this);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			mPinnedView = view;
			mPinnedPosition = section;
		}
		// 下一个分组标题顶上来
		mPinnedOffset = 0;
		int pinnedHeight = mPinnedView.getHeight();
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < pinnedHeight) {
					mPinnedOffset = top - pinnedHeight;
				}
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mTouchOnPinned = mPinnedView != null
					&& ev.getY() < getPaddingTop() + mPinnedOffset + mPinnedView.getHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mTouchOnPinned = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchOnPinned) {
				// A tap on the pinned title: the row under it is cancelled, not clicked.
				mTouchOnPinned = false;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 适配器：哪些类型的行吸顶
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		public boolean isItemViewTypePinned(int viewType);
	}
}
