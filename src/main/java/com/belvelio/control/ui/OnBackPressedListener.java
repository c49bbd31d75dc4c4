/*
 * Single-method callback for back presses that returns a boolean to its caller.
 */
package com.belvelio.control.ui;

public interface OnBackPressedListener {

    boolean onBackPressed();

}
