/*
 * Gives the app's fragments a shared loading dialog and a helper for building and showing custom
 * dialogs. onAttach stores the host activity as the context that every dialog method inflates
 * views and creates dialogs with, so those methods need the fragment attached first. Each
 * showLoadingDialog call first hides any dialog it owns, then shows a new one and starts a handler
 * loop that rewrites the tip text every 500 ms with one, two or three trailing dots.
 * hiddenLoadingDialog dismisses the dialog and removes the pending loop messages, and onDestroy
 * calls it. showCustomDialog dismisses the previous mCustomDialog, replaces it with a freshly
 * built dialog, then sets the width of the shown window.
 */
package com.talvano.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvano.app.tool.SystemUtils;
import com.talvano.app.version.DialogCallBack;
import com.talvano.app.version.WCCustomDialog;

public class BaseFragment extends Fragment
{
	/**
	 * Most recent dialog built by initCustomDialog; each build dismisses the old one if it is
	 * showing and replaces it.
	 */
	public WCCustomDialog mCustomDialog = null;
	/**
	 * Host activity, set in onAttach and null before then; the dialog methods depend on it being
	 * set.
	 */
	public Context mContext = null;
	
	public BaseActivity mParentActivity = null;
	public Context mDialogContext = null;

	/**
	 * Also runs for a fragment the framework recreates through its no-argument constructor, so the
	 * host is known then too.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// The cast throws ClassCastException unless the host extends BaseActivity, so only such
		// activities can host this fragment.
		mParentActivity = (BaseActivity) activity;
	}
	
	
    
	@Override
	public void onDestroy()
	{
		// Stops the dot loop of a dialog still showing.
		hiddenLoadingDialog();
		super.onDestroy();
	}
	
	/**
	 * Dialog currently owned by this fragment, or null once hiddenLoadingDialog has run.
	 */
	Dialog loadingDialog = null;
    /**
     * Static, so every BaseFragment shares the dot position, and it is not reset when a new dialog
     * shows; a new dialog can start mid-cycle.
     */
    private static int showLoadingDialogTimes = 1;
    /**
     * Text view of the most recently inflated dialog; the handler writes the dotted tip into it.
     */
    private TextView showLoadingDialogTextView;

