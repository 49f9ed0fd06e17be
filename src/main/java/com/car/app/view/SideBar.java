/*
 * Draws 27 index labels ("#" then A–Z) in equal vertical slots and maps a touch's y position to
 * one slot. onTouchEvent stores the slot in mChoose and, only when it changes, calls the listener,
 * updates the popup TextView and invalidates so onDraw repaints that label green and bold. Release
 * or cancel clears mChoose, hides the popup and makes the background transparent.
 */
package com.car.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvano.app.R;

/**
 * 右侧字母索引条："#"（历史）和A-Z。Touching or sliding over a letter reports it once per change
 * and shows it in the popup TextView set with setTextView, which is hidden again on release.
 */
public class SideBar extends View {

	/**
	 * onDraw and onTouchEvent both index this array, so slot 0 at the top is "#".
	 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener mListener;

	/** 当前按下的字母，-1为没有 */
	private int mChoose = -1;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 放大显示当前字母 */
	private TextView mTextDialog;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Size is 12sp converted to pixels, so the labels follow the display's density and font
		// scale.
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: 540 px of content height / 27 gives 20 px per slot, and label i is centred at
		// paddingTop + 20 * i + 10.
		float singleHeight = (float) height / LETTERS.length;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// Each letter is centred vertically in its slot.
		float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(getResources().getColor(i == mChoose ? R.color.green : R.color.text_grey));
			mPaint.setFakeBoldText(i == mChoose);
			float y = getPaddingTop() + singleHeight * i + singleHeight / 2f + textOffset;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: paddingTop 10, height 540, y 250 gives (240 / 540) * 27 = 12, which is "L";
		// touches beyond either end give out-of-range values that the next line clamps to "#" or
		// "Z".
		int index = height <= 0 ? -1
				: (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Every down or move darkens the background, but sliding within one slot reports its
			// letter only once.
			setBackgroundColor(0x22000000);
			if (index != mChoose) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Returning true keeps the move and up events of this gesture coming here.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 触摸字母变化回调
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
