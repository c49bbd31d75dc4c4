/*
 * View contract for the home screen: through it the presenter installs the pager and grid
 * adapters, steps pages, shows the unread count, toggles the menu and reflects the connection
 * state. It also lets the presenter read the host activity and the current page index.
 */
package com.belvelio.control.home.homeCenter;

import android.widget.BaseAdapter;

import com.belvelio.control.IControlView;
import com.belvelio.control.home.homeCenter.info.PhotoShowAdapter;
import com.belvelio.control.home.menu.MenuView;

public interface IHomeView extends IControlView {
    /**
     * 添加PageView调整器
     */
    void setPageAdapter(PhotoShowAdapter adapter);

    /**
     * 添加GridView调整器
     *
     * @param adapter
     */
    void setGridAdapter(BaseAdapter adapter);

    /**
     * 设置PageView的上一张
     */
    void viewpagerPrevious();

    /**
     * 设置PageView的下一张
     */
    void viewpagerNext();

    /**
     * 未查看消息个数
     *
     * @param count
     */
    void setMessageCount(int count);

    /**
     * 改变menu的样式
     * @param isDefault
     */
    void changMenuView(boolean isDefault);

    /**
     * 是否链接
     *
     * @param b
     */
    void changMqttConnect(boolean b);

    /**
     * 获得当前view的fragment
     *
     * @return
     */
    MenuView getFragmentActivity();

    /**
     * 获得当前展示哪页
     *
     * @return
     */
    int getCurrentPageIndex();
}