    public void showLoadingDialog(DialogInterface.OnCancelListener listener, boolean cancelable){
        // Hiding first keeps one loading dialog and one dot loop per fragment; otherwise an older
        // loop's messages would keep posting alongside the new one.
        hiddenLoadingDialog();

        View v = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog_layout, null);
        LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView)v.findViewById(R.id.img);
        showLoadingDialogTextView = (TextView)v.findViewById(R.id.tipTextView);

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.drawable.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // Shown for the first 500 ms, until the handler's first tick replaces it.
        showLoadingDialogTextView.setText("请稍后...");

        Message msg = new Message();
        msg.obj = "请稍后";
        msg.what = 1;
        // Starts the dot loop: after 500 ms the handler receives the default tip and keeps
        // reposting it.
        showLoadingDialogHandler.sendMessageDelayed(msg, 500);

        loadingDialog = new Dialog(mContext, R.style.loading_dialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if(listener != null){
            loadingDialog.setOnCancelListener(listener);
        }
        loadingDialog.show();
    }

    public void showLoadingDialog(DialogInterface.OnCancelListener listener, String note, boolean cancelable){
        hiddenLoadingDialog();

        View v = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog_layout, null);
        LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView)v.findViewById(R.id.img);
        showLoadingDialogTextView = (TextView)v.findViewById(R.id.tipTextView);

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.drawable.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        Message msg = new Message();

        // Dots are stripped because the handler appends its own. For example, " Loading... "
        // becomes "Loading", which then cycles as "Loading.   ", "Loading..  ", "Loading... ". A
        // null or empty note falls back to the default tip.
        msg.obj = TextUtils.isEmpty(note) ? "请稍后" : note.trim().replace(".", "").replace("。", "");
        msg.what = 1;
        showLoadingDialogHandler.sendMessageDelayed(msg, 500);

        // The note appears as passed, dots included, until the first tick 500 ms later.
        showLoadingDialogTextView.setText(note);
        loadingDialog = new Dialog(mContext, R.style.loading_dialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if(listener != null){
            loadingDialog.setOnCancelListener(listener);
        }
        loadingDialog.show();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Each tick reposts itself, so
     * the loop runs until removeMessages(1) clears it.
     */
    Handler showLoadingDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The delivered message is still in use while it is being handled, so a fresh one
            // carries the same text to the next tick.
            Message message= obtainMessage();
            message.what = 1;
            message.obj = msg.obj;
            String tipMessageString = (String) msg.obj;
            // An empty text ends the loop, since nothing is reposted.
            if (msg.what == 1 && !TextUtils.isEmpty(tipMessageString)) {
                showLoadingDialogHandler.sendMessageDelayed(message, 500);

                // Counter values 1, 2 and 3 pick one, two and three dots; at 3 it resets to 0 and
                // the increment below brings it back to 1. The trailing spaces keep every suffix
                // four characters long.
                if (showLoadingDialogTimes == 3) {
                    showLoadingDialogTextView.setText(tipMessageString + "... ");
                    showLoadingDialogTimes = 0;
                } else if (showLoadingDialogTimes == 2) {
                    showLoadingDialogTextView.setText(tipMessageString + "..  ");
                } else {
                    showLoadingDialogTextView.setText(tipMessageString + ".   ");
                }
                showLoadingDialogTimes++;
            }
        }
    };

    public void hiddenLoadingDialog(){
        try {
            if(loadingDialog != null){
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Nulling the field lets a later call skip the dismiss, even if a cancel already
                // closed the dialog.
                loadingDialog = null;
            }
            // Removing what=1 messages stops the dot loop, including the first delayed message if
            // it has not fired yet.
            if (showLoadingDialogHandler != null) { showLoadingDialogHandler.removeMessages(1);}
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the given dialog only if it is showing; null is ignored, and any exception from
     * dismissing is printed rather than thrown.
     */
    public void handleCustomDialog(Dialog mDialog) {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	private void setDialogWidth(Dialog dialog) {
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// If dipToPixel returns 114 for 38 dp on a screen 1080 pixels wide, the dialog width
		// becomes 966.
		lp.width = BaseApplication.getScreenWidth() - SystemUtils.dipToPixel(mContext, 38);
		dialog.getWindow().setAttributes(lp);
	}

	public void showCustomDialog(View content, CharSequence title, CharSequence mButtonOneText, CharSequence mButtonTwoText, 
			CharSequence mButtonThreeText, boolean cancelable, DialogCallBack dcb) {
		
		initCustomDialog(content, title, mButtonOneText,
				mButtonTwoText, mButtonThreeText, cancelable, dcb).show();
		// The width is set after show(), on the window of the dialog already on screen;
		// mCustomDialog here is the dialog just built.
		setDialogWidth(mCustomDialog);
		
	}
	
	private WCCustomDialog initCustomDialog(View mContent, CharSequence title,
			CharSequence mButtonOneText, CharSequence mButtonTwoText,
			CharSequence mButtonThreeText, boolean cancelable,
			DialogCallBack dcb) {
		
		
		// Dismisses the previous custom dialog so that only the new one stays on screen.
		handleCustomDialog(mCustomDialog);
		
		mCustomDialog = new WCCustomDialog(mContext);
		mCustomDialog.setCustomTitle(title);
		mCustomDialog.setCustomContent(mContent);
		mCustomDialog.setCancelable(cancelable);
		mCustomDialog.setButtonOne(mButtonOneText);
		mCustomDialog.setButtonTwo(mButtonTwoText);
		mCustomDialog.setButtonThree(mButtonThreeText);
		mCustomDialog.setDialogCallBack(dcb);
		
		return mCustomDialog;
		
	}

	/**
	 * Same build as the CharSequence version but with int arguments; it never calls setCancelable,
	 * so cancelability stays at whatever WCCustomDialog sets by default.
	 */
	private WCCustomDialog initCustomDialog(View mContent, int title,
			int mButtonOneText, int mButtonTwoText,
			int mButtonThreeText, DialogCallBack dcb) {
		
		handleCustomDialog(mCustomDialog);
		mCustomDialog = new WCCustomDialog(mContext);
		mCustomDialog.setCustomTitle(title);
		mCustomDialog.setCustomContent(mContent);
		mCustomDialog.setButtonOne(mButtonOneText);
		mCustomDialog.setButtonTwo(mButtonTwoText);
		mCustomDialog.setButtonThree(mButtonThreeText);
		mCustomDialog.setDialogCallBack(dcb);
		
		return mCustomDialog;
		
	}
	
}
