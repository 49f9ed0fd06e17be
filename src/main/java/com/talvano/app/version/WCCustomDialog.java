/*
 * Builds a dialog from a fixed layout with an optional title, a content area and up to three
 * buttons, configured through chained setters that each return the dialog. Text setters hide their
 * part when given null or empty text, and resource-id setters hide it when the id is not positive.
 * Clicking any button calls the matching method of the registered DialogCallBack, if one is set,
 * and then always dismisses the dialog. show and dismiss swallow exceptions from the base Dialog
 * so callers never see them.
 */
package com.talvano.app.version;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.R;

public class WCCustomDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mTitleLayout;
    private TextView mTitle;
    private LinearLayout mContentContainer;
    private TextView mButtonThree;
    private TextView mButtonTwo;
    private TextView mButtonOne;
    private DialogCallBack mDialogCallBack;

    public WCCustomDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.wcdialog_base);
        initView();
        // Touches outside do not close the dialog, so a button click is how it normally closes
        // itself.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Looks up the layout's views once; this dialog is the click listener for all three buttons,
     * and onClick tells them apart by reference.
     */
    private void initView() {
        mTitleLayout = (LinearLayout) findViewById(R.id.wcdioalog_title_layout);
        mTitle = (TextView) findViewById(R.id.wcdialog_title);
        mContentContainer = (LinearLayout) findViewById(R.id.wcdialog_content_container);
        mButtonThree = (TextView) findViewById(R.id.wcdialog_btn_three);
        mButtonTwo = (TextView) findViewById(R.id.wcdialog_btn_two);
        mButtonOne = (TextView) findViewById(R.id.wcdialog_btn_one);

        mButtonOne.setOnClickListener(this);
        mButtonTwo.setOnClickListener(this);
        mButtonThree.setOnClickListener(this);
    }

    public WCCustomDialog setCustomTitle(CharSequence title) {
        // TextUtils.isEmpty covers both null and empty text, and either one hides the whole title
        // bar, not just the text.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
            mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
        return this;
    }

    public WCCustomDialog setCustomTitle(int title) {
        // Resource ids are positive, so zero or a negative value hides the title bar instead of
        // loading text.
        if (title > 0) {
            mTitle.setText(title);
            mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
        return this;
    }

    public WCCustomDialog setCustomContent(int mContentContainerId) {
        // A negative id only prints a stack trace and leaves the content unchanged; the exception
        // never reaches the caller.
        if(mContentContainerId < 0){
            try {
                throw new Exception("mContentContainerId can not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Each call appends a newly inflated view and keeps earlier content. Passing the
            // container as parent with false gives the view its layout params without attaching it
            // twice.
            mContentContainer.addView(LayoutInflater.from(getContext()).inflate(mContentContainerId, mContentContainer, false));
        }
        return this;
    }

    public WCCustomDialog setCustomContent(View mContent) {
        if(mContent != null){
            // Added views fill the container's width and take their own height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mContentContainer.addView(mContent,params);
        }else{
            // A null view adds nothing and only prints a stack trace.
            try {
                throw new Exception("mContentContainerId can not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public WCCustomDialog setButtonThree(CharSequence text) {

        // Button setters follow the title rule: empty text or a non-positive id sets the button to
        // GONE, which also removes it from the row's layout.
        if (!TextUtils.isEmpty(text)) {
            mButtonThree.setText(text);
            mButtonThree.setVisibility(View.VISIBLE);
        } else {
            mButtonThree.setVisibility(View.GONE);
        }
        return this;
    }

    public WCCustomDialog setButtonThree(int text) {

        if (text > 0) {
            mButtonThree.setVisibility(View.VISIBLE);
            mButtonThree.setText(text);
        } else {
            mButtonThree.setVisibility(View.GONE);
        }
        return this;
    }

    public WCCustomDialog setButtonTwo(CharSequence text) {

        if (!TextUtils.isEmpty(text)) {
            mButtonTwo.setText(text);
            mButtonTwo.setVisibility(View.VISIBLE);
        } else {
            mButtonTwo.setVisibility(View.GONE);
        }
        return this;
    }

    public WCCustomDialog setButtonTwo(int text) {

        if (text > 0) {
            mButtonTwo.setVisibility(View.VISIBLE);
            mButtonTwo.setText(text);
        } else {
            mButtonTwo.setVisibility(View.GONE);
        }
        return this;
    }

    public WCCustomDialog setButtonOne(CharSequence text) {

        if (!TextUtils.isEmpty(text)) {
            mButtonOne.setText(text);
            mButtonOne.setVisibility(View.VISIBLE);
        } else {
            mButtonOne.setVisibility(View.GONE);
        }

        return this;
    }

    public WCCustomDialog setButtonOne(int text) {

        if (text > 0) {
            mButtonOne.setVisibility(View.VISIBLE);
            mButtonOne.setText(text);
        } else {
            mButtonOne.setVisibility(View.GONE);
        }
        return this;
    }

    public WCCustomDialog setDialogCallBack(DialogCallBack dcb) {
        // The callback is stored even when null; the exception is only printed, and onClick checks
        // for null, so buttons still dismiss the dialog.
        mDialogCallBack = dcb;
        if(dcb == null)
            try {
                throw new Exception("DialogCallBack can not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Each branch notifies the callback before dismissing, so the callback runs while the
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
        // Exceptions from showing, for example when the owning window is gone, are printed rather
        // than thrown.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // dismiss is guarded the same way, so the dismiss calls in onClick cannot throw back into
        // the click handling.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
