/*
 * Connects the application to the BusinessAdapter singleton in both directions. Outgoing calls go
 * to the adapter: setup, registration, login, logout, status and the per-business client getters.
 * Incoming connection events arrive on the ICommonGalnefenConnCB_V2_4 handlers and reach the
 * application through mGalnefenGlobalConnectCb. None of the outgoing methods read that field, so
 * requests work without it, but the relayed events stay silent until setGalnefenGlobalConnectCb
 * has been called. Releasing a live, call or interactive client ends in the same adapter method,
 * keyed only by business id.
 */
package com.galnefen.global.api.business;

import android.content.Context;

import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4;
import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.global.api.GalnefenCallClient;
import com.galnefen.global.api.GalnefenGlobalConnect;
import com.galnefen.global.api.GalnefenGroupClient;
import com.galnefen.global.api.GalnefenIMClient;
import com.galnefen.global.api.GalnefenInteractiveClient;
import com.galnefen.global.api.GalnefenLiveClient;
import com.galnefen.global.api.GalnefenRecordClient;
import com.galnefen.global.api.GalnefenTopicClient;
import com.galnefen.livesdk.imp.LiveSDKLog;

/**
 * Facade over the BusinessAdapter singleton that also serves as the connection callback sink.
 * Requests go straight to the adapter, and their int results are returned unchanged. Of the
 * connection callbacks, only init, register, unregister, login, token login and logout events are
 * passed on.
 */
public class GalnefenGlobalClientImp implements GalnefenGlobalConnect, ICommonGalnefenConnCB_V2_4 {

  /**
   * Target of the relayed connection events. It is null until set, and while it is null each
   * relaying handler drops its event without error.
   */
  private GalnefenGlobalConnectCb mGalnefenGlobalConnectCb;
  /**
   * Replaces any earlier callback. Passing null stops all relaying.
   */
  public void setGalnefenGlobalConnectCb(GalnefenGlobalConnectCb GalnefenGlobalConnectCb) {
    mGalnefenGlobalConnectCb = GalnefenGlobalConnectCb;
  }

  /**
   * The cb given here goes to the adapter, not into mGalnefenGlobalConnectCb. Callbacks forwarded by
   * this class still need setGalnefenGlobalConnectCb.
   */
  @Override
  public int init(Context mContext, GalnefenGlobalConnectCb cb) {
    return BusinessAdapter.getInstance().initGlobal(mContext, cb);
  }

  @Override
  public int register(String appkey, String pass) {
    return BusinessAdapter.getInstance().registerGlobal(appkey, pass);
  }

  @Override
  public int unRegister(String appkey, String nube, String pass) {
    // Unlike register, this also takes the nube. All three strings are forwarded exactly as given.
    return BusinessAdapter.getInstance().unRegisterGlobal(appkey, nube, pass);
  }

  @Override
  public int login(String appkey, String nubeNum, String passWord, String nickName, String userUniqueIdentifer) {
    // Only login logs before delegating. Register, unRegister, loginWithToken and logout go to the
    // adapter without logging.
    LiveSDKLog.d("login");
    return BusinessAdapter.getInstance().loginGlobal(appkey, nubeNum, passWord, nickName,userUniqueIdentifer);
  }

  @Override
  public int loginWithToken(String appkey, String token, String numb, String nickname, String userUniqueIdentifer) {
    return BusinessAdapter.getInstance().loginWithTokenGlobal(appkey, token, numb, nickname, userUniqueIdentifer);
  }

  @Override
  public int logout() {
    return BusinessAdapter.getInstance().logoutGlobal();
  }

