package com.belvelio.library.net;

/**
 * Text datagrams arriving at the app's UDP server (NetClient.registerUdpServer).
 */
public abstract class UdpRegisterRequestListener {

    public abstract void onReceive(String host, int port, String message);

    public void onFail(Exception e) {
    }
}
