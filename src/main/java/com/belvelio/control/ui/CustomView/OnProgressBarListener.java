/*
 * Callback that reports a progress value together with its maximum.
 */
package com.belvelio.control.ui.CustomView;

public interface OnProgressBarListener {
    public void onProgressChange(int current, int max);
}
