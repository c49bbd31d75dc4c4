package com.belvelio.control.notification;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belvelio.control.ui.CustomView.listview.PullToRefreshLayout;
import com.belvelio.control.ui.CustomView.listview.PullableListView;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

/**
 * Screen for the notification list. All clicks go to the presenter, which tells views apart
 * itself. The presenter also handles pull-to-refresh and long-press on list items.
 */
public class NotificationView extends PresenterActivity<NotificationPresenter> implements INotification, View.OnClickListener {

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvNext;
    private TextView mTvAlter;
    private PullableListView mLvNotifa;
    private LinearLayout mLiSystem;
    private LinearLayout mLiUser;
    private TextView mTvSystem;
    private TextView mTvUser;
    private LinearLayout mLinNoti;
    private PullToRefreshLayout mPullLayout;
    private TextView mNoNotifa;

    @Override
    public int getContentViewResource() {
        return R.layout.notification_show_layout;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);
        mTvAlter = (TextView) findViewById(R.id.tv_alarm_alter);
        mLvNotifa = (PullableListView) findViewById(R.id.lv_notifcation_layout);
        mLiSystem = (LinearLayout) findViewById(R.id.system_message);
        mLiUser = (LinearLayout) findViewById(R.id.user_message);
        mTvSystem = (TextView) findViewById(R.id.system_message_text);
        mTvUser = (TextView) findViewById(R.id.user_message_text);
        mLinNoti = (LinearLayout) findViewById(R.id.noti_title);
        mPullLayout = (PullToRefreshLayout) findViewById(R.id.noti_pull_layout);
        mNoNotifa = (TextView) findViewById(R.id.no_content_text);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvAlter.setOnClickListener(this);
        mLiUser.setOnClickListener(this);
        mLiSystem.setOnClickListener(this);
        mPullLayout.setOnRefreshListener(mPresenter);
        mLvNotifa.setOnItemLongClickListener(mPresenter);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }

    @Override
    public void setback(int drawable) {

    }

    @Override
    public NotificationPresenter createPresenter() {
        return new NotificationPresenter(this);
    }

    @Override
    public void setEmptyView(View view) {
        mLvNotifa.setEmptyView(view);
    }

    @Override
    public PullToRefreshLayout getListView() {
        return mPullLayout;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mLvNotifa.setAdapter(adapter);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);

    }

    /**
     * Only navigation_delete_btn switches the bar into selection mode. Any other value restores
     * the normal bar, and the drawable passed in is not shown.
     */
    @Override
    public void setNext(int drawable) {

        if (drawable == R.drawable.navigation_delete_btn) {
            View viewById = findViewById(R.id.left_wall);
            viewById.setVisibility(View.VISIBLE);
            View w = findViewById(R.id.left_wall2);
            w.setVisibility(View.VISIBLE);
            mTvNext.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            mTvNext.setVisibility(View.VISIBLE);
            mTvAlter.setVisibility(View.VISIBLE);
            mTvAlter.setText("全选");
            // In selection mode the back button drops its icon and shows a text label instead.
            mTvBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvBack.setText("取消");
        } else {
            View viewById = findViewById(R.id.left_wall);
            viewById.setVisibility(View.GONE);
            View w = findViewById(R.id.left_wall2);
            w.setVisibility(View.GONE);
            mTvAlter.setVisibility(View.GONE);
            mTvNext.setVisibility(View.GONE);
            mTvAlter.setText("");
            mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
            mTvBack.setText("");
        }
    }

    @Override
    public void setNoNoticontent(Boolean flag) {
        if (flag) {
            mNoNotifa.setVisibility(View.VISIBLE);
        } else {
            mNoNotifa.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage() {

        mPullLayout.setVisibility(View.VISIBLE);
        mLinNoti.setVisibility(View.GONE);
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
        mTvBack.setText("");
    }

    @Override
    public void showMessageTitle() {
        mPullLayout.setVisibility(View.GONE);
        mLinNoti.setVisibility(View.VISIBLE);
        mTvBack.setText("");
    }

    @Override
    public PullToRefreshLayout getPullLayout() {
        return mPullLayout;
    }

    @Override
    public void setSystemHasUnred(boolean isHasUnred) {
        // A zero resource id clears the right-hand drawable, so false removes the unread dot.
        mTvSystem.setCompoundDrawablesWithIntrinsicBounds(0, 0, isHasUnred ? R.mipmap.circle_01 : 0, 0);
    }

    @Override
    public void setUSerHasUnred(boolean flag) {
        mTvUser.setCompoundDrawablesWithIntrinsicBounds(0, 0, flag ? R.mipmap.circle_01 : 0, 0);
    }

    @Override
    public void addHeaderView(View add) {
        if (add != null) {
            mLvNotifa.addHeaderView(add);
        }
    }
}
