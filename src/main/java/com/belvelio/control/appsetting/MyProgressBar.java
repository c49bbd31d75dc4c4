package com.belvelio.control.appsetting;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of the settings screen.
 */
public class MyProgressBar extends ProgressDialog {

    public MyProgressBar(Context context) {
        super(context);
    }
}
