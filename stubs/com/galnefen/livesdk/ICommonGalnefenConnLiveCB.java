// Stand-in for the Galnefen video SDK's com.galnefen.livesdk.ICommonGalnefenConnLiveCB (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.livesdk;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;

public interface ICommonGalnefenConnLiveCB {
    default void OnInitLive(int reason) { }
    default void OnConnect(int mediaFormat, String Sid) { }
    default void OnDisconnect(int nReason, String Sid) { }
    default void OnSendOnlineNotify(int reason, int seqId) { }
    default void OnNewOnlineNotify(String sender, String msg) { }
    default void OnNewCall(String szCallerNum, String szCallerNickname, String Sid, int CallType, String szExtendSignalInfo) { }
    default void OnLiveQosCb(int upDown, int level, String data) { }
    default void OnRecord(int reason, int rectype, String recPath) { }
    default void OnTakePicture(int reason, int seqNum, String picturePath) { }
    default void onGateWayRcvFrameFeedback(String szCMD, int time, String desc, String ext_info) { }
    default void OnDoIperfDetect(int nReason, String nRes) { }
    default void OnSet4Gwifi(int isOpen) { }
}
