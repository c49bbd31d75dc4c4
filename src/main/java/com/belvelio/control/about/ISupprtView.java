/*
 * View contract for the support screen that adds only a title setter.
 */
package com.belvelio.control.about;

import com.belvelio.library.mvp.view.UiView;

public interface ISupprtView extends UiView {
    void setTitle(String title);
}
