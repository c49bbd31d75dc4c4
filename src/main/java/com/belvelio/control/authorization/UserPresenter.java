/*
 * Keeps the signed-in user's state in preferences and talks to the account server. setRegister
 * writes the session id, a login flag and the last phone number, and it keeps up to three recent
 * phone numbers as one comma-joined string that getSavePhoneNumberList splits back into a list.
 * Each network method builds an encrypted TextMessage against UrlConstants.Mobile's host and sends
 * it with sendNetMessage. It shows the raw reply or error as a tip and passes it on to an optional
 * OnNetResultCallback. userLogin goes further: on a SUCCESS reply it saves the profile, the call
 * SDK settings and the bound robots on a new thread, then reports back on the main thread.
 */
package com.belvelio.control.authorization;

import android.text.TextUtils;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.bind.bindengine.TokenEngine;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;
import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述：用户业务层
 */
public class UserPresenter<T extends UiView> extends ControlPresenter<T> {
    /**
     * Preference key for the boolean login flag that isRegister checks and setRegister writes.
     */
    private String CONTROL_NAVIGATION_SPLASH_VIEW = "CONTROL_NAVIGATION_SPLASH_VIEW";
    /**
     * Preference key for the recent phone numbers, stored as one string joined with SPLIT.
     */
    private String CONTROL_NAVIGATION_SPLASH_VIEW_PHONE_LIST = "CONTROL_NAVIGATION_SPLASH_VIEW_PHONE_LIST";
    /**
     * Preference key for the phone number of the most recent successful registration.
     */
    private String CONTROL_NAVIGATION_SPLASH_VIEW_PHONE_LAST = "CONTROL_NAVIGATION_SPLASH_VIEW_PHONE_LAST";
    /**
     * Preference key for the session id returned by getSidKey and sent by userLoginOut.
     */
    private String CONTROL_NAVIGATION_SPLASH_VIEW_SID = "CONTROL_NAVIGATION_SPLASH_VIEW_SID";
    /**
     * Separator used both to join and to split the phone list, so a phone number containing a
     * comma would come back as two entries.
     */
    private String SPLIT = ",";

    public UserPresenter(T mView) {
        super(mView);
    }


    /**
     * 检测是否登录
     *
     * @return
     */
    public boolean isRegister() {
        // Logged in only when a non-empty session id is saved and the flag key both exists and
        // holds true; on a fresh install nothing is saved, so the result is false.
        String sid = getSidKey();
        Log.e(TAG, "isRegister: " + sid + "---" + PreferencesUtils.hasString(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW) + "---" + PreferencesUtils.getBoolean(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW, false));
        return !TextUtils.isEmpty(sid)
                && PreferencesUtils.hasString(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW)
                && PreferencesUtils.getBoolean(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW, false);
    }

    /**
     * 获取SID
     *
     * @return
     */
    public String getSidKey() {
        // Returns an empty string rather than null when no id is saved, so callers can test it
        // with TextUtils.isEmpty.
        return PreferencesUtils.getString(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW_SID, "");
    }


    /**
     * 设置SID
     *
     * @param isRegister
     * @param phoneNumber
     * @param SID
     */
    public void setRegister(boolean isRegister, String phoneNumber, String SID) {
        // The phone history changes only for a registration that carries a number; a call with
        // isRegister false still overwrites the session id and the flag below.
        if (isRegister && !TextUtils.isEmpty(phoneNumber)) {
            PreferencesUtils.putString(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW_PHONE_LAST, phoneNumber);
            LinkedList<String> list = getSavePhoneNumberList();
            // getSavePhoneNumberList returns null when nothing is stored yet, so the first number
            // starts a fresh list.
            if (list == null) {
                list = new LinkedList<>();
                list.add(phoneNumber);
            } else {

                // The newest number goes to the front and the list is capped at three, e.g.
                // [A,B,C] plus D drops C and gives [D,A,B]; a number already in the list keeps its
                // place and is not moved forward.
                int len = list.size();
                if (list.indexOf(phoneNumber) < 0) {
                    if (len < 3) {
                        list.addFirst(phoneNumber);
                    } else {
                        list.remove(len - 1);
                        list.addFirst(phoneNumber);
                    }
                }
            }

            // Persists the updated list, including the unchanged one when the number was already
            // present.
            savePhoneList(list);

        }
        // The session id and the flag are written on every call, whatever the phone argument was.
        PreferencesUtils.putString(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW_SID, SID);
        PreferencesUtils.putString(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW_SID, SID);
        PreferencesUtils.putBoolean(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW, isRegister);
    }

