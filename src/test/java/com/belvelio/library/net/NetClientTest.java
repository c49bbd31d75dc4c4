/*
 * Tests NetClient against a local backend server. Host points the app's requests at the server for
 * each test and stops doing so at teardown. Most tests send an encrypted TextMessage to /test/sum
 * through send. send records the success body or a "fail code msg" string, pumping the main looper
 * until one arrives. Other tests cover a server restart on the same port, a 300000-byte upload, a
 * download whose name has a space, a public key that cannot be used, and a reply with an unknown
 * code.
 */
package com.belvelio.library.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belvelio.library.urlconfig.UrlConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;

import com.belvelio.control.Host;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetClientTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; proxyTo returns the server once requests are
        // routed to it.
        server = Host.proxyTo(start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        Host.noProxy();
    }

    /** A server whose /test/sum adds the request's a and b. */
    private static BackendServer start(int port) throws Exception {
        BackendServer s = BackendServer.start(port);
        // The reply carries the sum and whether the request came encrypted, so one call checks the
        // server's decoding and the client's encryption; for example, a 2 and b 3 give sum 5.
        s.route("/test/sum", r -> new JSONObject().put("resultCode", "SUCCESS")
                .put("sum", r.json.getInt("a") + r.json.getInt("b")).put("encrypted", r.encrypted));
        return s;
    }

    /** Sends and waits for the outcome: the reply, or "fail <code> <msg>". */
    private static String send(NetMessage message) throws Exception {
        // null means no outcome yet; the callbacks fill the single slot.
        final String[] outcome = new String[1];
        NetClient.getInstance(RuntimeEnvironment.getApplication()).sendNetMessage(message, new BaseSendRequestListener<NetMessage>() {
            @Override
            public void onSuccess(NetMessage m, String result) {
                outcome[0] = result;
            }

            @Override
            public void onFail(NetMessage m, int code, String msg) {
                outcome[0] = "fail " + code + " " + msg;
            }
        });
        // Idling the Robolectric main looper runs whatever the client queued there. This happens
        // every 10 ms, at most 1000 times (about 10 s), and a timeout returns null.
        for (int i = 0; i < 1000 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome[0];
    }

    private static TextMessage sum(int a, int b) throws Exception {
        TextMessage message = new TextMessage(UrlConstants.Services.getHost() + "/test/sum");
        message.append("a", a);
        message.append("b", b);
        message.setEncryption(true);
        return message;
    }

    @Test
    public void encryptedMessageGetsTheComputedReply() throws Exception {
        JSONObject reply = new JSONObject(send(sum(2, 3)));
        assertEquals(5, reply.getInt("sum"));
        assertEquals(true, reply.getBoolean("encrypted"));
    }

    @Test
    public void tokenInvalidRedoesTheHandshakeAndResends() throws Exception {
        // The first send sets up a token with this server. The restarted server on the same port
        // has none, so 3 plus 4 only comes back as 7 if the client redoes the handshake and
        // resends.
        send(sum(1, 1));
        int port = server.port();
        server.stop();
        server = start(port);
        assertEquals(7, new JSONObject(send(sum(3, 4))).getInt("sum"));
    }

    @Test
    public void fileUploadArrivesWhole() throws Exception {
        // Seeding Random with 1 gives the same bytes every run; the server keeps uploads by file
        // name for a byte-for-byte comparison.
        byte[] data = new byte[300000];
        new Random(1).nextBytes(data);
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), data);
        FileMessage message = new FileMessage(UrlConstants.Mobile.getHost() + "/api/v2/interface/file/uploadFile");
        message.append("userId", "u1");
        message.addFile(file.getPath());
        assertEquals("SUCCESS", new JSONObject(send(message)).getString("resultCode"));
        assertArrayEquals(data, server.uploads.get(file.getName()));
    }

    @Test
    public void aDownloadedFileNameKeepsItsSpace() throws Exception {
        server.route("/files/my map.txt", r -> "map data");
        File dir = Files.createTempDirectory("download").toFile();
        final String[] outcome = new String[1];
        NetClient.getInstance(RuntimeEnvironment.getApplication()).downloadFile(UrlConstants.Mobile.getHost() + "/files/my map.txt",
                dir.getPath(), new NetClient.DownloadListener() {
                    @Override
                    public void onSuccess(String path) {
                        outcome[0] = path;
                    }

                    @Override
                    public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                        outcome[0] = "fail " + e;
                    }
                });
        // Unlike send, no looper is idled here: the listener result is awaited by sleeping, up to
        // 500 rounds of 10 ms.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
        }
        // The returned path must keep the space in the file name, and the file must hold the
        // route's body.
        assertEquals(dir.getPath() + "/my map.txt", outcome[0]);
        assertEquals("map data", new String(Files.readAllBytes(new File(outcome[0]).toPath())));
    }

    @Test
    public void aKeyThatCannotEncryptFailsEachSendInsteadOfParkingIt() throws Exception {
        server.route(com.belvelio.library.UrlConstants.GET_PUBLIC_KEY,
                r -> new JSONObject().put("resultCode", "SUCCESS").put("publicKey", "not a key"));
        // The static key and token are cleared so the next send must fetch the bad key; the
        // finally block clears them again so later tests also start without them.
        Field publicKey = NetClient.class.getDeclaredField("publicKey");
        Field token = NetClient.class.getDeclaredField("token");
        publicKey.setAccessible(true);
        token.setAccessible(true);
        try {
            publicKey.set(null, null);
            token.set(null, null);
            // Both sends must fail with ERROR_CODE_UNKNOWN. String.valueOf turns a null outcome
            // (no callback at all) into an assertion failure instead of a NullPointerException.
            assertTrue(send(sum(1, 2)).startsWith("fail " + NetClient.ERROR_CODE_UNKNOWN));
            assertTrue(String.valueOf(send(sum(1, 2))).startsWith("fail " + NetClient.ERROR_CODE_UNKNOWN));
        } finally {
            publicKey.set(null, null);
            token.set(null, null);
        }
    }

    @Test
    public void unknownReplyCodeReachesOnFail() throws Exception {
        // The reply has code and desc but no resultCode, so onFail gets
        // ERROR_CODE_RESPONSE_CODE_EXCEPTION with desc as the message.
        server.route("/test/sum", r -> "{\"code\":\"SERVER_BUSY\",\"desc\":\"busy\"}");
        assertEquals("fail " + NetClient.ERROR_CODE_RESPONSE_CODE_EXCEPTION + " busy", send(sum(1, 2)));
    }
}
