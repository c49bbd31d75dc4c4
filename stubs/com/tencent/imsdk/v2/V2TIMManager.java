// Stand-in for Tencent IM SDK's com.tencent.imsdk.v2.V2TIMManager (the SDK holds only native code that cannot run here).
// C2C messages really travel through the local MQTT broker: a message to user X is published on topic "im/X" as
// {"from":<me>,"text":...} (or "custom" for custom data), and after login this client subscribes "im/<me>".
// The broker address comes from the system property mqtt.url (default tcp://127.0.0.1:1883).
// Callbacks arrive on the main thread. Error 20003: not logged in (logging in again helps).
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class V2TIMManager {
    private static final String TAG = "V2TIMManager";
    public static final int ERR_NOT_LOGGED_IN = 20003;
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "V2TIM");
        t.setDaemon(true);
        return t;
    });
    private final List<V2TIMSimpleMsgListener> listeners = new CopyOnWriteArrayList<>();
    private volatile MqttClient client;
    private volatile String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void login(final String userID, final String userSig, final V2TIMCallback callback) {
        worker.execute(() -> {
            // Any non-empty userSig is accepted here, unlike the Tencent IM SDK, where the server
            // checks the signature against the app's SDKAppID and fails the login when it does not
            // match.
            if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
                post(() -> callback.onError(-1, "userID and userSig are required"));
                return;
            }
            try {
                disconnect();
                MqttClient c = new MqttClient(System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"),
                        "im-" + userID + "-" + UUID.randomUUID(), new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                options.setConnectionTimeout(5);
                c.setCallback(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        Log.w(TAG, "connection lost: " + cause);
                        loginUser = null;
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        receive(new String(message.getPayload(), StandardCharsets.UTF_8));
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                    }
                });
                c.connect(options);
                c.subscribe("im/" + userID, 1);
                client = c;
                loginUser = userID;
                Log.d(TAG, "logged in as " + userID);
                post(callback::onSuccess);
            } catch (MqttException e) {
                post(() -> callback.onError(e.getReasonCode() == 0 ? -1 : e.getReasonCode(), "IM login failed: " + e));
            }
        });
    }

    public void logout(final V2TIMCallback callback) {
        worker.execute(() -> {
            disconnect();
            if (callback != null) {
                post(callback::onSuccess);
            }
        });
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send("text", text, userID, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send("custom", new String(customData, StandardCharsets.UTF_8), userID, callback);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        listeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        listeners.remove(listener);
    }

    private String send(final String kind, final String body, final String userID, final V2TIMValueCallback<V2TIMMessage> callback) {
        final String msgID = UUID.randomUUID().toString();
        worker.execute(() -> {
            MqttClient c = client;
            if (c == null || loginUser == null || !c.isConnected()) {
                post(() -> callback.onError(ERR_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            try {
                JSONObject json = new JSONObject().put("from", loginUser).put("id", msgID).put(kind, body);
                c.publish("im/" + userID, json.toString().getBytes(StandardCharsets.UTF_8), 1, false);
                post(() -> callback.onSuccess(new V2TIMMessage(msgID)));
            } catch (Exception e) {
                post(() -> callback.onError(ERR_NOT_LOGGED_IN, "send failed: " + e));
            }
        });
        return msgID;
    }

    private void receive(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            final V2TIMUserInfo sender = new V2TIMUserInfo(json.optString("from"));
            final String msgID = json.optString("id", UUID.randomUUID().toString());
            final boolean custom = json.has("custom");
            final String body = json.optString(custom ? "custom" : "text");
            post(() -> {
                for (V2TIMSimpleMsgListener l : listeners) {
                    if (custom) {
                        l.onRecvC2CCustomMessage(msgID, sender, body.getBytes(StandardCharsets.UTF_8));
                    } else {
                        l.onRecvC2CTextMessage(msgID, sender, body);
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "dropped message " + payload + ": " + e);
        }
    }

    private void disconnect() {
        MqttClient c = client;
        client = null;
        loginUser = null;
        if (c != null) {
            try {
                if (c.isConnected()) {
                    c.disconnect();
                }
                c.close();
            } catch (MqttException e) {
                Log.w(TAG, "disconnect: " + e);
            }
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
