// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.sdk.GalnefenConnEvtJni (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.connectevent.sdk;

import android.view.Surface;

public class GalnefenConnEvtJni {
    public static void EnableCamera(boolean p0) { }
    public static int GalnefenAddMember(String p0) { return 0; }
    public static int GalnefenAdvRedirectCall(String p0) { return 0; }
    public static int GalnefenAnswerCall() { return 0; }
    public static int GalnefenCheckMsg() { return 0; }
    public static int GalnefenCreateAdvCall(int p0) { return 0; }
    public static String GalnefenDoIperfDetect(int p0, int p1, int p2) { return null; }
    public static int GalnefenEnableMedia(String p0, int p1, int p2, int p3, int p4) { return 0; }
    public static int GalnefenFollowTopic(String p0) { return 0; }
    public static int GalnefenForceDetectUpload(int p0) { return 0; }
    public static int GalnefenGetCallInfo() { return 0; }
    public static String GalnefenGetLocalToNpsActiveIp() { return null; }
    public static int GalnefenGetTopicHistoryMessage(String p0, Long p1, Long p2, int p3, boolean p4, String p5, String p6) { return 0; }
    public static int GalnefenGetTopicMsgNum(String p0) { return 0; }
    public static int GalnefenGetTopicN(String p0) { return 0; }
    public static int GalnefenGetTopicUserNum(String p0) { return 0; }
    public static String GalnefenGetUniqueId() { return ""; }
    public static int GalnefenGroupAddMyself(String p0, String p1) { return 0; }
    public static int GalnefenGroupAddUsers(String p0, String p1, String p2) { return 0; }
    public static int GalnefenGroupCreate(String p0, String p1, String p2, String p3) { return 0; }
    public static int GalnefenGroupDelUsers(String p0, String p1) { return 0; }
    public static int GalnefenGroupDelete(String p0) { return 0; }
    public static int GalnefenGroupGetAll() { return 0; }
    public static int GalnefenGroupQueryDetail(String p0) { return 0; }
    public static int GalnefenGroupQuit(String p0, String p1) { return 0; }
    public static int GalnefenGroupUpdate(String p0, String p1, String p2) { return 0; }
    public static int GalnefenHangupCall(int p0) { return 0; }
    public static int GalnefenHold(String p0) { return 0; }
    public static int GalnefenIMGetHistoryMsg(String p0, int p1, long p2, long p3, String[] p4, int p5, String[] p6, int p7, int p8) { return 0; }
    public static int GalnefenIMMarkMsgRead(String[] p0, int p1, String p2, int p3) { return 0; }
    public static int GalnefenIMSendMessage(String p0, String p1, String[] p2, int p3, String p4, String p5, String p6, int p7, String p8) { return 0; }
    public static int GalnefenIMUpLoadFile(String p0, int p1, String p2, int p3, int p4, String p5) { return 0; }
    public static int GalnefenInit(String p0) { return 0; }
    public static int GalnefenInitRdCodec(String p0) { return 0; }
    public static int GalnefenLogin(String p0, String p1, String p2, String p3, String p4) { return 0; }
    public static int GalnefenLoginWithToken(String p0, String p1, String p2, String p3, String p4) { return 0; }
    public static int GalnefenLogout() { return 0; }
    public static int GalnefenMakeCall(String p0, int p1, String p2, String p3, int p4, int p5, int p6) { return 0; }
    public static int GalnefenMakeCallByUid(String p0, String p1, int p2, String p3, int p4) { return 0; }
    public static int GalnefenMonitor(String p0, String p1) { return 0; }
    public static int GalnefenMonitorCall(String p0, int p1, String p2) { return 0; }
    public static int GalnefenNpsChange(String p0) { return 0; }
    public static int GalnefenOccupyingAgentEvent(String p0, String p1, int p2, String p3, int p4) { return 0; }
    public static void GalnefenProcessNetChange(String p0, int p1, String p2) { }
    public static int GalnefenRecoverDefaultSetting() { return 0; }
    public static int GalnefenRedirectCall(String p0, int p1) { return 0; }
    public static int GalnefenRegister(String p0, String p1) { return 0; }
    public static int GalnefenReleaseAgent(String p0, String p1) { return 0; }
    public static int GalnefenRemoveMember(String p0) { return 0; }
    public static int GalnefenResume(String p0) { return 0; }
    public static int GalnefenSendGroupMessage(String p0, String p1, String p2, String p3, String p4, int p5, String p6) { return 0; }
    public static int GalnefenSendOnlineNotify(String p0, String p1) { return 0; }
    public static int GalnefenSendShortMsg(String p0, String p1) { return 0; }
    public static int GalnefenSendTopicMessage(String p0, String p1, String p2, String p3, Long p4, String p5, int p6, int p7, int p8, String p9, String p10, String p11) { return 0; }
    public static int GalnefenSetBandWidth(int p0, int p1) { return 0; }
    public static int GalnefenSetDefaultVideo(String p0) { return 0; }
    public static int GalnefenSetEchoDelay(int p0) { return 0; }
    public static int GalnefenSetExclusiveQueue(String p0, String p1) { return 0; }
    public static int GalnefenSetExtCallType(int p0) { return 0; }
    public static int GalnefenSetForceMedia(int p0, int p1) { return 0; }
    public static int GalnefenSetGpsInfo(float p0, float p1, float p2) { return 0; }
    public static int GalnefenSetMonitorCode(int p0, String p1) { return 0; }
    public static int GalnefenSetOfflineInfo(String p0, String p1, int p2, String p3) { return 0; }
    public static int GalnefenSetRemoteAudio(String p0, int p1, String p2) { return 0; }
    public static int GalnefenSetRemoteVideo(String p0, int p1, String p2) { return 0; }
    public static int GalnefenSetRootFilePath(String p0) { return 0; }
    public static void GalnefenSetUniqueId(String p0) { }
    public static int GalnefenSetVideoAbility(int p0) { return 0; }
    public static int GalnefenStartRecord(int p0, boolean p1) { return 0; }
    public static int GalnefenStopRecord(int p0) { return 0; }
    public static int GalnefenTakePicture(int p0, int p1) { return 0; }
    public static int GalnefenTestIpToNpsConnectivity(String p0) { return 0; }
    public static int GalnefenTopicLogin(String p0, String p1, String p2, String p3, String p4, String p5) { return 0; }
    public static int GalnefenTopicLogout() { return 0; }
    public static int GalnefenUnFollowTopic(String p0) { return 0; }
    public static int GalnefenUnInit() { return 0; }
    public static int GalnefenUnRegister(String p0, String p1, String p2) { return 0; }
    public static int GalnefenUpLoadLog() { return 0; }
    public static int GalnefenUpdateTopicUserInfo(String p0, String p1, String p2, String p3) { return 0; }
    public static int GalnefenUpdateUniqueTraceID(String p0) { return 0; }
    public static String GetGalnefenConnStatus() { return null; }
    public static Object GetPreviewSurface() { return null; }
    public static int IMSendGroupMessageComb(String p0, String p1, String p2, String p3, String p4, int p5, int p6, String p7, int p8, int p9) { return 0; }
    public static int IMSendMessageComb(String p0, String p1, String[] p2, int p3, String p4, String p5, String p6, int p7, int p8, String p9, int p10, int p11) { return 0; }
    public static void InitVcoreSdk(Surface p0, int p1) { }
    public static void NativeFrameAvailable(long p0) { }
    public static void PushFrame(long p0, byte[] p1) { }
    public static void PushFrame4Stop() { }
    public static void SetCalibrationProperty(int p0) { }
    public static void SetExtIntProperty(int p0, int p1) { }
    public static void SetExtStrProperty(int p0, String p1) { }
    public static int SetLocalSurface(Surface p0) { return 0; }
    public static void UninitVcoreSdk() { }
}
