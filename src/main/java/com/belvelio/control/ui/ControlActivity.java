/*
 * An abstract base activity on top of BaseActivity that adds three helpers: a toast through
 * ShowToastUtil, starting an activity by class, and hiding the soft keyboard for a given view.
 */
package com.belvelio.control.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.mvp.view.BaseActivity;

/**
 * Control Module Activity base: view hooks of BaseActivity plus toast, start and keyboard helpers.
 */
public abstract class ControlActivity extends BaseActivity {

    public void showToast(String toastValue) {
        // The application context is passed rather than the activity, so the toast does not keep
        // the activity alive.
        ShowToastUtil.getInstance().showToast(getApplicationContext(), toastValue);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 强制隐藏输入法键盘
     */
    public boolean hideInputMethod(Context context, View view) {
        boolean b = false;
        // A null context or view skips the call and returns false.
        if (context != null && view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The view's window token picks the window whose keyboard is hidden; the result is
                // what the input method manager reports.
                b = inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return b;
    }
}
