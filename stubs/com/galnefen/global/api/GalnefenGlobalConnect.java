// Stand-in for the Galnefen video SDK's com.galnefen.global.api.GalnefenGlobalConnect (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.global.api;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;

public interface GalnefenGlobalConnect {
    default int init(Context mContext, GalnefenGlobalConnectCb cb) { return 0; }
    default int register(String appkey, String pass) { return 0; }
    default int unRegister(String appkey, String nube, String pass) { return 0; }
    default int login(String appkey, String nubeNum, String passWord, String nickName, String userUniqueIdentifer) { return 0; }
    default int loginWithToken(String appkey, String token, String numb, String nickname, String userUniqueIdentifer) { return 0; }
    default int logout() { return 0; }
    default GalnefenStatus getGalnefenConnStatus() { return null; }
    default GalnefenCallClient getButeCallClient(String appBusinessId, GalnefenCallClient.GalnefenCallClientCb galnefenCallClientCb) { return null; }
    default GalnefenLiveClient getGalnefenLiveClient(String appBusinessId, GalnefenLiveClient.GalnefenLiveClientCb galnefenLiveClientCb) { return null; }
    default GalnefenInteractiveClient getGalnefenInteractiveClient(String appBusinessId, GalnefenInteractiveClient.GalnefenInteractiveClientCb galnefenInteractiveClientCb) { return null; }
    default void releaseButeLiveClient(String appBusinessId) { }
    default void releaseButeCallClient(String appBusinessId) { }
    default void releaseButeInteractiveClient(String appBusinessId) { }
    default GalnefenIMClient getGalnefenIMClient(GalnefenIMClient.GalnefenIMClientCb galnefenIMClientCb) { return null; }
    default GalnefenTopicClient getGalnefenTopicClient(GalnefenTopicClient.GalnefenTopicClientCb galnefenTopicClientCb) { return null; }
    default GalnefenGroupClient getGalnefenGroupClient(GalnefenGroupClient.GalnefenGroupClientCb galnefenGroupClientCb) { return null; }
    default GalnefenRecordClient getGalnefenRecordConn(GalnefenRecordClient.GalnefenRecordConnCb galnefenInsideRecordConnCb) { return null; }
    default void X1AlarmNotify(String msg) { }
    interface GalnefenGlobalConnectCb {
        default void onInit(int p0) { }
    default void onLogin(int p0) { }
    default void onLoginWithToken(int p0, String p1) { }
    default void onLogout(int p0) { }
    default void onNotify(int p0, String p1) { }
    default void onRegister(int p0, String p1) { }
    default void onUnregister(int p0) { }
}
}
