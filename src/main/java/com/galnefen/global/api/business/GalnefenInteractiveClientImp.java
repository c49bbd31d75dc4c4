/*
 * Bridges the app and the interactive-live SDK in both directions. Outbound calls go to
 * BusinessAdapter's inter-live client, online notices go to its event client, and surfaces, focus,
 * network switching and iperf go to GalnefenConnEvtAdapter, with each result returned unchanged.
 * Inbound SDK events arrive through ICommonInterLiveCb. They reach mInteractiveClientCb only when
 * it is set and the shared static BusinessAdapter.mAppBusinessId equals "interactive"; otherwise
 * they are logged and dropped. The iperf and 4G/Wi-Fi results skip the business id check and need
 * only a receiver, so setGalnefenInteractiveClientCb must run before any event is meant to reach
 * the app.
 */
package com.galnefen.global.api.business;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;
import com.galnefen.global.api.GalnefenInteractiveClient;
import com.galnefen.livesdk.imp.LiveSDKLog;
import com.galnefen.livesdk.inter.ICommonInterLiveCb;

/**
 * Interactive Client Interface Imp
 */
public class GalnefenInteractiveClientImp implements GalnefenInteractiveClient, ICommonInterLiveCb {
    /**
     * Log tag for the ManageLog.D lines written when a gated event is dropped.
     */
    private static final String TAG = "TAG";
    /**
     * Receiver for forwarded SDK events. It stays null until setGalnefenInteractiveClientCb runs, and
     * while it is null the callbacks below only log.
     */
    private GalnefenInteractiveClientCb mInteractiveClientCb = null;

    /**
     * Replaces the receiver outright; passing null stops all forwarding, and events dropped before
     * this call are not replayed.
     */
    public void setGalnefenInteractiveClientCb(GalnefenInteractiveClientCb liveClientCb) {
        mInteractiveClientCb = liveClientCb;
    }

    /**
     * set local Media param
     */
    @Override
    public int setLocalMediaParam(int isopen, int format, int frame_rate, int bitrate_kb) {
        LiveSDKLog.d("---setLocalMediaParam GloabalConstant.APP_ID_LIVE=live");

        // Each outbound call fetches the inter-live client from the BusinessAdapter singleton at
        // the time of the call rather than caching it, so it uses whatever client the adapter
        // holds at that moment.
        return BusinessAdapter.getInstance().getInterLiveClient().
                setLocalMediaParam(isopen, format, frame_rate, bitrate_kb);
    }

    /**
     * Send an interactive request.
     */
    @Override
    public int sendInteractiveLiveRequest(String dstNum, String name, String desc, String ext_info) {
        LiveSDKLog.d("---sendInteractiveLiveRequest GloabalConstant.APP_ID_LIVE=live");
        // The int from the inter-live client is passed back as is; this class adds no check of
        // dstNum or the other strings.
        return BusinessAdapter.getInstance().getInterLiveClient().
                sendInteractiveLiveRequest(dstNum, name, desc, ext_info);
    }

    /**
     * Cancel an interactive request.
     */
    @Override
    public int cancelInteractiveLive(String dstNum, String desc, String ext_info) {

        return BusinessAdapter.getInstance().getInterLiveClient().
                cancelInteractiveLive(dstNum, desc, ext_info);
    }

    @Override
    public int startInteractiveLive(int mediaType) {
        return BusinessAdapter.getInstance().getInterLiveClient().
                startInteractiveLive(mediaType);
    }

    @Override
    public int stopInteractiveLive(int handler) {
        return BusinessAdapter.getInstance().getInterLiveClient().
                stopInteractiveLive(handler);
    }

    @Override
    public void keepBackCamera(boolean istrue) {
        BusinessAdapter.getInstance().getInterLiveClient().
                keepBackCamera(istrue);
    }

    @Override
    public int switchCamera() {
        // The interface method switchCamera maps to SwitchCamera, with a capital S, on the
        // inter-live client.
        return BusinessAdapter.getInstance().getInterLiveClient().
                SwitchCamera();
    }

