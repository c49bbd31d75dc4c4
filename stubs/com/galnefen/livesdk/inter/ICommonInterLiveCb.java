// Stand-in for the Galnefen video SDK's com.galnefen.livesdk.inter.ICommonInterLiveCb (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.livesdk.inter;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;

public interface ICommonInterLiveCb {
    default void onInitInteractiveLive(int reason) { }
    default void onSendInteractiveLiveRequest(String reason) { }
    default void OnInteractiveCenterConnect(String szRemoteNum, int reason, String desc, String ext_info) { }
    default void OnInteractiveCenterDisconnect(String szRemoteNum, int reason, String desc, String ext_info) { }
    default void OnInteractiveInviteArrive(String szCallerNum, String szCallerNickname, String Sid, int CallType, String szExtendSignalInfo) { }
    default void onConnect(int format) { }
    default void onStopInterLive(int reason) { }
    default void OnLiveQosCb(int upDown, int level, String data) { }
    default void OnRemoteVideoOpen(boolean isopen) { }
    default void OnRecord(int reason, int rectype, String recPath) { }
    default void OnDoIperfDetect(int nReason, String nRes) { }
    default void OnSet4Gwifi(int isOpen) { }
}
