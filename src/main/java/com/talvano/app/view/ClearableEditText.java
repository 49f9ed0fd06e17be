package com.talvano.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框。While it has focus and text, a clear icon shows on the right (the
 * drawableRight from XML, else the platform's clear icon); tapping it empties the field.
 */
public class ClearableEditText extends EditText implements View.OnFocusChangeListener {

	private static final int ICON_SIZE_DP = 20;

	private Drawable mClearDrawable;
	private OnFocusChangeListener mFocusListener;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE_DP,
					getResources().getDisplayMetrics());
			mClearDrawable.setBounds(0, 0, size, size);
		} else if (mClearDrawable.getBounds().isEmpty()) {
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		}
		super.setOnFocusChangeListener(this);
		setClearIconVisible(false);
	}

	/** The caller's focus listener still hears every change. */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mFocusListener = l;
	}

	private void setClearIconVisible(boolean visible) {
		// Also reached from TextView's constructor, before init.
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标上
			int iconLeft = getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
			if (event.getX() >= iconLeft && event.getX() <= getWidth()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && getText().length() > 0);
		if (mFocusListener != null) {
			mFocusListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}
}
