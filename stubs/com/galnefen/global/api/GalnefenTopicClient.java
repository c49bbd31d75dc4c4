// Stand-in for the Galnefen video SDK's com.galnefen.global.api.GalnefenTopicClient (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.global.api;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;

public interface GalnefenTopicClient {
    default int TopicLogin(String uid, String appKey, String nickname, String nube, String token, String extra_info) { return 0; }
    default int TopicLogout() { return 0; }
    default int FollowTopic(String topicId) { return 0; }
    default int UnFollowTopic(String topicId) { return 0; }
    default int SendTopicMessage(String topicId, String title, String content, String fileurl, Long extraTime, String parentId, int msglevel, int submsgCount, int forbidsubmit, String type, String appextInfo, String busiType) { return 0; }
    default int GetTopicHistoryMessage(String topicId, Long beginTime, Long endTime, int maxCount, boolean isRelative, String parentId, String index) { return 0; }
    default int GetTopicMsgNum(String topicId) { return 0; }
    default int GetTopicUserNum(String topicId) { return 0; }
    default int GetTopN(String topicId) { return 0; }
    default int UpdateTopicUserInfo(String strUID, String nickname, String extra_info) { return 0; }
    interface GalnefenTopicClientCb {
        default void OnImTopicHistoryOperate(String p0, int p1, int p2, String p3, String p4, String p5) { }
    default void OnImTopicMsgNumOperate(String p0, int p1, int p2, String p3, int p4, String p5) { }
    default void OnTopicEventNotify(String p0, String p1) { }
    default void OnTopicNewMsgArrived(String p0) { }
    default void OnTopicOperateCallback(String p0, int p1, int p2, String p3, String p4, String p5) { }
}
}
