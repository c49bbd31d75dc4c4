/*
 * Contract through which each swipeable item fills its own SwipeMenu.
 */
package com.belvelio.control.household.CustomView;

/**
 * 创建滑动菜单的接口的类，所以滑动的子Item可以创建自己的Menu，，子Item要实现MenuCreator接口。
 *
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