    @Override
    public Camera getCurCamera() {
        // Returns whatever Camera the inter-live client holds, with no null check here.
        return BusinessAdapter.getInstance().getInterLiveClient().
                getCurCamera();
    }


    @Override
    public boolean isMute() {
        return BusinessAdapter.getInstance().getInterLiveClient().
                isMute();
    }

    @Override
    public void setOrientation(int orientation) {
        BusinessAdapter.getInstance().getInterLiveClient().
                setOrientation(orientation);
    }

    @Override
    public int setMute(boolean mute) {
        return BusinessAdapter.getInstance().getInterLiveClient().
                setMute(mute);
    }


    /**
     * Init results are accepted but neither forwarded nor logged.
     */
    @Override
    public void onInitInteractiveLive(int reason) {
    }

    /**
     * Called when request sent
     */
    @Override
    public void onSendInteractiveLiveRequest(String reason) {
        // Gate shared by the forwarding callbacks. Because && short-circuits, mAppBusinessId is
        // read only when a receiver is set, and it must then be non-null since equals is called on
        // it. Example: with a receiver set and the id "live", the event goes to the else branch,
        // where it is logged and lost.
        if (mInteractiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("interactive")) {
            LiveSDKLog.d("---1onSendInteractiveLiveRequest GloabalConstant.APP_ID_LIVE=interactive");
            mInteractiveClientCb.onSendInteractiveLiveRequest(reason);
        } else {
            // Reached both when no receiver is set and when another business holds the id; the two
            // cases share one log text.
            LiveSDKLog.d("---2onSendInteractiveLiveRequest GloabalConstant.APP_ID_LIVE=live");
            ManageLog.D(TAG, "mInteractiveClientCb=null||mAppBusinessId not auth");
        }
    }


    /**
     * Connected to the interactive service center.
     */
    @Override
    public void OnInteractiveCenterConnect(String szRemoteNum, int reason, String desc, String ext_info) {
        if (mInteractiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("interactive")) {
            // The SDK's OnInteractiveCenterConnect is delivered as onInteractiveCenterConnect,
            // with all four arguments in the same order.
            mInteractiveClientCb.onInteractiveCenterConnect(szRemoteNum, reason, desc, ext_info);
        } else {
            ManageLog.D(TAG, "mInteractiveClientCb=null||mAppBusinessId not auth");
        }

    }

    @Override
    public void OnInteractiveCenterDisconnect(String szRemoteNum, int reason, String desc, String ext_info) {
        if (mInteractiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("interactive")) {
            mInteractiveClientCb.onInteractiveCenterDisconnect(szRemoteNum, reason, desc, ext_info);
        } else {
            ManageLog.D(TAG, "mInteractiveClientCb=null||mAppBusinessId not auth");
        }
    }


    @Override
    public void OnInteractiveInviteArrive(String szCallerNum, String szCallerNickname, String Sid, int CallType, String szExtendSignalInfo) {
        if (mInteractiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("interactive")) {
            // Invite details pass through untouched, including the raw CallType and the extended
            // signal string.
            mInteractiveClientCb.onInteractiveInviteArrive(szCallerNum, szCallerNickname, Sid, CallType, szExtendSignalInfo);
        } else {
            ManageLog.D(TAG, "mInteractiveClientCb=null||mAppBusinessId not auth");
        }
    }

    /**
     * Called when connected
     */
    @Override
    public void onConnect(int format) {
        if (mInteractiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("interactive")) {
            mInteractiveClientCb.onConnect(format);
        } else {
            LiveSDKLog.d("---2 onConnect GloabalConstant.APP_ID_LIVE=live");
            ManageLog.D(TAG, "mInteractiveClientCb=null||mAppBusinessId not auth");
        }
    }

