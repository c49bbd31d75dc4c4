/*
 * A process-wide singleton that creates the SDK connection objects, hands out client objects for
 * call, live, interactive, IM, topic, group and record use, and routes SDK events back to the
 * callbacks the app registered. initGlobal has to run first: it keeps the Context, registers the
 * broadcast receiver, and creates the common connection from which the group, topic and record
 * connections are derived. Events arrive as broadcasts whose action is the package name followed
 * by a numeric code, with their fields packed in a "myData" string that StringUtils reads by key.
 * The static mAppBusinessId works as a single-holder claim that the call, live and interactive
 * getters share and that releaseButeClient clears.
 */
package com.galnefen.global.api.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.galnefen.connectevent.api.CommonGalnefenConnSDKAPI_V2_4;
import com.galnefen.connectevent.api.IAdvGalnefenConn_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConn_V2_4;
import com.galnefen.connectevent.api.IGroupGalnefenConn_V2_4;
import com.galnefen.connectevent.api.IRecordGalnefenConn_V2_4;
import com.galnefen.connectevent.api.ITopicGalnefenConn_V2_4;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.StringUtils;
import com.galnefen.connectevent.utils.PermissionUtil;
import com.galnefen.global.api.GalnefenCallClient;
import com.galnefen.global.api.GalnefenGlobalConnect;
import com.galnefen.global.api.GalnefenGroupClient;
import com.galnefen.global.api.GalnefenIMClient;
import com.galnefen.global.api.GalnefenInteractiveClient;
import com.galnefen.global.api.GalnefenLiveClient;
import com.galnefen.global.api.GalnefenRecordClient;
import com.galnefen.global.api.GalnefenTopicClient;
import com.galnefen.livesdk.CommonGalnefenConnLiveSDKAPI;
import com.galnefen.livesdk.ICommonGalnefenConnLive;
import com.galnefen.livesdk.imp.LiveSDKLog;
import com.galnefen.livesdk.inter.ICommonInterLive;

import java.text.NumberFormat;
import java.util.Locale;

