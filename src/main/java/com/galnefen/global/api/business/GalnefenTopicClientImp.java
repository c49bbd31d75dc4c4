/*
 * Bridges the app and the topic messaging SDK. Each outbound call fetches BusinessAdapter's topic
 * client and returns its int code unchanged, with no business id check. Inbound
 * ITopicGalnefenConnCB_2_4 events go to mGalnefenTopicClientCb whenever it is set.
 * OnTopicOperateCallback logs each arrival and each drop, while the other callbacks drop events
 * silently when no receiver is set.
 */
package com.galnefen.global.api.business;

import com.galnefen.connectevent.api.ITopicGalnefenConnCB_2_4;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.global.api.GalnefenTopicClient;

/**
 * Implementing both interfaces lets one object take app calls and SDK events.
 */
public class GalnefenTopicClientImp implements GalnefenTopicClient, ITopicGalnefenConnCB_2_4 {
    /**
     * Null until setGalnefenTopicClientCb runs, so events that arrive before then are discarded.
     */
    private GalnefenTopicClientCb mGalnefenTopicClientCb;

    /**
     * Replaces the receiver; passing null stops forwarding for every callback.
     */
    public void setGalnefenTopicClientCb(GalnefenTopicClientCb galnefenTopicClientCb) {
        mGalnefenTopicClientCb = galnefenTopicClientCb;
    }

    @Override
    public int TopicLogin(String uid, String appKey, String nickname, String nube, String token, String extra_info) {
        // Login arguments pass to the topic client unchanged and in order, and its code is
        // returned as is.
        return BusinessAdapter.getInstance().getTopicClient().
                TopicLogin(uid, appKey, nickname, nube, token, extra_info);
    }

    @Override
    public int TopicLogout() {
        return BusinessAdapter.getInstance().getTopicClient().
                TopicLogout();
    }

    /**
     * @param topicId 主题ID
     */
    @Override
    public int FollowTopic(String topicId) {

        // The topic id is passed through with no null or empty check here.
        return BusinessAdapter.getInstance().getTopicClient().
                FollowTopic(topicId);
    }

    /**
     * @param topicId 主题ID
     */
    @Override
    public int UnFollowTopic(String topicId) {

        return BusinessAdapter.getInstance().getTopicClient().
                UnFollowTopic(topicId);
    }

    @Override
    public int SendTopicMessage(String topicId, String title, String content, String fileurl, Long extraTime, String parentId, int msglevel, int submsgCount, int forbidsubmit, String type, String appextInfo, String busiType) {
        // All twelve arguments pass through in the order given. extraTime is a boxed Long, so a
        // null reaches the topic client as null.
        return BusinessAdapter.getInstance().getTopicClient().
                SendTopicMessage(topicId, title, content, fileurl, extraTime, parentId, msglevel, submsgCount, forbidsubmit, type, appextInfo, busiType);
    }

    /**
     * @param maxCount 消息个数
     */
    @Override
    public int GetTopicHistoryMessage(String topicId, Long beginTime, Long endTime, int maxCount, boolean isRelative, String parentId, String index) {

        // beginTime and endTime are boxed Long values passed as they are, together with maxCount
        // and the paging index.
        return BusinessAdapter.getInstance().getTopicClient().
                GetTopicHistoryMessage(topicId, beginTime, endTime, maxCount, isRelative, parentId, index);
    }

    /**
     * @param topicId 主题ID
     */
    @Override
    public int GetTopicMsgNum(String topicId) {

        return BusinessAdapter.getInstance().getTopicClient().
                GetTopicMsgNum(topicId);
    }

    /**
     * @param topicId 主题Id
     */
    @Override
    public int GetTopicUserNum(String topicId) {

        return BusinessAdapter.getInstance().getTopicClient().
                GetTopicUserNum(topicId);
    }

    @Override
    public int GetTopN(String topicId) {

        return BusinessAdapter.getInstance().getTopicClient().
                GetTopN(topicId);
    }

    @Override
    public int UpdateTopicUserInfo(String strUID, String nickname, String extra_info) {
        // User info updates pass through with no check of strUID.
        return BusinessAdapter.getInstance().getTopicClient().
                UpdateTopicUserInfo(strUID, nickname, extra_info);
    }

    @Override
    public void OnTopicOperateCallback(String operateName, int operateNum, int code, String desc, String msgid, String topicid) {
        // Every operate result is logged under the tag "adapter" before the null check, so
        // arrivals show in the log even with no receiver.
        ManageLog.D("adapter", "---OnTopicOperateCallback");
        if (mGalnefenTopicClientCb != null) {
            mGalnefenTopicClientCb.OnTopicOperateCallback(operateName, operateNum, code, desc, msgid, topicid);
        } else {
            // Without a receiver, the result is logged as dropped and not kept.
            ManageLog.D("adapter", "null== mGalnefenTopicClientCb");
        }
    }

    @Override
    public void OnTopicEventNotify(String jsonEvent, String topicid) {
        // The JSON event string is forwarded unparsed; with no receiver it is dropped without a
        // log line.
        if (mGalnefenTopicClientCb != null) {
            mGalnefenTopicClientCb.OnTopicEventNotify(jsonEvent, topicid);
        }
    }

    @Override
    public void OnTopicNewMsgArrived(String jsonTopic) {
        // New message JSON is forwarded as received, unparsed.
        if (mGalnefenTopicClientCb != null) {
            mGalnefenTopicClientCb.OnTopicNewMsgArrived(jsonTopic);
        }
    }

    @Override
    public void OnImTopicMsgNumOperate(String operateName, int operateNum, int code, String desc, int count, String topicid) {
        if (mGalnefenTopicClientCb != null) {
            mGalnefenTopicClientCb.OnImTopicMsgNumOperate(operateName, operateNum, code, desc, count, topicid);
        }
    }

    @Override
    public void OnImTopicHistoryOperate(String operateName, int operateNum, int code, String desc, String index, String topicid) {
        // The history result and its index string pass to the receiver unchanged.
        if (mGalnefenTopicClientCb != null) {
            mGalnefenTopicClientCb.OnImTopicHistoryOperate(operateName, operateNum, code, desc, index, topicid);
        }
    }

}
