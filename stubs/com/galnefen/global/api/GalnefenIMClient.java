// Stand-in for the Galnefen video SDK's com.galnefen.global.api.GalnefenIMClient (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.global.api;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;

public interface GalnefenIMClient {
    default String IM_SendMessage(String msgType, String title, String[] recvs, int recvsLen, String text, String thumUrl, int durationSec, String appExtendInfo) { return null; }
    default int getIMHistoryMsg(String dest_id, int is_group, long start, long end, String[] apps, String[] types, int seq_no) { return 0; }
    default String IM_Upload(String filePath, int timeOutSec, String msgType, int width, int height) { return null; }
    default String IM_SendMessageComb(String msgType, String title, String[] recvs, int recvsLen, String text, String filePath, int upLoadFilTimeOutSec, int durationSec, String appExtendInfo, int width, int height) { return null; }
    default int SendShortMsg(int dstNum, String msg) { return 0; }
    default int SendOnlineNotify(String dstNum, String NotifyInfo) { return 0; }
    default int CheckMsg() { return 0; }
    default int markMsgRead(String[] msg_ids, String server_id, int seq_no) { return 0; }
    default String getHistoryMsg(String dest_id, int is_group, long start, long end, String[] apps, String[] types) { return null; }
    interface GalnefenIMClientCb {
        default void OnIM_SendMessage(String msgId, int result, long sendTime) { }
        default void OnIM_SendMessageComb(String msgId, int result, long sendTime) { }
        default void OnIM_NewMsgArrive(String msgType, String title, String sender, String msgId, String text, String thumbUrl, String nickName, String sendTime, int durationSec, long serverTime, String serverArrivedTime, String appExtendInfo) { }
        default void OnImHistoryMsgArrivel(String msgArray, int count, String arrivedTime) { }
        default void OnIM_UpLoadFileProcess(String p0, int p1) { }
    default void OnIM_Upload(String p0, String p1) { }
    default void OnNewOnlineNotify(String p0, String p1) { }
    default void OnNewShortMsgArrive(String p0, String p1) { }
    default void OnSendOnlineNotify(int p0, int p1) { }
    default void OnSendShortMsg(int p0, int p1) { }
    default void onGetHistoryMsg(int p0, int p1, String p2) { }
    default void onMarkMsgRead(int p0, String p1, int p2) { }
}
}
