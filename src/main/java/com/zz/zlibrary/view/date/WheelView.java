/*
 * Wheel picker built on a ScrollView holding one vertical LinearLayout of equal-height TextView
 * rows. setItems pads the list with OFFSET blank rows at each end, so scroll offset position * row
 * height puts list position at the middle of five visible rows. Once a touch is released, a task
 * polls the scroll position every CHECK_DELAY ms until it stops changing, then snaps to the
 * nearest row and reports it. Colours follow the scroll, and draw() paints two fixed lines around
 * the middle row.
 */
package com.zz.zlibrary.view.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动，一屏显示5行，中间一行为选中项。
 * 列表上下各补2个空行，所以选中下标 = 列表位置 + 2。
 */
public class WheelView extends ScrollView {

    /**
     * 选中回调，selectedIndex 为列表位置 + 2
     */
    public interface OnWheelViewListener {
        /**
         * selectedIndex counts the blank rows, so the first real item arrives as 2.
         */
        void onSelected(int selectedIndex, String item);
    }

    /** 选中行上下各补的空行数 */
    public static final int OFFSET = 2;
    /** 一屏显示的行数 */
    private static final int DISPLAY_COUNT = OFFSET * 2 + 1;
    /**
     * ARGB colour literals: selected rows and the divider lines use the first, other rows the
     * second.
     */
    private static final int COLOR_SELECTED = 0xff0288ce;
    private static final int COLOR_NORMAL = 0xffbbbbbb;
    /** 松手后检查滚动是否停止的间隔 */
    private static final int CHECK_DELAY = 50;

    /** 用户滑动过之后为true */
    public boolean isMoved = false;

    private LinearLayout mContainer;
    /** 含前后空行的全部条目 */
    private List<String> mItems = new ArrayList<>();
    /**
     * Index into mItems, not into the caller's list; OFFSET is the first real item.
     */
    private int mSelectedIndex = OFFSET;
    private int mItemHeight;
    /**
     * Scroll position at the previous poll; two equal samples CHECK_DELAY apart count as stopped.
     */
    private int mLastScrollY;
    private Paint mLinePaint;
    private OnWheelViewListener mListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here, so the container and row height exist before any setItems
     * call.
     */
    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 行高由一个样例条目量出
        TextView sample = createItemView("选择");
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        sample.measure(spec, spec);
        // Every row is assumed to have this height, since each row uses the same text size,
        // padding and single line as the sample; a 0 here disables colouring, snapping and the
        // lines.
        mItemHeight = sample.getMeasuredHeight();

