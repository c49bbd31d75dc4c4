/*
 * MQTT connection built on the Paho MqttClient. startConnect first fetches parameters through
 * MqttParamManager when no broker is held, then connects, subscribes to the topic filters and
 * reports success or failure to ConncetionManager. Lost connections, incoming messages and
 * completed deliveries come back through MyMqttCallback and are passed to the same manager, which
 * decides on reconnecting. Fetched parameters are kept, so later reconnects skip the fetch.
 */
package com.belvelio.library.mqtt.connection;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * mqtt连接
 */
public class MQTTConnection extends BaseConnection {

    private static final String TAG = "MQTTConnection";
    /**
     * 30000 ms, the longest a blocking client call waits.
     */
    private static final int TIME_TO_WAIT = 30000; //超时30S

    private MqttClient mqttClient;
    /**
     * QoS 0, used by the overloads that take no qos argument.
     */
    private static final int MQTT_QOS = 0;//服务质量，低

    private Context context;
    private MqttParam mqttParam;

    public MQTTConnection() {
        super(CONNECT_TYPE_MQTT);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean startConnect() {
        // Cleared at each start, so a disconnect after this start is retried even if an earlier
        // close was deliberate.
        setInitiativeQuit(false);
        // Uses the same status gate as BaseConnection. Unlike the base version, it neither calls
        // readMessage nor closes afterwards, and it returns true when an attempt ran and false
        // when refused.
        if (getStatus() != CONNECT_NOTHING && getStatus() != CONNECT_CLOSE && getStatus() != CONNECT_FAIL) {
            Log.i(TAG, "startConnect error, connect status is " + getStatus());
        } else {
            // Set before the work starts so a second startConnect during it is refused.
            setStatus(CONNECTING);
            if (noMqttParam()) {
                getMqttParam();
            } else
                connect();
            return true;
        }
        return false;
    }

    @Override
    protected boolean connect() {
        Log.i(TAG, "Begin connect Mqtt");
        // In-flight message state is kept in memory only and is lost when the process ends.
        MemoryPersistence persistence = new MemoryPersistence();
        try {
            mqttClient = new MqttClient(mqttParam.getBroker(), mqttParam.getClientId(), persistence);
            //设置超时时间
            mqttClient.setTimeToWait(TIME_TO_WAIT);

            MqttConnectOptions connOpts = new MqttConnectOptions();
            connOpts.setUserName(mqttParam.getAcessKey());
            connOpts.setPassword(mqttParam.getPassword());
            connOpts.setServerURIs(new String[]{mqttParam.getBroker()});
            connOpts.setCleanSession(mqttParam.isCleanSession());
            connOpts.setKeepAliveInterval(mqttParam.getKeepAliveInterval());
            // Set before connecting and subscribing, so messages for the new subscriptions reach
            // messageArrived.
            mqttClient.setCallback(new MyMqttCallback());
            mqttClient.connect(connOpts);
            String[] filter = mqttParam.getTopicFilters();
            // Subscribes only when at least one filter exists; with none, the client connects
            // without subscriptions.
            if (filter.length > 0) {
                mqttClient.subscribe(filter);
            }

            Log.i(TAG, "mqtt connected");

            Vector<? extends Object> mVector = new Vector<Object>();
            Collections.sort(mVector, new Comparator<Object>() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return 0;
                }
            });

            // Set before notifying, so canSend already returns true inside onConnectSuccess.
            setStatus(BaseConnection.CONNECT_SUCCESS); //连接成功
            this.conncetionManager.onConnectSuccess();
        } catch (Exception e) {
            // Close runs first because its finally sets CONNECT_CLOSE, so FAIL must come after it;
            // in this order the status ends as FAIL (1).
            closeConnection();
            setStatus(BaseConnection.CONNECT_FAIL); //连接失败
            Log.e(TAG, "Mqtt Connect Error", e);
            e.printStackTrace();
            this.conncetionManager.onConnectFailed();
        }
        // Returns false in every case; results go out through the manager callbacks and the status
        // instead.
        return false;
    }

    @Override
    protected void readMessage() {
    }

    @Override
    public boolean sendMessage(String topic, String mess, int qos) {
        // Encodes the text with the platform default charset.
        return sendMessage(topic, mess.getBytes(), qos);
    }

    @Override
    public boolean sendMessage(String topic, byte[] mess, int qos) {
        // Publishes only while connected; otherwise it returns false without calling onSendFailed.
        if (mqttClient != null && mqttClient.isConnected()) {
            MqttMessage message = new MqttMessage(mess);
            message.setQos(qos);
            try {
                mqttClient.publish(topic, message);
                // True means the client accepted the message; onSendSuccess follows later from
                // deliveryComplete.
                return true;
            } catch (Exception me) {
                Log.e(TAG, "sendMess error", me);
                // A publish error is reported through onSendFailed as well as by the false result.
                this.conncetionManager.onSendFailed();
            }

        } else {
            Log.e(TAG, "Mqtt not connect");
        }
        return false;
    }

    @Override
    public boolean sendMessage(String topic, byte[] mess) {
        return sendMessage(topic, mess, MQTT_QOS);
    }

    @Override
    public boolean sendMessage(String topic, String mess) {
        return sendMessage(topic, mess.getBytes());
    }

    @Override
    public void closeConnection() {
        Log.i(TAG, "close mqtt = " + mqttClient);
        if (mqttClient != null) {
            Log.i(TAG, "close mqtt = " + mqttClient);
            try {
                // Disconnects only a connected client but always closes it. The finally sets
                // CONNECT_CLOSE and drops the client even if either call throws, so the next start
                // is accepted.
                if (mqttClient.isConnected()) mqttClient.disconnect();
                mqttClient.close();
            } catch (Exception e) {
                Log.e(TAG, "closeConnection error", e);
            } finally {
                setStatus(CONNECT_CLOSE);
                mqttClient = null;
            }

        }
    }

    private boolean noMqttParam() {
        // True when no parameters or no broker are held; once a broker is stored, reconnects reuse
        // it.
        return mqttParam == null || mqttParam.getBroker() == null || mqttParam.getBroker().isEmpty();
    }

    private void getMqttParam() {
        MqttParamManager mqttParamManager = new MqttParamManager(context);
        // The manager's serial number is passed on before the request.
        mqttParamManager.setSerialNumber(conncetionManager.getSerialNumber());
        mqttParamManager.getMqttParam(new GetParamListener() {
            @Override
            public void onGetParamSuccess(MqttParam param) {
                // The manager is told first, then the parameters are stored and connect runs with
                // them.
                MQTTConnection.this.conncetionManager.onGetMqttParamSuccess();
                mqttParam = param;
                connect();
            }

            @Override
            public void onGetParamFailed() {
                // FAIL lets a later retry pass the status gate, and the manager then schedules
                // that retry.
                setStatus(BaseConnection.CONNECT_FAIL); //连接失败
                MQTTConnection.this.conncetionManager.onGetMqttParamFailed();
            }
        });
    }

    class MyMqttCallback implements MqttCallback {

        @Override
        public void connectionLost(Throwable cause) {
            Log.e(TAG, "connectionLost", cause);
            // Closes first, so the status is CONNECT_CLOSE when onDisconnect decides on
            // reconnecting; 0 is the only reason code passed.
            closeConnection();
            conncetionManager.onDisconnect(0);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // Messages that arrive in any other status are dropped.
            if (getStatus() == BaseConnection.CONNECT_SUCCESS) {
                Log.i(TAG, "messageArrived:" + topic + "------" + new String(message.getPayload()));
                conncetionManager.handleMessage(topic, message.getPayload());
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            //消息传输完成
            conncetionManager.onSendSuccess();
        }

    }
}
