// Stand-in for the robot device: it answers what the app sends over the local MQTT broker (tcp://127.0.0.1:1883 unless
// -Dmqtt.url says otherwise). Plain Java 17, org.json (android-all) and paho. This core holds the robot's identity,
// the MQTT connection and the IM side (the Tencent IM/call stand-in's topics); other parts add themselves with
// standin.robot.<Part>.start(RobotServer), which main() calls for each part on the class path.
package standin.robot;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The robot stand-in core.
 * <ul>
 * <li>Identity: {@link #robotNumber} (the robot's number, also its order topic standin/robot/&lt;number&gt;) and
 * {@link #imId} (its IM user: the number without its first character, as the app calls it).</li>
 * <li>IM: texts from the app arrive on im/&lt;imId&gt; as {"from","text"}; each text is a JSON command answered by
 * the handler registered for its module_id ({@link #onText}). Call signals arrive as {"from","custom"}; an invite is
 * accepted (the call connects) and its data is handled like a text.</li>
 * <li>Every message received is logged and kept in {@link #received}.</li>
 * <li>LAN: one TCP listener on the robot's address (-Dstandin.robot.ip, default 127.0.0.2) and {@link #tcpPort}
 * (-Dstandin.robot.tcpPort, default a free port; also state "tcpport"); each connection's first line goes to the
 * {@link #onTcp} handlers in order, the first that takes it owns the socket.</li>
 * </ul>
 */
public class RobotServer {
    static final String[] PARTS = {"Discovery", "Pushes", "MapProtocol", "BluetoothSerial", "FileReceiver", "Orders", "SpeechPlayer", "Binding", "Control"};

    /** Answers one JSON command from the app (its IM user id is {@code from}). */
    public interface TextHandler {
        void handle(RobotServer robot, String from, JSONObject command) throws Exception;
    }

    /** Offered a TCP connection's first line (trimmed); returns true if it takes the socket. */
    public interface TcpHandler {
        boolean handle(String firstLine, Socket s) throws Exception;
    }

    public final String robotNumber;
    public final String imId;
    public final String brokerUrl;
    /** The robot's LAN TCP port (map socket, file transfer). */
    public int tcpPort;
    /** The port of the robot's Bluetooth serial stand-in (BluetoothSerial). */
    public int bluetoothPort;
    /** Every IM message received, in order: {"from", and "text" or "custom"} as it came. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /** The robot's state, sent in its state and heartbeat replies; parts and tests may change it. */
    public final JSONObject state = new JSONObject();
    /** Whether an incoming call is answered (else it is rejected). */
    public volatile boolean answerCalls = true;

    private final Map<Long, TextHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Consumer<String>> subscriptions = new ConcurrentHashMap<>();
    private final List<Runnable> stopActions = new CopyOnWriteArrayList<>();
    private final List<TcpHandler> tcpHandlers = new CopyOnWriteArrayList<>();
    private ServerSocket tcpServer;
    /** The connections it accepted on the LAN (map socket, file transfers), closed when it leaves the LAN. */
    private final List<Socket> lanSockets = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "robot");
        t.setDaemon(true);
        return t;
    });
    private MqttClient client;
    private volatile String callPeer;
    private volatile String callId;
    private volatile int callType;

    private RobotServer(String robotNumber, String imId, String brokerUrl) {
        this.robotNumber = robotNumber;
        this.imId = imId;
        this.brokerUrl = brokerUrl;
        try {
            state.put("versionCode", 5).put("battery_state", 0).put("charging_state", 0).put("power", "80").put("head_angle", 120)
                    .put("projector_state", 0).put("isBindChargingPile", true)
                    .put("media", new JSONObject().put("music", "song1.mp3#song2.mp3"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ImReplies.register(this);
    }

    /** Starts the core for this robot number; the IM id is -Dstandin.robot.im or the number without its first character. */
    public static RobotServer start(String robotNumber) throws MqttException {
        return start(robotNumber, System.getProperty("standin.robot.im", robotNumber.substring(1)),
                System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"));
    }

    public static RobotServer start(String robotNumber, String imId, String brokerUrl) throws MqttException {
        RobotServer r = new RobotServer(robotNumber, imId, brokerUrl);
        try {
            r.listenTcp();
        } catch (IOException e) {
            throw new IllegalStateException("robot TCP port: " + e, e);
        }
        r.connect();
        r.subscribe("im/" + imId, r::onImMessage);
        log("robot " + robotNumber + " (IM " + imId + ") on " + brokerUrl);
        return r;
    }

    /** Starts every part found on the class path (standin.robot.&lt;Part&gt;.start(RobotServer)). */
    public void startParts() {
        for (String part : PARTS) {
            try {
                Class.forName("standin.robot." + part).getMethod("start", RobotServer.class).invoke(null, this);
                log("part " + part + " started");
            } catch (ClassNotFoundException e) {
                log("part " + part + " not present");
            } catch (Exception e) {
                log("part " + part + " failed: " + e);
            }
        }
    }

    /** args: [robotNumber [imId]]; else -Dstandin.robot.number (default 112345678901). */
    public static void main(String[] args) throws Exception {
        String number = args.length > 0 ? args[0] : System.getProperty("standin.robot.number", "112345678901");
        if (args.length > 1) {
            System.setProperty("standin.robot.im", args[1]);
        }
        start(number).startParts();
        Thread.currentThread().join();
    }

    public void stop() {
        for (Runnable r : stopActions) {
            try {
                r.run();
            } catch (RuntimeException e) {
                log("stop: " + e);
            }
        }
        worker.shutdownNow();
        try {
            tcpServer.close();
        } catch (IOException e) {
            log("stop: " + e);
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            log("stop: " + e);
        }
    }

    /** Runs when the robot stops (parts close their sockets here). */
    public void onStop(Runnable action) {
        stopActions.add(action);
    }

    // ---- MQTT -------------------------------------------------------------------------------------------------------

    private void connect() throws MqttException {
        client = new MqttClient(brokerUrl, "robot-" + robotNumber + "-" + UUID.randomUUID(), new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                log("broker connection lost: " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                Consumer<String> handler = subscriptions.get(topic);
                String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                if (handler != null) {
                    worker.execute(() -> handler.accept(payload));
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setConnectionTimeout(5);
        client.connect(options);
    }

    /** Receives every payload published on the topic, on the robot's worker thread (e.g. standin/robot/&lt;number&gt;). */
    public void subscribe(String topic, Consumer<String> handler) throws MqttException {
        subscriptions.put(topic, handler);
        client.subscribe(topic, 1);
    }

    public boolean publish(String topic, String payload) {
        try {
            client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
            return true;
        } catch (MqttException e) {
            log("publish " + topic + " failed: " + e);
            return false;
        }
    }

    /** An app push to a user (topic push/&lt;userId&gt;). */
    public boolean push(String userId, JSONObject json) {
        return publish("push/" + userId, json.toString());
    }

    /** Runs the task later on the robot's worker thread. */
    public void later(long millis, Runnable task) {
        worker.schedule(task, millis, TimeUnit.MILLISECONDS);
    }

    // ---- LAN TCP ----------------------------------------------------------------------------------------------------

    /** Adds a handler for TCP connections (offered in the order added). */
    public void onTcp(TcpHandler handler) {
        tcpHandlers.add(handler);
    }

    /**
     * The robot leaves (false) or rejoins the LAN: its discovery answers (state "lan"), its TCP listener (same port) and,
     * on leaving, the connections open there.
     */
    public void lan(boolean on) throws IOException, JSONException {
        state.put("lan", on);
        if (on) {
            if (tcpServer.isClosed()) listenTcp();
            return;
        }
        tcpServer.close();
        for (Socket s : lanSockets) s.close();
        lanSockets.clear();
    }

    private void listenTcp() throws IOException {
        tcpServer = listen(Integer.getInteger("standin.robot.tcpPort", tcpPort), "robot-tcp", s -> {
            lanSockets.removeIf(Socket::isClosed);
            lanSockets.add(s);
            offer(s);
        });
        tcpPort = tcpServer.getLocalPort();
        try {
            state.put("tcpport", tcpPort);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A TCP listener on the robot's address (-Dstandin.robot.ip, default 127.0.0.2); each connection on a thread of its own. */
    ServerSocket listen(int port, String name, Consumer<Socket> accepted) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(System.getProperty("standin.robot.ip", "127.0.0.2")));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> accepted.accept(s), name).start();
                } catch (IOException e) {
                    if (!server.isClosed()) {
                        log(name + " accept: " + e);
                    }
                }
            }
        }, name + "-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    private void offer(Socket s) {
        try {
            String line = firstLine(s.getInputStream());
            for (TcpHandler h : tcpHandlers) {
                if (h.handle(line, s)) {
                    return;
                }
            }
            log("tcp: nobody takes " + line);
            s.close();
        } catch (Exception e) {
            log("tcp: " + e);
        }
    }

    /** Reads up to '\n' byte by byte, so what follows stays in the socket. */
    static String firstLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8).trim();
    }

    // ---- IM ---------------------------------------------------------------------------------------------------------

    /** Sets the handler for app texts with this module_id (replacing an earlier one). */
    public void onText(long moduleId, TextHandler handler) {
        handlers.put(moduleId, handler);
    }

    /** Sends a C2C text (a JSON command or reply) to an IM user. */
    public boolean sendText(String toImId, JSONObject json) {
        return sendIm(toImId, "text", json.toString());
    }

    /**
     * Answers a command: a reply with the given module_id that echoes the command's request_time and message_id.
     */
    public boolean reply(String to, JSONObject command, long moduleId, JSONObject fields) throws JSONException {
        JSONObject reply = new JSONObject(fields.toString()).put("module_id", moduleId)
                .put("request_time", command.optLong("request_time")).put("message_id", command.optLong("message_id"));
        return sendText(to, reply);
    }

    /** Calls an IM user (type 1 audio, 2 video) with custom data, as the robot's own call button does. */
    public void invite(String toImId, int type, String data) throws JSONException {
        callPeer = toImId;
        callId = UUID.randomUUID().toString();
        callType = type;
        signal(toImId, new JSONObject().put("cmd", "invite").put("call_id", callId).put("type", type).put("data", data));
    }

    /** Ends the current call with a reason the app reads as the disconnect code. */
    public void hangup(int reason) throws JSONException {
        String peer = callPeer;
        if (peer != null) {
            signal(peer, new JSONObject().put("cmd", "hangup").put("call_id", callId).put("type", callType).put("reason", reason));
            endCall();
        }
    }

    /** Starts or stops sending the robot's camera in the current call (the app sees its video come and go). */
    public void pushVideo(boolean on) throws JSONException {
        String peer = callPeer;
        if (peer != null) {
            signal(peer, new JSONObject().put("cmd", "video").put("call_id", callId).put("on", on));
        }
    }

    /** The IM user this robot is in a call with, or null. */
    public String callPeer() {
        return callPeer;
    }

    /** The first received text with this module_id, or null. */
    public JSONObject findText(long moduleId) {
        for (JSONObject m : received) {
            JSONObject text = parse(m.optString("text", null));
            if (text != null && text.optLong("module_id") == moduleId) {
                return text;
            }
        }
        return null;
    }

    private void onImMessage(String payload) {
        JSONObject message = parse(payload);
        if (message == null) {
            log("IM <- unreadable: " + payload);
            return;
        }
        received.add(message);
        String from = message.optString("from");
        if (message.has("custom")) {
            log("IM <- " + from + " call signal " + message.optString("custom"));
            onSignal(from, parse(message.optString("custom")));
        } else {
            log("IM <- " + from + " " + message.optString("text"));
            onCommand(from, parse(message.optString("text")));
        }
    }

    private void onCommand(String from, JSONObject command) {
        if (command == null) {
            return;
        }
        long moduleId = command.optLong("module_id");
        TextHandler handler = handlers.get(moduleId);
        if (handler == null) {
            log("no answer for module " + moduleId);
            return;
        }
        try {
            handler.handle(this, from, command);
        } catch (Exception e) {
            log("module " + moduleId + " failed: " + e);
        }
    }

    private void onSignal(String from, JSONObject signal) {
        if (signal == null) {
            return;
        }
        String cmd = signal.optString("cmd");
        String id = signal.optString("call_id");
        try {
            switch (cmd) {
                case "invite":
                    if (callPeer != null) {
                        signal(from, new JSONObject().put("cmd", "busy").put("call_id", id));
                    } else if (!answerCalls) {
                        signal(from, new JSONObject().put("cmd", "reject").put("call_id", id).put("reason", -6030));
                    } else {
                        callPeer = from;
                        callId = id;
                        callType = signal.optInt("type", 2);
                        signal(from, new JSONObject().put("cmd", "accept").put("call_id", id).put("type", callType));
                        log("call from " + from + " connected");
                        onCommand(from, parse(signal.optString("data", null)));
                    }
                    break;
                case "accept":
                    if (id.equals(callId)) {
                        log("call to " + from + " connected");
                    }
                    break;
                case "hangup":
                case "cancel":
                case "reject":
                case "busy":
                    if (id.equals(callId)) {
                        log("call with " + from + " ended (" + cmd + " " + signal.optInt("reason") + ")");
                        endCall();
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            log("signal " + cmd + ": " + e);
        }
    }

    private void endCall() {
        callPeer = null;
        callId = null;
    }

    private void signal(String to, JSONObject signal) {
        sendIm(to, "custom", signal.toString());
    }

    private boolean sendIm(String to, String kind, String body) {
        try {
            JSONObject envelope = new JSONObject().put("from", imId).put("id", UUID.randomUUID().toString()).put(kind, body);
            log("IM -> " + to + " " + body);
            return publish("im/" + to, envelope.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    static void log(String line) {
        System.out.println("[robot] " + line);
    }
}
