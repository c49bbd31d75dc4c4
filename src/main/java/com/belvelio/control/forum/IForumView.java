/*
 * View contract that adds a title setter to the base UiView.
 */
package com.belvelio.control.forum;

import com.belvelio.library.mvp.view.UiView;

public interface IForumView extends UiView{
    /**
     * 设置标题
     *
     * @param string
     */
    void setTitle(String string);
}
