/*
 * Sends a robot's timed tasks to a remote service and reports each outcome through an
 * OnNetResultCallback: it fetches the task list, adds or modifies a task, deletes one and switches
 * a task on or off. Adding and modifying start at sendAlarmResult, which resolves a robot, stores
 * the callback in a field and goes through cloudOperationTiming; that checks network and robot
 * state, then takes either the text path or the recording path. The recording path first uploads a
 * local voice file, swaps the bean's voicePath for the server's value and then posts the task much
 * as the text path does. Each sender copies the stored callback into a local before its
 * asynchronous request, so a later call that replaces the field does not redirect an earlier
 * reply. Replies are JSON whose resultCode decides between success and failure.
 */
package com.belvelio.control.alarm;

import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.alarm.modelbean.AlarmBean;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.file.Util;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.FileMessage;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failures found by this class itself, such as a missing robot or a resultCode other than SUCCESS,
 * are all reported with code -10000, while network failures pass on the listener's own code and
 * message.
 */
public class AlarmPresenter<T extends UiView> extends ControlPresenter<T> {

    /**
     * Set by sendAlarmResult and read when a request is sent, so each request reports to the
     * callback given for it.
     */
    private OnNetResultCallback callBack ;

    public AlarmPresenter(T view) {
        super(view);
    }

