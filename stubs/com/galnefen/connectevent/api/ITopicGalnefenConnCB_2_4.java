// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.ITopicGalnefenConnCB_2_4 (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls or implements.
package com.galnefen.connectevent.api;

import android.content.Context;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;

public interface ITopicGalnefenConnCB_2_4 {
    default void OnTopicOperateCallback(String operateName, int operateNum, int code, String desc, String msgid, String topicid) { }
    default void OnTopicEventNotify(String jsonEvent, String topicid) { }
    default void OnTopicNewMsgArrived(String jsonTopic) { }
    default void OnImTopicMsgNumOperate(String operateName, int operateNum, int code, String desc, int count, String topicid) { }
    default void OnImTopicHistoryOperate(String operateName, int operateNum, int code, String desc, String index, String topicid) { }
}
