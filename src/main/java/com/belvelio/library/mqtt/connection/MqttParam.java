package com.belvelio.library.mqtt.connection;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Connection settings read by MQTTConnection; the package-private getters are used only inside
 * this package.
 */
public class MqttParam {

    private static final String TAG = "MqttParam";
    /**
     * 接入点
     **/
    private String broker;

    /**
     * AccessKey 用于标识用户.
     **/
    private String acessKey;

    /**
     * SecretKey 用于鉴权和签名. Token计算方法请参见 `工程`中`macSignature`方法实现.
     **/
    private String secretKey;
    /**
     * 设备id
     **/
    private String clientId;

    /**
     * Topic
     **/
    private String topic;

    /**
     * Producer ID
     **/
    private String producerId;

    private String serialNumber; //唯一编号

    /**
     * 是否清除会话，设置true表明客户端和服务器之间的状态在连接断开后被删除
     */
    private boolean cleanSession = true;

    /**
     * 设置客户端传来的消息的保持存活间隔（以秒为单位）
     */
    private int keepAliveInterval = 90;

    /**
     * Starts empty; setTopic and addTopic append to it, setTopicFilters replaces it outright.
     */
    private List<String> topicFilters = new ArrayList<String>();

    /**
     * 获取接入点
     *
     * @return 接入点
     **/
    String getBroker() {
        return broker;
    }

    /**
     * 设置接入点
     *
     * @param broker 接入点
     **/
    public void setBroker(String broker) {
        this.broker = broker;
    }

    /**
     * @return AccessKey
     **/
    String getAcessKey() {
        return acessKey;
    }

    /**
     * 设置 AccessKey
     *
     * @param acessKey AccessKey
     **/
    public void setAcessKey(String acessKey) {
        this.acessKey = acessKey;
    }

    /**
     * @return SecretKey
     **/
    String getSecretKey() {
        return secretKey;
    }

    /**
     * 设置 SecretKey
     *
     * @param secretKey Secret Key
     **/
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * 获取设备 ID
     *
     * @return 设备 ID
     **/
    String getClientId() {
        // Falls back from the set serialNumber to Build.SERIAL to a random UUID. The first value
        // found is cached, so a UUID stays stable only for this object; a new MqttParam gets a new
        // one.
        if (serialNumber == null || serialNumber.isEmpty()) {
            serialNumber = Build.SERIAL; //在一些机器上为unknown，接近废
            if (serialNumber == null || serialNumber.isEmpty() || serialNumber.equals("unknown")) {
                serialNumber = UUID.randomUUID().toString();
            }
            Log.i(TAG, "serialNumber=" + serialNumber);
        }
        // Example: clientId "dev" and serial "abc" give "dev@@@abc"; an unset clientId gives
        // "null@@@abc".
        String clientId = this.clientId + "@@@" + serialNumber;
        Log.i(TAG, clientId);
        return clientId;
    }

    /**
     * 设置设备ID。
     *
     * @param clientId 设备ID
     **/
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }


    /**
     * 获取 Producer ID
     *
     * @return Producer ID
     **/
    String getProducerId() {
        return producerId;
    }


    /**
     * 设置 Producer ID
     *
     * @param pid Producer ID
     **/
    public void setProducerId(String pid) {
        this.producerId = pid;
    }

    public void setTopicFilters(List<String> topicFilters) {
        this.topicFilters = topicFilters;
    }

    /**
     * 获取 Topic Filter 列表
     *
     * @return Topic Filter 列表
     **/
    String[] getTopicFilters() {
        if (topicFilters.size() == 0 && topic != null && !topic.isEmpty()) {
        }
        // Returns a copy, so changes to the array do not reach the list.
        return topicFilters.toArray(new String[topicFilters.size()]);
    }

    /**
     * 添加 Topic Filter
     *
     * @param topicFilter Topic Filter
     **/
    public void addTopic(String topicFilter) {
        topicFilters.add(topicFilter);
    }

    /**
     * 获取MQTT连接密码。根据clientId以及SecretKey计算签名字串。
     * 关于签名字串的生成方法参见工程中 macSignature 的实现。
     *
     * @return 签名字串作为连接密码
     **/
    public char[] getPassword() {
        char[] password = null;
        try {
            // Signs the plain clientId field, not the combined id from getClientId. Any exception
            // makes this return null.
            password = MacSignature.macSignature(clientId, secretKey).toCharArray();
        } catch (Exception e) {
            Log.e(TAG, "getPassword error", e);
        }
        return password;
    }

    /**
     * @return CleanSession
     **/
    boolean isCleanSession() {
        return cleanSession;
    }

    /**
     * 设置 CleanSession
     *
     * @param cleanSession true表明客户端和服务器之间的状态在连接断开后被删除
     **/
    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    /**
     * @return KeepAliveInterval
     **/
    int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    /**
     * 设置 KeepAliveInterval
     *
     * @param keepAliveInterval 为以秒为单位设置客户端传来消息的保持存活间隔
     **/
    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public String getTopic() {
        return topic;
    }

    /*
     主题之间用逗号分开
     */
    public void setTopic(String topicStr) {
        // Appends to the existing filters rather than replacing them, so calling twice duplicates
        // entries. Items are not trimmed: "a, b" yields "a" and " b". A null topicStr throws.
        String[] topics = topicStr.split(",");
        if (topics != null && topics.length > 0) {
            for (String item : topics) {
                topicFilters.add(item);
            }
        }
    }

    /**
     * 获取设备的唯一编号
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 设置设备的唯一标识
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
