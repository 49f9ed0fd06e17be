/*
 * Dialog with a title bar, a content area and up to three text buttons, configured through
 * chainable setters after construction. A text setter given empty text, or a resource setter given
 * an id not above zero, hides its title bar or button. Each button click first calls the matching
 * DialogCallBack method, if one is set, and then dismisses the dialog. show and dismiss catch and
 * print any exception instead of throwing it.
 */
package com.zennolio.app.version;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.R;

public class WCCustomDialog extends Dialog implements View.OnClickListener {

	private TextView mTitle;
	private LinearLayout mContentContainer;
	private TextView mButtonThree;
	private TextView mButtonTwo;
	private TextView mButtonOne;
	private LinearLayout mTitleLayout;
	private DialogCallBack mDialogCallBack;

    public WCCustomDialog(Context context) {
		// R.style.dialog supplies the window theme; setContentView must come before initView
		// because the views are looked up in this layout.
		super(context, R.style.dialog);
		setContentView(R.layout.wcdialog_base);
		initView();
		// Touches outside the dialog do not close it; only the buttons, or the back key when
		// cancelable, do.
		setCanceledOnTouchOutside(false);
	}
    
    private void initView(){
    	mTitleLayout = (LinearLayout) findViewById( R.id.wcdioalog_title_layout);
    	mTitle = (TextView)findViewById(R.id.wcdialog_title);
    	mContentContainer = (LinearLayout) findViewById(R.id.wcdialog_content_container);
    	mButtonThree = (TextView) findViewById( R.id. wcdialog_btn_three);
    	mButtonTwo = (TextView) findViewById( R.id. wcdialog_btn_two);
    	mButtonOne = (TextView) findViewById( R.id. wcdialog_btn_one);
    	// This dialog is the single click listener for all three buttons, and onClick tells them
    	// apart by identity.
    	mButtonOne.setOnClickListener(this);
	    mButtonTwo.setOnClickListener(this);
	    mButtonThree.setOnClickListener(this);
    }

	/**
	 * 设置title的内容
	 */
	public WCCustomDialog setCustomTitle(CharSequence text) {
		// TextUtils.isEmpty treats null and empty text alike: both hide the whole title bar.
		if (!TextUtils.isEmpty(text)) {
			mTitle.setText(text);
			mTitleLayout.setVisibility(View.VISIBLE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
		}
		return this;
	}
	
	/**
	 * 设置title的内容
	 */
	public WCCustomDialog setCustomTitle(int text) {
		// Resource ids are positive, so 0 or a negative value hides the title.
		if (text > 0) {
			mTitle.setText(text);
			mTitleLayout.setVisibility(View.VISIBLE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
		}
		return this;
	}
	/**
	 * 设置Dialog的内容布局，包括View和Layout，使用完全自定的View布局，需要自行编写
	 * 
	 * @param mContentContainerId
	 */
	public WCCustomDialog setCustomContent(int mContentContainerId) {
		// A negative id only prints a stack trace; the content is left unchanged and the dialog is
		// still returned.
		if (mContentContainerId < 0) {
			try {
				throw new Exception("mContentContainerId can not be null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The container is passed as parent only for layout parameters, and addView attaches
			// the view, so each call appends another view.
			mContentContainer.addView(LayoutInflater.from(getContext()).inflate(mContentContainerId, mContentContainer, false));
		}
		return this;
	}

	/**
	 * 设置Dialog的内容布局，包括View和Layout，使用完全自定的View布局，需要自行编写
	 * 
	 * @param mContent
	 */
	public WCCustomDialog setCustomContent(View mContent) {
		if (mContent == null) {
			try {
				throw new Exception("mContentContainerId can not be null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Views are appended, so calling this twice shows both contents in the order they were
			// added.
			mContentContainer.addView(mContent);
		}
		return this;
	}

	/**
	 * 设置第三个按钮
	 * 
	 * @param mButtonThreeText
	 */
	public WCCustomDialog setButtonThree(CharSequence mButtonThreeText) {
		if (!TextUtils.isEmpty(mButtonThreeText)) {
			mButtonThree.setText(mButtonThreeText);
			mButtonThree.setVisibility(View.VISIBLE);
		} else {
			mButtonThree.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置第三个按钮
	 * 
	 * @param mButtonThreeText
	 */
	public WCCustomDialog setButtonThree(int mButtonThreeText) {
		if (mButtonThreeText > 0) {
			mButtonThree.setVisibility(View.VISIBLE);
			mButtonThree.setText(mButtonThreeText);
		} else {
			mButtonThree.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置第二个按钮
	 * 
	 * @param mButtonTwoText
	 */
	public WCCustomDialog setButtonTwo(CharSequence mButtonTwoText) {
		if (!TextUtils.isEmpty(mButtonTwoText)) {
			mButtonTwo.setText(mButtonTwoText);
			mButtonTwo.setVisibility(View.VISIBLE);
		} else {
			mButtonTwo.setVisibility(View.GONE);
		}
		return this;
	}
	/**
	 * 设置第二个按钮
	 * 
	 * @param mButtonTwoText
	 */
	public WCCustomDialog setButtonTwo(int mButtonTwoText) {
		if (mButtonTwoText > 0) {
			mButtonTwo.setVisibility(View.VISIBLE);
			mButtonTwo.setText(mButtonTwoText);
		} else {
			mButtonTwo.setVisibility(View.GONE);
		}
		return this;
		
	}

	/**
	 * 设置第一个按钮
	 * 
	 * @param mButtonOneText
	 */
	public WCCustomDialog setButtonOne(CharSequence mButtonOneText) {
		if (!TextUtils.isEmpty(mButtonOneText)) {
			mButtonOne.setText(mButtonOneText);
			mButtonOne.setVisibility(View.VISIBLE);
		} else {
			mButtonOne.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置第一个按钮
	 * 
	 * @param mButtonOneText
	 */
	public WCCustomDialog setButtonOne(int mButtonOneText) {
		if (mButtonOneText > 0) {
			mButtonOne.setVisibility(View.VISIBLE);
			mButtonOne.setText(mButtonOneText);
		} else {
			mButtonOne.setVisibility(View.GONE);
		}
		return this;
	}
	/**
	 * Dialog的回调函数，用于处理按钮的监听设置等
	 * 
	 * @param dcb
	 */
	public WCCustomDialog setDialogCallBack(DialogCallBack dcb) {
		// The callback is stored even when it is null; the null case only prints a stack trace,
		// and clicks then just dismiss.
		this.mDialogCallBack = dcb;
		try {
			if (dcb == null) {
				throw new Exception("DialogCallBack can not be null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		// Each button dismisses only after its callback returns, so the callback runs while the
		// dialog is still showing.
		if (v == mButtonOne) {
			if (mDialogCallBack != null) {
				mDialogCallBack.onButtonOneClicked();
			}
			dismiss();
		} else if (v == mButtonTwo) {
			if (mDialogCallBack != null) {
				mDialogCallBack.onButtonTwoClicked();
			}
			dismiss();
		} else if (v == mButtonThree) {
			if (mDialogCallBack != null) {
				mDialogCallBack.onButtonThreeClicked();
			}
			dismiss();
		}
	}

	@Override
	public void show() {
		try {
			// Exceptions from the framework's show are printed and swallowed, so callers never
			// receive them.
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
