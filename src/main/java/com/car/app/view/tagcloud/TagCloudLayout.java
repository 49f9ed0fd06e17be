/*
 * Shows the tags held by a FilterCarAdapter as child views and wraps them into lines. A change or
 * invalidation reported to the adapter's observers rebuilds the children through bindTagViews.
 * setTags, addTag, removeTag and resetTags change the adapter first and then notify mListener.
 * onMeasure and onLayout walk the visible children with the same line rule: in fixed mode a line
 * ends after columnSize tags, otherwise when the next tag would pass the content width. Click
 * listeners keep the tag's position and read the adapter when clicked.
 */
package com.car.app.view.tagcloud;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvano.app.R;
import com.car.app.adapter.FilterCarAdapter;
import com.car.app.data.CarFilterConditionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选条件标签云。Tags flow left to right and wrap into lines (tagSpacing between tags,
 * lineSpacing between lines); with isFixed every tag is one of columnSize equal columns. A tapped
 * tag is reported to the listener, and every change of the tags is reported with the new count.
 */
public class TagCloudLayout extends ViewGroup {

	private static final int DEFAULT_SPACING_DP = 8;
	private static final int DEFAULT_COLUMN_SIZE = 3;

	private int mLineSpacing;
	private int mTagSpacing;
	private boolean isFixed;
	private int mColumnSize;

	private FilterCarAdapter mAdapter;
	private OnTagOperateListener mListener;

	public TagCloudLayout(Context context) {
		this(context, null);
	}