    @Override
    public void onStopInterLive(int reason) {
        // Stopping interactive live reaches the app as onDisconnect, so the receiver sees no
        // separate stop event.
        if (mInteractiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("interactive")) {
            LiveSDKLog.d("---1 onDisconnect GloabalConstant.APP_ID_LIVE=interactive");
            mInteractiveClientCb.onDisconnect(reason);
        } else {
            LiveSDKLog.d("---2 onDisconnect GloabalConstant.APP_ID_LIVE=live");
            ManageLog.D(TAG, "mInteractiveClientCb=null||mAppBusinessId not auth");
        }
    }


    @Override
    public void OnLiveQosCb(int upDown, int level, String data) {
        if (mInteractiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("interactive")) {
            // upDown, level and data reach the receiver unchanged and are not logged on this path.
            mInteractiveClientCb.onLiveQosCb(upDown, level, data);
        } else {
            ManageLog.D(TAG, "mInteractiveClientCb=null||mAppBusinessId not auth");
        }

    }

    @Override
    public void OnRemoteVideoOpen(boolean isopen) {
        if (mInteractiveClientCb != null && BusinessAdapter.mAppBusinessId.equals("interactive")) {
            mInteractiveClientCb.onRemoteVideoOpen(isopen);
        } else {
            ManageLog.D(TAG, "mInteractiveClientCb=null||mAppBusinessId not auth");
        }
    }

    /**
     * sendOnlineNotify()
     *
     * @param dstNum     目的号码
     * @param NotifyInfo 消息内容
     */
    @Override
    public int sendOnlineNotify(String dstNum, String NotifyInfo) {

        // Online notices go through BusinessAdapter's event client, not the inter-live client, and
        // carry no business id check.
        return BusinessAdapter.getInstance().getEventClient().
                SendOnlineNotify(dstNum, NotifyInfo);
    }

    /**
     * Record results are ignored.
     */
    @Override
    public void OnRecord(int reason, int rectype, String recPath) {

    }

    @Override
    public void initVideoSurface(SurfaceView local, SurfaceView remote) {
        LiveSDKLog.d("---initVideoSurface GloabalConstant.APP_ID_LIVE=live");
        // Surfaces go straight to GalnefenConnEvtAdapter, bypassing BusinessAdapter.
        GalnefenConnEvtAdapter.getInstance().initVideoSurface(local, remote);

    }

    @Override
    public void setFocusMode(AbstractCamera.FocusMode focusMode) {
        // Focus is set on the camera held by GalnefenConnEvtAdapter, not through the inter-live
        // client.
        GalnefenConnEvtAdapter.getInstance().getAbstractCamera().setFocusMode(focusMode);

    }

    @Override
    public int Set4gAndWiFi(boolean isopen) {
        LiveSDKLog.d("Global-Inter-Set4gAndWiFi" + isopen);
        // Returns set4Gwifi's code as is; isopen is logged first, appended to the text with no
        // separator.
        return GalnefenConnEvtAdapter.getInstance().set4Gwifi(isopen);
    }

    @Override
    public String DoIperfDetect(int nBandWidth, int nTmLen, int nPktSize) {

        // The detect result string from GalnefenConnEvtAdapter is returned without parsing.
        return GalnefenConnEvtAdapter.getInstance().DoIperfDetect(nBandWidth, nTmLen, nPktSize);
    }

    @Override
    public void OnDoIperfDetect(int nReason, String nRes) {
        // Only a null check guards this, so iperf results reach the receiver whatever
        // mAppBusinessId holds.
        if (mInteractiveClientCb != null) {
            mInteractiveClientCb.OnDoIperfDetect(nReason, nRes);
        }
    }

    @Override
    public void OnSet4Gwifi(int isOpen) {
        // Same rule as OnDoIperfDetect: forwarded in any business mode, and dropped silently when
        // there is no receiver.
        if (mInteractiveClientCb != null) {
            mInteractiveClientCb.OnSet4Gwifi(isOpen);
        }
    }


}
