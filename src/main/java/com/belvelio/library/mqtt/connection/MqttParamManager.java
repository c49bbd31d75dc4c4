/*
 * Sends an encrypted request for the MQTT parameters of the serial number set beforehand and
 * parses the reply into an MqttParam. Every path ends in one deliver call, which calls the
 * listener on a new thread. setSerialNumber must run first, because its value is sent as userId
 * and copied into the result.
 */
package com.belvelio.library.mqtt.connection;

import android.content.Context;

import com.belvelio.library.net.BaseSendRequestListener;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;

import org.json.JSONObject;

/**
 * Asks the backend for this user's MQTT parameters (broker, keys, group client id, topics).
 * The listener runs on a new thread, because MQTTConnection connects inside onGetParamSuccess.
 */
public class MqttParamManager {
    private final Context context;
    /**
     * Read once when the request is built and again when the reply arrives, so a change in between
     * puts the new value into the result.
     */
    private String serialNumber;

    public MqttParamManager(Context context) {
        this.context = context;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void getMqttParam(final GetParamListener listener) {
        TextMessage message = new TextMessage(UrlConstants.Mobile.getHost() + "/api/v2/interface/mqtt/getMqttParam");
        try {
            message.append("userId", serialNumber);
        } catch (Exception e) {
            // A failure to build the request is reported as an ordinary failure, on a new thread
            // like the others.
            deliver(listener, null);
            return;
        }
        message.setEncryption(true);
        NetClient.getInstance(context).sendNetMessage(message, new BaseSendRequestListener<TextMessage>() {
            @Override
            public void onSuccess(TextMessage originRequest, String result) {
                MqttParam param = null;
                try {
                    JSONObject reply = new JSONObject(result);
                    // Any resultCode other than SUCCESS leaves param null, which is reported as
                    // failure.
                    if ("SUCCESS".equals(reply.optString("resultCode"))) {
                        // A missing data object or key throws into the catch, which resets param,
                        // so a partly filled param is never delivered.
                        JSONObject data = reply.getJSONObject("data");
                        param = new MqttParam();
                        param.setBroker(data.getString("broker"));
                        param.setAcessKey(data.getString("accessKey"));
                        param.setSecretKey(data.getString("secretKey"));
                        param.setClientId(data.getString("clientId"));
                        param.setTopic(data.getString("topic"));
                        param.setSerialNumber(serialNumber);
                    }
                } catch (Exception e) {
                    param = null;
                }
                deliver(listener, param);
            }

            @Override
            public void onFail(TextMessage originRequest, int errorCode, String errorMsg) {
                deliver(listener, null);
            }
        });
    }

    private static void deliver(final GetParamListener listener, final MqttParam param) {
        // A new thread per delivery means the listener runs off the thread that called deliver and
        // can block without holding it.
        new Thread() {
            @Override
            public void run() {
                // A null param means failure; the listener is called without a null check, so it
                // must be non-null.
                if (param != null) {
                    listener.onGetParamSuccess(param);
                } else {
                    listener.onGetParamFailed();
                }
            }
        }.start();
    }
}
