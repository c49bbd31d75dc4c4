/*
 * Runs one broadcast discovery round per start call on a background thread. Each round binds a UDP
 * channel on a free local port, broadcasts a JSON payload to port 8081 and listens for replies for
 * up to six seconds. Received datagrams pass through ClientReadDecoder to UdpClientHandler, which
 * reports to the registered callback; outgoing strings pass through ClientWriteEncoder. Both the
 * payload and the connected flag are read from the UdpManager singleton, so the round depends on
 * that manager. Repeated start calls queue rounds that run one after another, each with its own
 * channel factory.
 */
package com.belvelio.control.netty;

import android.content.Context;
import android.util.Log;

import com.belvelio.control.utils.NetUtil;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.FixedReceiveBufferSizePredictorFactory;
import org.jboss.netty.channel.socket.DatagramChannel;
import org.jboss.netty.channel.socket.DatagramChannelFactory;
import org.jboss.netty.channel.socket.nio.NioDatagramChannelFactory;
import org.json.JSONObject;

public class UdpClient {

    private static final String TAG = "UdpClient";
    private Context mContext;
    private UdpConnectStatusCallBack mUdpConnectStatusCallBack;
    /**
     * Single-threaded, so a start call made while a round is running waits until that round has
     * ended.
     */
    private ExecutorService executorService;
    public static final int UDP_PORT = 8081;
    private int code = 0;
    public UdpClient(Context context, int code) {
        mContext = context;
        this.code = code;
        if (executorService == null)
            executorService = Executors.newSingleThreadExecutor();
    }

    public void setOnUdpConnectStatusCallBack(UdpConnectStatusCallBack mUdpConnectStatusCallBack) {
        this.mUdpConnectStatusCallBack = mUdpConnectStatusCallBack;
    }

    private static void out(String msg) {
        Log.i(TAG, msg);
    }

    Runnable run = new Runnable() {

        @Override
        public void run() {
            //创建客户端UDP通道
            Log.d(TAG, "run: ");
            // A new factory and thread pool are made for every round, and the finally block
            // releases them when the round ends.
            DatagramChannelFactory f = new NioDatagramChannelFactory(Executors.newCachedThreadPool());
            DatagramChannel c = null;
            try {


                ConnectionlessBootstrap b = new ConnectionlessBootstrap(f);
                //设置默认读写处理类
                b.setPipelineFactory(new ChannelPipelineFactory() {

                    @Override
                    public ChannelPipeline getPipeline() throws Exception {
                        return Channels.pipeline(new ClientReadDecoder(), new ClientWriteEncoder(), new UdpClientHandler(mContext,mUdpConnectStatusCallBack));
                    }
                });
                b.setOption("broadcast", "true");
                //接收最大字节为1024
                b.setOption("receiveBufferSizePredictorFactory", new FixedReceiveBufferSizePredictorFactory(1024));

                //绑定
                c = (DatagramChannel)b.bind(new InetSocketAddress(0));

                //发送UDP数据
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mesage",UdpManager.getInstance(mContext).getSendMsg());
                c.write(jsonObject.toString(), new InetSocketAddress(NetUtil.getBroadcastIp(mContext), UDP_PORT));
                // Waits up to 6000 ms for the channel to close; the handler closes it on an
                // exception, which skips this branch and the timeout callback.
                if (!c.getCloseFuture().awaitUninterruptibly(6000)) {
                    out("-----------接收机器人反馈信息结束------");
                    if (mUdpConnectStatusCallBack != null && !UdpManager.getInstance(mContext).isUdpConnected()) {
                        mUdpConnectStatusCallBack.onUdpConnectTimeOut();
                    }
                    c.close().awaitUninterruptibly();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The channel is closed after every round, whether or not a reply arrived, so a
                // reply's channel kept by the manager belongs to a closed round.
                if (c != null) {
                    c.close().awaitUninterruptibly();
                }
                f.releaseExternalResources();
            }
        }
    };

    public void start() {
        executorService.execute(run);
    }

}
