// Stand-in for the robot's LAN discovery: it answers the app's UDP broadcasts on ports 8081 (UdpManager) and 9001
// (SocketService) with {"sourcecode":1, serilnum, name, number, ip, udpport, tcpport}. It listens on the loopback
// broadcast address and answers from its own LAN address, Discovery.IP (127.0.0.2, not the phone's 127.0.0.1).
package standin.robot;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Discovery {
    /** The robot's LAN address, which the app must see as another host. */
    public static final String IP = System.getProperty("standin.robot.ip", "127.0.0.2");
    static final String BROADCAST = System.getProperty("standin.robot.broadcast", "127.255.255.255");

    public static void start(RobotServer r) throws Exception {
        DatagramSocket answer = new DatagramSocket(new InetSocketAddress(IP, 0));
        r.onStop(answer::close);
        for (int port : new int[]{8081, 9001}) {
            DatagramSocket listen = new DatagramSocket(null);
            listen.setReuseAddress(true);
            listen.bind(new InetSocketAddress(BROADCAST, port));
            r.onStop(listen::close);
            Thread t = new Thread(() -> serve(r, listen, answer), "discovery-" + port);
            t.setDaemon(true);
            t.start();
        }
    }

    private static void serve(RobotServer r, DatagramSocket listen, DatagramSocket answer) {
        byte[] buffer = new byte[8192];
        while (!listen.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                listen.receive(in);
                JSONObject query = new JSONObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
                if (query.has("mesage")) query = new JSONObject(query.getString("mesage"));
                if (query.optInt("sourcecode") != 2 || !r.state.optBoolean("lan", true)) continue;
                RobotServer.log("discovery from " + in.getSocketAddress() + ": " + query);
                JSONObject reply = new JSONObject().put("sourcecode", 1).put("serilnum", r.robotNumber)
                        .put("name", System.getProperty("standin.robot.name", "小胖")).put("number", r.robotNumber).put("ip", IP)
                        .put("udpport", answer.getLocalPort()).put("tcpport", r.state.optInt("tcpport", -1));
                byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
                answer.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (Exception e) {
                if (!listen.isClosed()) RobotServer.log("discovery: " + e);
            }
        }
    }
}
