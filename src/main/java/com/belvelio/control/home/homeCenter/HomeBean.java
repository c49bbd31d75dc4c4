/*
 * Data for one home grid entry: its title, the page class it opens, its icon resource id and its
 * unread count.
 */
package com.belvelio.control.home.homeCenter;

public class HomeBean {
    //标题
    public String title;
    //跳转到哪一页
    public Class mClass;
    //首页图标
    public int imageiD;
    //未读
    public int count;

    public HomeBean(String title, Class mClass, int imageiD,int count) {
        this.title = title;
        this.mClass = mClass;
        this.imageiD = imageiD;
        this.count = count;
    }
}
