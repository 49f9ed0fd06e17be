/*
 * Measures the children as a normal FrameLayout, then reports only mExpansion (0 to 1) of that
 * size along the chosen axis. expand, collapse and toggle all go through setExpansion. It either
 * jumps to the target with one requestLayout or runs a ValueAnimator whose updates set mExpansion
 * and request layout on each frame. mExpanded holds the target rather than the current fraction,
 * so toggle reverses an animation still running.
 */
package com.car.app.view.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvano.app.R;

/**
 * 可展开收起的布局。The children are measured at full size and the layout shows a fraction of
 * them: 0 collapsed, 1 expanded, animated in between. Vertical by default (android:orientation);
 * el_duration is the animation time in ms, el_expanded the start state.
 */
public class ExpandableLayout extends FrameLayout {

	private static final int DEFAULT_DURATION = 300;

	private int mDuration = DEFAULT_DURATION;
	private int mOrientation = LinearLayout.VERTICAL;

	/** 展开比例 0-1 */
	private float mExpansion;
	/** 展开或正在展开 */
	private boolean mExpanded;
	private ValueAnimator mAnimator;

	public ExpandableLayout(Context context) {
		this(context, null);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
			mDuration = a.getInt(R.styleable.ExpandableLayout_el_duration, DEFAULT_DURATION);
			mExpanded = a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false);
			// The starting fraction matches the declared state, so a layout declared expanded
			// measures at full size before any animation.
			mExpansion = mExpanded ? 1 : 0;
			mOrientation = a.getInt(R.styleable.ExpandableLayout_android_orientation, LinearLayout.VERTICAL);
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (mOrientation == LinearLayout.HORIZONTAL) {
			// Example: children measured 400 px wide with mExpansion 0.25 give a measured width of
			// 100 px; the height is kept.
			setMeasuredDimension(Math.round(width * mExpansion), height);
		} else {
			setMeasuredDimension(width, Math.round(height * mExpansion));
		}
	}

	/** The target state: true from the start of an expand animation. */
	public boolean isExpanded() {
		return mExpanded;
	}

	public void expand() {
		expand(true);
	}

	public void expand(boolean animate) {
		setExpansion(1, animate);
	}

	public void collapse() {
		collapse(true);
	}

	public void collapse(boolean animate) {
		setExpansion(0, animate);
	}

	public void toggle() {
		if (isExpanded()) {
			collapse();
		} else {
			expand();
		}
	}

	private void setExpansion(float target, boolean animate) {
		// Set before animating, so isExpanded and toggle see the new target at once.
		mExpanded = target > 0;
		if (mAnimator != null) {
			// Stops the earlier animator's updates from writing mExpansion; the new one starts
			// from the fraction reached, e.g. collapsing at 0.6 animates 0.6 to 0.
			mAnimator.cancel();
			mAnimator = null;
		}
		// animate false or an el_duration of 0 or less applies the target in a single layout pass.
		if (!animate || mDuration <= 0) {
			mExpansion = target;
			requestLayout();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mExpansion, target);
		mAnimator.setDuration(mDuration);
		mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mExpansion = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		mAnimator.start();
	}
}