    /**
     * 加载事件
     */
    public void LoadAlarms(boolean isNeedLoad, RobotBean selectRobot, final OnNetResultCallback onNetResultCallback) {
        // With a null selectRobot nothing is sent and the callback is never invoked.
        if (selectRobot != null) {
            // The fetch is skipped when isNeedLoad is false and the stored "timing_robot_number"
            // equals this robot's number: stored "A1" with selectRobot.number "A1" returns at once
            // without calling the callback, while isNeedLoad true always sends. This method only
            // reads that preference and never writes it.
            if (!isNeedLoad && PreferencesUtils.hasString(getContext(), "timing_robot_number")) {
                String oldNumber = PreferencesUtils.getString(getContext(), "timing_robot_number");
                if (oldNumber.equals(selectRobot.number)) {
                    return;
                }
            }
            // Any exception while building or sending is printed and swallowed, so in that case
            // the callback hears nothing.
            try {
                AuthorInfo info = new AuthorInfo(getContext());
                TextMessage message = new TextMessage();
                message.setEncryption(true);
                message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotevent/gettask");
                message.append("userId", info.getUserId());
                message.append("robotId", selectRobot.number);
                message.setMediaTypeMarkdown("application/json; charset=utf-8");
                message.setConnectTimeout(10);
                sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {

                    @Override
                    public void onSuccess(TextMessage baseMessage, String result) {
                        super.onSuccess(baseMessage, result);
                        // Success here only means a body arrived; no resultCode is checked, so the
                        // caller receives the raw reply and must parse it.
                        if (onNetResultCallback != null) {
                            onNetResultCallback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onFail(TextMessage baseMessage, int code, String
                            message) {
                        super.onFail(baseMessage, code, message);
                        if (onNetResultCallback != null) {
                            onNetResultCallback.onFail(code, message);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Type must be AlarmBean.ADD or AlarmBean.UPDATE; any other value stores the callback but
     * sends nothing and never calls it. The callback reaches the private senders only through the
     * field.
     */
    public void sendAlarmResult(final AlarmBean msgBean, String Type, OnNetResultCallback callBack) {
        // Stored before any check because the private senders take no callback parameter and read
        // the field instead; each new call replaces it for the requests that follow.
        this.callBack = callBack ;

        RobotBean robot = null;
        // In local mode the selected robot must exist. Otherwise the default robot in the database
        // must exist. The request methods below send the task's own robot (targetnum).
        if (ControlApplication.from(getContext()).isLocal) {
            robot = getSelectRobot();
            if(null == robot){
                if(callBack != null){
                    callBack.onFail(-10000,"没有连接的机器人");
                }
                return;
            }
        } else {
            robot = ControlApplication.from(getContext()).getDataController().mRobotImp.getDefaultInDB();
            if(null == robot){
                if(callBack != null){
                    callBack.onFail(-10000,getContext().getString(R.string.no_default_robot));
                }
                return;
            }
        }
        // The robot lookup guards both branches, but only ADD uses its result: an added task is
        // bound to the resolved robot's number, while an update keeps whatever targetnum the bean
        // already holds.
        if (Type.equals(AlarmBean.ADD)) {
            // The static ControlApplication.isAdd flag is set before the request goes out and
            // keeps the value of the last operation started here.
            ControlApplication.isAdd = true;
            msgBean.targetnum = robot.number;
            netAddTiming(msgBean);
        } else if (Type.equals(AlarmBean.UPDATE)) {
            ControlApplication.isAdd = false;
            netUpdateTiming(msgBean);
        }
    }

    private void netUpdateTiming(AlarmBean alarmBean) {
        boolean isAddTiming = false;
        cloudOperationTiming(alarmBean, isAddTiming);
    }

    private void netAddTiming(AlarmBean alarmBean) {
        boolean isAddTiming = true;
        cloudOperationTiming(alarmBean, isAddTiming);
    }

    /**
     * With no network or an offline robot, only a toast is shown and the stored callback is never
     * called, so a caller waiting on it gets no reply. A positive voiceLength selects the
     * recording path; a length of 0 or below sends the task as text, whatever voicePath holds.
     */
    private void cloudOperationTiming(AlarmBean alarmBean, boolean isAddTimimg) {
        if (!NetUtil.checkNet(getContext())) {
            showToast(getContext().getResources().getString(R.string.no_internet));
        } else if (!RobotStateUtil.checkState(getContext())) {
            showToast(getContext().getResources().getString(R.string.robotOffLine));
        } else if (alarmBean.voiceLength > 0) {
            sendFile(alarmBean, isAddTimimg);
        } else {
            sendMessageText(alarmBean, isAddTimimg);
        }
    }

    /**
     * Posts a recording task whose voicePath is already a server value, either as given or as
     * returned by the upload in sendFile. isAdd picks addtask, or modifytask with the bean's
     * alarmId sent as exp1.
     */
    private void sendMessageFile(final AlarmBean alarmBean, final boolean isAdd) {
        final OnNetResultCallback callBack = this.callBack;
        try {
            AuthorInfo info = new AuthorInfo(getContext());
            TextMessage message = new TextMessage();
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.append("robotId", alarmBean.targetnum);
            message.append("userId", info.getUserId());
            message.append("voiceLength", alarmBean.voiceLength);
            message.append("voicePath", alarmBean.voicePath);
            // Example: enabled true sends status 0 and enabled false sends status 1.
            int status = alarmBean.enabled ? 0 : 1;
            message.append("status", status);
            message.append("type", "1");//类型（0 闹钟，1 录音）
            message.append("hours", alarmBean.hour);
            message.append("minutes", alarmBean.minutes);
            message.append("week", alarmBean.daysOfWeek.mDays);
            message.append("taskDate", alarmBean.scheduleDate);
            message.append("taskMode", alarmBean.type);
            message.append("content", alarmBean.message);
            message.setEncryption(true);
            if (!isAdd) {
                message.append("exp1", alarmBean.alarmId);//云存放闹钟id
                message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotevent/modifytask");
            } else {
                message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotevent/addtask");
            }
            L.e(TAG, "录音content==" + message.getContent());
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage baseMessage, int code, String errorMessage) {
                    super.onFail(baseMessage, code, errorMessage);
                    L.e(TAG, "sendMessageFile onFail==" + errorMessage);
                    if (callBack != null) callBack.onFail(code, errorMessage);
                }

                @Override
                public void onSuccess(TextMessage baseMessage, String result) {
                    super.onSuccess(baseMessage, result);
                    // An empty body or a null callback ends the reply silently; a body that is not
                    // JSON throws inside the try and is only printed.
                    if (callBack != null && !TextUtils.isEmpty(result))
                        try {
                            L.e(TAG, "sendMessageFile  onSuccess==" + result);
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson.has("resultCode") && resultJson.optString("resultCode").equals("SUCCESS")) {
                                // optString yields an empty id when exp1 is missing. Success is
                                // still reported.
                                callBack.onSuccess(resultJson.optString("exp1"));
                            } else if (resultJson.has("resultCode") && resultJson.optString("resultCode").equals("EVENT_DATE_REPEAT")) {
                                // EVENT_DATE_REPEAT gets a fixed message about a 5-minute minimum
                                // gap between events; any other resultCode, including a missing
                                // one, gets an add or modify failure text chosen by isAdd.
                                callBack.onFail(-10000, "事件时间间隔不能小于5分钟");
                            } else callBack.onFail(-10000, isAdd ? "添加定时找你失败" : "修改定时找你失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传录音文件
    private void sendFile(final AlarmBean alarmBean, final boolean isAdd) {
        final OnNetResultCallback callBack = this.callBack;
        try {
            // Only a path containing "http:" is treated as already on the server and posted
            // directly; any other path is read as a local file, hashed with MD5 and uploaded
            // first.
            if (alarmBean.voicePath.contains("http:")) {
                sendMessageFile(alarmBean, isAdd);
            } else {
                AuthorInfo info = new AuthorInfo(getContext());
                // The upload goes out unencrypted with type "3" and the file's MD5, and its reply
                // is parsed below as JSON.
                FileMessage fileMessage = new FileMessage();
                fileMessage.append("userId", info.getUserId())
                        .append("robotId", alarmBean.targetnum)
                        .append("mode", "client")
                        .append("type", "3")
                        .append("md5", Util.getFileMD5(new File(alarmBean.voicePath)));
                fileMessage.addFile(alarmBean.voicePath);
                fileMessage.setRequestMethod(1);
                fileMessage.setSendMethod(1);
                fileMessage.setEncryption(false);
                fileMessage.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/file/uploadFile");
                L.e(TAG, "录音文件voicePath===" + alarmBean.voicePath);
                sendNetMessage(fileMessage, new NetSendRequestionListener<TextMessage>() {
                    @Override
                    public void onFail(TextMessage baseMessage, int code, String errorMessage) {
                        super.onFail(baseMessage, code, errorMessage);
                        L.e(TAG, "上传录音文件errorMessag " + errorMessage);
                        if (callBack != null) callBack.onFail(code, errorMessage);
                    }

                    @Override
                    public void onSuccess(TextMessage baseMessage, String result) {
                        super.onSuccess(baseMessage, result);
                        // The task is saved from inside this try, whether or not a callback is set.
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                if (resultJson.has("resultCode") && resultJson.optString("resultCode").equals("SUCCESS")) {
                                    // The server's msg overwrites the local path in the bean
                                    // itself, so the task request carries the uploaded file's
                                    // reference; getString throws when msg is missing, and that
                                    // throw is only printed.
                                    alarmBean.voicePath = resultJson.getString("msg");//上传成功
                                    // Puts this request's callback back into the field because
                                    // sendMessageFile reads the field; without this, a newer
                                    // sendAlarmResult call made during the upload would receive
                                    // this task's result.
                                    AlarmPresenter.this.callBack = callBack;
                                    sendMessageFile(alarmBean, isAdd);
                                } else if (callBack != null) callBack.onFail(-10000, isAdd ? "添加定时找你失败" : "修改定时找你失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //文字
    private void sendMessageText(final AlarmBean alarmBean, final boolean isAdd) {
        final OnNetResultCallback callBack = this.callBack;
        try {
            AuthorInfo info = new AuthorInfo(getContext());
            TextMessage message = new TextMessage();
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.append("robotId", alarmBean.targetnum);
            message.append("userId", info.getUserId());
            // A text task still sends the voiceLength and voicePath keys, as empty strings.
            message.append("voiceLength", "");
            message.append("voicePath", "");
            int status = alarmBean.enabled ? 0 : 1;
            message.append("status", status);
            // Example: a text alarm with enabled false, hour 7 and minutes 30 sends status 1, type
            // "0", hours 7 and minutes 30.
            message.append("type", "0");//类型（0 闹钟，1 录音）
            message.append("hours", alarmBean.hour);
            message.append("minutes", alarmBean.minutes);
            message.append("week", alarmBean.daysOfWeek.mDays);
            message.append("taskDate", alarmBean.scheduleDate);
            message.append("taskMode", alarmBean.type);
            message.append("content", alarmBean.message);
            message.setEncryption(true);
            if (!isAdd) {
                message.append("exp1", alarmBean.alarmId);//云存放闹钟id
                message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotevent/modifytask");
            } else {
                message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotevent/addtask");
            }

            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage baseMessage, int code, String errorMessage) {
                    super.onFail(baseMessage, code, errorMessage);
                    L.e(TAG, "sendMessageText  onFail==" + errorMessage);
                    if (callBack != null) callBack.onFail(code, errorMessage);
                }

                @Override
                public void onSuccess(TextMessage baseMessage, String result) {
                    super.onSuccess(baseMessage, result);
                    L.e(TAG, "sendMessageText   onSuccess" + result);
                    // Unlike the recording path, an empty body is not filtered out: parsing it
                    // throws, the catch prints the error and the callback is not called.
                    if (callBack != null)
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            if (resultJson.has("resultCode") && resultJson.optString("resultCode").equals("SUCCESS")) {
                                // optString yields an empty id when exp1 is missing. Here success
                                // is still reported, as in the recording path.
                                callBack.onSuccess(resultJson.optString("exp1"));
                            } else if (resultJson.has("resultCode") && resultJson.optString("resultCode").equals("EVENT_DATE_REPEAT")) {
                                callBack.onFail(-10000, "事件时间间隔不能小于5分钟");
                            } else callBack.onFail(-10000, isAdd ? "添加定时找你失败" : "修改定时找你失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除定时器
     */
    public void netDeleteTiming(String id, final OnNetResultCallback callBack) {
        // Only the task id is sent, with no user or robot id, and no network or robot-state check
        // runs first.
        try {
            TextMessage message = new TextMessage();
            message.setEncryption(true);
            message.append("taskId", id);//任务Id
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotevent/removeTaskNew/");
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {

                @Override
                public void onFail(TextMessage textMessage, int code, String errorMsg) {
                    super.onFail(textMessage, code, errorMsg);
                    if (callBack != null) callBack.onFail(code, errorMsg);
                }

                @Override
                public void onSuccess(TextMessage textMessage, String json) {
                    super.onSuccess(textMessage, json);
                    // An empty body ends the reply silently without calling the callback.
                    if (!TextUtils.isEmpty(json)){
                        try {
                            JSONObject jasonObj = new JSONObject(json);
                            if (callBack != null) {
                                // A body lacking resultCode yields an empty string from optString
                                // and so counts as failure. On success the whole JSON body goes to
                                // onSuccess, not an extracted id as in add and modify.
                                if (jasonObj.optString("resultCode").equals("SUCCESS")) {
                                    callBack.onSuccess(json);
                                } else {
                                    // The server's msg is preferred as failure text; the fixed
                                    // delete-failure text is used only when msg is absent.
                                    callBack.onFail(-10000, jasonObj.has("msg") ? jasonObj.optString("msg") : "删除定时找你失败");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 修改定时器开关状态及相应数据，传入alarmBean里面的alarmId
     */
    public void updateState(final AlarmBean alarmBean, final OnNetResultCallback onNetResultCallback) {
        // Always uses the database default robot, even in local mode, unlike sendAlarmResult; no
        // network or robot-state check runs, and a JSON error while building is printed without
        // any reply.
        try {
            AuthorInfo info = new AuthorInfo(getContext());
            RobotModelImp robotModelImp = ControlApplication.from(getContext()).getDataController().mRobotImp;
            RobotBean robotBean = robotModelImp.getDefaultInDB();
            if (null == robotBean) {
                if (onNetResultCallback != null) {
                    onNetResultCallback.onFail(-10000, getContext().getString(R.string.no_default_robot));
                }
                return;
            }
            TextMessage message = new TextMessage();
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            message.append("robotId", robotBean.number);
            message.append("userId", info.getUserId());
            // The same mapping as the other senders: enabled true gives status 0, false gives
            // status 1.
            int status = alarmBean.enabled ? 0 : 1;
            message.append("status", status);
            message.append("hours", alarmBean.hour);
            message.append("minutes", alarmBean.minutes);
            message.append("week", alarmBean.daysOfWeek.mDays);
            message.append("taskDate", alarmBean.scheduleDate);
            message.append("taskMode", alarmBean.type);
            message.append("exp1", alarmBean.alarmId);//云存放闹钟id

            // Here the text-or-recording choice rests on voicePath, not on voiceLength as in
            // cloudOperationTiming: voicePath "" with voiceLength 5 sends type "0" with the
            // message as content. A recording task sends empty content.
            if (alarmBean.voicePath == null || TextUtils.isEmpty(alarmBean.voicePath)) {
                message.append("content", alarmBean.message);
                message.append("type", "0");
                message.append("voiceLength", "");
                message.append("voicePath", "");
            } else {
                message.append("content", "");
                message.append("type", "1");
                message.append("voiceLength", alarmBean.voiceLength);
                message.append("voicePath", alarmBean.voicePath);
            }
            message.setEncryption(true);
            // Always modifytask, never addtask, so the bean must already carry the alarmId sent
            // above as exp1.
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/robotevent/modifytask");
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {

                @Override
                public void onFail(TextMessage message, int code, String errorMessage) {
                    super.onFail(message, code, errorMessage);
                    L.e(TAG, " + 修改errorMessage====" + errorMessage);
                    if (onNetResultCallback != null) onNetResultCallback.onFail(code, errorMessage);

                }

                @Override
                public void onSuccess(TextMessage message, String json) {
                    super.onSuccess(message, json);

                    // An empty body ends silently; otherwise a missing resultCode counts as
                    // failure, as in netDeleteTiming, and success passes the whole body to
                    // onSuccess.
                    if (!TextUtils.isEmpty(json)) {
                        L.e(TAG, "修改 result====" + json);
                        try {
                            JSONObject jasonObj = new JSONObject(json);
                            if (jasonObj.optString("resultCode").equals("SUCCESS")) {
                                if (onNetResultCallback != null) onNetResultCallback.onSuccess(json);
                            } else {
                                if (onNetResultCallback != null) {
                                    // The server's msg is preferred; the fixed state-change
                                    // failure text is used only when msg is absent.
                                    onNetResultCallback.onFail(-10000, jasonObj.has("msg") ? jasonObj.optString("msg") : "修改激活状态失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
