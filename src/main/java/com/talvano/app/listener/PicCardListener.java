/*
 * Callbacks through which a picture card reports a pick or a delete.
 */
package com.talvano.app.listener;

import android.view.View;

public interface PicCardListener {
    void onPickPic(View view);

    void onDelete(View view);
}
