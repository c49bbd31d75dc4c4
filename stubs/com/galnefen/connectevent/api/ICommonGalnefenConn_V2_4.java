// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.ICommonGalnefenConn_V2_4 (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls or implements.
package com.galnefen.connectevent.api;

import com.galnefen.connectevent.sdk.camera.AbstractCamera;

import android.content.Context;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;

public interface ICommonGalnefenConn_V2_4 {
    int Init(String runnnerDir);
    int Uninit();
    int Register(String appkey, String password);
    int Unregister(String appkey, String nube, String password);
    int Login(String appkey, String nube, String password, String nickname, String akey);
    int Logout();
    int MakeCall(String dstnum, int licence, String nickname, String CAD, int b_cache_callresponse_complete, int bit_rate_level);
    int AnswerCall(int licence);
    int HangupCall(int reason);
    int EnableRing(boolean bEnable);
    int EnableMute(boolean bEnable);
    void enableMuteReleaseMic(boolean ismute);
    int EnableCamera(boolean bEnable);
    int SwitchCamera(int camera);
    int ReleaseAgent(String nube, String strCallID);
    int SendOnlineNotify(String dstnum, String restnubelist);
    String IM_SendMessage(String nmsgtype, String nstranscode, String[] nube, int audience, String msg, String msgAttribute, int duration, String smsGroupId);
    String IM_Upload(String strImFilePathName, int iDataLen, String interval, int bType, int size);
    String OccupyingAgent(String strCallID,String strNube,int nMilliseconds,int iAgreetime);
    String IM_SendMessageComb(String nmsgtype, String nstranscode, String[] nube, int audience, String msg, String msgAttribute, int interval, int duration, String smsGroupId, int bType, int size);
    GalnefenStatus GetGalnefenConnStatus();
    IRecordGalnefenConn_V2_4 getRecordConn(IRecordGalnefenConnCB_V2_4 recordCB);
    IAdvGalnefenConn_V2_4 getAdvConn(IAdvGalnefenConnCB_V2_4 advCB);
    IGroupGalnefenConn_V2_4 getGroupConn(IGroupGalnefenConnCB_V2_4 groupCB);
    String GetDeviceId();
    int handsfree(boolean isopen);
    void initVideoSurface(SurfaceView localView, SurfaceView remoteView);
    int SendShortMsg(int msgtype, String msg);
    int CheckMsg();
    int LoginWithToken(String appKey, String accessToken, String destNube, String phoneid, String strUserDefinedID);
    int MonitorCall(String dstnum, int licence, String CAD);
    int GalnefenSetExtCallType(int call_type);
    int GalnefenUpdateUniqueTraceID(String strUserDefinedID);
    int GalnefenMakeCallByUid(String uid, String appKey, int licence, String strUserDefinedID, int bit_rate_level);
    int UploadLog();
    int SetVideoAbility(int ability);
    int SetBandWidth(int upbandwidth, int downbandwidth);
    int NpsChange(String certfileString);
    int RecoverDefaultSetting();
    int SetEchoTail(int milliseconds);
    boolean isMute();
    int SetGpsInfo(float longitude, float latitude, float accuracy);
    int RedirectCall(String dstnum, int demandcallId);
    int GalnefenForceDetectUpload(int minutewanttodetectupbw);
    int DetectDevice(boolean calltype);
    int GalnefenSetOfflineInfo(String type, String client_id, int online_state, String user_status);
    int setForceMedia(int forceMedia,int timeout);
    void setOrientation(int angle);
    int markMsgRead(String[] global_id, String sender, int status);
    int getIMHistoryMsg(String dst_nube, int isGroup, long begin_ts, long end_ts, String[] sender, String[] global_id, int last_seq_no);
    void startCameraView(SurfaceView localSurface);
    void startRemoteView(SurfaceView RemoteSurface);
    void setRemotePreviewRotate(int degree);
    void notifyLocalRotate(int degree);
    void stopCameraView();
    void stopRemoteView();
    int switchCamera(int cameraid);
    int enableCamera(boolean ret);
    int enableMute(boolean mute);
    ITopicGalnefenConn_V2_4 getTopicConn(ITopicGalnefenConnCB_2_4 TopicCB);
    void setFocusMode(AbstractCamera.FocusMode mode);
    int set4Gwifi(boolean isopen);
    boolean get4GwifiState();
    String DoIperfDetect(int downbanwidth, int timelength, int packagesize);
}
