/*
 * Callback for a wheel's value changing, given the old and new values.
 */
package com.belvelio.control.alarm.customalarmview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
