// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.IGroupGalnefenConnCB_V2_4 (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls or implements.
package com.galnefen.connectevent.api;

import android.content.Context;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;

public interface IGroupGalnefenConnCB_V2_4 {
    default void OnGroupOperateCallBack(int reason, int subOperateId, String cbJson, int seqId) { }
    default void OnNewGroupEventNotify(int subEventId, String eventJson, int seqId) { }
    default void OnGroupSendMsg(String msgId, long serverTime, int reason) { }
    default void OnGroupNewMsgArrive(String msgType, String sender, String msgId, String text, String thumUrl, String nikeName, String sendTime, int durationSec, String groupId, long serverTime, String serverArriveTime, String appExtendInfo) { }
    default void OnGroupSendMsgComb(String msgId, long serverTime, int reason) { }
}
