/*
 * Drives the notification screen, which has a menu state and two list states for system and user
 * notifications. Only the title string tells them apart: the app_notify_title text at the menu,
 * the system or user notify text when a list is open. Lists from the application's NotificationIMP
 * are loaded into list or list2, and initAdapter binds that same object to one lazily created
 * NotificationAdapter, so presenter and adapter share it. onCreate registers a data-change
 * callback under the class name, and onDestroy removes it. A long press enters edit mode; the next
 * button then confirms and deletes the selected items, and back leaves edit mode, then the list,
 * then the screen.
 */
package com.belvelio.control.notification;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.notification.data.NotificationBean;
import com.belvelio.control.notification.data.NotificationIMP;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.ui.CustomView.listview.PullToRefreshLayout;
import com.belvelio.control.utils.L;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationPresenter extends ControlPresenter<INotification> implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener {
    private NotificationAdapter mAdapter;
    /**
     * Mirrors the adapter's edit mode; set by onItemLongClick, cleared by exitEditState, and read
     * by the next and back buttons.
     */
    boolean isEditFlag = false;//判断是否是编辑状态
    /**
     * Reused buffer for the selected beans, cleared before it is filled and again after it is
     * handed to deleteSelect.
     */
    protected ArrayList<NotificationBean> mDeleteList = new ArrayList<>();
    /**
     * Points at whichever list is shown when the next button is pressed in edit mode.
     */
    protected ArrayList<NotificationBean> mDeleteListAll = new ArrayList<>();
    private NotificationIMP mNotificationIMP;
    private boolean isChecked = false;
    /**
     * System notifications for the open list, handed to the adapter by reference, so clearing or
     * refilling it changes what the adapter holds.
     */
    private ArrayList<NotificationBean> list = new ArrayList<>();
    /**
     * User notifications, in the same role as list.
     */
    private ArrayList<NotificationBean> list2 = new ArrayList<>();
    private Animation rotateAnimation;
    private AnimationDrawable animationDrawable;
    private ImageView mImageView;
    private TextView mTvCount;
    private CheckBox mCbBox;

    public NotificationPresenter(INotification iHomeView) {
        super(iHomeView);
    }

    /**
     * Screen state marker, compared with resource strings and the literal titles to choose the
     * system or user branch.
     */
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
        title = getContext().getString(R.string.app_notify_title);
        mView.setTitle(title);
        mNotificationIMP = ControlApplication.from(getContext()).getNotificationIMP();
        // The key must match the one used in onDestroy, or the callback stays registered.
        mNotificationIMP.registerNotificationDataChanger(getClass().getName(), new NotificationIMP.OnDateChange() {

            @Override
            public void onDataChange() {
                Log.e(TAG, "onDataChange");
                // Reloads only the open list, judged by the title; at the menu only the unread
                // markers are refreshed.
                if (!TextUtils.isEmpty( title)) {
                    if ( title.equals(getContext().getString(R.string.app_system_notify))) {
                        if (!list.isEmpty()) {
                            list.clear();
                        }
                        list.addAll(mNotificationIMP.getSystemNotification());
                        initAdapter(list);
                    } else if ( title.equals(getContext().getString(R.string.app_user_notify))) {
                        if (!list2.isEmpty()) {
                            list2.clear();
                        }
                        list2.addAll(mNotificationIMP.getUserNotification());
                        mView.setUSerHasUnred(mNotificationIMP.getUserUnReadNotificationCount() > 0);
                        initAdapter(list2);
                    }
                    mView.setUSerHasUnred(mNotificationIMP.getUserUnReadNotificationCount() > 0);
                    mView.setSystemHasUnred(mNotificationIMP.getSystemUnReadNotificationCount() > 0);
                }
            }
        });
        mView.setSystemHasUnred(mNotificationIMP.getSystemUnReadNotificationCount() > 0);
        mView.setUSerHasUnred(mNotificationIMP.getUserUnReadNotificationCount() > 0);
        // The header is inflated without a parent and added to the list through the view; its
        // count label and checkbox start hidden.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.noti_head_view, null, false);
        mImageView = (ImageView) view.findViewById(R.id.im_head_icon);
        mImageView.setImageResource(R.drawable.notification_animation);
        mTvCount = (TextView) view.findViewById(R.id.tv_select_num);
        mCbBox = (CheckBox) view.findViewById(R.id.checkBox);
        mTvCount.setVisibility(View.GONE);
        mCbBox.setVisibility(View.GONE);
        // The cast relies on the drawable set just above being a frame animation. It and the
        // rotation start only when a list is opened and stop in goBack.
        animationDrawable = (AnimationDrawable) mImageView.getDrawable();
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_tra);
        // The rotation runs linearly for 2000 ms, plays back in reverse, and repeats until
        // cancelled.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 设置持续时间
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        // 设置重复次数
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        mView.addHeaderView(view);
    }

    private void selectSystem(ArrayList<NotificationBean> systemTotallist) {
    }

    private void selectUser(ArrayList<NotificationBean> userTotallist) {
    }

    /**
     * Both unread markers are refreshed on every bind. The adapter is created and attached only on
     * the first call; later calls just swap its source, and the empty view follows the list size.
     */
    private void initAdapter(ArrayList<NotificationBean> list) {
        mView.setSystemHasUnred(mNotificationIMP.getSystemUnReadNotificationCount() > 0);
        mView.setUSerHasUnred(mNotificationIMP.getUserUnReadNotificationCount() > 0);
        if (mAdapter == null) {
            mAdapter = new NotificationAdapter(this);
            mView.setAdapter(mAdapter);
        }
        L.e(TAG, "initAdapter==============1:list:" +list.size() + ";toString:"+list.toString());
        mAdapter.setSource(list);
        L.e(TAG, "initAdapter==============2");
        setEmptyView(list);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                goBack();
                break;
            // Select-all marks every row in the adapter's current source, whether or not edit mode
            // is on.
            case R.id.tv_alarm_alter:
                if (mAdapter != null) {
                    mAdapter.setSelectAll();
                }
                break;
            case R.id.tv_next_view:
                // Outside edit mode the next button does nothing.
                if (isEditFlag) {
                    if ("系统消息".equals(title)) {
                        // Takes the adapter's list back by reference so the flags set through the
                        // checkboxes are the ones read.
                        list = mAdapter.getdata();
                        mDeleteListAll = list;
                    } else if ("用户消息".equals(title)) {
                        list2 = mAdapter.getdata();
                        mDeleteListAll = list2;
                    }
                    mDeleteList.clear();
                    // This pass only decides whether anything is selected; deletelist recomputes
                    // the removal after the dialog is confirmed.
                    for (int m = mDeleteListAll.size() - 1; m >= 0; m--) {
                        if (mDeleteListAll.get(m).isSelect) {
                            Log.e("NotifyDebug", "删除======" + mDeleteListAll.get(m).content);
                            mDeleteList.add(mDeleteListAll.get(m));
                        } else {
                            mDeleteList.remove(mDeleteListAll.get(m));
                            Log.e("NotifyDebug", "删除11======" + mDeleteListAll.get(m).content);
                        }
                    }
                    if (!mDeleteList.isEmpty()) {
                        showDeleteHintDialog();//删除
                        L.e(TAG, "删除通知============选中删除");
                    } else {
                        showToast(getContext().getString(R.string.unselect_notifaction));
                        L.e(TAG, "删除通知============没有任何选中的");
                    }
                }
                break;
            // Opening a list reloads it and switches the title so later callbacks take this
            // branch. It then binds and shows the list, marks the category read, starts the header
            // animations and clears any selection.
            case R.id.system_message://系统消息
                if (!list.isEmpty()) {
                    list.clear();
                }
                list.addAll(mNotificationIMP.getSystemNotification());
                title = getContext().getString(R.string.app_system_notify);
                mView.setTitle(title);
                initAdapter(list);
                mView.showMessage();
                mNotificationIMP.refresReadData(NotificationBean.NOTIFI_TYPE_SYSTEM);
                animationDrawable.start();
                mImageView.startAnimation(rotateAnimation);
                mView.setSystemHasUnred(false);
                mAdapter.setState(false);
                // Application flag for the message list being in front; cleared in onPause and on
                // return to the menu.
                ControlApplication.from(getContext()).isMessageFront = true;
                break;
            case R.id.user_message:
                if (!list2.isEmpty()) {
                    list2.clear();
                }
                list2.addAll(mNotificationIMP.getUserNotification());
                title = getContext().getString(R.string.app_user_notify);
                mView.setTitle(title);
                initAdapter(list2);
                mView.showMessage();
                mImageView.startAnimation(rotateAnimation);
                animationDrawable.start();
                mView.setUSerHasUnred(false);
                mAdapter.setState(false);
                mNotificationIMP.refresReadData(NotificationBean.NOTIFI_TYPE_USER);
                ControlApplication.from(getContext()).isMessageFront = true;
                break;
            default:
                break;
        }
    }

    private void showDeleteHintDialog() {
        // Confirming deletes from the list matching the title, then leaves edit mode; cancel only
        // closes the dialog.
        final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
        dialog.setMessage(getContext().getString(R.string.enture_delete_notification));
        dialog.setCancleButton(getContext().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {

            @Override
            public void onClickLister() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitButton(getContext().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {

            @Override
            public void onClickLister() {
                if ("系统消息".equals(title)) {
                    list = mAdapter.getdata();
                    deletelist(list);
                } else if ("用户消息".equals(title)) {
                    list2 = mAdapter.getdata();
                    deletelist(list2);
                }
                exitEditState();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Walks backwards so removing by index never shifts an unvisited item. With three items where
     * the first and last are selected, k = 2 removes the last, k = 1 keeps the middle and k = 0
     * removes the first, leaving one. The removed beans go to deleteSelect and the shortened list
     * is rebound.
     */
    public void deletelist(ArrayList<NotificationBean> notifications) {
        mDeleteList.clear();
        for (int k = notifications.size() - 1; k >= 0; k--) {
            if (notifications.get(k).isSelect) {
                Log.e("NotifyDebug", "删除======" + notifications.get(k).content);
                mDeleteList.add(notifications.get(k));
                notifications.remove(k);
            }
        }
        // Only logs the remaining items; changes no state.
        for (int k = notifications.size() - 1; k >= 0; k--) {
            Log.e("NotifyDebug", "查看======" + notifications.get(k).content);
        }
        mNotificationIMP.deleteSelect(mDeleteList);
        mDeleteList.clear();
        mAdapter.setSource(notifications);
    }

    /**
     * 用于处理按钮 以及编辑状态的效果
     */

    private void goBack() {
        // With the list visible, back first leaves edit mode and otherwise closes the list to the
        // menu; with the list hidden, the screen exits.
        if (mView.getListView().getVisibility() == View.VISIBLE) {
            if (isEditFlag) {//如果编辑状态
                exitEditState();
            } else {
                // Returning to the menu marks the open category read and refreshes its marker. It
                // also resets the title so callbacks stop reloading, hides the empty view, stops
                // the animations and empties both lists.
                mView.showMessageTitle();
                if ("系统消息".equals(title)) {
                    mNotificationIMP.refresReadData(NotificationBean.NOTIFI_TYPE_SYSTEM);
                    mView.setSystemHasUnred(mNotificationIMP.getSystemUnReadNotificationCount() > 0);
                }
                if ("用户消息".equals(title)) {
                    mNotificationIMP.refresReadData(NotificationBean.NOTIFI_TYPE_USER);
                    mView.setUSerHasUnred(mNotificationIMP.getUserUnReadNotificationCount() > 0);
                }
                title = getContext().getString(R.string.app_notify_title);
                mView.setTitle(title);
                mView.setNoNoticontent(false);
                ControlApplication.from(getContext().getApplicationContext()).isMessageFront = false;
                rotateAnimation.cancel();
                animationDrawable.stop();
                list.clear();
                list2.clear();
            }
        } else {
            rotateAnimation.cancel();
            animationDrawable.stop();
            // Sets the application's isMessage flag before exit() leaves the screen.
            ControlApplication.from(getContext()).isMessage = true;
            exit();
        }
    }

    private void exitEditState() {
        // Restores the edit icon on the next button and clears every selection by putting the
        // adapter back into normal mode.
        mView.setNext(R.drawable.navigation_edit_btn);
        isEditFlag = false;
        mAdapter.setState(isEditFlag);
    }

    @Override
    public void onPause() {
        super.onPause();
        ControlApplication.from(getContext().getApplicationContext()).isMessageFront = false;
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes through goBack, which picks between leaving edit mode, the list or the
        // screen.
        goBack();
        return false;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 0 ends the pull-to-refresh and 1 ends the load-more; onRefresh and onLoadMore
        // each post theirs one second after the gesture.
        switch (msg.what) {
            case 0:
                mView.getPullLayout().refreshFinish(0);
                break;
            case 1:
                mView.getPullLayout().loadmoreFinish(0);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Reloads the open list and updates its unread marker; at the menu nothing is reloaded,
        // but the refresh still ends after the delay.
        if ("系统消息".equals(title)) {
            if (!list.isEmpty()) {
                list.clear();
            }
            list.addAll(mNotificationIMP.getSystemNotification());
            mView.setSystemHasUnred(mNotificationIMP.getSystemUnReadNotificationCount() > 0);
            initAdapter(list);
        } else if ("用户消息".equals(title)) {
            if (!list2.isEmpty()) {
                list2.clear();
            }
            list2.addAll(mNotificationIMP.getUserNotification());
            mView.setUSerHasUnred(mNotificationIMP.getUserUnReadNotificationCount() > 0);
            initAdapter(list2);
        }
        getHandler().sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Schedules the end of the loading indicator, then rebinds the list already held for the
        // open category.
        getHandler().sendEmptyMessageDelayed(1, 1000);
        if ("系统消息".equals(title)) {
            selectSystem(mNotificationIMP.getSystemNotification());
            initAdapter(list);
        } else if ("用户消息".equals(title)) {
            selectUser(mNotificationIMP.getUserNotification());
            initAdapter(list2);
        }
    }

    private void setEmptyView(List<NotificationBean> data) {
        // The no-content view shows only when the list is empty and the title is one of the
        // literal system or user titles; at the menu it stays hidden.
        if (data.size() == 0) {
            if ("系统消息".equals(title) || "用户消息".equals(title)) {
                mView.setNoNoticontent(true);
            } else {
                mView.setNoNoticontent(false);
            }
        } else {
            mView.setNoNoticontent(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mNotificationIMP.unRegisterNotificationDataChanger(getClass().getName());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Enters edit mode: the next button becomes delete, all selections are cleared and
        // checkboxes appear. Returning false reports the long click as not consumed.
        isEditFlag = true;
        mView.setNext(R.drawable.navigation_delete_btn);
        mAdapter.setState(isEditFlag);
        L.e(TAG, "onItemLongClick：=================isEditFlag:true");
        return false;
    }
}