	public TagCloudLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int defaultSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				DEFAULT_SPACING_DP, getResources().getDisplayMetrics());
		mLineSpacing = defaultSpacing;
		mTagSpacing = defaultSpacing;
		mColumnSize = DEFAULT_COLUMN_SIZE;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLayout);
			mLineSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_lineSpacing, defaultSpacing);
			mTagSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_tagSpacing, defaultSpacing);
			isFixed = a.getBoolean(R.styleable.TagCloudLayout_isFixed, false);
			// Clamped to at least 1 because onMeasure divides by the column count.
			mColumnSize = Math.max(1, a.getInt(R.styleable.TagCloudLayout_columnSize, DEFAULT_COLUMN_SIZE));
			a.recycle();
		}
		mAdapter = new FilterCarAdapter(context, R.layout.layout_condition_taglist_item,
				new ArrayList<CarFilterConditionData>());
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				bindTagViews();
			}

			@Override
			public void onInvalidated() {
				bindTagViews();
			}
		});
	}

	/**
	 * One child per tag. Old children are passed back to the adapter as convert views.
	 */
	private void bindTagViews() {
		// Children are collected before removeAllViews so position i can reuse old child i as its
		// convert view; extra positions get null.
		List<View> oldViews = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			oldViews.add(getChildAt(i));
		}
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View convertView = i < oldViews.size() ? oldViews.get(i) : null;
			View tagView = mAdapter.getView(i, convertView, this);
			final int position = i;
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skips a click whose position is no longer inside the adapter's tags.
					if (mListener != null && position < mAdapter.getCount()) {
						mListener.onItemClick(position, mAdapter.getItem(position));
					}
				}
			});
			addView(tagView);
		}
	}

	public void setmListener(OnTagOperateListener listener) {
		mListener = listener;
	}

	/** 批量设置标签（复制一份，之后对原列表的修改不影响这里） */
	public void setTags(List<CarFilterConditionData> tags) {
		// The count returned by the adapter is what onTagSet receives.
		int count = mAdapter.setTags(tags);
		if (mListener != null) {
			mListener.onTagSet(count);
		}
	}

	public void addTag(CarFilterConditionData tag) {
		mAdapter.addTag(tag);
		if (mListener != null) {
			mListener.onTagAdd(mAdapter.getCount());
		}
	}

	/** 删除一个标签，回调 onTagRemove(位置, 被删的标签, 剩余数量) */
	public void removeTag(int position) {
		if (position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		// Read before removal, since afterwards this position holds the next tag or nothing.
		CarFilterConditionData tag = mAdapter.getItem(position);
		int remaining = mAdapter.removeTag(position);
		if (mListener != null) {
			mListener.onTagRemove(position, tag, remaining);
		}
	}

	/** 清空标签 */
	public void resetTags() {
		mAdapter.resetTags();
		if (mListener != null) {
			mListener.onTagReset();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width gives nothing to wrap against, so every tag stays on one line at
		// its own width.
		boolean unbounded = widthMode == MeasureSpec.UNSPECIFIED;
		int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
		// Example: content width 300, spacing 8 and three columns give (300 - 16) / 3 = 94 px per
		// tag.
		int columnWidth = (contentWidth - mTagSpacing * (mColumnSize - 1)) / mColumnSize;

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		int column = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
			int childWidthSpec;
			if (isFixed && !unbounded) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, columnWidth), MeasureSpec.EXACTLY);
			} else if (unbounded) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth),
						MeasureSpec.AT_MOST), 0, lp.width);
			}
			child.measure(childWidthSpec, childHeightSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Example in flow mode: content width 300, a line already 250 px wide and a 50 px tag
			// give 250 + 8 + 50 = 308 > 300, so the tag starts a new line. The lineWidth > 0 test
			// puts a tag wider than the content on its own line instead of opening an empty one
			// first.
			boolean newLine = lineWidth > 0 && (isFixed && !unbounded
					? column == mColumnSize
					: !unbounded && lineWidth + mTagSpacing + w > contentWidth);
			if (newLine) {
				// A closed line adds its tallest tag plus mLineSpacing; the last line is added
				// after the loop without spacing.
				totalHeight += lineHeight + mLineSpacing;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = 0;
				lineHeight = 0;
				column = 0;
			}
			lineWidth += (lineWidth > 0 ? mTagSpacing : 0) + w;
			lineHeight = Math.max(lineHeight, h);
			column++;
		}
		totalHeight += lineHeight;
		usedWidth = Math.max(usedWidth, lineWidth);

		// EXACTLY keeps the given width; otherwise it is the widest line plus padding, capped by
		// an AT_MOST limit.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		// resolveSize applies the height spec, so an exact height wins and an at-most height caps
		// the content height.
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int column = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// x already includes the spacing after the previous tag, so lineWidth + w equals
			// onMeasure's lineWidth + mTagSpacing + w test.
			int lineWidth = x - getPaddingLeft();
			boolean newLine = lineWidth > 0 && (isFixed
					? column == mColumnSize
					: lineWidth + w > contentWidth);
			if (newLine) {
				x = getPaddingLeft();
				y += lineHeight + mLineSpacing;
				lineHeight = 0;
				column = 0;
			}
			// Each tag keeps its measured size; tags in a line share the same top, not a centre.
			child.layout(x, y, x + w, y + h);
			x += w + mTagSpacing;
			lineHeight = Math.max(lineHeight, h);
			column++;
		}
	}

	/**
	 * The tag data behind the cloud; FilterCarAdapter is the one used here.
	 */
	public interface TagSetAdapter<T> {
		/** 清空，无返回 */
		public void resetTags();

		/** 删除，返回剩余数量 */
		public int removeTag(int pos);

		/** 批量设置，返回数量 */
		public int setTags(List<T> tags);

		/** 添加，返回新标签的位置 */
		public int addTag(T tag);
	}

	/**
	 * 标签操作回调
	 */
	public interface OnTagOperateListener {
		/** 点击了一个标签 */
		public void onItemClick(int position, Object object);

		/** 标签已清空 */
		public void onTagReset();

		/** 删除了一个标签，selectcount为剩余数量 */
		public void onTagRemove(int position, Object object, int selectcount);

		/** 批量设置了标签，selectcount为数量 */
		public void onTagSet(int selectcount);

		/** 添加了一个标签，selectcount为数量 */
		public void onTagAdd(int selectcount);
	}
}
