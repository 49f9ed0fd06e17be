/*
 * Receives clicks on the first, second and third buttons of a dialog.
 */
package com.talvano.app.version;

public interface DialogCallBack {
    void onButtonOneClicked();
    void onButtonTwoClicked();
    void onButtonThreeClicked();

}