    private void savePhoneList(LinkedList<String> list) {
        // A null or empty list writes nothing, so the previously stored string stays.
        if (list != null && !list.isEmpty()) {
            StringBuilder value = new StringBuilder();
            for (String me : list) {

                // Empty entries are skipped so they cannot leave an empty slot between separators.
                if (!TextUtils.isEmpty(me)) {
                    value.append(me).append(SPLIT);
                }

            }


            // The substring spans the whole builder, so the stored value keeps its trailing
            // separator, e.g. "D,A,B,"; the reader copes because String.split drops trailing empty
            // strings.
            String finalValue = value.toString().substring(0, value.length());

            PreferencesUtils.putString(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW_PHONE_LIST, finalValue);
        }
    }

    /**
     * 获取存储的手机号列表
     *
     * @return
     */
    public LinkedList<String> getSavePhoneNumberList() {

        // Stays null when nothing is stored, so callers must check for null, as setRegister does.
        LinkedList arList = null;

        String valueList = PreferencesUtils.getString(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW_PHONE_LIST, "");

        if (!TextUtils.isEmpty(valueList)) {
            // split takes a regex, but a comma has no special meaning there; "D,A,B," yields three
            // items with no empty last one.
            String[] arr = valueList.split(SPLIT);
            int len = arr.length;
            // A stored value made only of separators, such as ",", splits to a zero-length array,
            // so the method returns null instead of an empty list.
            if (len > 0) {
                arList = new LinkedList();

                Collections.addAll(arList, arr);

            }
        }
        return arList;
    }


    /**
     * 获取最近一次的的手机号
     *
     * @return
     */
    public String getLastPhoneNumber() {
        // Returns an empty string when no registration with a phone number has happened yet.
        return PreferencesUtils.getString(getContext(), CONTROL_NAVIGATION_SPLASH_VIEW_PHONE_LAST, "");
    }


