/*
 * Builds a LocationDialog, docks it full-width at the bottom of the screen and shows it,
 * forwarding the user's picks to the caller's listener. The Cancel button, the back key and a
 * cancel each just dismiss the dialog.
 */
package com.zz.zlibrary.view.date;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.talvano.app.R;

public class TimeDialogUtil {

    public static void showLocationDialog(Context context, String title, final OnLocationDateSelectedListener dateSelectedListener) {
        final LocationDialog dialog = new LocationDialog(context, title);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams window_lp = window.getAttributes();

        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Only the width is overridden. The height keeps whatever the BottomDialog style and the
        // layout give.
        window_lp.width = d.widthPixels; // 宽度设置为屏幕宽度
        window.setAttributes(window_lp);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean result = false;
                // The back key is consumed here and dismisses the dialog. Every other key returns
                // false and keeps the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    result = true;
                }
                return result;
            }
        });

        dialog.setOnSelectLocationCancelListener(new OnSelectLocationCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // On Android, setCanceledOnTouchOutside(true) turns cancelability back on after this line.
        // A touch outside therefore still cancels the dialog, and the cancel listener above
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnLocationSelectedListener(dateSelectedListener);
        dialog.show();
    }

}
