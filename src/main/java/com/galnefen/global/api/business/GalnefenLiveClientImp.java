/*
 * Bridges the app and the live-streaming SDK. The live-client methods and sendOnlineNotify first
 * run the business id notice described at startLive. They then delegate to BusinessAdapter's live
 * client, or to its event client for online notices, and return each result unchanged. Network,
 * iperf, focus and hardware-codec queries go straight to GalnefenConnEvtAdapter. Inbound
 * ICommonGalnefenConnLiveCB events reach mLiveClientCb only when it is set and
 * BusinessAdapter.mAppBusinessId equals "live"; most of them are logged first. The iperf and
 * 4G/Wi-Fi results need only a receiver, and init, call, record and picture events are ignored.
 */
package com.galnefen.global.api.business;

import android.hardware.Camera;

import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;
import com.galnefen.global.api.GalnefenLiveClient;
import com.galnefen.livesdk.ICommonGalnefenConnLiveCB;
import com.galnefen.livesdk.imp.LiveSDKLog;

/**
 * Live Client Interface
 */
public class GalnefenLiveClientImp implements GalnefenLiveClient, ICommonGalnefenConnLiveCB {
    /**
     * Log tag for every ManageLog.D line in this class.
     */
    private static final String TAG = "GalnefenLiveClientImp";
    /**
     * Receiver for live events. It is null until setGalnefenLiveClientCb runs, and while it is null
     * the gated callbacks only log.
     */
    private GalnefenLiveClientCb mLiveClientCb = null;

    /**
     * Replaces the receiver; null turns forwarding off, and earlier events are not kept.
     */
    public void setGalnefenLiveClientCb(GalnefenLiveClientCb liveClientCb) {
        mLiveClientCb = liveClientCb;
    }

