/*
 * Holds at most one call at a time in shared fields: call id, type, sponsor, and the sets of
 * invited and joined users. All of these are guarded by the instance lock. groupCall and an
 * incoming invite fill the fields; endCall and clearCall empty them. Outgoing signals go through
 * signal(), and incoming ones arrive through the IM listener, which login registers, into
 * onSignal. Every event is posted to the main handler, so delegates run after the lock is released
 * and in posting order, while endCallLater queues the clearing behind them.
 */
package com.belvelio.tencentlibrary.trtccalling.model.impl;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvelio.tencentlibrary.trtccalling.model.TRTCCalling;
import com.belvelio.tencentlibrary.trtccalling.model.TRTCCallingDelegate;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Call signalling over IM custom messages {"cmd":invite|accept|reject|busy|cancel|hangup|video|mute|unmute,"call_id",...};
 * a call is connected once the invitee accepts; "video" {"on"} starts or stops a user's camera in the call; "mute" and
 * "unmute" tell the others of the microphone. Events reach the delegates on the main thread, in the order they were
 * added; a delegate removed while an event is being delivered does not get it.
 */
public class TRTCCallingImpl implements TRTCCalling {
    private static final String TAG = "TRTCCallingImpl";
    /**
     * An invitation nobody answers ends with onNoResp after this time (before the engine's own 30 s connect timeout).
     */
    static final long INVITE_TIMEOUT_MS = 25 * 1000;
    /**
     * Created once in sharedInstance under the class lock. Any later context passed in is ignored.
     */
    private static TRTCCallingImpl sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The copy-on-write list lets delegates be added or removed while dispatch iterates over a
     * snapshot of it.
     */
    private final List<TRTCCallingDelegate> mDelegates = new CopyOnWriteArrayList<>();
    /**
     * The users on the other side of the call: the invitees on the calling side, or the sponsor on
     * the receiving side. Insertion order is kept and duplicates are dropped.
     */
    private final Set<String> mCallUsers = new LinkedHashSet<>();
    /**
     * The users who have accepted, or the sponsor once this side has accepted.
     */
    private final Set<String> mJoinedUsers = new LinkedHashSet<>();
    /**
     * Null when there is no call. An incoming invite is answered with busy while this is set.
     */
    private String mCallId;
    private int mCallType;
    /**
     * Set only on the receiving side. accept and leave use it to tell the two sides apart.
     */
    private String mSponsor;
    /**
     * Runs on the main thread unless an accept or endCall removes it first. It copies the list of
     * users who have not joined while holding the lock, and dispatches outside it.
     */
    private final Runnable mInviteTimeout = new Runnable() {
        @Override
        public void run() {
            final List<String> pending;
            synchronized (TRTCCallingImpl.this) {
                pending = new ArrayList<>(mCallUsers);
                pending.removeAll(mJoinedUsers);
            }
            for (String userId : pending) {
                dispatch(d -> d.onNoResp(userId));
            }
            // The clearing is posted so the onNoResp events queued just before it still run first.
            endCallLater();
        }
    };

    private final V2TIMSimpleMsgListener mSignalListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            try {
                // onSignal is synchronized, so signals are handled one at a time. A message that
                // is not JSON is only logged.
                onSignal(sender.getUserID(), new JSONObject(new String(customData, StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                Log.w(TAG, "not a call signal: " + e);
            }
        }
    };

    private TRTCCallingImpl(Context context) {
        // The application context is used when there is one, so the singleton does not keep the
        // caller's context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCallingImpl(context);
        }
        return sInstance;
    }

