/*
 * View contract that adds one title setter to UiView.
 */
package com.belvelio.control;

import com.belvelio.library.mvp.view.UiView;

public interface IControlView extends UiView{
    void setTitle(String title);
}
