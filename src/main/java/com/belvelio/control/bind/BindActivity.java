/*
 * Shows the user's bound robots in a pull-to-refresh list, or an empty-state prompt in its place,
 * and hands the screen's logic to a BindPresenter created in createPresenter. The presenter drives
 * the screen through the IBindView methods: it swaps in the empty view, sets the adapter and
 * title, and ends refresh or load-more animations. It also receives pull events directly, because
 * it is registered as the layout's refresh listener. Tapping next or the empty prompt opens
 * AddBindView for a result. An OK result's "code" and "version" extras are passed back to the
 * presenter.
 */
package com.belvelio.control.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.bind.add.AddBindView;
import com.belvelio.control.ui.CustomView.listview.PullToRefreshLayout;
import com.belvelio.control.ui.CustomView.listview.PullableListView;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

/**
 * The view fields stay null until onViewInit runs, so setOnListener and the IBindView callbacks
 * depend on it having run first.
 */
public class BindActivity extends PresenterActivity<BindPresenter>  implements  IBindView, View.OnClickListener , AdapterView.OnItemClickListener{

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvNext;
    private PullableListView mLvRebotShow;
    private PullToRefreshLayout mPullLayout;


    /**
     * The empty-state container, shown in place of mPullLayout by setEmptyView.
     */
    private View view;

    @Override
    public int getContentViewResource() {
        return R.layout.bind_layout;
    }

    @Override
    public BindPresenter createPresenter() {
        return new BindPresenter(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onViewInit() {
        this.mTvBack= (TextView) findViewById(R.id.tv_back_view);
        this.mTvTitle= (TextView) findViewById(R.id.tv_title_view);
        this.mTvNext= (TextView) findViewById(R.id.tv_next_view);
        this.mLvRebotShow= (PullableListView) findViewById(R.id.lv_robotlist_show);

        findViewById(R.id.left_wall).setVisibility(View.VISIBLE);
        mPullLayout = (PullToRefreshLayout) findViewById(R.id.noti_pull_layout);

        view= findViewById(R.id.empty);
        TextView memptyText = (TextView) findViewById(R.id.emptyText);
        // The prompt says no device is bound yet and invites a tap, which onClick handles the same
        // way as the next button.
        memptyText.setText("还未绑定设备\n点击绑定");
        memptyText.setOnClickListener(this);

        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0,0, 0);

    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mLvRebotShow.setOnItemClickListener(this);
        // Refresh and load-more gestures go to the presenter, which reports completion through
        // refreshFinish and loadMoreFinish.
        mPullLayout.setOnRefreshListener(mPresenter);

    }

    @Override
    public void onClick(View view) {
        int vId=view.getId();
        switch (vId){
            case R.id.tv_back_view:
                mPresenter.exit();
                break;
            case R.id.tv_next_view:
            // Both cases open AddBindView with request code 1, and the outcome arrives in
            // onActivityResult.
            case R.id.emptyText:
                Intent inttent = new Intent();
                inttent.setClass(this, AddBindView.class);
                startActivityForResult(inttent, 1);
                break;
            default:
                break;
        }
    }


    @Override
    public void setEmptyView(boolean isShow) {
        // Exactly one of the empty view and the list layout is visible after each call.
        if(isShow){
            view.setVisibility(View.VISIBLE);
            mPullLayout.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.GONE);
            mPullLayout.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public ListView getListView() {
        return mLvRebotShow;
    }

    @Override
    public void setAdapter(ListAdapter mAdapter) {
        mLvRebotShow.setAdapter(mAdapter);
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title leaves the current text unchanged.
        if(!TextUtils.isEmpty(title))
        mTvTitle.setText(title);
    }

    @Override
    public void setNext(int icon) {
        mTvNext.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    @Override
    public void refreshFinish() {
        mPullLayout.refreshFinish(0);
    }

    @Override
    public void loadMoreFinish() {
        mPullLayout.loadmoreFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        mPresenter.onItemClick(adapterView, view, position, l);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG," requestCode "+requestCode +" resultCode "+resultCode);

        // Only resultCode is checked, so any child returning RESULT_OK lands here, and data is
        // expected to carry extras.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                String code = bundle.getString("code");
                String version = bundle.getString("version");

                mPresenter.onAddBindActivityResult(code,version);
                Log.d(TAG," code "+code +" version "+version);
                break;
        }

    }

}
