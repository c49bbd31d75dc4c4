/*
 * Reports the outcome of fetching MQTT parameters, with the fetched MqttParam on success.
 */
package com.belvelio.library.mqtt.connection;

interface GetParamListener {

    void onGetParamSuccess(MqttParam param);

    void onGetParamFailed();

}
