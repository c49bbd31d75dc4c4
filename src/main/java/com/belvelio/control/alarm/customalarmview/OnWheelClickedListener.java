/*
 * Callback for a click on a wheel, giving the clicked item's index.
 */
package com.belvelio.control.alarm.customalarmview;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
