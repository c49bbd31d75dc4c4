/*
 * Sends purifier and projector commands to the default robot over the network and turns the
 * server's reply into a callback. Both methods first look up the default robot; without one they
 * show a toast and return, and no callback runs. A reply whose resultCode is exactly "SUCCESS"
 * gives onSuccess with an empty string. Any other reply, or one that is not JSON, gives onFail
 * with -10000 and the server's msg or a default text. Transport failures pass their own code and
 * message through, and an empty reply calls neither callback.
 */
package com.belvelio.control.household.purifier;

import android.text.TextUtils;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.household.NetHouseHoldPresenter;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.JsonUtil;
import com.belvelio.control.utils.L;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.TextMessage;
import com.ren001.control.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 净化器所有操作的presenter
 */
public class PurifierOperationPresenter<T extends UiView> extends NetHouseHoldPresenter<T> {
    public PurifierOperationPresenter(T view) {
        super(view);
    }

    /**
     * cmd becomes the request URL, and data is wrapped into the command code: data "1" gives
     * "Purifier_1". That code, a timestamp tag and the user id travel as one JSON string in the
     * encrypted "code" field.
     */
    public void operaPurifier(String cmd, String data, final ControlPresenter.OnNetResultCallback onResultCallback) {
        AuthorInfo info = new AuthorInfo(getContext());

        RobotBean defaultInDB = ControlApplication.from(getContext())
                .getDataController().mRobotImp.getDefaultInDB();

        if (defaultInDB == null) {
            showToast(getContext().getString(R.string.no_default_robot));
            return;
        }

        try {
            TextMessage message = new TextMessage();
            // controlId and purifier carry the same values on every purifier command; only robotId
            // varies, with the default robot.
            message.append("controlId", "10000000");
            message.append("robotId", defaultInDB.number);
            message.append("purifier", "0");

            HashMap<String, Object> codeMap = new HashMap<>();
            // The tag is the current time in milliseconds, so each call sends a different code
            // map.
            codeMap.put("tag", System.currentTimeMillis());
            codeMap.put("code", String.format("Purifier_%s", data));

            codeMap.put("userNumber", info.getUserId());

            message.setEncryption(true);
            message.append("code", JsonUtil.getJsonString(codeMap));
            message.setUrl(cmd);

            L.e("======", "开启净化器--->" + message.getUrl());

            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onFail(TextMessage message, int resultCode, String msg) {
                    // The base listener runs before the caller's callback on both the failure and
                    // success paths.
                    super.onFail(message, resultCode, msg);
                    if (onResultCallback != null) {
                        onResultCallback.onFail(resultCode, msg);
                    }
                }

                @Override
                public void onSuccess(TextMessage requestionMessage, String netResultMessage) {

                    super.onSuccess(requestionMessage, netResultMessage);
                    Log.e("result:", netResultMessage.toString());

                    if (TextUtils.isEmpty(netResultMessage)) {
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(netResultMessage);

                        if (object.has("resultCode") && object.optString("resultCode").equals("SUCCESS")) {
                            if (onResultCallback != null) {
                                onResultCallback.onSuccess("");
                            }
                        }else {
                            if (onResultCallback != null) {
                                String msg = "发送净化器设置修改命令失败";
                                // A msg from the server replaces the default failure text.
                                if (object.has("msg")) {
                                    msg = object.optString("msg");
                                }
                                onResultCallback.onFail(-10000, msg);
                            }
                        }

                    } catch (JSONException e) {
                        // An unparseable reply here is logged and reported as failure -10000.
                        e.printStackTrace();
                        if (onResultCallback != null) {
                            onResultCallback.onFail(-10000, "发送净化器设置修改命令失败");
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike operaPurifier, this sends the user id, robot number and data object as plain fields
     * without the encryption flag. A JSONException while building the message propagates to the
     * caller.
     */
    public void operaProjector(String cmd, JSONObject data, final ControlPresenter.OnNetResultCallback onResultCallback) throws JSONException {
        AuthorInfo info = new AuthorInfo(getContext());

        RobotBean defaultInDB = ControlApplication.from(getContext())
                .getDataController().mRobotImp.getDefaultInDB();

        if (defaultInDB == null) {
            showToast(getContext().getString(R.string.no_default_robot));
            return;
        }

        TextMessage message = new TextMessage();
        message.append("uniquenum", info.getUserId());
        message.append("targetnum", defaultInDB.number);

        message.append("data", data);

        message.setUrl(cmd);

        L.e("Log=====", "投影仪 URL---->" + message.getUrl());

        sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
            @Override
            public void onFail(TextMessage message, int resultCode, String msg) {
                super.onFail(message, resultCode, msg);
                if (onResultCallback != null) {
                    onResultCallback.onFail(resultCode, msg);
                }
            }

            @Override
            public void onSuccess(TextMessage requestionMessage, String netResultMessage) {

                super.onSuccess(requestionMessage, netResultMessage);

                if (TextUtils.isEmpty(netResultMessage)) {
                    return;
                }

                try {
                    JSONObject object = new JSONObject(netResultMessage);

                    if (object.has("resultCode") && object.optString("resultCode").equals("SUCCESS")) {
                        if (onResultCallback != null) {
                            onResultCallback.onSuccess("");
                        }
                    } else {
                        if (onResultCallback != null) {
                            String msg = "发送投影仪命令失败";
                            if (object.has("msg")) {
                                msg = object.optString("msg");
                            }
                            onResultCallback.onFail(-10000, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // As on the purifier path, an unparseable reply is reported as failure
                    // -10000.
                    if (onResultCallback != null) {
                        onResultCallback.onFail(-10000, "发送投影仪命令失败");
                    }
                }


            }
        });
    }

}
