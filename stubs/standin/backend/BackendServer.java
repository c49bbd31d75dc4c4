// Stand-in for the vendor backend (http://backend.vendor.example and the other hosts in UrlConstants).
// The app reaches it through its JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
// Plain Java 17: com.sun.net.httpserver, org.json (android-all), paho for MQTT. State lives in memory.
package standin.backend;

import com.belvelio.library.UrlConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend stand-in core. Areas add endpoints from {@code standin.backend.<Area>Endpoints} with
 * {@code public static void register(BackendServer s)}, which {@link #start} calls for each such class found.
 * <ul>
 * <li>{@link #route}: an endpoint for one path (any host, any method); a later route replaces an earlier one.</li>
 * <li>NetClient's key/token handshake and AES envelope are handled here: an endpoint sees the decrypted request
 * JSON and returns the inner reply JSON, which goes back encrypted as {"code":"NORMAL","desc","data"}. An unknown
 * token is answered {"code":"TOKEN_INVALID"}, a wrong sign {"code":"NOT_ALLOW"}; a raw (String/byte[]) reply is
 * sent as it is.</li>
 * <li>Multipart files are kept whole in {@link #uploads} (by file name) and served back at GET /files/name;
 * POST /api/v2/interface/file/uploadFile stores and answers {"resultCode":"SUCCESS","msg":url}.</li>
 * <li>{@link #publish}/{@link #toRobot} send over MQTT, {@link #subscribe} hears it (broker -Dmqtt.url, default tcp://127.0.0.1:1883).</li>
 * </ul>
 */
public class BackendServer {
    static final String[] AREAS = {"AccountEndpoints", "RobotEndpoints", "HouseholdEndpoints", "AlarmEndpoints",
            "SpeechEndpoints", "FileEndpoints", "MapEndpoints", "VideoEndpoints"};
    public static final String HOST = "http://backend.vendor.example";

    /** Answers one request. */
    public interface Endpoint {
        /** @return the reply: a JSONObject (inner reply JSON), a String or byte[] (raw body), or null (empty). */
        Object handle(Request r) throws Exception;
    }

    /** One request as an endpoint sees it. */
    public static class Request {
        public String method, host, path;
        /** Decoded query parameters. */
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Header values by lower-case name. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** The parameters: the (decrypted) JSON body, else the form fields, else the query. */
        public JSONObject json = new JSONObject();
        /** Uploaded files by file name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public boolean encrypted;
        /** The reply's HTTP status and extra headers, set by the endpoint if needed. */
        public int status = 200;
        public final Map<String, String> replyHeaders = new LinkedHashMap<>();
    }

    /** Every uploaded file, by file name. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> tables = new ConcurrentHashMap<>();
    private final KeyPair keyPair;
    private final String mqttUrl = System.getProperty("mqtt.url", "tcp://127.0.0.1:1883");
    private HttpServer server;
    private MqttClient mqtt;

    private BackendServer() throws Exception {
        // The same key pair on every start, so an app that kept the public key can still talk to a restarted server.
        SecureRandom seed = SecureRandom.getInstance("SHA1PRNG", "SUN");
        seed.setSeed("standin-backend".getBytes(StandardCharsets.UTF_8));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(1024, seed);
        keyPair = generator.generateKeyPair();
        route(UrlConstants.GET_PUBLIC_KEY, r -> new JSONObject().put("resultCode", "SUCCESS")
                .put("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded())));
        route(UrlConstants.GET_TOKEN, this::token);
        route("/api/v2/interface/file/uploadFile", r -> {
            if (r.files.isEmpty()) return new JSONObject().put("resultCode", "FAIL").put("desc", "no file");
            String name = r.files.keySet().iterator().next();
            return new JSONObject().put("resultCode", "SUCCESS").put("msg", HOST + "/files/" + name);
        });
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with every area's endpoints found on the class path. */
    public static BackendServer start(int port) throws Exception {
        BackendServer s = new BackendServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.setExecutor(Executors.newCachedThreadPool());
        s.server.createContext("/", s::serve);
        s.server.start();
        for (String area : AREAS) {
            try {
                Class.forName("standin.backend." + area).getMethod("register", BackendServer.class).invoke(null, s);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return s;
    }

    /** port = args[0] or -Dbackend.port (8080); MQTT broker = args[1] or -Dmqtt.url. */
    public static void main(String[] args) throws Exception {
        if (args.length > 1) System.setProperty("mqtt.url", args[1]);
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080));
        System.out.println("backend stand-in on 127.0.0.1:" + s.port() + ", MQTT " + s.mqttUrl);
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        try {
            if (mqtt != null) mqtt.disconnectForcibly(1000);
        } catch (Exception ignored) {
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** A named in-memory table (key → record) shared by all areas, e.g. table("users"). */
    public Map<String, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ConcurrentHashMap<>());
    }

    /** Publishes on the MQTT broker; false (and a log line) if it can't. */
    public synchronized boolean publish(String topic, String payload) {
        try {
            broker().publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
            return true;
        } catch (Exception e) {
            System.out.println("backend: MQTT publish to " + topic + " failed: " + e);
            return false;
        }
    }

    /** Hears a topic on the MQTT broker until the server stops; false (and a log line) if it can't. */
    public synchronized boolean subscribe(String topic, IMqttMessageListener listener) {
        try {
            broker().subscribe(topic, 1, listener);
            return true;
        } catch (Exception e) {
            System.out.println("backend: MQTT subscribe to " + topic + " failed: " + e);
            return false;
        }
    }

    private MqttClient broker() throws Exception {
        if (mqtt == null || !mqtt.isConnected()) {
            mqtt = new MqttClient(mqttUrl, "standin-backend-" + UUID.randomUUID(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            mqtt.connect(options);
        }
        return mqtt;
    }

    /** Relays an order to the robot stand-in (topic standin/robot/robotId). */
    public boolean toRobot(String robotId, JSONObject order) {
        return publish("standin/robot/" + robotId, order.toString());
    }

    private Object token(Request r) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        String key;
        try {
            key = new String(rsa.doFinal(Base64.getDecoder().decode(r.json.getString("secret"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new JSONObject().put("resultCode", "FAIL").put("desc", "bad secret");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, key);
        return new JSONObject().put("resultCode", "SUCCESS").put("token", aes(Cipher.ENCRYPT_MODE, key, token))
                .put("timeStamp", System.currentTimeMillis());
    }

    private void serve(HttpExchange ex) {
        try (ex) {
            Request r = new Request();
            URI uri = ex.getRequestURI();
            r.method = ex.getRequestMethod();
            r.path = uri.getPath();
            r.host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    r.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = r.headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), r);
                uploads.putAll(r.files);
            } else if (body.length > 0 && body[0] == '{') {
                r.json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } else {
                for (Map.Entry<String, String> q : r.query.entrySet()) r.json.put(q.getKey(), q.getValue());
            }
            Object reply = dispatch(r);
            byte[] out = reply == null ? new byte[0] : reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
            r.replyHeaders.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            System.out.println("backend: " + r.method + " " + r.host + r.path + " -> " + r.status);
            ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        }
    }

    private Object dispatch(Request r) throws Exception {
        String key = null;
        if (r.json.has("token") && r.json.has("sign") && r.json.has("data")) {
            String token = r.json.getString("token");
            key = sessions.get(token);
            if (key == null) return new JSONObject().put("code", "TOKEN_INVALID").put("desc", "token invalid");
            String data = r.json.getString("data");
            if (!md5(token + r.json.get("timeStamp") + data).equals(r.json.getString("sign"))) {
                return new JSONObject().put("code", "NOT_ALLOW").put("desc", "sign error");
            }
            r.json = new JSONObject(aes(Cipher.DECRYPT_MODE, key, data));
            r.encrypted = true;
        }
        Endpoint endpoint = routes.get(r.path);
        if (endpoint == null && r.path.startsWith("/files/") && uploads.containsKey(r.path.substring(7))) {
            return uploads.get(r.path.substring(7));
        }
        if (endpoint == null) {
            r.status = 404;
            return null;
        }
        Object reply = endpoint.handle(r);
        if (key != null && reply instanceof JSONObject) {
            return new JSONObject().put("code", "NORMAL").put("desc", "").put("data", aes(Cipher.ENCRYPT_MODE, key, reply.toString()));
        }
        return reply;
    }

    private static void multipart(byte[] body, String boundary, Request r) throws Exception {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 1 < body.length && body[pos + delimiter.length] != '-') {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                r.files.put(file.group(1), content);
            } else if (name.find()) {
                r.json.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** AES/ECB/PKCS5Padding with a 16-character key, cipher text as Base64 (as the app's AES). */
    static String aes(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
