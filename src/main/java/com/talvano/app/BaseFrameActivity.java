/*
 * Gives fragment-hosting activities the same loading dialog as the fragment base class: an
 * animated image and a tip whose trailing dots cycle every 500 ms. onCreate stores the activity as
 * context, which the animation and dialog creation use, so showing must come after onCreate. Each
 * show call hides the previous dialog and its dot loop before building a new one.
 * hiddenLoadingDialog dismisses the dialog and removes the loop's pending messages.
 */
package com.talvano.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseFrameActivity extends FragmentActivity {
    /**
     * Set to this in onCreate; null before then.
     */
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    Dialog loadingDialog = null;
    /**
     * Static, so all BaseFrameActivity instances share the dot position, separately from
     * BaseFragment's own counter; it is not reset for each new dialog.
     */
    private static int showLoadingDialogTimes = 1;
    private TextView showLoadingDialogTextView;

    public void showLoadingDialog(DialogInterface.OnCancelListener listener, boolean cancelable){
        // Ensures only one dialog and one dot loop run at a time.
        hiddenLoadingDialog();

        View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog_layout, null);
        LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView)v.findViewById(R.id.img);
        showLoadingDialogTextView = (TextView)v.findViewById(R.id.tipTextView);

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.drawable.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        showLoadingDialogTextView.setText("请稍后...");

        Message msg = new Message();
        msg.obj = "请稍后";
        msg.what = 1;
        // The first tick comes after 500 ms; the handler then reposts every 500 ms until
        // hiddenLoadingDialog removes what=1 messages.
        showLoadingDialogHandler.sendMessageDelayed(msg, 500);

        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if(listener != null){
            loadingDialog.setOnCancelListener(listener);
        }
        loadingDialog.show();
    }

    public void showLoadingDialog(DialogInterface.OnCancelListener listener, String note, boolean cancelable){
        hiddenLoadingDialog();

        View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog_layout, null);
        LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView)v.findViewById(R.id.img);
        showLoadingDialogTextView = (TextView)v.findViewById(R.id.tipTextView);

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.drawable.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        Message msg = new Message();

        // Strips ASCII and full-width periods, since the loop appends its own dots; a null or
        // empty note uses the default tip.
        msg.obj = TextUtils.isEmpty(note) ? "请稍后" : note.trim().replace(".", "").replace("。", "");
        msg.what = 1;
        showLoadingDialogHandler.sendMessageDelayed(msg, 500);

        showLoadingDialogTextView.setText(note);
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if(listener != null){
            loadingDialog.setOnCancelListener(listener);
        }
        loadingDialog.show();
    }

    /**
     * Each tick copies the text into a new message, because the delivered one is still in use, and
     * reposts it. Counter values 1, 2 and 3 select one to three dots, padded with spaces to four
     * characters, and then the counter wraps back to 1.
     */
    Handler showLoadingDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Message message= obtainMessage();
            message.what = 1;
            message.obj = msg.obj;
            String tipMessageString = (String) msg.obj;
            // Empty text stops the loop, since nothing is reposted.
            if (msg.what == 1 && !TextUtils.isEmpty(tipMessageString)) {
                showLoadingDialogHandler.sendMessageDelayed(message, 500);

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

    /**
     * Works when no dialog is shown, since both steps then do nothing; exceptions are printed, not
     * thrown.
     */
    public void hiddenLoadingDialog(){
        try {
            if(loadingDialog != null){
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
            // Removing pending what=1 messages ends the loop, even one queued before the first
            // tick.
            if (showLoadingDialogHandler != null) { showLoadingDialogHandler.removeMessages(1);}
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