    @Override
    public void addDelegate(TRTCCallingDelegate delegate) {
        // A second add is ignored, so each delegate gets each event once.
        if (!mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    @Override
    public void removeDelegate(TRTCCallingDelegate delegate) {
        mDelegates.remove(delegate);
    }

    @Override
    public int getTotalSize() {
        return mDelegates.size();
    }

    @Override
    public synchronized int getCurrentCallSize() {
        // Counts every invited user, or the sponsor, whether or not they have joined.
        return mCallUsers.size();
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig, final ActionCallBack callback) {
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Removing before adding keeps at most one registration across repeated logins.
                V2TIMManager.getInstance().removeSimpleMsgListener(mSignalListener);
                V2TIMManager.getInstance().addSimpleMsgListener(mSignalListener);
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    @Override
    public void logout(final ActionCallBack callback) {
        // Signals stop being handled at once, whether or not the logout succeeds.
        V2TIMManager.getInstance().removeSimpleMsgListener(mSignalListener);
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    @Override
    public void destroy() {
        // State is cleared without sending any signal to the other side.
        endCall();
        closeCamera();
    }

    @Override
    public void groupCall(List<String> userIdList, int type, String groupId, Map<String, Object> data) {
        final String callId;
        synchronized (this) {
            // Any previous call state is cleared first, and no signal goes to that call's users.
            clearCall();
            // A new random id names this call. Replies carrying any other id are dropped in
            // onSignal.
            callId = UUID.randomUUID().toString();
            mCallId = callId;
            mCallType = type;
            mCallUsers.addAll(userIdList);
        }
        mMainHandler.postDelayed(mInviteTimeout, INVITE_TIMEOUT_MS);
        dispatch(d -> d.onGroupCallInviteeListUpdate(new ArrayList<>(userIdList)));
        Object custom = data == null ? null : data.get("data");
        for (String userId : userIdList) {
            // One invite is sent per user, each carrying the mCallType set above.
            signal(userId, "invite", callId, custom == null ? null : custom.toString(), null);
        }
    }

    @Override
    public void accept() {
        final String sponsor;
        final int type;
        synchronized (this) {
            // Accepting works only on the receiving side, and only once. Any later call does
            // nothing.
            if (mSponsor == null || mJoinedUsers.contains(mSponsor)) {
                return;
            }
            sponsor = mSponsor;
            type = mCallType;
            mJoinedUsers.add(sponsor);
            signal(sponsor, "accept", mCallId, null, null);
        }
        // The inviter is already in the call, so no onUserEnter here: the answering side reports its own connection.
        remoteMediaAvailable(sponsor, type);
    }

    @Override
    public void reject(Map<String, Object> data) {
        leave("reject", data);
    }

    @Override
    public void hangup(Map<String, Object> data) {
        leave("hangup", data);
    }

    private void leave(String cmd, Map<String, Object> data) {
        // The reason is sent with every signal, and the receiver reads it with optInt.
        Object reason = data == null ? null : data.get("hangupReason");
        synchronized (this) {
            if (mCallId == null) {
                return;
            }
            for (String userId : mCallUsers) {
                // On the calling side, invitees who have not accepted get "cancel" instead. For
                // example, after calling A and B with only A accepting, hangup sends "hangup" to A
                // and "cancel" to B.
                boolean pendingInvite = mSponsor == null && !mJoinedUsers.contains(userId);
                signal(userId, pendingInvite ? "cancel" : cmd, mCallId, null, reason);
            }
        }
        // The call is cleared at once, because this side ended it, and then onCallEnd is posted.
        endCall();
        dispatch(TRTCCallingDelegate::onCallEnd);
    }

    private synchronized void onSignal(final String from, JSONObject json) {
        String cmd = json.optString("cmd");
        String callId = json.optString("call_id");
        // A missing reason reads as 0.
        final int reason = json.optInt("reason");
        Log.d(TAG, "signal " + cmd + " from " + from);
        if ("invite".equals(cmd)) {
            // While already in a call, the caller gets busy with its own call id, and the current
            // state is left unchanged.
            if (mCallId != null) {
                signal(from, "busy", callId, null, null);
                return;
            }
            // An invite with no type counts as a video call.
            final int type = json.optInt("type", TYPE_VIDEO_CALL);
            final String info = json.optString("data", "");
            mCallId = callId;
            mCallType = type;
            mSponsor = from;
            mCallUsers.add(from);
            final String me = V2TIMManager.getInstance().getLoginUser();
            // The current login user is reported as the only invitee.
            dispatch(d -> d.onInvited(from, Collections.singletonList(me), false, type));
            dispatch(d -> d.onNewCall(from, info, type));
            return;
        }
        // Signals for another call, or from users outside this call, are dropped, such as a late
        // hangup from an earlier call.
        if (mCallId == null || !mCallId.equals(callId) || !mCallUsers.contains(from)) {
            return;
        }
        switch (cmd) {
            case "accept":
                // Any accept cancels the no-answer timeout for the whole call.
                mMainHandler.removeCallbacks(mInviteTimeout);
                mJoinedUsers.add(from);
                dispatch(d -> d.onUserEnter(from));
                remoteMediaAvailable(from, mCallType);
                break;
            case "video":
                // A missing "on" reads as false.
                final boolean on = json.optBoolean("on");
                dispatch(d -> d.onUserVideoAvailable(from, on));
                if (on) {
                    dispatch(d -> d.onFirstVideoFrame(from));
                }
                break;
            case "reject":
                dispatch(d -> d.onReject(from, reason));
                // reject, busy, cancel and hangup each end the whole call, even when other users
                // are still in it.
                endCallLater();
                break;
            case "busy":
                dispatch(d -> d.onLineBusy(from));
                endCallLater();
                break;
            case "cancel":
                dispatch(TRTCCallingDelegate::onCallingCancel);
                endCallLater();
                break;
            case "hangup":
                dispatch(d -> d.onUserLeave(from, reason));
                dispatch(d -> d.disConnect(reason));
                endCallLater();
                break;
            case "mute":
            case "unmute":
                final boolean available = "unmute".equals(cmd);
                dispatch(d -> d.onUserAudioAvailable(from, available));
                break;
            default:
                break;
        }
    }

    /**
     * Media is reported as available when the call connects, without checking any stream. Video
     * and the first frame are reported only for video calls.
     */
    private void remoteMediaAvailable(final String userId, int type) {
        dispatch(d -> d.onUserAudioAvailable(userId, true));
        if (type == TYPE_VIDEO_CALL) {
            dispatch(d -> d.onUserVideoAvailable(userId, true));
            dispatch(d -> d.onFirstVideoFrame(userId));
        }
    }

    private void signal(final String userId, String cmd, String callId, String data, Object reason) {
        try {
            // The type is always sent, taken from mCallType; data and reason are added only when
            // they are non-null.
            JSONObject json = new JSONObject().put("cmd", cmd).put("call_id", callId).put("type", mCallType);
            if (data != null) {
                json.put("data", data);
            }
            if (reason != null) {
                json.put("reason", reason);
            }
            V2TIMManager.getInstance().sendC2CCustomMessage(json.toString().getBytes(StandardCharsets.UTF_8), userId,
                    new V2TIMValueCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage message) {
                        }

                        @Override
                        public void onError(int code, String desc) {
                            // An invitation that cannot be delivered ends the call with the IM error.
                            if ("invite".equals(cmd)) {
                                // Removing the timeout means a failed invitation is not also
                                // followed by onNoResp.
                                mMainHandler.removeCallbacks(mInviteTimeout);
                                dispatch(d -> d.disConnect(code));
                                endCallLater();
                            }
                        }
                    });
        } catch (JSONException e) {
            Log.w(TAG, "signal " + cmd + ": " + e);
        }
    }

    /**
     * Ends the call once the events already posted have been delivered (they still see the call's users).
     */
    private void endCallLater() {
        mMainHandler.post(this::endCall);
    }

    private synchronized void endCall() {
        // Removing the timeout means an ended call does not report onNoResp later.
        mMainHandler.removeCallbacks(mInviteTimeout);
        clearCall();
    }

    /**
     * Holds no lock of its own: groupCall and endCall call it while holding the instance lock.
     * mCallType is left unchanged.
     */
    private void clearCall() {
        mCallId = null;
        mSponsor = null;
        mCallUsers.clear();
        mJoinedUsers.clear();
    }

    private interface Event {
        void deliver(TRTCCallingDelegate delegate);
    }

    private void dispatch(final Event event) {
        mMainHandler.post(() -> {
            for (TRTCCallingDelegate d : mDelegates) {
                // The iteration runs over a snapshot, so this check skips any delegate removed by
                // an earlier delegate in the same delivery.
                if (mDelegates.contains(d)) {
                    event.deliver(d);
                }
            }
        });
    }

    /**
     * The camera and view methods do nothing here, so remote media reaches delegates only through
     * signals.
     */
    @Override
    public void openCamera(boolean isFrontCamera, TXCloudVideoView txCloudVideoView) {
    }

    @Override
    public void closeCamera() {
    }

    @Override
    public void startRemoteView(String userId, TXCloudVideoView txCloudVideoView) {
    }

    @Override
    public void stopRemoteView(String userId) {
    }

    @Override
    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
    }

    @Override
    public synchronized void setMicMute(boolean isMute) {
        // Only users who have joined are told. Outside a call the set is empty, so nothing is
        // sent.
        for (String userId : mJoinedUsers) {
            signal(userId, isMute ? "mute" : "unmute", mCallId, null, null);
        }
    }

    @Override
    public void setHandsFree(boolean isHandsFree) {
        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(isHandsFree);
    }

    /**
     * Does nothing, like the other camera methods.
     */
    @Override
    public void switchCamera(boolean isFrontCamera) {
    }
}