public class BusinessAdapter {
    private static final String TAG = "BusinessAdapter";
    /**
     * Set only by getGalnefenInteractiveClient, and only when a Context was already stored by
     * initGlobal, so it stays null until then.
     */
    private ICommonInterLive interLiveClient;
    /**
     * Set only by getGalnefenLiveClient under the same Context condition as interLiveClient.
     */
    private ICommonGalnefenConnLive liveClient;
    /**
     * These four callbacks are read by mReceiver on every matching broadcast; a null callback
     * makes most branches skip the event silently.
     */
    private GalnefenGroupClient.GalnefenGroupClientCb mGalnefenGroupClientCb;
    private GalnefenIMClient.GalnefenIMClientCb mGalnefenIMClientCb;
    private GalnefenRecordClient.GalnefenRecordConnCb mGalnefenInsideRecordConnCb;
    private GalnefenTopicClient.GalnefenTopicClientCb mGalnefenTopicClientCb;
    /**
     * The Imp objects below are created lazily and then reused, so repeated init or getter calls
     * hand back the same instance and keep the SDK bound to it.
     */
    private GalnefenGlobalClientImp galnefenGlobalClientImp = null;
    private GalnefenCallClientImp mGalnefenCallClientImp = null;
    private GalnefenInteractiveClientImp mGalnefenInteractiveClientImp = null;
    private GalnefenImClientImp mClientImpIM = null;
    private GalnefenTopicClientImp mClientImpTopic = null;
    private GalnefenGroupClientImp mClientImpGroup = null;
    private GalnefenRecordClientImp mClientImpRecord = null;
    private GalnefenGlobalConnect.GalnefenGlobalConnectCb mGalnefenGlobalConnectCb = null;
    private GalnefenCallClient.GalnefenCallClientCb mGalnefenCallClientCb = null;
    private GalnefenLiveClient.GalnefenLiveClientCb mGalnefenLiveClientCb = null;
    private GalnefenInteractiveClient.GalnefenInteractiveClientCb mGalnefenInteractiveClientCb = null;
    /**
     * Static and shared by the call, live and interactive getters: an empty or null value means no
     * business id holds the adapter, and any other value blocks the next claim until
     * releaseButeClient empties it.
     */
    public static String mAppBusinessId = "";
    private Context mContext = null;
    /**
     * Replaced, not just created, by initGlobal and getButeCallClient; group, topic and record
     * connections derive from whichever connection is current when their getter runs.
     */
    private ICommonGalnefenConn_V2_4 eventClient = null;
    private IGroupGalnefenConn_V2_4 groupClient = null;
    private IRecordGalnefenConn_V2_4 recordClient = null;
    private ITopicGalnefenConn_V2_4 topicClient = null;
    private IAdvGalnefenConn_V2_4 advClient = null;
    private GalnefenLiveClientImp mGalnefenLiveClientImp = null;
    // Dispatches SDK events, sent as broadcasts with action "<package name><event code>", to the registered callbacks
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All event fields come from this one string; nested payloads such as "context" are
            // themselves strings that are read again with StringUtils.
            String data = intent.getStringExtra("myData");
            // Each branch compares the action to package name plus a code, so events from another
            // package name never match; code 10001, for example, becomes onInit with the "reason"
            // field.
            if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10001")) {
                if (BusinessAdapter.this.mGalnefenGlobalConnectCb != null) {
                    LiveSDKLog.d("global oninit=" + StringUtils.getIntValue("reason", data));
                    BusinessAdapter.this.mGalnefenGlobalConnectCb.onInit(StringUtils.getIntValue("reason", data));
                }
            } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10003")) {
                if (BusinessAdapter.this.mGalnefenGlobalConnectCb != null) {
                    BusinessAdapter.this.mGalnefenGlobalConnectCb.onRegister(StringUtils.getIntValue("reason", data), StringUtils.getStringValue("szNubeNum", data));
                }
            } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10004")) {
                if (BusinessAdapter.this.mGalnefenGlobalConnectCb != null) {
                    BusinessAdapter.this.mGalnefenGlobalConnectCb.onUnregister(StringUtils.getIntValue("reason", data));
                }
            } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10005")) {
                if (BusinessAdapter.this.mGalnefenGlobalConnectCb != null) {
                    BusinessAdapter.this.mGalnefenGlobalConnectCb.onLogin(StringUtils.getIntValue("reason", data));
                }
            } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10041")) {
                if (BusinessAdapter.this.mGalnefenGlobalConnectCb != null) {
                    BusinessAdapter.this.mGalnefenGlobalConnectCb.onLoginWithToken(StringUtils.getIntValue("reason", data), StringUtils.getStringValue("token", data));
                }
            } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10006")) {
                if (BusinessAdapter.this.mGalnefenGlobalConnectCb != null) {
                    BusinessAdapter.this.mGalnefenGlobalConnectCb.onLogout(StringUtils.getIntValue("reason", data));
                }
            } else if (!intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10007")) {
                if (!intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10008")) {
                    if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10017")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            // A blank sendTime is replaced by the current time in milliseconds
                            // before parsing; a non-numeric value makes Long.parseLong throw
                            // NumberFormatException out of onReceive.
                            BusinessAdapter.this.mGalnefenIMClientCb.OnIM_SendMessage(StringUtils.getStringValue("msgId", data), StringUtils.getIntValue("result", data), Long.parseLong(!StringUtils.getStringValue("sendTime", data).trim().equals("") && StringUtils.getStringValue("sendTime", data) != null ? StringUtils.getStringValue("sendTime", data) : System.currentTimeMillis() + ""));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10018")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            // text, thumbUrl and durationSec live inside the nested "context"
                            // string, so it is read first and null is mapped to "" before the
                            // second lookups.
                            String context2 = StringUtils.getStringValue("context", data) == null ? "" : StringUtils.getStringValue("context", data);
                            BusinessAdapter.this.mGalnefenIMClientCb.OnIM_NewMsgArrive(StringUtils.getStringValue("msgType", data), StringUtils.getStringValue("title", data), StringUtils.getStringValue("sender", data), StringUtils.getStringValue("msgId", data), StringUtils.getStringValue("text", context2) == null ? "" : StringUtils.getStringValue("text", context2), StringUtils.getStringValue("thumbUrl", context2) == null ? "" : StringUtils.getStringValue("thumbUrl", context2), StringUtils.getStringValue("nickName", data), StringUtils.getStringValue("sendTime", data), StringUtils.getIntValue("durationSec", context2), Long.parseLong(!StringUtils.getStringValue("serverTime", data).trim().equals("") && StringUtils.getStringValue("serverTime", data) != null ? StringUtils.getStringValue("serverTime", data) : System.currentTimeMillis() + ""), StringUtils.getStringValue("serverArrivedTime", data), StringUtils.getStringValue("appExtendInfo", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10080")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            BusinessAdapter.this.mGalnefenIMClientCb.onGetHistoryMsg(StringUtils.getIntValue("reason", data), StringUtils.getIntValue("nSeq", data), StringUtils.getStringValue("strData", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10078")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            // count is parsed with Integer.parseInt, so a missing or non-numeric
                            // count throws NumberFormatException instead of reaching the callback.
                            BusinessAdapter.this.mGalnefenIMClientCb.OnImHistoryMsgArrivel(StringUtils.getStringValue("msgArray", data), Integer.parseInt(StringUtils.getStringValue("count", data)), StringUtils.getStringValue("ArrivedTime", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10019")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            BusinessAdapter.this.mGalnefenIMClientCb.OnIM_Upload(StringUtils.getStringValue("seqId", data), StringUtils.getStringValue("urlJson", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10022")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            BusinessAdapter.this.mGalnefenIMClientCb.OnSendOnlineNotify(StringUtils.getIntValue("reason", data), StringUtils.getIntValue("seqNum", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10023")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            BusinessAdapter.this.mGalnefenIMClientCb.OnNewOnlineNotify(StringUtils.getStringValue("sender", data), StringUtils.getStringValue("notifyInfo", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10028")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            // Unlike the 10017 branch, a sendTime that is empty (not trimmed)
                            // becomes 0 rather than the current time.
                            BusinessAdapter.this.mGalnefenIMClientCb.OnIM_SendMessageComb(StringUtils.getStringValue("msgId", data), StringUtils.getIntValue("result", data), Long.parseLong(!StringUtils.getStringValue("sendTime", data).equals("") && StringUtils.getStringValue("sendTime", data) != null ? StringUtils.getStringValue("sendTime", data) : "0"));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10035")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            // Converts raw byte counts into a whole percent: total 300 and now 2
                            // give 0.666…, formatted as "0.67", which is below 1 and reported as
                            // 0; now 150 gives "50", reported as 50.
                            int uploadPercent_total = StringUtils.getIntValue("total", data);
                            int uploadedPercent_now = StringUtils.getIntValue("now", data);
                            ManageLog.E(BusinessAdapter.TAG, "from jni-uploadPercent-total:" + uploadPercent_total + "now:" + uploadedPercent_now);
                            // A zero total is only logged and no progress callback fires, which
                            // avoids dividing by zero.
                            if (uploadPercent_total == 0) {
                                ManageLog.E(BusinessAdapter.TAG, "total percent=0");
                            } else if (uploadedPercent_now == 0) {
                                BusinessAdapter.this.mGalnefenIMClientCb.OnIM_UpLoadFileProcess(StringUtils.getStringValue("seqId", data), uploadedPercent_now);
                            } else {
                                // Locale.US fixes the decimal separator to '.', which
                                // Float.parseFloat on the next lines needs; in a locale using ','
                                // the formatted text would not parse.
                                NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                                numberFormat.setMaximumFractionDigits(2);
                                String result = numberFormat.format(((uploadedPercent_now * 1.0f) / uploadPercent_total) * 100.0f);
                                float myfloat = Float.parseFloat(result);
                                // Percentages under 1 are clamped to 0 and the rest are truncated
                                // by the int cast, so 99.99 is reported as 99, not 100.
                                if (myfloat < 1.0f) {
                                    BusinessAdapter.this.mGalnefenIMClientCb.OnIM_UpLoadFileProcess(StringUtils.getStringValue("seqId", data), 0);
                                } else {
                                    BusinessAdapter.this.mGalnefenIMClientCb.OnIM_UpLoadFileProcess(StringUtils.getStringValue("seqId", data), (int) myfloat);
                                }
                            }
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10042")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            BusinessAdapter.this.mGalnefenIMClientCb.OnSendShortMsg(StringUtils.getIntValue("msgId", data), StringUtils.getIntValue("reason", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10043")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            BusinessAdapter.this.mGalnefenIMClientCb.OnNewShortMsgArrive(StringUtils.getStringValue("sender", data), StringUtils.getStringValue("message", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10081")) {
                        if (BusinessAdapter.this.mGalnefenIMClientCb != null) {
                            BusinessAdapter.this.mGalnefenIMClientCb.onMarkMsgRead(StringUtils.getIntValue("reason", data), StringUtils.getStringValue("strData", data), StringUtils.getIntValue("nSeq", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10021")) {
                        if (BusinessAdapter.this.mGalnefenInsideRecordConnCb != null) {
                            BusinessAdapter.this.mGalnefenInsideRecordConnCb.onRecord(StringUtils.getIntValue("reason", data), StringUtils.getIntValue("type", data), StringUtils.getStringValue("recPath", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10020")) {
                        if (BusinessAdapter.this.mGalnefenInsideRecordConnCb != null) {
                            BusinessAdapter.this.mGalnefenInsideRecordConnCb.onTakePicture(StringUtils.getIntValue("reason", data), StringUtils.getIntValue("seqNum", data), StringUtils.getStringValue("picPath", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10037")) {
                        // message and seq are read before the callback check, so they are parsed
                        // even when no group callback is set.
                        String message = StringUtils.getStringValue("message", data);
                        int seqId = StringUtils.getIntValue("seq", data);
                        if (BusinessAdapter.this.mGalnefenGroupClientCb != null) {
                            BusinessAdapter.this.mGalnefenGroupClientCb.OnGroupOperateCallBack(StringUtils.getIntValue("result", data), StringUtils.getIntValue("type", data), message, seqId);
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10038")) {
                        if (BusinessAdapter.this.mGalnefenGroupClientCb != null) {
                            String message2 = StringUtils.getStringValue("message", data);
                            int seqId2 = StringUtils.getIntValue("seq", data);
                            BusinessAdapter.this.mGalnefenGroupClientCb.OnNewGroupEventNotify(StringUtils.getIntValue("type", data), message2, seqId2);
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10039")) {
                        // A blank sendTime sends 0L as the time instead of parsing; this branch
                        // calls the group callback without checking it for null, unlike most
                        // others.
                        if (StringUtils.getStringValue("sendTime", data).trim().equals("")) {
                            BusinessAdapter.this.mGalnefenGroupClientCb.OnGroupSendMsg(StringUtils.getStringValue("msgId", data), 0L, StringUtils.getIntValue("result", data));
                        } else {
                            BusinessAdapter.this.mGalnefenGroupClientCb.OnGroupSendMsg(StringUtils.getStringValue("msgId", data), Long.parseLong(!StringUtils.getStringValue("sendTime", data).trim().equals("") && StringUtils.getStringValue("sendTime", data) != null ? StringUtils.getStringValue("sendTime", data) : System.currentTimeMillis() + ""), StringUtils.getIntValue("result", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10047")) {
                        // Same handling as 10039, and here a null msgId is also turned into "" in
                        // the blank-time case only.
                        if (StringUtils.getStringValue("sendTime", data).trim().equals("") || StringUtils.getStringValue("sendTime", data) == null) {
                            BusinessAdapter.this.mGalnefenGroupClientCb.OnGroupSendMsgComb(StringUtils.getStringValue("msgId", data) == null ? "" : StringUtils.getStringValue("msgId", data), 0L, StringUtils.getIntValue("result", data));
                        } else {
                            BusinessAdapter.this.mGalnefenGroupClientCb.OnGroupSendMsgComb(StringUtils.getStringValue("msgId", data), Long.parseLong(!StringUtils.getStringValue("sendTime", data).trim().equals("") && StringUtils.getStringValue("sendTime", data) != null ? StringUtils.getStringValue("sendTime", data) : System.currentTimeMillis() + ""), StringUtils.getIntValue("result", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10040")) {
                        // text, thumbUrl and durationSec come from the nested "context" string, as
                        // in the 10018 branch.
                        String context3 = StringUtils.getStringValue("context", data);
                        int durationSec = StringUtils.getIntValue("durationSec", context3);
                        String text = StringUtils.getStringValue("text", context3);
                        String thumUrl = StringUtils.getStringValue("thumbUrl", context3);
                        // Stays 0 when serverTime is null or empty, so the callback receives 0
                        // rather than a current-time fallback.
                        long severtime = 0;
                        if (!(StringUtils.getStringValue("serverTime", data) == null || StringUtils.getStringValue("serverTime", data).equals(""))) {
                            ManageLog.D(BusinessAdapter.TAG, "serverTime=" + StringUtils.getStringValue("serverTime", data));
                            severtime = Long.parseLong(!StringUtils.getStringValue("serverTime", data).trim().equals("") && StringUtils.getStringValue("serverTime", data) != null ? StringUtils.getStringValue("serverTime", data) : System.currentTimeMillis() + "");
                            ManageLog.D(BusinessAdapter.TAG, "serverTime=long()" + Long.parseLong(!StringUtils.getStringValue("serverTime", data).trim().equals("") && StringUtils.getStringValue("serverTime", data) != null ? StringUtils.getStringValue("serverTime", data) : System.currentTimeMillis() + ""));
                        } else {
                            ManageLog.D(BusinessAdapter.TAG, "serverTime=null");
                        }
                        BusinessAdapter.this.mGalnefenGroupClientCb.OnGroupNewMsgArrive(StringUtils.getStringValue("msgType", data), StringUtils.getStringValue("sender", data), StringUtils.getStringValue("msgId", data), text, thumUrl, StringUtils.getStringValue("nickName", data), StringUtils.getStringValue("sendTime", data), durationSec, StringUtils.getStringValue("groupID", data), severtime, StringUtils.getStringValue("serverArriveTime", data), StringUtils.getStringValue("appExtendInfo", data));
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10071")) {
                        // Topic branches log the full payload before dispatch and pass the JSON
                        // strings through unparsed.
                        ManageLog.D(BusinessAdapter.TAG, "GALNEFEN_ANDROID_ON_TOPIC_OPERATE data=" + data);
                        if (BusinessAdapter.this.mGalnefenTopicClientCb != null) {
                            BusinessAdapter.this.mGalnefenTopicClientCb.OnTopicOperateCallback(StringUtils.getStringValue("operateName", data), StringUtils.getIntValue("operateNum", data), StringUtils.getIntValue("code", data), StringUtils.getStringValue("desc", data), StringUtils.getStringValue("msgid", data), StringUtils.getStringValue("topic_id", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10072")) {
                        ManageLog.D(BusinessAdapter.TAG, "GALNEFEN_ANDROID_ON_TOPIC_MESSAGE_ARRIVED data=" + data);
                        if (BusinessAdapter.this.mGalnefenTopicClientCb != null) {
                            BusinessAdapter.this.mGalnefenTopicClientCb.OnTopicNewMsgArrived(StringUtils.getStringValue("jsonTopic", data));
                        }
                    } else if (intent.getAction().equals(BusinessAdapter.this.mContext.getApplicationContext().getPackageName() + "10073")) {
                        ManageLog.D(BusinessAdapter.TAG, "GALNEFEN_ANDROID_ON_TOPIC_EVENT_ARRIVED data=" + data);
                        if (BusinessAdapter.this.mGalnefenTopicClientCb != null) {
                            BusinessAdapter.this.mGalnefenTopicClientCb.OnTopicEventNotify(StringUtils.getStringValue("jsonEvent", data), StringUtils.getStringValue("topic_id", data));
                        }
                    }
                }
            }
        }
    };

    /**
     * These getters return null until initGlobal, or for the live clients the matching get*
     * method, has created the object.
     */
    public ICommonGalnefenConn_V2_4 getEventClient() {
        return this.eventClient;
    }

    public IRecordGalnefenConn_V2_4 getRecordClient() {
        return this.recordClient;
    }

    public IGroupGalnefenConn_V2_4 getGroupClient() {
        return this.groupClient;
    }

    public ITopicGalnefenConn_V2_4 getTopicClient() {
        return this.topicClient;
    }

    public IAdvGalnefenConn_V2_4 getAdvClient() {
        return this.advClient;
    }

    public ICommonGalnefenConnLive getLiveClient() {
        return this.liveClient;
    }

    public ICommonInterLive getInterLiveClient() {
        return this.interLiveClient;
    }

    /**
     * Returns the current holder id; an empty string means nothing is claimed.
     */
    public static String getAppBusinessId() {
        return mAppBusinessId;
    }

    /**
     * The holder class is loaded only on the first getInstance call, and class initialization
     * guarantees a single BusinessAdapter is built once, even across threads.
     */
    public static final BusinessAdapter getInstance() {
        return GlobalBusinessAdapterHolder.Instance;
    }

    private static class GlobalBusinessAdapterHolder {
        private static final BusinessAdapter Instance = new BusinessAdapter();
    }

    /**
     * The callback is always replaced, but Context and the receiver are only set on the first
     * call, so the receiver is registered once. The first call with no connection creates the
     * group, topic and record Imp objects and derives their connections; a later call builds a
     * fresh common connection with a null callback and leaves the derived connections bound to the
     * old one. The return value is the SDK's Init("") result.
     */
    public int initGlobal(Context context, GalnefenGlobalConnect.GalnefenGlobalConnectCb galnefenGlobalConnectCb) {
        setGalnefenGlobalConnectCb(galnefenGlobalConnectCb);
        if (this.mContext == null) {
            this.mContext = context;
            bindBroadcast();
        }
        if (this.eventClient == null) {
            if (this.galnefenGlobalClientImp == null) {
                this.galnefenGlobalClientImp = new GalnefenGlobalClientImp();
            }
            this.galnefenGlobalClientImp.setGalnefenGlobalConnectCb(galnefenGlobalConnectCb);
            this.eventClient = CommonGalnefenConnSDKAPI_V2_4.CreateCommonGalnefenConn(context, this.galnefenGlobalClientImp);
            if (this.mClientImpGroup == null) {
                this.mClientImpGroup = new GalnefenGroupClientImp();
            }
            this.groupClient = this.eventClient.getGroupConn(this.mClientImpGroup);
            if (this.mClientImpTopic == null) {
                this.mClientImpTopic = new GalnefenTopicClientImp();
            }
            this.topicClient = this.eventClient.getTopicConn(this.mClientImpTopic);
            if (this.mClientImpRecord == null) {
                this.mClientImpRecord = new GalnefenRecordClientImp();
            }
            this.recordClient = this.eventClient.getRecordConn(this.mClientImpRecord);
            if (this.mClientImpIM == null) {
                this.mClientImpIM = new GalnefenImClientImp();
            }
        } else {
            this.eventClient = CommonGalnefenConnSDKAPI_V2_4.CreateCommonGalnefenConn(context, null);
        }
        return this.eventClient.Init("");
    }

    /**
     * Returns -100 when initGlobal has not created the common connection yet; otherwise the SDK's
     * Register result passes through unchanged.
     */
    public int registerGlobal(String appkey, String pass) {
        LiveSDKLog.d("---registerGlobal");
        ICommonGalnefenConn_V2_4 client = this.eventClient;
        if (client == null) {
            return -100;
        }
        return client.Register(appkey, pass);
    }

    /**
     * Same -100 guard as registerGlobal, followed by a direct pass-through to Unregister.
     */
    public int unRegisterGlobal(String appkey, String nube, String pass) {
        ICommonGalnefenConn_V2_4 client = this.eventClient;
        if (client == null) {
            return -100;
        }
        return client.Unregister(appkey, nube, pass);
    }

    /**
     * Same -100 guard; the login result itself arrives later through the 10005 broadcast and
     * onLogin.
     */
    public int loginGlobal(String appkey, String nubeNum, String passWord, String nickName, String userUniqueIdentifer) {
        ICommonGalnefenConn_V2_4 client = this.eventClient;
        if (client == null) {
            return -100;
        }
        return client.Login(appkey, nubeNum, passWord, nickName, userUniqueIdentifer);
    }

    /**
     * Same -100 guard; the token outcome is delivered later through the 10041 broadcast and
     * onLoginWithToken.
     */
    public int loginWithTokenGlobal(String appkey, String token, String numb, String nickname, String userUniqueIdentifer) {
        ICommonGalnefenConn_V2_4 client = this.eventClient;
        if (client == null) {
            return -100;
        }
        return client.LoginWithToken(appkey, token, numb, nickname, userUniqueIdentifer);
    }

    /**
     * Same -100 guard; the logout outcome is delivered later through the 10006 broadcast and
     * onLogout.
     */
    public int logoutGlobal() {
        ICommonGalnefenConn_V2_4 client = this.eventClient;
        if (client == null) {
            return -100;
        }
        return client.Logout();
    }

    /**
     * Stores the call callback even when the claim is refused. On success it claims
     * mAppBusinessId, and if a Context exists it replaces eventClient with a connection bound to
     * the call Imp and derives advClient from it, so later topic, group and record getters use
     * that connection. Without a Context the id is still claimed but the returned object may be
     * null or a previous instance. A refusal reports -1 through onNotify and returns null.
     */
    public GalnefenCallClient getButeCallClient(String appBusinessId, GalnefenCallClient.GalnefenCallClientCb galnefenCallClientCb) {
        setGalnefenCallConnectCb(galnefenCallClientCb);
        if (mAppBusinessId == null || mAppBusinessId.equals("")) {
            mAppBusinessId = appBusinessId;
            if (this.mContext != null) {
                // The permission check only logs; the call client is created whether or not camera
                // and audio are granted.
                if (!PermissionUtil.checkSelfPermission(this.mContext, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})) {
                    Log.i(TAG, "getButeCallClient: not camera and record permission");
                }
                this.mGalnefenCallClientImp = new GalnefenCallClientImp();
                this.mGalnefenCallClientImp.setGalnefenCallClientCb(galnefenCallClientCb);
                this.eventClient = CommonGalnefenConnSDKAPI_V2_4.CreateCommonGalnefenConn(this.mContext, this.mGalnefenCallClientImp);
                this.advClient = this.eventClient.getAdvConn(this.mGalnefenCallClientImp);
            }
            return this.mGalnefenCallClientImp;
        }
        globalResult(-1, "APP_Business_ID is not released,client holder is:" + mAppBusinessId);
        return null;
    }

    public GalnefenGlobalConnect.GalnefenGlobalConnectCb getGalnefenGlobalConnectCb() {
        return this.mGalnefenGlobalConnectCb;
    }

    /**
     * Claims mAppBusinessId like getButeCallClient; the live SDK client is created only if
     * initGlobal stored a Context, but the Imp is returned either way, so it may have no
     * underlying liveClient.
     */
    public GalnefenLiveClient getGalnefenLiveClient(String appBusinessId, GalnefenLiveClient.GalnefenLiveClientCb galnefenLiveClientCb) {
        if (mAppBusinessId == null || mAppBusinessId.equals("")) {
            mAppBusinessId = appBusinessId;
            this.mGalnefenLiveClientImp = new GalnefenLiveClientImp();
            this.mGalnefenLiveClientCb = galnefenLiveClientCb;
            this.mGalnefenLiveClientImp.setGalnefenLiveClientCb(galnefenLiveClientCb);
            if (this.mContext != null) {
                this.liveClient = CommonGalnefenConnLiveSDKAPI.createLiveClient(this.mContext, this.mGalnefenLiveClientImp);
            }
            return this.mGalnefenLiveClientImp;
        }
        globalResult(-1, "APP_Business_ID is not released,client holder is:" + mAppBusinessId);
        return null;
    }

    /**
     * Same claim-and-create pattern as the live getter, using createInterLive; a refusal reports
     * -1 through onNotify and returns null.
     */
    public GalnefenInteractiveClient getGalnefenInteractiveClient(String appBusinessId, GalnefenInteractiveClient.GalnefenInteractiveClientCb galnefenInteractiveClientCb) {
        if (mAppBusinessId == null || mAppBusinessId.equals("")) {
            mAppBusinessId = appBusinessId;
            this.mGalnefenInteractiveClientImp = new GalnefenInteractiveClientImp();
            this.mGalnefenInteractiveClientCb = galnefenInteractiveClientCb;
            this.mGalnefenInteractiveClientImp.setGalnefenInteractiveClientCb(galnefenInteractiveClientCb);
            if (this.mContext != null) {
                this.interLiveClient = CommonGalnefenConnLiveSDKAPI.createInterLive(this.mContext, this.mGalnefenInteractiveClientImp);
            }
            return this.mGalnefenInteractiveClientImp;
        }
        globalResult(-1, "APP_Business_ID is not released,client holder is:" + mAppBusinessId);
        return null;
    }

    /**
     * Only stores the callback and returns the shared Imp; IM events reach the callback through
     * mReceiver, so no connection is derived here.
     */
    public GalnefenIMClient getGalnefenIMClient(GalnefenIMClient.GalnefenIMClientCb galnefenIMClientCb) {
        this.mGalnefenIMClientCb = galnefenIMClientCb;
        if (this.mClientImpIM == null) {
            this.mClientImpIM = new GalnefenImClientImp();
        }
        return this.mClientImpIM;
    }

    /**
     * Dereferences eventClient, so it throws NullPointerException if called before initGlobal or
     * getButeCallClient created a connection. Each call rebinds the callback and derives a fresh
     * topic connection from the current eventClient.
     */
    public GalnefenTopicClient getGalnefenTopicClient(GalnefenTopicClient.GalnefenTopicClientCb galnefenTopicClientCb) {
        this.mGalnefenTopicClientCb = galnefenTopicClientCb;
        if (this.mClientImpTopic == null) {
            this.mClientImpTopic = new GalnefenTopicClientImp();
            ManageLog.D(TAG, "====setGalnefenTopicClientCb galnefenTopicClientCb");
        }
        this.mClientImpTopic.setGalnefenTopicClientCb(galnefenTopicClientCb);
        this.topicClient = this.eventClient.getTopicConn(this.mClientImpTopic);
        return this.mClientImpTopic;
    }

    /**
     * Same pattern as the topic getter: it needs eventClient, rebinds the callback and re-derives
     * groupClient on every call.
     */
    public GalnefenGroupClient getGalnefenGroupClient(GalnefenGroupClient.GalnefenGroupClientCb galnefenGroupClientCb) {
        this.mGalnefenGroupClientCb = galnefenGroupClientCb;
        if (this.mClientImpGroup == null) {
            this.mClientImpGroup = new GalnefenGroupClientImp();
        }
        this.mClientImpGroup.setGalnefenGroupClientCb(this.mGalnefenGroupClientCb);
        this.groupClient = this.eventClient.getGroupConn(this.mClientImpGroup);
        return this.mClientImpGroup;
    }

    /**
     * Same pattern for recording: it needs eventClient and refreshes recordClient from the current
     * connection each time.
     */
    public GalnefenRecordClient getGalnefenRecordConn(GalnefenRecordClient.GalnefenRecordConnCb galnefenInsideRecordConnCb) {
        this.mGalnefenInsideRecordConnCb = galnefenInsideRecordConnCb;
        if (this.mClientImpRecord == null) {
            this.mClientImpRecord = new GalnefenRecordClientImp();
        }
        this.mClientImpRecord.setGalnefenRecordConnectCb(galnefenInsideRecordConnCb);
        this.recordClient = this.eventClient.getRecordConn(this.mClientImpRecord);
        return this.mClientImpRecord;
    }

    /**
     * The two loops cover codes 10000 to 10089 without a gap (90 actions) plus the connectivity
     * action, so every code the receiver checks is registered, along with codes it ignores.
     */
    protected void bindBroadcast() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        for (int i = 10000; i <= 10076; i++) {
            intentFilter.addAction(this.mContext.getApplicationContext().getPackageName() + i);
        }
        for (int i2 = 10077; i2 < 10090; i2++) {
            intentFilter.addAction(this.mContext.getApplicationContext().getPackageName() + i2);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.mContext.registerReceiver(this.mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33, the app's signature permission keeps other apps from sending these
            // actions. The system's connectivity broadcast still arrives.
            this.mContext.registerReceiver(this.mReceiver, intentFilter,
                    this.mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Used for the refused-claim and empty-release notices; nothing is delivered if no global
     * callback has been set.
     */
    public void globalResult(int reason, String desc) {
        GalnefenGlobalConnect.GalnefenGlobalConnectCb galnefenGlobalConnectCb = this.mGalnefenGlobalConnectCb;
        if (galnefenGlobalConnectCb != null) {
            galnefenGlobalConnectCb.onNotify(reason, desc);
        }
    }

    private void setGalnefenGlobalConnectCb(GalnefenGlobalConnect.GalnefenGlobalConnectCb cb) {
        this.mGalnefenGlobalConnectCb = cb;
    }

    private void setGalnefenCallConnectCb(GalnefenCallClient.GalnefenCallClientCb cb) {
        this.mGalnefenCallClientCb = cb;
    }

    /**
     * The argument is only logged: any caller clears the claim whatever id it passes. When nothing
     * is held it reports reason 0 through onNotify. Only the id is reset; the clients and Imp
     * objects stay in place until a getter replaces them.
     */
    public void releaseButeClient(String appBusinessId) {
        ManageLog.D(TAG, "is release=" + appBusinessId);
        if (mAppBusinessId.equals("")) {
            globalResult(0, "当前已经为空  无需释放");
        } else {
            mAppBusinessId = "";
        }
    }
}
