package com.belvelio.control.bind.add;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

/**
 * 添加机器人页面view
 */
public interface IAddBindView extends UiView {

    /**
     * 给listview设置emptyview
     * @param view
     */
    void setEmptyView(View view);

    /**
     * 获取listview
     * @return
     */
    ListView getListView();

    /**
     * 给listview添加adapter
     * @param mAdapter
     */
    void setAdapter(ListAdapter mAdapter);

    /**
     * 设置title
     * @param v
     */
    void setTitle(String v);

    /**
     * 设置back图标
     * @param res
     */
    void setBackIcon(int res);


    /**
     * 设置next文字
     * @param s
     */
    void setNext(String s);

    /**
     * 设置序列号
     * @param s
     */
    void setSerNumber(String s);

    /**
     * 获取序列号的输入框
     * @return
     */
    EditText getEdNum();

    /**
     * 设置提交的图标
     * @param res
     */
    void setSubmitIcon(int res);

    /**
     * 获取序列号
     * @return
     */
    String getSerialNum();

    /**
     * 获取留言
     * @return
     */
    String getWord();

    /**
     * wifi页面专用title的显示与隐藏
     * @param wifiTitleVis
     */
    void setWifiTitleVis(boolean wifiTitleVis);

}
