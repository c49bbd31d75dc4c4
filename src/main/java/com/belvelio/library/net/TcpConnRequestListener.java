/*
 * Receives the connected socket when a TCP connection succeeds, otherwise the exception.
 */
package com.belvelio.library.net;

import java.net.Socket;

public interface TcpConnRequestListener {

    void  onSuccess(Socket socket);

    void onFail(Exception e);
}