    /**
     * Start live stream
     */
    @Override
    public int startLive(String pMediaProcessAddress, String token, String pliveChannelNum, String pliveChannelNumOpt,
                         String pLivePushURL, String showdelay, int useBGP) {
        // When mAppBusinessId equals "live", a -1 notice goes to the global connect callback. The
        // call below runs either way, so the notice never blocks it. getGalnefenGlobalConnectCb must
        // then return non-null, since onNotify is called on it. The same pattern repeats in each
        // outbound method below.
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);
        }
        // All seven arguments pass to the live client in their given order, and its int comes back
        // as is.
        return BusinessAdapter.getInstance().getLiveClient().
                startLive(pMediaProcessAddress, token, pliveChannelNum, pliveChannelNumOpt, pLivePushURL, showdelay, useBGP);
    }

    @Override
    public int stopLive() {
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);
        }
        // The interface method stopLive maps to StopLive on the live client.
        return BusinessAdapter.getInstance().getLiveClient().
                StopLive();
    }

    @Override
    public Camera getCurCamera() {
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);
        }
        // Even a getter runs the notice check first, so reading the camera can trigger onNotify.
        return BusinessAdapter.getInstance().getLiveClient().
                getCurCamera();
    }

    @Override
    public boolean isMute() {
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);
        }
        // The mute state comes from the live client unchanged, after the notice check.
        return BusinessAdapter.getInstance().getLiveClient().
                isMute();

    }

    @Override
    public void setOrientation(int orientation) {
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);
        }
        BusinessAdapter.getInstance().getLiveClient().
                setOrientation(orientation);

    }

    @Override
    public int setMute(boolean mute) {
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);
        }
        return BusinessAdapter.getInstance().getLiveClient().
                setMute(mute);

    }

    @Override
    public void keepBackCamera(boolean istrue) {
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);

        }
        BusinessAdapter.getInstance().getLiveClient().
                keepBackCamera(istrue);
    }

    @Override
    public int switchCamera() {
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);

        }
        // switchCamera maps to SwitchCamera on the live client.
        return BusinessAdapter.getInstance().getLiveClient().
                SwitchCamera();
    }

    @Override
    public int setLocalMediaParam(int isopen, int format, int frame_rate, int bitrate_kb) {
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);

        }
        // Media parameters go to the live client with no range checks in this class.
        return BusinessAdapter.getInstance().getLiveClient().
                setLocalMediaParam(isopen, format, frame_rate, bitrate_kb);
    }

    @Override
    public void enablePushLiveStream(boolean isDelayed) {
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);

        }
        // The flag is inverted before it is passed on: enablePushLiveStream(true) calls
        // setDelayed(false), and enablePushLiveStream(false) calls setDelayed(true).
        BusinessAdapter.getInstance().getLiveClient().
                setDelayed(!isDelayed);

    }

    /**
     * Init results are accepted and dropped.
     */
    @Override
    public void OnInitLive(int reason) {

    }

    @Override
    public void OnConnect(int mediaFormat, String Sid) {
        // Logged before the gate, so every connect appears in the log even when it is not
        // forwarded.
        ManageLog.D(TAG, "OnConnect=" + mediaFormat + " " + Sid);
        // Gate used by the forwarding callbacks. Because && short-circuits, mAppBusinessId is read
        // only once a receiver is set, and it must then be non-null. Example: with a receiver set
        // and the id "interactive", the drop line is logged instead of calling onConnect.
        if (mLiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("live")) {
            mLiveClientCb.onConnect(mediaFormat, Sid);
        } else {
            ManageLog.D(TAG, "liveClientCb=null||mAppBusinessId not auth");
        }
    }


    @Override
    public void OnDisconnect(int nReason, String Sid) {
        ManageLog.D(TAG, "OnDisconnect=" + nReason + " " + Sid);
        if (mLiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("live")) {
            // OnDisconnect reaches the receiver as onDisconnect, with nReason and Sid unchanged.
            mLiveClientCb.onDisconnect(nReason, Sid);
        } else {
            ManageLog.D(TAG, "liveClientCb=null||mAppBusinessId not auth");
        }
    }

    @Override
    public void OnSendOnlineNotify(int reason, int seqId) {
        // reason and seqId are logged before the gate, so they show up whether or not the event is
        // forwarded.
        ManageLog.D(TAG, "OnSendOnlineNotify=" + reason + " " + seqId);
        if (mLiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("live")) {
            LiveSDKLog.d("---OnSendOnlineNotify GloabalConstant.APP_ID_LIVE=live");
            mLiveClientCb.onSendOnlineNotify(reason, seqId);
        } else {
            ManageLog.D(TAG, "liveClientCb=null||mAppBusinessId not auth");
        }
    }

    /**
     * @param sender 发件人
     * @param msg    消息内容
     */
    @Override
    public void OnNewOnlineNotify(String sender, String msg) {
        // The whole message text is written to the log here, before the gate decides whether to
        // forward it.
        ManageLog.D(TAG, "OnNewOnlineNotify=" + sender + " " + msg);
        if (mLiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("live")) {
            LiveSDKLog.d("---OnNewOnlineNotify GloabalConstant.APP_ID_LIVE=live");
            mLiveClientCb.onNewOnlineNotify(sender, msg);
        } else {
            ManageLog.D(TAG, "liveClientCb=null||mAppBusinessId not auth");
        }
    }

    /**
     * Incoming call; not handled here.
     */
    @Override
    public void OnNewCall(String szCallerNum, String szCallerNickname, String Sid, int CallType, String szExtendSignalInfo) {

    }

    @Override
    public void OnLiveQosCb(int upDown, int level, String data) {
        // The log line records upDown and level but not data; data goes only to the receiver.
        ManageLog.D(TAG, "onLiveQosCb=" + upDown + " " + level);
        if (mLiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("live")) {
            mLiveClientCb.onLiveQosCb(upDown, level, data);
        } else {
            ManageLog.D(TAG, "liveClientCb=null||mAppBusinessId not auth");
        }

    }

    /**
     * Record results are ignored.
     */
    @Override
    public void OnRecord(int reason, int rectype, String recPath) {

    }

    /**
     * Picture results are ignored; the method body is empty.
     */
    @Override
    public void OnTakePicture(int reason, int seqNum, String picturePath)

    {

    }

    @Override
    public int sendOnlineNotify(String dstNum, String NotifyInfo) {
        if (BusinessAdapter.mAppBusinessId.equals("live")) {
            LiveSDKLog.d("---sendOnlineNotify GloabalConstant.APP_ID_LIVE=live");
            // Same notice rule as startLive, here preceded by a LiveSDKLog line. The send then
            // goes through BusinessAdapter's event client, not the live client.
            BusinessAdapter.getInstance().getGalnefenGlobalConnectCb().onNotify(-1, "APP_Business_ID is not released,client holder is:" + BusinessAdapter.mAppBusinessId);
        }
        return BusinessAdapter.getInstance().getEventClient().
                SendOnlineNotify(dstNum, NotifyInfo);

    }

    @Override
    public void onGateWayRcvFrameFeedback(String szCMD, int time, String desc, String ext_info) {
        // Gateway frame feedback is renamed to OnRcvFrameFeedback. Its details are logged only
        // when the gate passes; otherwise only the generic drop line is written.
        if (mLiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("live")) {
            LiveSDKLog.d("---onGateWayRcvFrameFeedback szCMD = " + szCMD + ", time = " + time + ", desc = " + desc + ", ext_info = " + ext_info);
            mLiveClientCb.OnRcvFrameFeedback(szCMD, time, desc, ext_info);
        } else {
            ManageLog.D(TAG, "liveClientCb=null||mAppBusinessId not auth");
        }

    }

    @Override
    public int Set4gAndWiFi(boolean isopen) {

        LiveSDKLog.d("Global-Live-Set4gAndWiFi" + isopen);

        // Network and iperf calls go straight to GalnefenConnEvtAdapter and skip the business id
        // check used above.
        return GalnefenConnEvtAdapter.getInstance().set4Gwifi(isopen);
    }

    @Override
    public String DoIperfDetect(int nBandWidth, int nTmLen, int nPktSize) {

        // Returns the adapter's detect string without parsing it.
        return GalnefenConnEvtAdapter.getInstance().DoIperfDetect(nBandWidth, nTmLen, nPktSize);
    }

    @Override
    public void setFocusMode(AbstractCamera.FocusMode focusMode) {
        // Focus goes to GalnefenConnEvtAdapter's camera directly, so getAbstractCamera must return
        // non-null whenever this runs.
        GalnefenConnEvtAdapter.getInstance().getAbstractCamera().setFocusMode(focusMode);

    }

    @Override
    public boolean SupportHardCode() {
        // Returns GalnefenConnEvtAdapter.isSpecialModel() unchanged, so SupportHardCode reports
        // exactly that check.
        return GalnefenConnEvtAdapter.getInstance().isSpecialModel();
    }

    @Override
    public void OnDoIperfDetect(int nReason, String nRes) {
        // Only a null check here, so iperf results reach the receiver whatever business id is
        // held.
        if (mLiveClientCb != null) {
            mLiveClientCb.OnDoIperfDetect(nReason, nRes);
        }
    }

    @Override
    public void OnSet4Gwifi(int isOpen) {
        // Forwarded on the same rule as OnDoIperfDetect, with no business id check.
        if (mLiveClientCb != null) {
            mLiveClientCb.OnSet4Gwifi(isOpen);
        }
    }
}
