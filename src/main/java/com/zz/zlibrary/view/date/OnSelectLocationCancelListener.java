/*
 * Callback run when the user taps Cancel in the location dialog.
 */
package com.zz.zlibrary.view.date;

public interface OnSelectLocationCancelListener {
    void onCancel();
}
