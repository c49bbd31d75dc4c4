// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.IAdvGalnefenConnCB_V2_4 (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls or implements.
package com.galnefen.connectevent.api;

import android.content.Context;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;

public interface IAdvGalnefenConnCB_V2_4 {
    default void OnAdvCreateCall(int result) { }
    default void OnAdvAddMember(int result, String info) { }
    default void OnAdvHold(int result, String info) { }
    default void OnAdvReusume(int result, String info) { }
    default void OnAdvMonitor(int result, String info) { }
    default void OnAdvEnableMedia(int result, String info) { }
    default void OnAdvRedirectCall(int result, String info) { }
    default void OnAdvRemoveMember(int result, String info) { }
    default void OnAdvGetCallInfo(int result, String info) { }
    default void OnAdvSetRemoteVideo(int result, String info) { }
    default void OnAdvSetDefaultVideo(int result, String info) { }
    default void OnBroadCastMsgArrived(String broadCastContent) { }
    default void OnSetRemoteAudio(int result, String info) { }
    default void OnDetectCallResultNotify(int result, String info) { }
}
