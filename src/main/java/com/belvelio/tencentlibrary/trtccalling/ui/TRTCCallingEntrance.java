/*
 * Connects the shared call engine and the IM text-message API to one ITencentTRTCCallingDelegate
 * listener, and drives one TRTCVideoCallActivity object per call. An outgoing call looks up the
 * callee by phone number and then starts the call. An incoming call arrives through onNewCall,
 * which loads the inviter's profile into callModel for answerCall to use later. Preview layouts
 * and the voice callback are kept in fields and passed to the call object whenever one exists, so
 * they can be set before or during a call. End-of-call events from the engine are forwarded only
 * when getCurrentCallSize() is 1, after which the call object is finished and dropped. Text
 * messages are sent as C2C texts, with a single re-login and resend when the send fails with error
 * 20003.
 */
package com.belvelio.tencentlibrary.trtccalling.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvelio.tencentlibrary.login.model.ProfileManager;
import com.belvelio.tencentlibrary.login.model.UserModel;
import com.belvelio.tencentlibrary.tencent.IMessageCallBack;
import com.belvelio.tencentlibrary.tencent.ITencentTRTCCallingDelegate;
import com.belvelio.tencentlibrary.trtccalling.TencentLog;
import com.belvelio.tencentlibrary.trtccalling.model.TRTCCalling;
import com.belvelio.tencentlibrary.trtccalling.model.TRTCCallingDelegate;
import com.belvelio.tencentlibrary.trtccalling.model.impl.TRTCCallingImpl;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.IFinish;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TRTCCallingEntrance implements TRTCCallingDelegate {
    private static final String TAG = "TRTCCallingEntrance";
    /**
     * Used to build each new call object and to re-register an existing one.
     */
    private final Context mContext;
    /**
     * Shared engine instance; this object is one of its delegates until logout.
     */
    private final TRTCCalling mTRTCCalling;
    /**
     * Caller's own profile, filled in by searchContactsByPhone just before the lookup;
     * startCallSomeone reads it for the caller's screen.
     */
    private UserModel mSelfModel;
    /**
     * Callee found by phone number; it also carries the callMessage shown on the caller's screen.
     */
    private UserModel mSearchModel;
    /**
     * Inviter of the last incoming call, set by onNewCall; if it is still null, answerCall passes
     * null caller info.
     */
    private UserModel callModel;
    /**
     * Kept so that a call object created later still gets the view; cleared when a call finishes
     * or is hung up.
     */
    private TRTCVideoLayout mLocalCameraPreview;
    private TRTCVideoLayout mRemoteCameraPreview;
    private ITencentTRTCCallingDelegate tencentCommunicationImp;

    /**
     * Null between calls; every control method checks it and does nothing while it is null.
     */
    private TRTCVideoCallActivity mTRTCVideoCallActivity;
    /**
     * Non-null exactly while the IM text listener is registered, so it is added at most once.
     */
    private V2TIMSimpleMsgListener mV2TIMSimpleMsgListener;
    /**
     * Passed only to outgoing calls; answerCall sets the call object's voice callback to null.
     */
    private IMessageCallBack voiceCllBack;

    public TRTCCallingEntrance(Context context) {
        // Registers before any call starts so invites and call events reach this object; logout
        // removes it again.
        mTRTCCalling = TRTCCallingImpl.sharedInstance(context);
        mTRTCCalling.addDelegate(this);
        mContext = context;
    }


    public void setListener(ITencentTRTCCallingDelegate tencentCommunicationImp) {
        this.tencentCommunicationImp = tencentCommunicationImp;
    }

    /**
     * An empty number does nothing and reports nothing. A failed lookup is also silent, so no call
     * starts and no listener is told. On success, callMessage is attached to the callee model and
     * mType is passed unchanged to startCallSomeone.
     */
    public void searchContactsByPhone(Context context,String phoneNumber,int mType,String callMessage) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            mSelfModel = ProfileManager.getInstance().getUserModel();
            Log.d(TAG, "searchContactsByPhone: "+mSelfModel.phone);
            ProfileManager.getInstance().getUserInfoByPhone(phoneNumber, new ProfileManager.GetUserInfoCallback() {
                @Override
                public void onSuccess(UserModel model) {
                    mSearchModel = model;
                    mSearchModel.callMessage = callMessage;
                    startCallSomeone(mType);
                }

                @Override
                public void onFailed(int code, String msg) {

                }
            });
        }
    }

    /**
     * Requires mSelfModel and mSearchModel to be set, which searchContactsByPhone does before
     * calling here. An existing call object is reused, and register runs again only when the
     * engine's getTotalSize() is 1.
     */
    private void startCallSomeone(int mType) {
        if (mTRTCVideoCallActivity == null) {
            mTRTCVideoCallActivity = new TRTCVideoCallActivity(mContext);
            mTRTCVideoCallActivity.setListener(tencentCommunicationImp);
        } else {
            TencentLog.getInstance().show(TAG,"mTRTCVideoCallActivity 居然不为空？");
            if (mTRTCCalling.getTotalSize() == 1) {
                mTRTCVideoCallActivity.register(mContext);
            }
            mTRTCVideoCallActivity.setListener(tencentCommunicationImp);
        }
        // Incoming texts are forwarded for the length of the call; hangupCall and the end events
        // remove the listener again.
        addSimpleMsgListener();
        //设置预览view
        mTRTCVideoCallActivity.setLocalCameraPreview(mLocalCameraPreview);
        mTRTCVideoCallActivity.startRemoteCameraPreview(mRemoteCameraPreview);
        //音频回调函数
        mTRTCVideoCallActivity.setVoiceCllBack(voiceCllBack);
        //添加一个关闭监听
        mTRTCVideoCallActivity.setOnFinish(new IFinish() {
            @Override
            public void onFinsh() {
                mTRTCVideoCallActivity = null;
                mLocalCameraPreview = null;
                mRemoteCameraPreview = null;
            }
        });

        //初始界面 个人信息
        TRTCVideoCallActivity.UserInfo selfInfo = new TRTCVideoCallActivity.UserInfo();
        selfInfo.userId = mSelfModel.userId;
        selfInfo.userAvatar = mSelfModel.userAvatar;
        selfInfo.userName = mSelfModel.userName;
        // The message comes from the callee model, where searchContactsByPhone stored it, even
        // though it is placed on the caller's info.
        selfInfo.callMessage = mSearchModel.callMessage;
        //被叫人的信息
        List<TRTCVideoCallActivity.UserInfo> callUserInfoList = new ArrayList<>();
        TRTCVideoCallActivity.UserInfo callUserInfo = new TRTCVideoCallActivity.UserInfo();
        callUserInfo.userId = mSearchModel.userId;
        callUserInfo.userAvatar = mSearchModel.userAvatar;
        callUserInfo.userName = mSearchModel.userName;
        callUserInfoList.add(callUserInfo);

        mTRTCVideoCallActivity.startCallSomeone(selfInfo, callUserInfoList, mType);
    }

    /**
     * Answers the call announced by onNewCall, so callModel should already hold the inviter. Own
     * details are read from ProfileManager each time instead of from mSelfModel, which only
     * outgoing calls set.
     */
    public void answerCall(int answerType) {
        //如果Activity已经被销毁了，则重新创建
        if (mTRTCVideoCallActivity == null) {
            mTRTCVideoCallActivity = new TRTCVideoCallActivity(mContext);
        } else {
            TencentLog.getInstance().show(TAG,"mTRTCVideoCallActivity 居然不为空？");
            if (mTRTCCalling.getTotalSize() == 1) {
                mTRTCVideoCallActivity.register(mContext);
            }
        }
        mTRTCVideoCallActivity.setListener(tencentCommunicationImp);
        mTRTCVideoCallActivity.setLocalCameraPreview(mLocalCameraPreview);
        mTRTCVideoCallActivity.startRemoteCameraPreview(mRemoteCameraPreview);
        // Answered calls get no voice callback, whatever setVoiceCllBack stored.
        mTRTCVideoCallActivity.setVoiceCllBack(null);
        mTRTCVideoCallActivity.setOnFinish(new IFinish() {
            @Override
            public void onFinsh() {
                mTRTCVideoCallActivity = null;
                mLocalCameraPreview = null;
                mRemoteCameraPreview = null;
            }
        });
        addSimpleMsgListener();
        TRTCVideoCallActivity.UserInfo selfInfo = new TRTCVideoCallActivity.UserInfo();
        selfInfo.userId = ProfileManager.getInstance().getUserModel().userId;
        selfInfo.userAvatar = ProfileManager.getInstance().getUserModel().userAvatar;
        selfInfo.userName = ProfileManager.getInstance().getUserModel().userName;

        TRTCVideoCallActivity.UserInfo callUserInfo = null;
        if (callModel != null) {
            callUserInfo = new TRTCVideoCallActivity.UserInfo();
            callUserInfo.userId = callModel.userId;
            callUserInfo.userAvatar = callModel.userAvatar;
            callUserInfo.userName = callModel.userName;
        }
        // If onNewCall's profile lookup failed or never ran, callUserInfo stays null and the call
        // starts without caller details.
        mTRTCVideoCallActivity.startBeingCall(selfInfo, callUserInfo, null, answerType);
    }

    /**
     * Does nothing, and reports nothing, when no call object exists. Otherwise it detaches the
     * listener, stops text forwarding, ends the call, drops the object and its previews, and then
     * reports disConnect with nReason.
     */
    public void hangupCall(int nReason) {
        if (mTRTCVideoCallActivity != null) {
            // The listener is detached before hangupCall, so events the activity raises while
            // ending the call do not reach tencentCommunicationImp; the end is reported once, below,
            // with the reason this side gave.
            mTRTCVideoCallActivity.setListener(null);
            removeSimpleMsgListener();
            mTRTCVideoCallActivity.hangupCall(nReason);
            mTRTCVideoCallActivity = null;
            mLocalCameraPreview = null;
            mRemoteCameraPreview = null;
            if (tencentCommunicationImp != null)
                tencentCommunicationImp.disConnect(nReason);
        }

    }

    public void setMute(boolean isMute) {
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.setMute(isMute);
        }
    }

    public boolean getMute() {
        return false;
    }

    /**
     * Stored even with no active call, so startCallSomeone or answerCall can apply it when the
     * call object is made.
     */
    public void setLocalCameraPreview(TRTCVideoLayout mLocalCameraPreview) {
        this.mLocalCameraPreview = mLocalCameraPreview;
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.setLocalCameraPreview(mLocalCameraPreview);
        }
    }

    /**
     * Same pattern as the local preview: kept for a later call and applied at once if a call is
     * live.
     */
    public void startRemoteCameraPreview(TRTCVideoLayout mRemoteCameraPreview) {
        this.mRemoteCameraPreview = mRemoteCameraPreview;
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.startRemoteCameraPreview(this.mRemoteCameraPreview);
        }
    }

    public void stopRemoteCameraPreview() {
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.stopRemoteCameraPreview();
        }
    }

    public void stopLocalCameraPreview() {
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.stopLocalCameraPreview();
        }
    }

    public void takePicture(int seqNum, int type, String filePath) {
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.takePicture(seqNum, type, filePath);
        }
    }

    public void setSpeaker(boolean isOpen) {
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.setSpeaker(isOpen);
        }
    }


    /**
     * Releases only the current call object; the engine delegate and IM listener stay in place.
     */
    public void release() {
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.release();
        }
    }

    public void switchCamera(int frontCamera) {
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.switchCamera(frontCamera);
        }
    }

    public void enableCamera(boolean isOpen) {
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.enableCamera(isOpen);
        }
    }
    /**
     * Shared by every sendMessage call. At 0 a 20003 failure may trigger the re-login; at 1 the
     * next 20003 is reported instead.
     */
    int tryCount = 0;

    /**
     * An empty target or message sends nothing and never calls iSendTencentMessage. The target
     * string is used directly as the IM user ID. Example: the first send fails with 20003 while
     * tryCount is 0, so the code logs out, logs in with the stored userId and userSig, resends,
     * and sets tryCount to 1. If that resend also fails with 20003, tryCount returns to 0 and the
     * caller gets onError(20003, s).
     */
    public void sendMessage(String targetNumber, String message, ISendTencentMessage iSendTencentMessage) {
        if (!TextUtils.isEmpty(targetNumber) && !TextUtils.isEmpty(message)) {
            TencentLog.getInstance().show(TAG,"发送给（" + targetNumber + "）消息："+message);
            V2TIMManager.getInstance().sendC2CTextMessage(message, targetNumber, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    TencentLog.getInstance().show(TAG,"onError: " +i+", s = "+s);
                    // On the first 20003 the IM session is rebuilt and the send repeated once, and
                    // on the next the counter returns to 0 and the error goes to the caller, as any
                    // other error does.
                    if (i == 20003) {
                        if (tryCount==0) {
                            // Logout and login use the credentials ProfileManager holds, so a new
                            // session belongs to the same user.
                            V2TIMManager.getInstance().logout(null);
                            String userId = ProfileManager.getInstance().getUserModel().userId;
                            String userSig = ProfileManager.getInstance().getUserModel().userSig;
                            V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
                                @Override
                                public void onError(int i, String s) {
                                    Log.e(TAG, "登录IM失败，所有功能不可用["+i+"]"+s);
                                    if (iSendTencentMessage != null) {
                                        // A failed re-login reports the login's own code and text,
                                        // not the original 20003.
                                        iSendTencentMessage.onError(i, s);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    Log.e(TAG, " 登录IM成功");
                                    sendMessage(targetNumber, message, iSendTencentMessage);
                                    tryCount =1;
                                }
                            });
                        } else {
                            tryCount = 0;
                            if (iSendTencentMessage != null) {
                                iSendTencentMessage.onError(i, s);
                            }
                        }
                    } else if (iSendTencentMessage != null) {
                        iSendTencentMessage.onError(i, s);
                    }
                }
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    // A success resets the counter, so a later 20003 may again trigger one
                    // re-login.
                    tryCount = 0;
                    if (iSendTencentMessage != null) {
                        iSendTencentMessage.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * Safe to call repeatedly; the null check keeps it to one registration.
     */
    private void addSimpleMsgListener() {
        if (mV2TIMSimpleMsgListener == null) {
            mV2TIMSimpleMsgListener = new V2TIMSimpleMsgListener() {
                @Override
                public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                    super.onRecvC2CTextMessage(msgID, sender, text);
                    // Texts that arrive while no listener is set are dropped after the super call
                    // and not buffered.
                    if (tencentCommunicationImp != null) {
                        TencentLog.getInstance().show(TAG,"接收信息："+text);
                        tencentCommunicationImp.onReceiveMessage(sender.getUserID(), text);
                    }
                }
            };
            V2TIMManager.getInstance().addSimpleMsgListener(mV2TIMSimpleMsgListener);
        }
    }

    /**
     * Called when a call is hung up, and on engine errors, user leave and room exit, so text
     * forwarding stops with the call.
     */
    private void removeSimpleMsgListener() {
        TencentLog.getInstance().show(TAG,"移除C2C消息监听");
        if (mV2TIMSimpleMsgListener != null) {
            V2TIMManager.getInstance().removeSimpleMsgListener(mV2TIMSimpleMsgListener);
            mV2TIMSimpleMsgListener = null;
        }
    }
    /**
     * Engine errors are not forwarded to tencentCommunicationImp; only text forwarding stops.
     */
    @Override
    public void onError(int code, String msg) {
        removeSimpleMsgListener();
    }

    @Override
    public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {

    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIdList) {

    }

    /**
     * Forwards the event and marks the call accepted only in a one-to-one call with a live call
     * object; otherwise it only logs.
     */
    @Override
    public void onUserEnter(String userId) {
        TencentLog.getInstance().show(TAG,"onUserEnter  ，   mTRTCVideoCallActivity = "+mTRTCCalling.getCurrentCallSize());
        if (mTRTCCalling.getCurrentCallSize() == 1 && mTRTCVideoCallActivity != null) {
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onUserEnter(userId);
            }
            mTRTCVideoCallActivity.setAccept();
        }

    }

    @Override
    public void onUserLeave(String userId, int reason) {
        // Runs before the size check, so text forwarding stops even when the event is not
        // forwarded.
        removeSimpleMsgListener();
        TencentLog.getInstance().show(TAG,"onUserLeave  ，   mTRTCVideoCallActivity = "+mTRTCCalling.getCurrentCallSize());
        if (mTRTCCalling.getCurrentCallSize() == 1) {
            reSetState();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onUserLeave(userId, reason);
            }
        }
    }

    /**
     * Like the other end events below, this is forwarded only when the current call size is 1. The
     * call object is finished before the listener hears of it.
     */
    @Override
    public void onReject(String userId, int rejectReason) {
        TencentLog.getInstance().show(TAG,"onReject  ，   mTRTCVideoCallActivity = "+mTRTCCalling.getCurrentCallSize());
        if (mTRTCCalling.getCurrentCallSize() == 1) {
            reSetState();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onReject(userId, rejectReason);
            }
        }
    }

    @Override
    public void onNoResp(String userId) {
        TencentLog.getInstance().show(TAG,"onNoResp  ，   mTRTCVideoCallActivity = "+mTRTCCalling.getCurrentCallSize());
        if (mTRTCCalling.getCurrentCallSize() == 1) {
            reSetState();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onNoResp(userId);
            }
        }
    }

    @Override
    public void onLineBusy(String userId) {
        TencentLog.getInstance().show(TAG,"onLineBusy  ，   mTRTCVideoCallActivity = "+mTRTCCalling.getCurrentCallSize());
        if (mTRTCCalling.getCurrentCallSize() == 1) {
            reSetState();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onLineBusy(userId);
            }
        }
    }

    @Override
    public void onCallingCancel() {
        TencentLog.getInstance().show(TAG,"onCallingCancel  ，   mTRTCVideoCallActivity = "+mTRTCCalling.getCurrentCallSize());
        if (mTRTCCalling.getCurrentCallSize() == 1) {
            reSetState();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onCallingCancel();
            }
        }
    }

    @Override
    public void onCallingTimeout() {
        TencentLog.getInstance().show(TAG,"onCallingTimeout  ，   mTRTCVideoCallActivity = "+mTRTCCalling.getCurrentCallSize());
        if (mTRTCCalling.getCurrentCallSize() == 1) {
            reSetState();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onCallingTimeout();
            }
        }
    }

    /**
     * Engine-side disconnect. A hangupCall from this side reports its own disConnect instead,
     * because it detaches the call object's listener first.
     */
    @Override
    public void disConnect(int reason) {
        TencentLog.getInstance().show(TAG,"disConnect  "+reason+"，   mTRTCVideoCallActivity = "+mTRTCCalling.getCurrentCallSize());
        if (mTRTCCalling.getCurrentCallSize() == 1) {
            reSetState();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.disConnect(reason);
            }
        }
    }

    /**
     * Stops the camera, finishes the call object and drops it. Unlike hangupCall it leaves the
     * preview fields and the IM listener as they are.
     */
    private void reSetState() {
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.stopCameraAndFinish();
            mTRTCVideoCallActivity = null;
        }
    }

    @Override
    public void onCallEnd() {

    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {

    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {

    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {

    }

    /**
     * Only prepares for an answer: the inviter's profile, call type and custom data are stored in
     * callModel and the listener gets onUserCall. The call itself starts in answerCall. If the
     * lookup fails, nothing is stored and the listener never hears of the invite.
     */
    @Override
    public void onNewCall(String inviter, String info, final int mCurCallType) {
        TencentLog.getInstance().show(TAG,"onNewCall inviter = "+inviter+", info = "+info+",mCurCallType =  "+mCurCallType);
        ProfileManager.getInstance().getUserInfoByUserId(inviter, new ProfileManager.GetUserInfoCallback() {
            @Override
            public void onSuccess(UserModel model) {
                model.callType = mCurCallType;
                model.customData = info;
                callModel = model;
                addSimpleMsgListener();
                // Creates or re-registers the call object here so answerCall finds one already
                // listening.
                if (mTRTCVideoCallActivity == null) {
                    mTRTCVideoCallActivity = new TRTCVideoCallActivity(mContext);
                } else {
                    TencentLog.getInstance().show(TAG,"mTRTCVideoCallActivity 居然不为空？");
                    if (mTRTCCalling.getTotalSize() == 1) {
                        mTRTCVideoCallActivity.register(mContext);
                    }
                }
                mTRTCVideoCallActivity.setListener(tencentCommunicationImp);
                if (tencentCommunicationImp != null) {
                    tencentCommunicationImp.onUserCall(model);
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });

    }

    @Override
    public void onFirstVideoFrame(String userId) {

    }

    @Override
    public void onExitRoom(int reason) {
        // The only action on room exit; the call object itself is not finished here.
        removeSimpleMsgListener();
    }

    @Override
    public void onCapturedRawAudioFrame(byte[] data) {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality) {

    }

    public void logout() {
        if (mTRTCCalling != null) {
            // Removed first, so no engine events reach this object during logout or destroy.
            mTRTCCalling.removeDelegate(this);
            mTRTCCalling.logout(new TRTCCalling.ActionCallBack() {
                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onSuccess() {

                }
            });
            // Runs right after the logout request, without waiting for its callback, whose results
            // are ignored.
            mTRTCCalling.destroy();
        }

    }

    /**
     * Stored for the next outgoing call and applied at once to a live call object.
     */
    public void setVoiceCllBack(IMessageCallBack callBack) {
        this.voiceCllBack = callBack;
        if (mTRTCVideoCallActivity != null) {
            mTRTCVideoCallActivity.setVoiceCllBack(callBack);
        }
    }

}
