/*
 * Last handler in the UDP pipeline: it receives datagrams already decoded to Strings and forwards
 * events to an optional UdpConnectStatusCallBack. Each datagram first reports a successful
 * connection and then passes on the whole event, including the sender's address. An exception
 * notifies the callback and closes the channel, which ends the waiting UdpClient round early.
 */
package com.belvelio.control.netty;

import android.content.Context;
import android.util.Log;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.WriteCompletionEvent;

public class UdpClientHandler extends SimpleChannelUpstreamHandler {

	private static final String TAG = "UdpClientHandler";

	private UdpConnectStatusCallBack mUdpConnectStatusCallBack;


	private Context context;

	public UdpClientHandler(Context mContext, UdpConnectStatusCallBack mUdpConnectStatusCallBack) {
		context = mContext;
		this.mUdpConnectStatusCallBack = mUdpConnectStatusCallBack;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx,	ChannelStateEvent e) throws Exception {
		out("channelConnected");
	}

	@Override
	public void writeComplete(ChannelHandlerContext ctx, WriteCompletionEvent e)throws Exception {
		out("writeComplete");
	}

	@Override
	public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
		// Called for every datagram, not just the first, so the callback hears of success once per
		// reply.
		if (mUdpConnectStatusCallBack != null) {
			mUdpConnectStatusCallBack.connectSuccess();
		}
		String	msg = (String) e.getMessage();
		out("收到UDP同步信息："+msg);

		if (mUdpConnectStatusCallBack != null) {
			mUdpConnectStatusCallBack.udpMessageReceived(ctx,e);
		}

	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx,ExceptionEvent e) throws Exception {
		out("UDP服务异常");
		if (mUdpConnectStatusCallBack != null) {
			mUdpConnectStatusCallBack.exceptionCaught();
		}
		e.getCause().printStackTrace();
		// Closing completes the channel's close future, which ends the client's six-second wait.
		e.getChannel().close();
	}


	public void out(String msg){
		Log.e(TAG, msg);
	}

}