  /**
   * When the adapter's business id is "call", -1 and a message are reported through the adapter's
   * own callback, not mGalnefenGlobalConnectCb. The status is still queried and returned, so that
   * notice does not block the result.
   */
  @Override
  public GalnefenStatus getGalnefenConnStatus() {
    // mAppBusinessId must be non-null here, because equals is called on it directly. For example,
    // with the value "call" the notice carries code -1 and text ending in "client holder is:call".
    if(BusinessAdapter.mAppBusinessId.equals("call")){
      // When the id is "call", getGalnefenGlobalConnectCb must return a non-null callback, because
      // onNotify is invoked on it without a check.
      BusinessAdapter.getInstance().getGalnefenGlobalConnectCb()
          .onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);
    }
    // The status comes from the adapter's event client, fetched on each call. GalnefenImClientImp
    // forwards its IM requests to this same client.
    return BusinessAdapter.getInstance().getEventClient().GetGalnefenConnStatus();
  }

  @Override
  public GalnefenCallClient getButeCallClient(String appBusinessId, GalnefenCallClient.GalnefenCallClientCb galnefenCallClientCb) {
    LiveSDKLog.d("getButeCallClient");
    // The returned client is whatever the adapter hands back for this id and callback. Nothing is
    // kept in this class.
    return BusinessAdapter.getInstance().getButeCallClient(appBusinessId, galnefenCallClientCb);
  }

  @Override
  public GalnefenLiveClient getGalnefenLiveClient(String appBusinessId, GalnefenLiveClient.GalnefenLiveClientCb galnefenLiveClientCb) {
    LiveSDKLog.d("getGalnefenLiveClient");
    return BusinessAdapter.getInstance().getGalnefenLiveClient(appBusinessId,galnefenLiveClientCb);
  }

  @Override
  public GalnefenInteractiveClient getGalnefenInteractiveClient(String appBusinessId,
      GalnefenInteractiveClient.GalnefenInteractiveClientCb galnefenInteractiveClientCb) {
    LiveSDKLog.d("getGalnefenInteractiveClient");
    return BusinessAdapter.getInstance().getGalnefenInteractiveClient(appBusinessId,galnefenInteractiveClientCb);
  }

  @Override
  public void releaseButeLiveClient(String appBusinessId) {
    LiveSDKLog.d("releaseButeLiveClient");
    // The live, call and interactive releases all pass only the id to releaseButeClient. The id
    // alone therefore decides what is released, whichever of the three methods is called.
    BusinessAdapter.getInstance().releaseButeClient(appBusinessId);
  }

  @Override
  public void releaseButeCallClient(String appBusinessId) {
    LiveSDKLog.d("releaseButeCallClient");
    BusinessAdapter.getInstance().releaseButeClient(appBusinessId);
  }

  @Override
  public void releaseButeInteractiveClient(String appBusinessId) {
    LiveSDKLog.d("releaseButeInteractiveClient");
    BusinessAdapter.getInstance().releaseButeClient(appBusinessId);
  }

  @Override
  public GalnefenIMClient getGalnefenIMClient(GalnefenIMClient.GalnefenIMClientCb galnefenIMClientCb) {
    LiveSDKLog.d("getGalnefenIMClient");
    // The IM, topic, group and record getters take no business id, unlike the live, call and
    // interactive getters.
    return BusinessAdapter.getInstance().getGalnefenIMClient(galnefenIMClientCb);
  }

  @Override
  public GalnefenTopicClient getGalnefenTopicClient(GalnefenTopicClient.GalnefenTopicClientCb galnefenTopicClientCb) {
    LiveSDKLog.d("getGalnefenTopicClient");
    return BusinessAdapter.getInstance().getGalnefenTopicClient(galnefenTopicClientCb);
  }

  @Override
  public GalnefenGroupClient getGalnefenGroupClient(GalnefenGroupClient.GalnefenGroupClientCb galnefenGroupClientCb) {
    LiveSDKLog.d("getGalnefenGroupClient");
    return BusinessAdapter.getInstance().getGalnefenGroupClient(galnefenGroupClientCb);
  }

  @Override
  public GalnefenRecordClient getGalnefenRecordConn(GalnefenRecordClient.GalnefenRecordConnCb galnefenInsideRecordConnCb) {
    LiveSDKLog.d("getGalnefenInsideRecordConn");
    return BusinessAdapter.getInstance().getGalnefenRecordConn(galnefenInsideRecordConnCb);
  }


  @Override
  public void OnInit(int nReason) {
    // The log comes before the null check, so "OnInit" is written even when no callback is set.
    LiveSDKLog.d("OnInit");
    if (mGalnefenGlobalConnectCb != null) {
      mGalnefenGlobalConnectCb.onInit(nReason);
    }
  }

  /**
   * This and the other empty handlers below exist to satisfy ICommonGalnefenConnCB_V2_4. Their events
   * stop here and reach no callback.
   */
  @Override
  public void OnUninit(int nReason) {

  }

  @Override
  public void OnRegister(int nReason, String szNubeNum) {
    // Here the log sits inside the check, so "OnRegister" appears only when a callback is set.
    if (mGalnefenGlobalConnectCb != null) {
      LiveSDKLog.d("OnRegister");
      mGalnefenGlobalConnectCb.onRegister(nReason, szNubeNum);
    }
  }

  @Override
  public void OnUnregister(int nReason) {
    if (mGalnefenGlobalConnectCb != null) {
      mGalnefenGlobalConnectCb.onUnregister(nReason);
    }
  }

  @Override
  public void OnLogin(int nReason) {
    if (mGalnefenGlobalConnectCb != null) {
      // The reason is appended with no separator. For example, reason 0 logs "OnLogin0".
      LiveSDKLog.d("OnLogin" + nReason);
      mGalnefenGlobalConnectCb.onLogin(nReason);
    }
  }

  @Override
  public void OnLoginWithToken(int nReason, String token) {
    // The token is relayed exactly as received. Nothing is stored here.
    if (mGalnefenGlobalConnectCb != null) {
      mGalnefenGlobalConnectCb.onLoginWithToken(nReason, token);
    }
  }

  @Override
  public void OnLogout(int nReason) {
    if (mGalnefenGlobalConnectCb != null) {
      mGalnefenGlobalConnectCb.onLogout(nReason);
    }
  }

  @Override
  public void OnRing(String Sid) {

  }

  /**
   * Incoming-call events, like the other empty handlers below, change no field and reach
   * mGalnefenGlobalConnectCb by no path.
   */
  @Override
  public void OnNewcall(String szCallerNum, String szCallerNickname, String Sid, int CallType,
      String szExtendSignalInfo) {

  }

  @Override
  public void OnNewMonicall(String szCallerNum, String szCallerNickname, String Sid, int CallType,
      String szExtendSignalInfo) {

  }

  @Override
  public void OnConnect(int mediaFormat, String Sid) {

  }

  @Override
  public void OnDisconnect(int nReason, String Sid, String data) {

  }

  @Override
  public void OnMakeCallQueuePos(String accessNum, int pos) {

  }

  @Override
  public void OnOccupyingAgentQueuePos(String accessNum, int pos) {

  }

  @Override
  public void OnAgentDisconnect(String guid, int reason, String agentNum) {

  }

  @Override
  public void OnOccupyingAgent(String guid, int reason, String agentNum) {

  }

  @Override
  public void OnEnableCamera(int nReason, boolean status) {

  }

  @Override
  public void OnRemoteCameraEnabled(boolean bEnabled) {

  }

  @Override
  public void OnStartCameraPreview(int videoFormat) {

  }

  @Override
  public void OnStopCameraPreview() {

  }

  @Override
  public void OnIM_SendMessage(String msgid, int result, long serverTime) {

  }

  @Override
  public void OnIM_SendMessageComb(String msgid, int reason, long serverTime) {

  }

  @Override
  public void OnIM_NewMsgArrive(String msgType, String title, String sender, String msgId, String text,
      String thumUrl, String nikeName, String sendTime, int durationSec, long serverTime,
      String serverArrivedTime, String appExtendInfo) {

  }

  @Override
  public void OnIM_Upload(String seqId, String urlJson) {

  }

  @Override
  public void OnImHistoryMsgArrive(String strMessages, int count, String strArrivedTime) {

  }

  @Override
  public void OnSendOnlineNotify(int reason, int seqId) {

  }

  @Override
  public void OnNewOnlineNotify(String sender, String msg) {

  }

  @Override
  public void OnNewPermitUserCall(String guid, String agentNum, int callType) {

  }

  @Override
  public void OnNewUnPermitUserCall(String guid, String agentNum, int callType) {

  }

  @Override
  public void OnCdrNotify(String cdrInfo) {

  }

  @Override
  public void OnIM_UpLoadFileProcess(String msgid, int percent) {

  }

  @Override
  public void OnRemoteRotate(int rotate) {

  }

  @Override
  public void OnSendShortMsg(int seqId, int result) {

  }

  @Override
  public void OnNewShortMsgArrive(String sender, String msg) {

  }

  @Override
  public void OnSDKDebugInfo(String info) {

  }

  @Override
  public void OnUploadLog(int reason) {

  }

  @Override
  public void OnFirstIFrameArrive() {

  }

  @Override
  public void X1AlarmNotify(String msg) {

  }

  @Override
  public void OnSetExclusiveQueue(int reason) {

  }

  @Override
  public void OnRedirectCall(int reason) {

  }

  @Override
  public void OnForceDetectBW(int upBw, int downBw) {

  }

  @Override
  public void OnRedirectCallProcessing(String num) {

  }

  @Override
  public void OnMakecallEnd() {

  }

  @Override
  public void OnNetQosNotify(int reason) {

  }

  @Override
  public void OnDetectDevice(String deviceInfo) {

  }

  @Override
  public void OnUpDownNetQosNotify(int upDown, int level, String data) {

  }

  @Override
  public void onMarkMsgRead(int reason, String strData, int seqno) {

  }

  @Override
  public void onGetHistoryMsg(int reason, int seqno, String strData) {

  }

  @Override
  public void OnSDKAbnormal() {

  }

  @Override
  public void OnSet4Gwifi(int isOpen) {

  }

  /**
   * This handler also leaves every field unchanged, so the detection result is not seen outside
   * this method.
   */
  @Override
  public void OnDoIperfDetect(int nReason, String nRes) {

  }

}
