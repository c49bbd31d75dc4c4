/*
 * Declares a single no-argument callback, onFinsh, for implementers to supply.
 */
package com.belvelio.tencentlibrary.trtccalling.ui.videocall;

public interface IFinish {
    void onFinsh();
}
