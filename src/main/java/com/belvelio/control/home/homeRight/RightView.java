/*
 * Fragment that inflates home_right and exposes its right_container LinearLayout to a
 * RightPresenter, which fills and clears it through addView and removeAllView. The container is
 * looked up in onViewInit, so those calls work only after view init.
 */
package com.belvelio.control.home.homeRight;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.belvelio.control.home.menu.MenuView;
import com.belvelio.control.ui.PresenterFragment;
import com.ren001.control.R;

public class RightView extends PresenterFragment<RightPresenter> implements
        IRightView {


    private LinearLayout mContainer;

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public RightPresenter createPresenter() {
        return new RightPresenter(this);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.home_right;
    }


    @Override
    protected void onViewInit(View contentView) {
        super.onViewInit(contentView);
        mContainer = (LinearLayout) contentView.findViewById(R.id.right_container);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
    }

    @Override
    public void setTitle(String string) {

    }


    @Override
    public void addView(View convertView) {
        // Null views are ignored instead of being added.
        if (convertView != null) {
            mContainer.addView(convertView);
        }
    }

    @Override
    public void removeAllView() {
        mContainer.removeAllViews();
    }

    @Override
    public MenuView getFragmentAvtivity() {
        // Casts the host activity, so hosting this fragment in anything other than a MenuView
        // throws ClassCastException here.
        return (MenuView) getActivity();
    }
}
