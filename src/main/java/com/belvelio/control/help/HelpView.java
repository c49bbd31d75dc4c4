/*
 * Activity for the help screen: it inflates the help layout, creates a HelpPresenter and forwards
 * back view clicks to it. The presenter fills the list through setAdapter and sets the heading
 * through setTitle; setNext does nothing in this class.
 */
package com.belvelio.control.help;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class HelpView  extends PresenterActivity<HelpPresenter> implements IHelpView, View.OnClickListener{
    //后退
    private TextView mTvBack;

    //中间title
    private TextView mTvTitle;

    //帮助列表
    private ListView mLVNext;

    @Override
    public HelpPresenter createPresenter() {
        return new HelpPresenter(this);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.help_show_layout;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mLVNext = (ListView) findViewById(R.id.lv_help_layout);
        // Puts the back arrow drawable on the left of the back text; a zero on the other three
        // sides means no drawable there.
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
    }

    @Override
    public void setEmptyView(View view) {
        // The ListView shows this view in its place whenever its adapter reports no rows.
        mLVNext.setEmptyView(view);
    }

    @Override
    public void setNext(String string) {

    }

    @Override
    public ListView getListView() {
        return mLVNext;
    }

    @Override
    public void setAdapter(ListAdapter mAdapter) {
        mLVNext.setAdapter(mAdapter);
    }

    @Override
    public void setTitle(String string) {
        // A null or empty title is ignored, so the heading text already in the layout stays.
        if(!TextUtils.isEmpty(string)){
            mTvTitle.setText(string);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }
}
