// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.ITopicGalnefenConn_V2_4 (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls or implements.
package com.galnefen.connectevent.api;

import android.content.Context;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;

public interface ITopicGalnefenConn_V2_4 {
    int FollowTopic(String topicId);
    int UnFollowTopic(String topicId);
    int SendTopicMessage(String topicId, String title, String content, String content2, Long expireTime, String parentMsg, int level, int maxReplyNum, int allowReply, String type, String extendInfo,String time);
    int GetTopicHistoryMessage(String topicId, Long startTime, Long EndTime, int nMaxNum, boolean bAscending, String strReserve,String sessionID);
    int GetTopicMsgNum(String topicId);
    int GetTopicUserNum(String topicId);
    int GetTopN(String topicId);
    int UpdateTopicUserInfo(String strNube, String strNickName, String strReserve);
    int TopicLogin(String uid, String appKey, String nickName, String nube,String token, String reserve);
    int TopicLogout();
}
