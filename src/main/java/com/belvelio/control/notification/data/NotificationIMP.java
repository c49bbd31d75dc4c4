package com.belvelio.control.notification.data;

import android.content.Context;

import com.belvelio.control.ControlApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationIMP {
    private final NotificationDao dataControl;
    private Context context;
    private ConcurrentHashMap<String, OnDateChange> map = new ConcurrentHashMap<>();


    public NotificationIMP(Context context, int isMain) {
        this.context = context;
        dataControl = new NotificationDao(ControlApplication.from(context).getOpenHelper());
    }

    // 保存消息
    public void save(NotificationBean notificationBean) {
        dataControl.insert(notificationBean);
        setUpdate();

    }


    /**
     * 获取系统通知
     */
    public ArrayList<NotificationBean> getSystemNotification() {
        // Rows are read before they are marked read, so the returned beans still show which were
        // unread. The cast holds because queryAll always builds an ArrayList.
        String sql = "type=?";
        List<NotificationBean> queryAll = dataControl.queryAll(sql, new String[]{NotificationBean.NOTIFI_TYPE_SYSTEM + ""});
        dataControl.updateReadState("type=?", new String[]{NotificationBean.NOTIFI_TYPE_SYSTEM + ""});
        return (ArrayList<NotificationBean>) queryAll;
    }

    /**
     * 获取用户信息
     */
    public ArrayList<NotificationBean> getUserNotification() {

        String sql = "type=?";
        List<NotificationBean> queryAll = dataControl.queryAll(sql, new String[]{NotificationBean.NOTIFI_TYPE_USER + ""});
        dataControl.updateReadState("type=?", new String[]{NotificationBean.NOTIFI_TYPE_USER + ""});
        return (ArrayList<NotificationBean>) queryAll;
    }

    /**
     * 删除所选
     *
     * @param selectIds 所选内容
     */
    public void deleteSelect(ArrayList<NotificationBean> selectIds) {
        if (selectIds != null && !selectIds.isEmpty()) {
            dataControl.deleteAll(selectIds);
        }
        // Listeners are notified even when nothing was deleted.
        setUpdate();
    }

    /**
     * 未读消息数量
     */
    public int getUnReadNotificationCount() {
        String sqlState = "isread=?";
        // "1" is the stored value for unread.
        return dataControl.queryUnReadCount(sqlState, new String[]{"1"});

    }

    public int getSystemUnReadNotificationCount() {

        String sqlSystem = "isread=? and type=? ";

        return dataControl.queryUnReadCount(sqlSystem,
                new String[]{
                        "1",
                        NotificationBean.NOTIFI_TYPE_SYSTEM + ""});
    }

    public int getUserUnReadNotificationCount() {

        String sqlSystem = "isread=? and type=? ";

        return dataControl.queryUnReadCount(sqlSystem,
                new String[]{
                        "1",
                        NotificationBean.NOTIFI_TYPE_USER + ""});
    }


    /**
     * Calls every registered listener at once, on the calling thread.
     */
    public void setUpdate() {
        if (map == null) {
            return;
        }

        for (Map.Entry<String, OnDateChange> me : map.entrySet()) {
            if (me.getValue() == null) {
                continue;
            }
            me.getValue().onDataChange();
        }
    }

    /**
     * Keyed by class name, so registering again under the same name replaces the earlier listener.
     * ConcurrentHashMap rejects a null listener with NullPointerException.
     */
    public void registerNotificationDataChanger(String className, OnDateChange dataChanger) {
        map.put(className, dataChanger);
    }

    public void unRegisterNotificationDataChanger(String clssName) {
        if (null != map && map.containsKey(clssName)) {
            map.remove(clssName);
        }
    }

    public interface OnDateChange {
        void onDataChange();
    }

    /**
     * Marks every message of the given type read and then notifies listeners.
     * getSystemNotification and getUserNotification mark rows read without notifying.
     */
    public void refresReadData( int notifiTypeSystem ){
         dataControl.updateReadState(" type=? ", new String[]{notifiTypeSystem + ""});
        setUpdate();
    }
}