        mLinePaint = new Paint();
        mLinePaint.setColor(COLOR_SELECTED);
        mLinePaint.setStrokeWidth(dip(1));
    }

    private int dip(int dp) {
        // dp to pixels, rounded: 1 dp at density 2.75 gives (int)(2.75 + 0.5) = 3 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView createItemView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        int padding = dip(10);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(COLOR_NORMAL);
        tv.setText(item);
        return tv;
    }

    /** 真实条目数（不含空行） */
    private int getRealCount() {
        // With 3 items, mItems holds 7 and this gives 3; before setItems it is -4, which callers
        // treat like 0 through their <= 0 checks.
        return mItems.size() - OFFSET * 2;
    }

    /**
     * 设置条目，列表会被复制；选中回到第一项
     */
    public void setItems(List<String> list) {
        mItems.clear();
        for (int i = 0; i < OFFSET; i++) {
            mItems.add("");
        }
        if (list != null) {
            mItems.addAll(list);
        }
        for (int i = 0; i < OFFSET; i++) {
            mItems.add("");
        }

        // Each row view is rebuilt, so children stay one-to-one with mItems, which
        // refreshItemColor relies on.
        mContainer.removeAllViews();
        for (String item : mItems) {
            mContainer.addView(createItemView(item));
        }
        mSelectedIndex = OFFSET;
        // Offset 0 already centres the first real item, because the two blank rows fill the top of
        // the window; the listener is not called here.
        scrollTo(0, 0);
        refreshItemColor(mSelectedIndex);
    }

    /**
     * 选中列表中第position项，并通知监听
     */
    public void setSeletion(int position) {
        // Clamps position: with 5 items, 9 becomes 4 and -1 becomes 0; with no items it becomes 0,
        // whose index holds only a blank row.
        int count = getRealCount();
        if (position < 0 || count <= 0) {
            position = 0;
        } else if (position >= count) {
            position = count - 1;
        }
        mSelectedIndex = position + OFFSET;
        // Position 3 with 40 px rows gives y = 120: rows 3 to 7 are shown, and the middle one is
        // index 5 = 3 + OFFSET.
        final int y = position * mItemHeight;
        // Scrolling is posted to run after pending layout, because a ScrollView limits scrolling
        // to the laid-out content height, which is 0 before layout.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, y);
            }
        });
        refreshItemColor(mSelectedIndex);
        // The listener fires at once with the new index, before the smooth scroll has finished.
        onSelectedCallBack();
    }

    /**
     * 当前选中的条目，没有条目时为""
     */
    public String getSeletedItem() {
        // Also guards against the empty list, where mItems.get(OFFSET) would be a blank row or out
        // of range.
        if (getRealCount() <= 0) {
            return "";
        }
        return mItems.get(mSelectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private void onSelectedCallBack() {
        if (mListener != null && getRealCount() > 0) {
            mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
        }
    }

    /**
     * selectedIndex is a child index that includes the blank rows; any out-of-range value leaves
     * every row in the normal colour.
     */
    private void refreshItemColor(int selectedIndex) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            TextView tv = (TextView) mContainer.getChildAt(i);
            tv.setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * The parent's height spec is replaced, so the wheel is always exactly five rows tall; the
     * width still follows the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为5行
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mItemHeight * DISPLAY_COUNT, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 滚动中高亮处在中间的条目
        if (mItemHeight > 0) {
            // Highlights by rounding: t = 130 with 40 px rows gives round(3.25) = 3, so child 5 is
            // coloured.
            refreshItemColor(Math.round((float) t / mItemHeight) + OFFSET);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                isMoved = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Starts the stop check from the position at release; a fling keeps scrolling
                // after this.
                mLastScrollY = getScrollY();
                // Drops any earlier pending check, so only one polling chain runs at a time.
                removeCallbacks(mCheckScrollTask);
                postDelayed(mCheckScrollTask, CHECK_DELAY);
                break;
            default:
                break;
        }
        // The super call still handles dragging and flinging; this override only records state.
        return super.onTouchEvent(ev);
    }

    /**
     * 松手后滚动停止时，对齐到最近的条目并回调
     */
    private Runnable mCheckScrollTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Still moving, so it samples again later; the chain ends only when two samples match.
            if (y != mLastScrollY) {
                mLastScrollY = y;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            int count = getRealCount();
            if (mItemHeight <= 0 || count <= 0) {
                return;
            }
            // Nearest row, clamped: y = 130 with 40 px rows gives position 3, and an overscroll
            // past the end is held at count - 1.
            int position = Math.round((float) y / mItemHeight);
            position = Math.max(0, Math.min(position, count - 1));
            // Snaps only when the offset is not already a whole number of rows.
            if (y != position * mItemHeight) {
                smoothScrollTo(0, position * mItemHeight);
            }
            // The index is set before the snap finishes; onScrollChanged repaints colours on the
            // way and ends at the same row.
            mSelectedIndex = position + OFFSET;
            refreshItemColor(mSelectedIndex);
            onSelectedCallBack();
        }
    };

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 选中行上下两条分隔线
        if (mItemHeight > 0) {
            // The canvas moves with the scroll, so adding getScrollY keeps the lines fixed around
            // the third visible row: with 40 px rows, at 80 and 120 px below the visible top.
            int top = getScrollY() + mItemHeight * OFFSET;
            int bottom = top + mItemHeight;
            canvas.drawLine(0, top, getWidth(), top, mLinePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
        }
    }
}