    /**
     * 获取验证码
     *
     * @param pId
     * @param phoneNum
     * @param capText
     * @param onResultCallback
     */
    public void getVerificationCode(String pId, String phoneNum, String capText, final OnNetResultCallback onResultCallback) {

        try {
            // If any argument is empty, the method returns silently and the callback is never
            // called, so a caller waiting on it gets no reply.
            if (TextUtils.isEmpty(pId) || TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(capText)) {
                return;
            }

            TextMessage message = new TextMessage();

            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/account/smsPassword");
            message.setRequestMethod(1);
            message.setMediaTypeMarkdown("application/json; charset=utf-8");

            message.append("deviceType", "1");
            message.append("pId", pId);
            message.append("capText", capText);
            message.append("phone", phoneNum);
            message.setConnectTimeout(10);
            // The verification code request is sent encrypted, like every other request built in
            // this class.
            message.setEncryption(true);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    // The base listener's handling runs first; the tip and the callback come after
                    // it.
                    super.onFail(message, errorCode, errorMessage);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showTip("errorMessage=" + errorMessage);
                    }

                    if (onResultCallback != null) {
                        onResultCallback.onFail(errorCode, errorMessage);
                    }
                }

                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);
                    if (!TextUtils.isEmpty(result)) {
                        showTip("result=" + result);
                    }

                    if (onResultCallback != null) {
                        onResultCallback.onSuccess(result);
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户登录
     *
     * @param phoneNum
     * @param capText
     * @param textCheck
     * @param pId
     * @param onResultCallback
     */
    public void netAuthor(String phoneNum, String capText, String textCheck, String pId, final OnNetResultCallback onResultCallback) {
        // This check sits outside the try block, but it too returns without calling the callback.
        if (TextUtils.isEmpty(pId) || TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(textCheck) || TextUtils.isEmpty(capText)) {
            return;
        }
        try {
            TextMessage message = new TextMessage();
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/account/fabboLogin");
            message.setRequestMethod(1);
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.append("deviceType", "1");
            message.append("pId", pId);
            message.append("capText", capText);
            message.append("phone", phoneNum);
            message.append("passwd", textCheck);
            message.setConnectTimeout(10);
            // The token comes from the inherited getUserToken and is sent with the phone, code and
            // password.
            message.append("token", getUserToken());
            message.setEncryption(true);

            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    super.onFail(message, errorCode, errorMessage);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showTip("errorMessage=" + errorMessage);
                    }

                    if (onResultCallback != null) {
                        onResultCallback.onFail(errorCode, errorMessage);
                    }
                }

                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);

                    if (!TextUtils.isEmpty(result)) {
                        showTip("result=" + result);
                    }

                    if (onResultCallback != null) {
                        onResultCallback.onSuccess(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the account data for a session id; on a SUCCESS reply it replaces the locally stored
     * profile, SDK settings and robot list before reporting success.
     */
    public void userLogin(String sid, final OnNetResultCallback onResultCallback) {

        try {
            // An empty session id returns without any request and without calling the callback.
            if (TextUtils.isEmpty(sid)) {
                return;
            }

            showTip("获取用户信息:sid=" + sid);
            TextMessage message = new TextMessage();
            message.setRequestMethod(1);
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.append("sId", sid);
            message.append("token", getUserToken());
            showTip("获取用户信息:token=" + getUserToken());

            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/account/getUseInfo");
            message.setConnectTimeout(10);
            message.setEncryption(true);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    super.onFail(message, errorCode, errorMessage);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showTip("errorMessage=" + errorMessage);
                    }

                    if (onResultCallback != null) {
                        onResultCallback.onFail(errorCode, errorMessage);
                    }

                }

                @Override
                public void onSuccess(TextMessage message, final String result) {
                    super.onSuccess(message, result);

                    // Logs the reply length, or 0 for a null reply.
                    Log.d(TAG, "login message data size gizp" + (result == null ? 0 : result.length()));

                    if (!TextUtils.isEmpty(result)) {

                        // The token engine is told the load succeeded for any non-empty reply,
                        // before the result code is checked and even if parsing then fails.
                        TokenEngine.getInstance().loadTokenResult(true);
                        try {
                            final JSONObject obj = new JSONObject(result);
                            String value = obj.optString("resultCode");
                            // There are three outcomes: SUCCESS saves data in the background and
                            // then calls onSuccess(""); LOGIN_INVALID calls onSuccess with the raw
                            // reply, so callers must read the body to tell it apart from success;
                            // anything else calls onFail(-10000, msg).
                            if (!TextUtils.isEmpty(value) && value.equals("SUCCESS")) {


                                // The saving runs on a new thread and the result is delivered on
                                // the main thread; any exception thrown inside subscribe goes to
                                // the error consumer, which reports onFail(-1, ...).
                                Observable.create(new ObservableOnSubscribe<String>() {
                                    @Override
                                    public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {

                                        // Profile fields are read with optString, so a missing key
                                        // is stored as an empty string instead of throwing.
                                        AuthorInfo oldInfo = new AuthorInfo();
                                        oldInfo.setNickname(obj.optString("nickName"));
                                        oldInfo.setUserId(obj.optString("userId"));
                                        oldInfo.setHyId(obj.optString("hyId"));
                                        oldInfo.setHyValue(obj.optString("hyValue"));
                                        oldInfo.setPhone(obj.optString("phone"));
                                        oldInfo.setUuidNumber(obj.optString("phone"));
                                        oldInfo.saveAuthorInfo(getContext());


                                        try {
                                            // optInt yields 0 when "sdkid" is missing or not
                                            // numeric.
                                            GenerateTestUserSig.SDKAPPID = obj.optInt("sdkid");

                                        } catch (ExceptionInInitializerError error) {
                                            error.printStackTrace();
                                            GenerateTestUserSig.SDKAPPID = Integer.parseInt(obj.optString("sdkid"));
                                        }

                                        // These GenerateTestUserSig fields are static and shared
                                        // by the whole process, and every successful login
                                        // overwrites them.
                                        GenerateTestUserSig.SECRETKEY = obj.optString("sdksecretkey");


                                        RobotBean bean = new RobotBean();
                                        if (obj.has("robotInfo")) {

                                            // getJSONArray throws a JSONException if "robotInfo"
                                            // is not an array; that exception reaches the error
                                            // consumer and the callback gets onFail(-1, ...).
                                            JSONArray array = obj.getJSONArray("robotInfo");

                                            //删除之前的沙盒
                                            ControlApplication.from(getContext()).getDataController().mRobotImp.removeAll();

                                            int size = 0;
                                            // An empty JSONArray still prints as "[]", so the load
                                            // runs for it too; size is whatever
                                            // LoadAllBindRobotInfo reports.
                                            if (!TextUtils.isEmpty(array.toString())) {

                                                size = bean.LoadAllBindRobotInfo(getContext().getApplicationContext(), array);

                                            }


                                            // After the reload, the default robot in the database
                                            // becomes the selection, or the selection is cleared
                                            // when there is none.
                                            RobotBean mRobotBean = ControlApplication.from(getContext()).getDataController().mRobotImp.getDefaultInDB();

                                            if (mRobotBean != null) {
                                                setSelectRobot(mRobotBean);
                                            } else {
                                                setSelectRobot(null);
                                            }


                                            // The robot info is refreshed only after the selection
                                            // has been updated, in both branches.
                                            bean.updateInfo(getContext().getApplicationContext());
                                            // The bound robot count is reported to both statistics
                                            // channels.
                                            statisticalInfo(StatisticalInfo.FABO_ANDROID_BIND_ROBOT_COUNT, "绑定的机器人数目是：" + (size));
                                            behavioralStatistics(StatisticalInfo.FABO_ANDROID_BIND_ROBOT_COUNT, "绑定的机器人数目是：" + (size));
                                        } else {

                                            // Without "robotInfo" the reply is treated as zero
                                            // bound robots: the table and the selection are
                                            // cleared and a count of 0 is reported.
                                            ControlApplication.from(getContext()).getDataController().mRobotImp.removeAll();
                                            setSelectRobot(null);
                                            bean.updateInfo(getContext().getApplicationContext());

                                            statisticalInfo(StatisticalInfo.FABO_ANDROID_BIND_ROBOT_COUNT, "绑定的机器人数目是：" + (0));
                                            behavioralStatistics(StatisticalInfo.FABO_ANDROID_BIND_ROBOT_COUNT, "绑定的机器人数目是：" + (0));
                                        }


                                        // An empty string is emitted, so the success callback
                                        // receives "" rather than the server reply.
                                        e.onNext("");
                                        e.onComplete();
                                    }
                                }).subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String s) throws Exception {
                                                if (onResultCallback != null) {
                                                    onResultCallback.onSuccess(s);
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable t) throws Exception {
                                                if (onResultCallback != null) {
                                                    onResultCallback.onFail(-1, t.toString());
                                                }
                                            }
                                        });

                            } else if (!TextUtils.isEmpty(value) && value.equals("LOGIN_INVALID")) {
                                if (onResultCallback != null) {
                                    onResultCallback.onSuccess(result);
                                }
                            } else {
                                if (onResultCallback != null) {
                                    // -10000 marks a reply the server rejected, as distinct from
                                    // the local -1 codes for parse, empty-reply or save failures.
                                    onResultCallback.onFail(-10000, obj.optString("msg"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON ends in onFail(-1) with the exception
                            // text.
                            if (onResultCallback != null) {
                                onResultCallback.onFail(-1, e.toString());
                            }
                        }

                    } else if (onResultCallback != null) {
                        // An empty or null reply is reported as a failure with code -1.
                        onResultCallback.onFail(-1, "empty reply");
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed, and the
            // callback is not called.
            e.printStackTrace();
        }
    }


    /**
     * 更新用户信息
     *
     * @param info
     * @param onNetResultCallback
     */
    public void updateUserInfo(AuthorInfo info, final OnNetResultCallback onNetResultCallback) {

        try {
            TextMessage message = new TextMessage();
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/account/modifyNickName");
            // The nickname is URL-encoded as UTF-8 before being added; a null nickname makes
            // URLEncoder.encode throw, which is caught below, and no callback follows.
            message.append("nickName", URLEncoder.encode(info.getNickname(), "UTF-8"));
            message.append("userId", info.getUserId());
            message.setEncryption(true);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    super.onFail(message, errorCode, errorMessage);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showTip("errorMessage=" + errorMessage);
                    }

                    if (onNetResultCallback != null) {
                        onNetResultCallback.onFail(errorCode, errorMessage);
                    }

                }

                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);

                    if (!TextUtils.isEmpty(result)) {
                        showTip("result=" + result);
                    }

                    if (onNetResultCallback != null) {
                        onNetResultCallback.onSuccess(result);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 找回机器人密码
     *
     * @param robotBean
     * @param onNetResultCallback
     */
    public void findRobotPass(RobotBean robotBean, final OnNetResultCallback onNetResultCallback) {
        // A null robotBean throws when its number is read; the catch only prints it, so the
        // callback is never called.
        try {
            TextMessage message = new TextMessage();
            message.setEncryption(true);
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotManager/retrievalMaskPWDByPhone");
            // The robot is identified to the server by its number field.
            message.append("robotId", robotBean.number);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    super.onFail(message, errorCode, errorMessage);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showTip("errorMessage=" + errorMessage);
                    }

                    if (onNetResultCallback != null) {
                        onNetResultCallback.onFail(errorCode, errorMessage);
                    }
                }

                @Override
                public void onSuccess(TextMessage message, String result) {
                    super.onSuccess(message, result);

                    if (!TextUtils.isEmpty(result)) {
                        showTip("result=" + result);
                    }

                    if (onNetResultCallback != null) {
                        onNetResultCallback.onSuccess(result);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户登出
     *
     * @param onNetResultCallback
     */
    public void userLoginOut(final OnNetResultCallback onNetResultCallback) {
        try {
            TextMessage message = new TextMessage();
            // Sends the session id currently saved in preferences; nothing is cleared locally
            // here, and resetting the stored state is left to setRegister.
            message.append("sId", getSidKey());
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/account/loginOut");
            message.setConnectTimeout(10);
            message.setEncryption(true);
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int errorCode, String errorMessage) {
                    // Unlike the other listeners in this class, this one does not call
                    // super.onFail, so the base listener's handling is skipped for logout
                    // failures.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showTip("errorMessage=" + errorMessage);
                    }

                    if (onNetResultCallback != null) {
                        onNetResultCallback.onFail(errorCode, errorMessage);
                    }

                }

                @Override
                public void onSuccess(TextMessage message, String result) {
                    // This one also skips super.onSuccess: it only shows the reply as a tip and
                    // forwards it to the callback.
                    if (!TextUtils.isEmpty(result)) {
                        showTip("result=" + result);
                    }

                    if (onNetResultCallback != null) {
                        onNetResultCallback.onSuccess(result);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
