/*
 * Events of a UDP discovery round: a reply arrived, a channel exception, no reply in time, and
 * each message.
 */
package com.belvelio.control.netty;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;

public interface UdpConnectStatusCallBack {
    void connectSuccess();

    void exceptionCaught();

    void onUdpConnectTimeOut();

    void udpMessageReceived(ChannelHandlerContext ctx, MessageEvent e);
}
