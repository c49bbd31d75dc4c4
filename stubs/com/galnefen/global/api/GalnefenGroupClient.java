// Stand-in for the Galnefen video SDK's com.galnefen.global.api.GalnefenGroupClient (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.global.api;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;

public interface GalnefenGroupClient {
    default int GroupCreate(String strGroupName, String strHeadUrl, String strUserList, String strExtendInfo) { return 0; }
    default int GroupUpdate(String strGroupID, String strGroupName, String strHeadUrl) { return 0; }
    default int GroupAddUsers(String strGroupID, String strUserList, String strExtendInfo) { return 0; }
    default int GroupDelUsers(String strGroupID, String strUserList) { return 0; }
    default int GroupQuit(String strGroupID, String strNewOwnerNube) { return 0; }
    default int GroupDelete(String strGroupID) { return 0; }
    default int GroupQueryDetail(String strGroupID) { return 0; }
    default int GroupGetAll() { return 0; }
    default String GroupSendMsg(String msgType, String groupId, String text, String thumUrl, int durationSec, String appExtendInfo) { return null; }
    default String GroupSendMsgComb(String msgType, String groupId, String text, String filePath, int upLoadFilTimeOutSec, int durationSec, String appExtendInfo, int width, int height) { return null; }
    interface GalnefenGroupClientCb {
        default void OnGroupNewMsgArrive(String p0, String p1, String p2, String p3, String p4, String p5, String p6, int p7, String p8, long p9, String p10, String p11) { }
    default void OnGroupOperateCallBack(int p0, int p1, String p2, int p3) { }
    default void OnGroupSendMsg(String p0, long p1, int p2) { }
    default void OnGroupSendMsgComb(String p0, long p1, int p2) { }
    default void OnNewGroupEventNotify(int p0, String p1, int p2) { }
}
}
