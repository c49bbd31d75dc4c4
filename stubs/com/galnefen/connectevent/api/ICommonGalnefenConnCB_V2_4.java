// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4 (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls or implements.
package com.galnefen.connectevent.api;

import android.content.Context;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;

public interface ICommonGalnefenConnCB_V2_4 {
    default void OnFirstIFrameArrive() { }
    default void OnUploadLog(int result) { }
    default void OnInit(int nReason) { }
    default void OnUninit(int nReason) { }
    default void OnRegister(int nReason, String nubeNumber) { }
    default void OnDoIperfDetect(int reason, String report) { }
    default void OnUnregister(int nReason) { }
    default void OnLogin(int nReason) { }
    default void OnLogout(int nReason) { }
    default void OnRing(String ringInfo) { }
    default void OnNewcall(String caller, String callerNickname, String sessionID, int callType, String extendSignalInfo) { }
    default void OnConnect(int nReason, String sessionID) { }
    default void OnDisconnect(int nReason, String sessionID, String interBizInfo) { }
    default void OnMakeCallQueuePos(String info, int position) { }
    default void OnOccupyingAgentQueuePos(String info, int position) { }
    default void OnAgentDisconnect(String info, int value, String extra) { }
    default void OnOccupyingAgent(String info, int value, String extra) { }
    default void OnEnableCamera(int result, boolean enabled) { }
    default void OnRemoteCameraEnabled(boolean enabled) { }
    default void OnStartCameraPreview(int result) { }
    default void OnStopCameraPreview() { }
    default void OnIM_Upload(String msgId, String info) { }
    default void OnIM_UpLoadFileProcess(String msgId, int progress) { }
    default void OnIM_SendMessage(String msgid, int result, long serverTime) { }
    default void OnIM_SendMessageComb(String msgid, int result, long serverTime) { }
    default void OnIM_NewMsgArrive(String msgId, String sender, String receiver, String title, String content, String fileName, String fileUrl, String thumbUrl, int msgType, long timestamp, String extInfo, String appUri) { }
    default void OnImHistoryMsgArrive(String info, int count, String extra) { }
    default void OnSendOnlineNotify(int reason, int seqId) { }
    default void OnNewOnlineNotify(String sender, String message) { }
    default void OnNewPermitUserCall(String guid, String agentNum, int callType) { }
    default void OnNewUnPermitUserCall(String guid, String agentNum, int callType) { }
    default void OnCdrNotify(String cdr) { }
    default void OnRemoteRotate(int rotate) { }
    default void OnSDKDebugInfo(String debugInfo) { }
    default void OnSendShortMsg(int msgID, int result) { }
    default void OnNewShortMsgArrive(String senderDeviceCode, String message) { }
    default void OnNewMonicall(String callerNum, String callerNickname, String sessionID, int callType, String extendSignalInfo) { }
    default void OnLoginWithToken(int nReason, String token) { }
    default void OnSetExclusiveQueue(int result) { }
    default void OnRedirectCall(int result) { }
    default void OnDetectDevice(String deviceInfo) { }
    default void OnUpDownNetQosNotify(int up, int down, String sid) { }
    default void onMarkMsgRead(int seqID, String msgIDs, int result) { }
    default void onGetHistoryMsg(int seqID, int handle ,String content) { }
    default void OnSDKAbnormal() { }
    default void OnSet4Gwifi(int mode) { }
    default void OnForceDetectBW(int reason, int bandwidth) { }
    default void OnRedirectCallProcessing(String info) { }
    default void OnMakecallEnd() { }
    default void OnNetQosNotify(int netQos) { }
    default void X1AlarmNotify(String p0) { }
}
