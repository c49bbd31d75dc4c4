/*
 * Callbacks from ConncetionManager. onMessage arrives on the Handler's thread, and the others on
 * whichever thread the connection reports from.
 */
package com.belvelio.library.mqtt;

public interface ConnectionListener {

    void onGetParamSuccess();

    void onGetParamFailed();

    void onConnectSuccess();

    void onConnectFailed();

    void onDisconnect(int reason);

    void onMessage(String topic, byte[] messgae);

    void onSendSuccess();

    void onSendFailed();

}
