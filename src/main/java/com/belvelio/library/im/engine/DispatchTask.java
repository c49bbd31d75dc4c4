/*
 * Receives each ImManager.DefaultImManagerCallBack event and forwards it to the matching model
 * object on the owning ImEngine, or to the app listener from taskCallBack(). It reaches the models
 * through ImEngine's public fields. ImEngine's constructor hands this object to the factory's
 * adapt() before it assigns those fields, so forwarded events depend on the engine having finished
 * construction.
 */
package com.belvelio.library.im.engine;

import com.belvelio.library.im.ImManager;

public class DispatchTask implements ImManager.DefaultImManagerCallBack {
    /**
     * Public and set once by the constructor; every forward goes through it.
     */
    public ImEngine mImEngine;

    public DispatchTask(ImEngine mImEngine) {
        this.mImEngine = mImEngine;
    }

    @Override
    public void onInit(int nReason) {
        mImEngine.mInitTask.onInit(nReason);
    }

    @Override
    public void onUnInit(int nReason) {

    }

    @Override
    public void onLogin(int nReason) {
        mImEngine.mLoginTask.onLogin(nReason);
    }

    @Override
    public void onLogout(int Reason) {

    }

    @Override
    public void onRing(String Sid) {
        mImEngine.mConnectModel.onRing(Sid);
    }

    @Override
    public void onConnect(int nReason, String Sid) {
        mImEngine.mConnectModel.onConnect(nReason, Sid);
    }

    @Override
    public void onNewCall(String sCaller, String sCustomData, String nCallType, int nCallID, String extendSignalInfo) {
        mImEngine.mConnectModel.onNewCall(sCaller, sCustomData, nCallType, nCallID, extendSignalInfo);
    }

    @Override
    public void onDisconnect(int nReason, String Sid) {
        mImEngine.mDisModel.onDisconnect(nReason, Sid);
    }

    @Override
    public void onSendMessage(int nReason, String Sid) {
        // Send results skip mSendModel and go straight to the Builder's listener, so a listener
        // must have been set.
        mImEngine.taskCallBack().onSendMessage(nReason, Sid);
    }

    @Override
    public void onReceiveMessage(String sCaller, String sMessage) {
        // Incoming messages go to the send model rather than directly to the listener.
        mImEngine.mSendModel.onReceiveMessage(sCaller, sMessage);
    }

    @Override
    public void onNetStateChange(int nState) {
        // Forwarded whether or not network checking was enabled on the Builder, because ImEngine
        // always creates mNetModel.
        mImEngine.mNetModel.onNetStateChange(nState);
    }

    @Override
    public void OnFirstIFrameArrive() {
        // The capitalised event name from the manager is mapped onto the listener's lower-case
        // onFirstIFrameArrive().
        mImEngine.taskCallBack().onFirstIFrameArrive();
    }

    @Override
    public void onDoIperfDetect(int nReason, String nRes) {

    }

    @Override
    public void onRecord(int nReason, int nType, String fileName) {
        // Like onSendMessage, this goes directly to the listener with the raw int codes.
        mImEngine.taskCallBack().onRecord(nReason, nType, fileName);
    }

    @Override
    public void onTakePicture(int nReason, int nSeqNum, String FileName) {
        mImEngine.mTakePhotoModel.onTakePicture(nReason, nSeqNum, FileName);
    }
}
