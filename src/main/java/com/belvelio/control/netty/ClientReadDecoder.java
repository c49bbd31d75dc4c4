/*
 * Turns each received UDP datagram buffer into a UTF-8 String, so handlers later in the pipeline
 * can cast the message to String.
 */
package com.belvelio.control.netty;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.util.CharsetUtil;

public class ClientReadDecoder extends StringDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		ChannelBuffer buffer = (ChannelBuffer) msg;
		return buffer.toString(CharsetUtil.UTF_8);
	}

}
