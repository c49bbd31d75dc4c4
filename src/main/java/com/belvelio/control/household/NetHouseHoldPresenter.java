/*
 * Wraps cloud API calls for robot bindings, device types, brands, remotes and remote orders, and
 * waits for a location answer that arrives by broadcast. Each request method builds an encrypted
 * TextMessage from its arguments, sends it with sendNetMessage, and forwards the listener's onFail
 * and onSuccess to the caller's OnNetResultCallback. Methods that need a robot first read the
 * default one from the local database. getCood sends a remote order that carries a random tag. The
 * receiver registered in onCreate matches incoming broadcasts against that tag and hands the
 * location to the stored onCallBack. onCreate must run before onDestroy, because onDestroy
 * unregisters the receiver that onCreate registered.
 */
package com.belvelio.control.household;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belvelio.control.AndroidConstants;
import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.household.addOther.AddRemotePresenter;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.utils.L;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetHouseHoldPresenter<T extends UiView> extends ControlPresenter<T> {

    /**
     * Assigned in onCreate; the request methods below call ControlApplication.from again instead
     * of reading this field.
     */
    ControlApplication application;
    /**
     * Set by getCood and read by mReceiver when a broadcast carries the current tag; each getCood
     * call replaces it.
     */
    private onCallBack callback;
    /**
     * Empty until getCood runs, and the receiver ignores every broadcast while it is empty. It is
     * not cleared after a match, so a repeated broadcast with the same tag reaches callback again.
     */
    public String tag = "";
    /**
     * Set by getCood; on a matching broadcast the receiver removes message 0 from this presenter's
     * handler, cancelling the delay that getCood's success path posted.
     */
    AddRemotePresenter remotePresenter;
    /**
     * One generator shared by all instances and used only to make tags.
     */
    private static final SecureRandom TAG_RANDOM = new SecureRandom();

    /**
     * Receives the location text, which is the third '#'-separated part of a matching broadcast.
     */
    public interface onCallBack {
        public void onSuccess(String msg);
    }


    public NetHouseHoldPresenter(T mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = ControlApplication.from(getContext());
        IntentFilter intentFilter = new IntentFilter(
                "com.belvelio.control.household.getArea");
        // Registration must come before any onDestroy, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // on the context after the presenter is gone.
        getContext().unregisterReceiver(mReceiver);
    }

    /**
     * 查找对应的家电
     */
    public void getHouseHoldInfoFromCloud(String robotBeanNumber, final OnNetResultCallback onNetResultCallback){
        // Sends the robot number as robotId and passes the raw result string through unchanged. A
        // null or empty number sends nothing, and neither callback method runs.
        try {
            if (!TextUtils.isEmpty(robotBeanNumber)) {
                TextMessage message = new TextMessage();
                message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotbind/getRobotBindListNew/");
                message.append("robotId", robotBeanNumber);
                message.setEncryption(true);
                L.e("--->>","获取家电的url=" + UrlConstants.Mobile.getHost() + "/api/v2/interface/robotbind/getRobotBindListNew/");
                message.setConnectTimeout(10);
                sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                    @Override
                    public void onFail(TextMessage message, int errorCode, String errorMessage) {
                        // Each listener calls the super handler first and only then the caller's
                        // callback; a null callback just drops the result.
                        super.onFail(message, errorCode, errorMessage);
                        L.e("Log---","获取家电失败 errorCode:"+errorCode+"   errorMessage:"+errorMessage);
                        if (onNetResultCallback!=null){
                            onNetResultCallback.onFail(errorCode,errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(TextMessage message, String result) {
                        super.onSuccess(message, result);

                        if (onNetResultCallback!=null){
                            onNetResultCallback.onSuccess(result);
                        }
                    }
                });
            }
        }catch (Exception e){
            // Any exception while building or sending the request is reported as code -10000 with
            // the generic network-data-error string.
            e.printStackTrace();
            if (onNetResultCallback!=null){
                onNetResultCallback.onFail(-10000,getContext().getString(R.string.NETWORK_DATA_ERROR));
            }
        }
    }


    /**
     * 添加家电
     */
    public void addHouseHoldToClound(final OnNetResultCallback onNetResultCallback, String cId, String dId, String bId, String area, String coord){
        // Reads the default robot from the local database on every call. If there is none, nothing
        // is sent and the caller gets -10000 with a fixed message.
        try {
            RobotModelImp imp = ControlApplication.from(getContext()).getDataController().mRobotImp;
            RobotBean robotBean = imp.getDefaultInDB();
            if (robotBean == null) {
                if (onNetResultCallback!=null){
                    onNetResultCallback.onFail(-10000,"您还没有设置默认的机器人呢");
                }
            } else {
                TextMessage message = new TextMessage();
                message.setMediaTypeMarkdown("application/json; charset=utf-8");
                message.setEncryption(true);
                message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotbind/bindhomeproduct");
                // The robot goes in as robotNum here, while the delete request and remote orders
                // send it as robotId.
                message.append("robotNum", robotBean.number);
                message.append("remoteId", cId);
                message.append("deviceTypeId", dId);
                message.append("brandId", bId);
                message.append("areaName", area);
                message.append("coordinate", coord);
                sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                    @Override
                    public void onFail(TextMessage message, int errorCode, String errorMessage) {
                        super.onFail(message, errorCode, errorMessage);
                        L.e("Log","message-->" +message + "   errorCode--->" +errorCode +"   errorMessage--->" +errorMessage);
                        if (onNetResultCallback!=null){
                            onNetResultCallback.onFail(errorCode,errorMessage);
                        }
                    }
                    @Override
                    public void onSuccess(TextMessage message, String result) {
                        super.onSuccess(message, result);
                        if (onNetResultCallback!=null){
                            onNetResultCallback.onSuccess(result);
                        }
                    }
                });
            }
        }catch (JSONException e){
            // Only JSONException from append is caught here; other exceptions propagate to the
            // caller.
            e.printStackTrace();
            if (onNetResultCallback!=null){
                onNetResultCallback.onFail(-10000,getContext().getString(R.string.NETWORK_DATA_ERROR));
            }
        }
    }

    /**
     * 删除家电
     */
    public void deleteHouseHoldFromClound(final OnNetResultCallback onNetResultCallback, String cId, String bandId){
        L.e("Log=====","删除家电绑定id2--->"+cId);
        try {
            // Unlike the add request, a missing default robot here sends nothing and calls neither
            // callback method.
            RobotModelImp imp = ControlApplication.from(getContext()).getDataController().mRobotImp;
            RobotBean robotBean = imp.getDefaultInDB();
            if (robotBean != null){
                TextMessage message = new TextMessage();
                message.setMediaTypeMarkdown("application/json; charset=utf-8");
                message.append("robotId", robotBean.number);
                message.append("remoteId", cId);
                message.append("bindId",bandId);
                message.setEncryption(true);
                message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotbind/unbindHomeElectronics");
                // The query methods below set request method 1 as well, while add, update and
                // remote orders keep the TextMessage default.
                message.setRequestMethod(1);
                sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                    @Override
                    public void onFail(TextMessage message, int errorCode, String errorMessage) {
                        super.onFail(message, errorCode, errorMessage);
                        L.e("Log","message-->" +message + "   errorCode--->" +errorCode +"   errorMessage--->" +errorMessage);
                        if (onNetResultCallback!=null){
                            onNetResultCallback.onFail(errorCode,errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(TextMessage message, String result) {
                        super.onSuccess(message, result);
                        L.e("Log---","message:"+message+"   result:"+result);
                        if (onNetResultCallback!=null) {
                            onNetResultCallback.onSuccess(result);
                        }
                    }
                });
            }



        }catch (JSONException e){
            e.printStackTrace();
            if (onNetResultCallback!=null) {
                onNetResultCallback.onFail(-10000,getContext().getString(R.string.NETWORK_DATA_ERROR));
            }
        }
    }

    //获取所有家电设备类型
    public void getAllProductClound(final OnNetResultCallback onNetResultCallback){
        // Takes no input; the id field is always sent as an empty string.
        try {
            TextMessage message = new TextMessage();
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.append("id","");
            message.setRequestMethod(1);
            message.setEncryption(true);
            message.setUrl(UrlConstants.Mobile.getHost() +"/api/v2/interface/irinformation/queryirdevicetype");
            message.setConnectTimeout(10);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    super.onFail(message, errorCode, errorMessage);
                    L.e("Log","获取所有的设备数据-->" +message + "   errorCode--->" +errorCode +"   errorMessage--->" +errorMessage);
                    if (onNetResultCallback!=null) {
                        onNetResultCallback.onFail(errorCode,errorMessage);
                    }
                }

                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);
                    if (onNetResultCallback!=null) {
                        onNetResultCallback.onSuccess(result);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            if (onNetResultCallback!=null) {
                // This catch reports code -1, unlike the -10000 used by the other methods for the
                // same error string.
                onNetResultCallback.onFail(-1,getContext().getString(R.string.NETWORK_DATA_ERROR));
            }
        }
    }


    //获取品牌
    public void getAllBrandClound(String code,final OnNetResultCallback onNetResultCallback){
        // code is sent as brandCode next to an empty id.
        try {
            TextMessage message = new TextMessage();
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.setRequestMethod(1);
            message.append("id","");
            message.append("brandCode",code);
            message.setEncryption(true);
            message.setUrl(UrlConstants.Mobile.getHost() +"/api/v2/interface/robotbind/getBrandByDeviceIdNew");
            message.setConnectTimeout(10);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    super.onFail(message, errorCode, errorMessage);
                    L.e("Log","获取所有的品牌数据message-->" +message + "   errorCode--->" +errorCode +"   errorMessage--->" +errorMessage);
                    if (onNetResultCallback!=null){
                        onNetResultCallback.onFail(errorCode,errorMessage);
                    }
                }

                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);
                    if (onNetResultCallback!=null){
                        onNetResultCallback.onSuccess(result);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            if (onNetResultCallback!=null){
                onNetResultCallback.onFail(-10000,getContext().getString(R.string.NETWORK_DATA_ERROR));
            }
        }
    }

    //获取品牌对应的遥控器
    public void getAppointRemoteClound(String brandId, String deviceId, final OnNetResultCallback onNetResultCallback){
        try {
            TextMessage message = new TextMessage();
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.setRequestMethod(1);
            // brandId is sent under the key brandCode and deviceId under deviceTypeCode.
            message.append("brandCode",brandId);
            message.append("deviceTypeCode",deviceId);
            message.setEncryption(true);
            message.setUrl(UrlConstants.Mobile.getHost() +"/api/v2/interface/irinformation/findbybrandanddevice");
            message.setConnectTimeout(10);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    super.onFail(message, errorCode, errorMessage);
                    L.e("Log","遥控器信息--onFail-->" +message + "   errorCode--->" +errorCode +"   errorMessage--->" +errorMessage);
                    if (onNetResultCallback!=null){
                        onNetResultCallback.onFail(errorCode,errorMessage);
                    }
                }

                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);
                    L.e("Log---","遥控器信息--onSuccess-->"+message+"   result:"+result);
                    if (onNetResultCallback!=null){
                        onNetResultCallback.onSuccess(result);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            if (onNetResultCallback!=null){
                onNetResultCallback.onFail(-10000,getContext().getString(R.string.NETWORK_DATA_ERROR));
            }
        }
    }

    //获取对应遥控器按键
    public void getControlKeyInfo(String remoteID, final OnNetResultCallback onNetResultCallback) {
        // There is no outer try: a JSONException from append is only printed and the request is
        // still sent. result must be non-null on success, because replaceAll is called on it.
        TextMessage message = new TextMessage();
        message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/irinformation/findIrRemoteByIdNew/");
        try {
            message.append("id", remoteID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setEncryption(true);
        message.setConnectTimeout(10);
        sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
            @Override
            public void onFail(TextMessage message, int errorCode, String errorMessage) {
                super.onFail(message, errorCode, errorMessage);
                L.e("Log","message-->" +message + "   errorCode--->" +errorCode +"   errorMessage--->" +errorMessage);
                if (onNetResultCallback!=null) {
                    onNetResultCallback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(TextMessage message, String result) {
                super.onSuccess(message, result);
                // Every null value is replaced by an empty JSON string, so {"name":null}
                // becomes {"name":""}. Only a null token after ':', ',' or '[' and before ',', '}'
                // or ']' is rewritten.
                String s = result.replaceAll("([:,\\[]\\s*)null(?=\\s*[,}\\]])", "$1\"\"");
                // The lookahead does not consume the closing ',', so that comma can serve as the
                // leading delimiter of the next match: [null,null] becomes ["",""]. The captured
                // delimiter and spaces are kept, so {"a": null} becomes {"a": ""}.
                if (onNetResultCallback!=null) {
                    onNetResultCallback.onSuccess(s);
                }
            }
        });
    }




    //更新家电信息
    public void updateRemoteHouseHoldToClound(final OnNetResultCallback onNetResultCallback, String bId, HashMap<String,String> map){
        // map must be non-null: map.entrySet() would throw NullPointerException, which the
        // JSONException catch does not handle.
        try {
            RobotModelImp imp = ControlApplication.from(getContext()).getDataController().mRobotImp;
            RobotBean robotBean = imp.getDefaultInDB();
            if (robotBean == null) {
                if (onNetResultCallback!=null){
                    onNetResultCallback.onFail(-10000,"您还没有设置默认的机器人呢");
                }
                return;
            }

            TextMessage message = new TextMessage();
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.setEncryption(true);
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotbind/edithomeproduct");
            // id carries bId and robotNum the default robot; every map entry is then appended as
            // an extra field after these two.
            message.append("id",bId);
            message.append("robotNum", robotBean.number);
            // HashMap iteration order is unspecified, so the order of the extra fields in the body
            // can differ between calls with equal maps.
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                message.append(entry.getKey(),entry.getValue());
            }

            // Logs the assembled body before it is sent.
            L.e("Log","message- ddd->"+message.getContent());
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    super.onFail(message, errorCode, errorMessage);
                    L.e("Log","message-->" +message + "   errorCode--->" +errorCode +"   errorMessage--->" +errorMessage);
                    if (onNetResultCallback!=null){
                        onNetResultCallback.onFail(errorCode,errorMessage);
                    }
                }

                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);
                    L.e("Log---","message:"+message+"   result:"+result);
                    if (onNetResultCallback!=null){
                        onNetResultCallback.onSuccess(result);
                    }
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
            if (onNetResultCallback!=null){
                onNetResultCallback.onFail(-10000,getContext().getString(R.string.NETWORK_DATA_ERROR));
            }
        }
    }


    //遥控
    public void sendRemoteFromClound(String controlId, boolean ispurifier, JSONObject code, final OnNetResultCallback onNetResultCallback) {
        try {
            // A missing default robot reports -10000 with the fixed message, and no order is sent.
            RobotModelImp imp = ControlApplication.from(getContext()).getDataController().mRobotImp;
            RobotBean robotBean = imp.getDefaultInDB();
            if (robotBean == null) {
                if (onNetResultCallback!=null){
                    onNetResultCallback.onFail(-10000,"您还没有设置默认的机器人呢");
                }
            } else {
                TextMessage message = new TextMessage();
                message.setMediaTypeMarkdown("application/json; charset=utf-8");
                message.setEncryption(true);
                message.setUrl(UrlConstants.Mobile.getHost() +"/api/v2/interface/control/senderRemoteOrder");
                Log.e("controlId:",controlId);
                message.append("robotId",robotBean.number);
                message.append("controlId",controlId);
                // The flag is sent in two JSON types: true gives the number 0 and false the string
                // "1"; the (Object) cast lets the conditional hold both. getCood passes false, so
                // its orders carry "1".
                message.append("purifier",ispurifier ? (Object) Integer.valueOf(0) : "1");
                // code is nested as its JSON text, a string value rather than an object. It must
                // be non-null, because toString is called on it and only JSONException is caught.
                message.append("code",code.toString());
                sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                    @Override
                    public void onFail(TextMessage message, int errorCode, String errorMessage) {
                        super.onFail(message, errorCode, errorMessage);
                        L.e("Log","message-->" +message + "   errorCode--->" +errorCode +"   errorMessage--->" +errorMessage);
                        if (onNetResultCallback!=null){
                            onNetResultCallback.onFail(errorCode,errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(TextMessage message, String result) {
                        super.onSuccess(message, result);
                        if (onNetResultCallback!=null){
                            onNetResultCallback.onSuccess(result);
                        }
                    }
                });
            }

        }catch (JSONException e){
            e.printStackTrace();
            if (onNetResultCallback!=null){
                onNetResultCallback.onFail(-10000,getContext().getString(R.string.NETWORK_DATA_ERROR));
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("收到位置广播：", "" + intent.getStringExtra("getArea"));
            // 广播内容以#分隔：第二段为请求标记，第三段为位置
            String area = intent.getStringExtra("getArea");
            // A broadcast without the getArea extra is ignored.
            if (area == null) {
                return;
            }
            String[] arr = area.split("#");
            // String.split drops trailing empty parts, so "a#7#hall#" gives three parts and is
            // accepted, while "a#7#" gives two and is ignored. A fourth part is allowed but not
            // used.
            if (arr.length == 3 || arr.length == 4) {
                // Only the answer to the latest getCood passes. The tag holds only digits, so it
                // can never contain '#' and shift the parts. Example: with tag "42", "x#42#hall"
                // hands "hall" to callback, while "x#41#hall" is dropped.
                if (!TextUtils.isEmpty(tag) && arr[1].equals(tag)) {
                    if (remotePresenter != null) {
                        // Removes the delayed message 0 posted after a successful send, so that
                        // message no longer reaches the AddRemotePresenter handler once the
                        // location has arrived.
                        remotePresenter.getHandler().removeMessages(0);
                    }
                    if (callback != null) {
                        callback.onSuccess(arr[2]);
                    }
                }
            }
        }
    };

    /**
     * Starts a location lookup: stores the callback and presenter for mReceiver, makes a fresh
     * tag, and sends a remote order whose code JSON carries userNumber, tag and getArea.
     * remotePresenter must be non-null, because the success path calls getHandler on it without a
     * check. A second call replaces tag, callback and remotePresenter, so broadcasts meant for the
     * earlier call are then ignored.
     */
    public void getCood(String controlId, final onCallBack callback, final AddRemotePresenter remotePresenter) {
        this.callback = callback;
        this.remotePresenter = remotePresenter;
        JSONObject mJSONObject = new JSONObject();
        try {
            // Masking with Long.MAX_VALUE clears the sign bit, so the tag is a decimal from 0 to
            // 2^63-1 with no minus sign; for example, a draw of -1 becomes 9223372036854775807.
            // The tag is replaced before the JSON puts, so it changes even if a put fails.
            tag = String.valueOf(TAG_RANDOM.nextLong() & Long.MAX_VALUE);
            mJSONObject.put("userNumber", new AuthorInfo(NetHouseHoldPresenter.this.getContext()).getUserId());
            mJSONObject.put("tag", tag);
            mJSONObject.put("getArea", "getArea");
            // Only the failure path below dismisses this dialog; the success path and the receiver
            // leave it showing.
            showProgressDialog(true, "正在获取位置信息，请稍后");
            sendRemoteFromClound(controlId, false, mJSONObject, new OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // A successful send only means the order went out. The location comes later by
                    // broadcast, and this message 0 is delivered after NET_GAP_TIME unless
                    // mReceiver removes it first.
                    remotePresenter.getHandler().sendEmptyMessageDelayed(0, AndroidConstants.NET_GAP_TIME);
                }

                @Override
                public void onFail(int code, String errorMessage) {
                    dismissProgressDialog();
                    // The text from getFailValue is shown when it is non-empty; otherwise the
                    // generic get_place_error string is shown.
                    String failValue = getFailValue(code, errorMessage);
                    if (!TextUtils.isEmpty(failValue)){
                        showToast(failValue);
                    }else{
                        showToast(getContext().getString(R.string.get_place_error));
                    }
                }

                @Override
                public void sending(int total, int current) {

                }
            });
        } catch (JSONException e) {
            // A JSONException while building the order is only printed: no dialog, toast or
            // callback follows, although callback, remotePresenter and tag have already been
            // replaced.
            e.printStackTrace();
        }
    }


}
