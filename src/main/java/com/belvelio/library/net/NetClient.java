/*
 * Wraps one shared OkHttpClient and a SocketManager to send NetMessage requests over HTTP(S) or
 * over LAN sockets, and adds plain GET, POST, download and stream helpers that call their
 * listeners directly. sendNetMessage records each message in requestMap under its id and routes
 * it. Every outcome is stored on that NetRequest by notifySuccessMessage, notifyFailMessage or
 * notifyDoingMessage and then posted to BaseHandler, so those listeners run on the Looper of the
 * thread that built the singleton. An encrypted message needs a public key and then a token: until
 * both exist it waits in netMessages while the handler triggers getPublicKey and getToken, whose
 * replies fill the static key state and resend the queue. Timeouts, the TLS socket factory, the
 * cookie handler and the request tag live on the shared client or the instance, so they carry over
 * to later calls.
 */
package com.belvelio.library.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;

import com.belvelio.library.mvp.utils.L;
import com.belvelio.library.net.cookie.PersistentCookieStore;
import com.belvelio.library.net.download.DownLoadManager;
import com.belvelio.library.net.download.IGetFileInfoListener;
import com.belvelio.library.net.download.IGetFileStreamListener;
import com.belvelio.library.net.progress.DownLoadProgressListener;
import com.belvelio.library.net.utils.NetUtil;
import com.belvelio.library.net.utils.UrlFomatUtils;
import com.belvelio.library.urlconfig.UrlConstants;
import com.valnotia.robot.encrypt.AES;
import com.valnotia.robot.encrypt.Digest;
import com.valnotia.robot.encrypt.RSA;
import com.valnotia.robot.encrypt.RandomUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装 利用DownLoadManager来和 okhttp 进行适配
 * 功能：支持普通get post 请求
 */
public class NetClient {
    /**
     * Codes passed to notifyFailMessage; NetRequest keeps them and hands them to its listener and,
     * for file messages, to globalSendRequestListener.onFail.
     */
    public static final int ERROR_CODE_SUCCESS = 0;
    /**
     * 未知错误
     */
    public static final int ERROR_CODE_UNKNOWN = -1;
    /**
     * 未知的连接错误
     */
    public static final int ERROR_CODE_UNKNOWN_CONNECT = -3;
    /**
     * 无网络
     */
    public static final int ERROR_CODE_NO_NETWORK = -21;
    /**
     * 超时
     */
    public static final int ERROR_CODE_TIME_OUT = -4;
    /**
     * 返回码异常
     */
    public static final int ERROR_CODE_RESPONSE_CODE_EXCEPTION = -5;
    /**
     * 连接异常
     */
    public static final int ERROR_CONNECTEXCEPTION = -6;
    /**
     * The what values posted to messageHandler. handleMessage uses them to pick between finishing
     * a request, reporting progress and starting a key or token fetch.
     */
    private static final int WHAT_REQUEST_SUCCESS = 0;
    private static final int WHAT_REQUEST_UPDATE = 1;
    private static final int WHAT_REQUEST_FAILED = 2;
    private static final int WHAT_GET_TOKEN = 3;
    private static final int WHAT_GET_PUBLIC_KEY = 4;

    private static final String TAG = "NetClient";
    /**
     * Process-wide instance created lazily by getInstance.
     */
    private static NetClient client;
    /**
     * Built in the constructor, so it is bound to the Looper of the thread that first calls
     * getInstance, and every callback it runs executes there.
     */
    private BaseHandler messageHandler;
    private SocketManager socketClient;
    private DownLoadManager mDownLoadInstance;
    private CookieHandler mCookieHandler;
    /**
     * Holds the application context passed in by getInstance, not the caller's context.
     */
    private Context mContext;
    /**
     * Replaced on every internet send by the URL's scheme, so a value from setSupportHttps only
     * lasts until the next sendNetMessageByInternet.
     */
    private boolean mSupportHttps = false;
    private boolean mSupportCookie = false;
    private OkHttpClient mOkHttpClient;
    /**
     * The most recent call started by downloadFileProgress; pauseDownload cancels only this one.
     */
    private Call mCall;
    /**
     * Default OkHttp tag, used when a message carries no tag of its own and by
     * downloadFileProgress; an empty string means no tag.
     */
    private String mRequestTag = "";
    private long retryTime = 3000L;


    /**
     * Pending requests keyed by NetMessage id. An entry is added in sendNetMessage and removed in
     * handleMessage once a success or failure has been delivered.
     */
    private Map<Long, NetRequest> requestMap;
    /**
     * Receives extra success, failure and progress callbacks, but only for requests whose
     * NetRequest reports a file message.
     */
    private SendRequestListener globalSendRequestListener;
    private TcpConnRequestListener tcpConnRequestListener;
    private UdpRegisterRequestListener udpServerRequestListener;

    /**
     * True while a token request is in flight. It stops a second message from starting another
     * fetch, and every path of getToken and parseTokenResult sets it back to false.
     */
    private boolean isGetToken = false;
    /**
     * The key state is static, so all instances share it. AESKey and token are written together in
     * parseTokenResult, which keeps them paired.
     */
    private static String AESKey;
    private static String publicKey;
    private static String token;
    /**
     * Local clock minus server clock, in milliseconds, taken when the token arrived. It turns the
     * local time into the server's time for the signed timeStamp.
     */
    private static long timeDifference;
    /**
     * Encrypted messages parked while the public key or token is being fetched. They are resent or
     * failed together when the fetch ends.
     */
    private ArrayList<NetMessage> netMessages;

    /**
     * Sets up an empty request map, a handler on the current thread's Looper and a plain
     * OkHttpClient. HTTPS, cookies and timeouts are applied to that client later.
     */
    private NetClient(Context context) {
        mContext = context;
        mOkHttpClient = new OkHttpClient();
        requestMap = new HashMap<Long, NetRequest>();
        messageHandler = new BaseHandler(this);
        mDownLoadInstance = DownLoadManager.getInstance();
        netMessages = new ArrayList<NetMessage>();
    }

    /**
     * Creates the SocketManager on first use. sendNetMessageByLan and registerUdpServer share the
     * same lazy field.
     */
    public SocketManager getSocketManager() {
        if (socketClient == null) {
            socketClient = SocketManager.getInstance(mContext);
        }
        return socketClient;
    }

    /**
     * 是否使用断点续传
     */
    private boolean mAutoResume = false;

    /**
     * Double-checked creation keeps the context from the first call. The context argument of every
     * later call is ignored.
     */
    public static NetClient getInstance(Context context) {
        if (client == null) {
            synchronized (NetClient.class) {
                if (client == null) {
                    // The application context is stored so the singleton does not hold on to an
                    // Activity.
                    client = new NetClient(context.getApplicationContext());
                }
            }
        }
        return client;
    }

    /**
     * @param support 设置是否支持https
     */
    public void setSupportHttps(boolean support) {
        // Only affects a request that does not come through sendNetMessageByInternet, because that
        // method overwrites the flag from the URL.
        this.mSupportHttps = support;
        Log.d(TAG, "sp https " + mSupportHttps);
    }

    /**
     * @param isSupport 设置是否支持cookie
     */
    public void setSupportCookie(boolean isSupport) {
        // initCookieHandler runs whatever the value of isSupport is, so this installs the cookie
        // handler even for false; the flag itself is only logged.
        mSupportCookie = isSupport;
        Log.d(TAG, "sp cookie " + mSupportCookie);
        initCookieHandler();


    }

    /**
     * @param localCookieManger 支持自己设置cookie 管理类
     */
    public void setSupportCookie(CookieHandler localCookieManger) {
        // The given handler is stored before initCookieHandler, so initCookieHandler keeps it
        // instead of creating the persistent default.
        mSupportCookie = true;
        mCookieHandler = localCookieManger;
        Log.d(TAG, "sp cookiemanager");
        initCookieHandler();

    }

    /**
     * 设置Cookie
     */

    private void initCookieHandler() {
        if (mOkHttpClient != null) {
            // Reuses a handler that is already set; otherwise it creates a CookieManager that
            // accepts all cookies and keeps them in a PersistentCookieStore.
            if (mCookieHandler == null) {
                mCookieHandler = new CookieManager(new PersistentCookieStore(mContext), CookiePolicy.ACCEPT_ALL);
            }
            mOkHttpClient.setCookieHandler(mCookieHandler);
            Log.d(TAG, "sp cookie add success");
        }
    }

    /**
     * @param time time是 timeUnit的倍数 时间是time个 timeUnit
     * @param unit 设置连接超时 以及时间单位
     */
    public void setConnectTimeOut(int time, TimeUnit unit) {
        // Changes the shared client. A message with a non-zero connect timeout overwrites this
        // value for every later request.
        mOkHttpClient.setConnectTimeout(time, unit);
        Log.d(TAG, "sp timeout");
    }

    /**
     * 取消请求依赖requestTag系统功能
     */
    public void setRequestTag(String requestTag) {
        // A message's own request tag wins over this value in sendNetMessageByInternet.
        this.mRequestTag = requestTag;
    }


    /**
     * OkHttp cancels every queued or running call whose tag equals requestTag. An empty tag is
     * skipped because untagged requests never get one.
     */
    public void cancelRequest(String requestTag) {
        if (!"".equals(requestTag)) {
            mOkHttpClient.cancel(requestTag);
        }
    }


    /**
     * 网络请求
     */

    public void sendNetMessage(NetMessage message, SendRequestListener listener) {
        if (message != null) {
            // The NetRequest is registered before routing, so even an immediate failure can find
            // it. A second message with the same id replaces the earlier entry and its listener.
            requestMap.put(message.getId(), new NetRequest(message, listener));
            // 1 routes to the internet path and 2 to the LAN path. Any other value fails at once
            // through the handler with ERROR_CODE_UNKNOWN_CONNECT.
            int requestConnType = message.getSendMethod();
            if (requestConnType == 1) {
                sendNetMessageByInternet(message);
            } else if (requestConnType == 2) {
                sendNetMessageByLan(message);
            } else {
                notifyFailMessage(message.getId(), ERROR_CODE_UNKNOWN_CONNECT,
                        " 未设置连接类型？( TextMessage.SEND_METHOD_INTERNET or TextMessage.SEND_METHOD_LAN)");
            }
        }
    }

    /**
     * 设置全局请求监听
     */
    public void setSendRequestListener(SendRequestListener globalListener) {
        // Replaces any earlier global listener; only file-message results reach it.
        globalSendRequestListener = globalListener;
    }

    /**
     * Callback for downloadFile. onSuccess receives savePath plus "/" plus the file name taken
     * from the URL.
     */
    public interface DownloadListener {
        // 下载成功
        void onSuccess(String path);

        // 下载失败
        void onFailure(com.squareup.okhttp.Request request, Exception e);
    }

    /**
     * 通过UDP注册服务器
     */
    public void registerUdpServer(UdpRegisterRequestListener listener) {
        // The listener is kept in a field that the callbacks below read each time, so a later call
        // redirects the packets that arrive after it.
        this.udpServerRequestListener = listener;

        if (socketClient == null) {
            socketClient = SocketManager.getInstance(mContext);
        }
        socketClient.registerUdpServer(new SocketManager.UdpServerListener() {
            @Override
            public void onReceive(DatagramPacket recvPacket) {
                // Only the first getLength bytes of the packet buffer are payload. They are
                // decoded with the platform default charset.
                String recvStr = new String(recvPacket.getData(), 0, recvPacket.getLength());
                if (udpServerRequestListener != null) {
                    udpServerRequestListener.onReceive(recvPacket.getAddress().getHostAddress(), recvPacket.getPort(), recvStr);
                }

            }

            @Override
            public void onFail(Exception e) {
                if (udpServerRequestListener != null) {
                    udpServerRequestListener.onFail(e);
                }
            }
        });
    }

    /**
     * 通过Internet 发送消息
     */
    public synchronized void sendNetMessageByInternet(final NetMessage msg) {
        // 检查网络状态
        if (!NetUtil.checkNet(mContext)) {
            // The no-network failure is posted through the handler like any other result, so the
            // listener still runs on the handler's thread.
            notifyFailMessage(msg.getId(), ERROR_CODE_NO_NETWORK, "do you connection Internet?");
            return;
        }
        if (msg.getUrl() != null) {
            // The URL scheme decides whether the TLS socket factory below is installed for this
            // send.
            mSupportHttps = msg.getUrl().startsWith("https");
        }
        Log.d(TAG, "sendNetMessageByInternet: url = " + msg.getUrl() + "  " + msg.isEncryption());
        // Encryption needs two things in order: first the public key, then a token whose AES key
        // encrypts the body. Each missing piece parks the message and returns.
        if (msg.isEncryption()) {
            if (TextUtils.isEmpty(publicKey)) {
                // The contains check stops a message that is resent while a fetch is still missing
                // from being queued twice.
                if (!netMessages.contains(msg)) {
                    netMessages.add(msg);
                }
                // Only one public-key fetch is posted at a time; parsePublicKeyResult later
                // resends every message queued here.
                if (!messageHandler.hasMessages(WHAT_GET_PUBLIC_KEY)) {
                    messageHandler.sendEmptyMessage(WHAT_GET_PUBLIC_KEY);
                }
                return;
            }
            if (TextUtils.isEmpty(token)) {
                if (!netMessages.contains(msg)) {
                    netMessages.add(msg);
                }
                // The flag also covers the time after the handler has taken WHAT_GET_TOKEN off its
                // queue and before the token reply arrives.
                if (!isGetToken && !messageHandler.hasMessages(WHAT_GET_TOKEN)) {
                    isGetToken = true;
                    messageHandler.sendEmptyMessage(WHAT_GET_TOKEN);
                }
                return;
            }
            try {
                // The plaintext body is AES-encrypted with the session key and the body is reset
                // to an empty JSON object. The outgoing body then carries only token, timeStamp,
                // data and sign.
                String data = AES.encryptToBase64(msg.getContent(), AESKey);
                msg.setContent("{}");
                // Worked example: if the token reply gave server time 1000 when the local clock
                // read 1500, timeDifference is 500. A send at local time 2000 then stamps 1500,
                // the server's time.
                long timeStamp = System.currentTimeMillis() - timeDifference;
                msg.append("token", token);
                msg.append("timeStamp", timeStamp);
                msg.append("data", data);
                // The MD5 covers the token, the timestamp and the encrypted data joined in that
                // order, so the server can check all three together.
                msg.append("sign", Digest.signMD5(token + timeStamp + data, "UTF-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Request.Builder builder = new Request.Builder();
        String msgTag = msg.getRequestTag();
        Log.d(TAG, "request tag : " + msgTag);
        // No tag is set only when both the message tag and mRequestTag are empty.
        if (!(msgTag.equals("") && mRequestTag.equals(""))) {
            // msg 优先设置本TAG 否则设置mRequestTag
            if (!msgTag.equals("")) {
                builder.tag(msg.getRequestTag());
                Log.d(TAG, "设置了请求的标志 : " + msgTag);
            } else {
                builder.tag(mRequestTag);
                Log.d(TAG, "设置了请求的标志 : " + mRequestTag);
            }
        }
        builder.url(msg.getUrl());


        // A FileMessage becomes a multipart form upload; other messages use the method code below.
        if (msg instanceof FileMessage) {

            FileMessage fileMessage = (FileMessage) msg;
            // Only the first path of the list is uploaded. An empty list makes get(0) throw here,
            // on the caller's thread.
            File file = fileMessage.getFilePaths().get(0);
            MultipartBuilder requestBody = new MultipartBuilder().type(MultipartBuilder.FORM);
            JSONObject bodyJson = fileMessage.getBody();
            // Each body JSON key becomes a plain form field. A key whose value can't be read as a
            // string is logged and left out.
            Iterator<String> keys = bodyJson.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                try {
                    requestBody.addFormDataPart(next, bodyJson.getString(next));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The part is named "file", and its file name is the message's upload prefix put in
            // front of the local file name.
            String uploadFileName = fileMessage.getUploadFilePrefix() + file.getName();
            requestBody.addFormDataPart("file", uploadFileName, RequestBody.create(MediaType.parse("multipart/form-data"), file));
            RequestBody formBody = requestBody.build();
            // With a UI progress listener the form body is wrapped so upload progress is reported
            // as it is written.
            if (msg.getUiProgressListener() != null) {
                builder.post(ProgressHelper.addProgressRequestListener(formBody, msg.getUiProgressListener())).build();
            } else {
                builder.post(formBody).build();
            }
        } else {
            // 0 is GET, 1 is POST, 2 is DELETE and 3 is PUT. Any other value sets no method on the
            // builder.
            int requestMethod = msg.getRequestMethod();
            if (requestMethod == 1) {
                builder.post(RequestBody.create(msg.getMediaType(), msg.getContent()));
            } else if (requestMethod == 2) {
                // DELETE sends a body only when the content has non-whitespace text; otherwise it
                // is a bodiless DELETE.
                if (msg.getContent() != null && msg.getContent().trim().length() != 0) {
                    builder.delete(RequestBody.create(msg.getMediaType(), msg.getContent()));
                } else {
                    builder.delete();
                }
            } else if (requestMethod == 3) {
                builder.put(RequestBody.create(msg.getMediaType(), msg.getContent()));
            } else if (requestMethod == 0) {
                builder.get();
            }
        }
        // Zero means keep the client's current connect timeout. A non-zero value, in seconds,
        // stays on the shared client for later requests.
        if (msg.getConnectTimeout() != 0) {
            mOkHttpClient.setConnectTimeout(msg.getConnectTimeout(), TimeUnit.SECONDS);
        }
        // A new SSLContext is built on every HTTPS send. If it can't be built, the error is only
        // logged and the client keeps its previous factory.
        if (mSupportHttps) {


            SSLContext sc = null;
            try {
                sc = SSLContext.getInstance("SSL");
                // 使用系统默认的证书校验
                sc.init(null, null, new SecureRandom());
                mOkHttpClient.setSslSocketFactory(sc.getSocketFactory());

            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // The read timeout is always taken from the message, in seconds, and also stays on the
        // shared client.
        mOkHttpClient.setReadTimeout(msg.getReadTimeOut(), TimeUnit.SECONDS);
        // enqueue runs the call on OkHttp's worker threads. Both callbacks report through notify*,
        // which posts back to messageHandler.
        Call call = mOkHttpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dealWithException(e, msg);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Only exactly 200 counts as success; any other status, even another 2xx, fails
                // with ERROR_CODE_RESPONSE_CODE_EXCEPTION.
                if (response.code() != 200) {
                    notifyFailMessage(msg.getId(), ERROR_CODE_RESPONSE_CODE_EXCEPTION, "response code : " + response.code());
                } else {
                    try {
                        // A failure reading the body or in parseResponseResult is mapped by
                        // dealWithException, so a timeout during the read still reports
                        // ERROR_CODE_TIME_OUT.
                        String responseStr = response.body().string();
                        parseResponseResult(msg, responseStr);
                    } catch (Exception e) {
                        dealWithException(e, msg);
                    }
                }
            }
        });

    }

    /**
     * A SocketTimeoutException maps to ERROR_CODE_TIME_OUT and anything else to
     * ERROR_CODE_UNKNOWN. A null exception message is replaced by the exception's class name.
     */
    private void dealWithException(Exception e, final NetMessage msg) {
        if (e != null) {
            String message = e.getMessage();
            if (e instanceof SocketTimeoutException) {
                notifyFailMessage(msg.getId(), ERROR_CODE_TIME_OUT, message == null ? e.getClass().getName() : message);
            } else {
                notifyFailMessage(msg.getId(), ERROR_CODE_UNKNOWN, message == null ? e.getClass().getName() : message);
            }
        } else {
            notifyFailMessage(msg.getId(), ERROR_CODE_UNKNOWN, "unknown exception");
        }
    }

    /**
     * Stores the progress on the pending request and posts WHAT_REQUEST_UPDATE, which leaves the
     * entry in requestMap. An unknown id is only logged.
     */
    private void notifyDoingMessage(long requestIndex, long fileLength, long current) {
        NetRequest netRequest = requestMap.get(requestIndex);
        if (netRequest == null) {
            L.w(TAG, "notifyFailMessage fail");
        } else {
            netRequest.setDoing(fileLength, current);
            Message what = Message.obtain();
            what.what = WHAT_REQUEST_UPDATE;
            what.obj = requestIndex;
            messageHandler.sendMessage(what);
        }
    }

    /**
     * Stores the failure on the pending request and posts WHAT_REQUEST_FAILED; handleMessage then
     * notifies and removes the entry. An unknown id, for example one already finished, is only
     * logged.
     */
    private void notifyFailMessage(long requestIndex, int code, String msg) {
        NetRequest netRequest = requestMap.get(requestIndex);
        if (netRequest == null) {
            L.w(TAG, "notifyFailMessage fail");
        } else {
            netRequest.setFail(code, msg);
            Message what = Message.obtain();
            what.what = WHAT_REQUEST_FAILED;
            what.obj = requestIndex;
            messageHandler.sendMessage(what);
        }
    }

    /**
     * Same as notifyFailMessage, but it stores the result string and posts WHAT_REQUEST_SUCCESS.
     */
    private void notifySuccessMessage(long requestIndex, String result) {
        NetRequest netRequest = requestMap.get(requestIndex);
        if (netRequest == null) {
            L.w(TAG, "notifySuccessMessage fail");
        } else {
            netRequest.setSuccess(result);
            Message what = Message.obtain();
            what.what = WHAT_REQUEST_SUCCESS;
            what.obj = requestIndex;
            messageHandler.sendMessage(what);
        }
    }

    /**
     * Sends over sockets to msg.hostIp. Transport 0 is UDP and 1 is TCP; any other value throws on
     * the caller's thread.
     */
    public void sendNetMessageByLan(final NetMessage msg) {
        if (socketClient == null) {
            socketClient = SocketManager.getInstance(mContext);
        }
        switch (msg.getTransportType()) {
            case 0:// UDP
                // Exact class comparison is used here, not instanceof, so a subclass of
                // TextMessage or FileMessage matches neither branch. No listener callback is made
                // on the UDP path.
                if (msg.getClass().equals(TextMessage.class)) {
                    socketClient.sendTextByUDP(msg.hostIp, msg.udpPort, msg.getContent());
                } else if (msg.getClass().equals(FileMessage.class)) {
                    throw new RuntimeException("you can't send file by udp");
                }
                break;
            case 1:// TCP
                // The TCP file path sends the message content together with the whole list of file
                // paths.
                if (msg instanceof FileMessage) {
                    socketClient.sendFileByTCP(msg.hostIp, msg.tcpPort, msg.getContent(), ((FileMessage) msg).getFilePaths(), new SocketManager.TCPFileSendListener() {
                        @Override
                        public void onSendingFile(File sendingFile, long filesTotal, long fileListSendCount, long sendingFileTotal, long fileSendCount) {
                            // Progress is reported over the whole file list, as total size and
                            // bytes sent so far, not per file.
                            notifyDoingMessage(msg.getId(), filesTotal, fileListSendCount);
                        }

                        @Override
                        public void onSendSuccessFile(File file) {
                        }

                        @Override
                        public void onFail(Exception e) {
                            // A ConnectException, for example a refused connection, gets its own
                            // code ERROR_CONNECTEXCEPTION; every other failure is
                            // ERROR_CODE_UNKNOWN.
                            if (e instanceof ConnectException) {
                                notifyFailMessage(msg.getId(), ERROR_CONNECTEXCEPTION, e.getMessage());
                            } else {
                                notifyFailMessage(msg.getId(), ERROR_CODE_UNKNOWN, e.getMessage());
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            notifySuccessMessage(msg.getId(), result);
                        }
                    });
                } else if (msg instanceof TextMessage) {
                    // Text over TCP reports the reply string as the result. Every failure is
                    // ERROR_CODE_UNKNOWN.
                    socketClient.sendTextByTCP(msg.hostIp, msg.tcpPort, msg.getContent(), new SocketManager.TCPTextSendListener() {
                        @Override
                        public void onFail(Exception e) {
                            notifyFailMessage(msg.getId(), ERROR_CODE_UNKNOWN, e.getMessage());
                        }

                        @Override
                        public void onSuccess(String result) {
                            notifySuccessMessage(msg.getId(), result);
                        }
                    });
                }
                break;
            default:
                throw new RuntimeException("unknown NetMessage conntype");
        }
    }

    /**
     * 获取公钥
     */
    public void getPublicKey() {
        // Posted by the handler when an encrypted send finds no public key. The request URL is the
        // configured host plus the public-key path, with a JSON body type.
        NetMessage message = new NetMessage();
        message.setUrl(UrlConstants.Services.getHost() + com.belvelio.library.UrlConstants.GET_PUBLIC_KEY);
        message.setMediaTypeMarkdown("application/json; charset=utf-8");
        // It goes through sendNetMessage, so the reply takes the normal requestMap and handler
        // path before parsePublicKeyResult runs.
        sendNetMessage(message, new BaseSendRequestListener() {
            @Override
            public void onSuccess(NetMessage message, String result) {
                Log.d(TAG, "getPublicKey onSuccess: " + result);
                parsePublicKeyResult(result);
            }

            @Override
            public void onFail(NetMessage message, int errCode, String msg) {
                Log.d(TAG, "getPublicKey onFail: " + msg);
                // On failure every parked message fails with this request's error code and text.
                // The list is copied and cleared first, so later sends start from an empty queue.
                List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
                netMessages.clear();
                for (NetMessage msg1 : tempNetMessages) {
                    notifyFailMessage(msg1.getId(), errCode, msg);
                }

            }
        });
    }

    /**
     * 获取token值
     */
    public void getToken() {
        try {
            // A fresh 16-character AES key is made for each token request. It is only kept in
            // AESKey after the server returns a token encrypted with it.
            final String tempAESKey = RandomUtil.getRandom(16);
            NetMessage message = new NetMessage();
            message.setUrl(UrlConstants.Services.getHost() + com.belvelio.library.UrlConstants.GET_TOKEN);
            message.setMediaTypeMarkdown("application/json; charset=utf-8");
            // The AES key travels to the server RSA-encrypted with the public key, in the "secret"
            // field.
            message.append("secret", RSA.encrypt(tempAESKey, publicKey));
            sendNetMessage(message, new BaseSendRequestListener() {
                @Override
                public void onSuccess(NetMessage message, String result) {
                    Log.d(TAG, "getToken onSuccess: " + result);
                    parseTokenResult(result, tempAESKey);
                }

                @Override
                public void onFail(NetMessage message, int errCode, String msg) {
                    Log.d(TAG, "getToken onFail: " + msg);
                    List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
                    netMessages.clear();
                    for (NetMessage msg1 : tempNetMessages) {
                        notifyFailMessage(msg1.getId(), errCode, msg);
                    }
                    // Clearing the flag lets the next encrypted message start a new token fetch.
                    isGetToken = false;
                }
            });
        } catch (Exception e) {
            // Covers failures before sending, such as the RSA encryption. Each parked message is
            // failed through dealWithException, so most end as ERROR_CODE_UNKNOWN.
            e.printStackTrace();
            List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
            netMessages.clear();
            for (NetMessage msg1 : tempNetMessages) {
                dealWithException(e, msg1);
            }
            isGetToken = false;
        }
    }

    private void parseResponseResult(NetMessage msg, String result) {
        // A plain message gets the raw body as its result. An encrypted one expects a JSON
        // envelope with code, desc and, on success, encrypted data.
        if (!msg.isEncryption()) {
            notifySuccessMessage(msg.getId(), result);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resultCode = jsonObject.optString("code");
                String desc = jsonObject.optString("desc");

                // The result codes here are NORMAL, NOT_ALLOW and TOKEN_INVALID; any other code
                // fails the request. The key and token replies use a separate resultCode field
                // with SUCCESS.
                if ("NORMAL".equals(resultCode)) {
                    // The data field is decrypted with the current session key before it is
                    // delivered as the result.
                    String data = jsonObject.optString("data");
                    notifySuccessMessage(msg.getId(), AES.decryptFromBase64(data, AESKey));
                } else if ("NOT_ALLOW".equals(resultCode)) {
                    Log.d(TAG, "parseResponseResult: " + desc);
                    notifyFailMessage(msg.getId(), ERROR_CODE_RESPONSE_CODE_EXCEPTION, desc);

                } else if ("TOKEN_INVALID".equals(resultCode)) {
                    Log.d(TAG, "parseResponseResult: " + desc);
                    // The content still holds the encrypted envelope, so the original plaintext is
                    // recovered from its data field. It can then be encrypted again under the new
                    // token.
                    String content = msg.getContent();
                    if (!TextUtils.isEmpty(content) && !"{}".equals(content)) {
                        String data = new JSONObject(content).optString("data");
                        msg.setContent(AES.decryptFromBase64(data, AESKey));
                    }
                    // The message keeps its requestMap entry because no result has been posted.
                    // The re-queued send therefore reaches the original listener.
                    netMessages.add(msg);
                    // Unlike sendNetMessageByInternet, this posts a token fetch without checking
                    // isGetToken or pending messages.
                    messageHandler.sendEmptyMessage(WHAT_GET_TOKEN);
                } else {
                    notifyFailMessage(msg.getId(), ERROR_CODE_RESPONSE_CODE_EXCEPTION, desc);
                }
            } catch (JSONException e) {
                dealWithException(e, msg);
            }
        }
    }

    private void parsePublicKeyResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString gives an empty string for a missing field, so a missing resultCode or
            // publicKey takes the failure paths.
            String resultCode = jsonObject.optString("resultCode");
            if ("SUCCESS".equals(resultCode)) {
                publicKey = jsonObject.optString("publicKey");
                if (TextUtils.isEmpty(publicKey)) {
                    List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
                    netMessages.clear();
                    for (NetMessage msg1 : tempNetMessages) {
                        notifyFailMessage(msg1.getId(), ERROR_CODE_RESPONSE_CODE_EXCEPTION, "error : PublicKey is null");
                    }
                } else {
                    // The queue is copied before resending because sendNetMessageByInternet can
                    // add the same messages back, since a token is still missing. They must land
                    // in the cleared list, not the one being iterated.
                    List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
                    netMessages.clear();
                    for (NetMessage msg1 : tempNetMessages) {
                        // Resent straight to sendNetMessageByInternet, not sendNetMessage, so the
                        // existing requestMap entries and listeners are kept.
                        sendNetMessageByInternet(msg1);
                    }
                }
            } else {
                List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
                netMessages.clear();
                for (NetMessage msg1 : tempNetMessages) {
                    notifyFailMessage(msg1.getId(), ERROR_CODE_RESPONSE_CODE_EXCEPTION, "error : getPublicKey Fail");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
            netMessages.clear();
            for (NetMessage msg1 : tempNetMessages) {
                dealWithException(e, msg1);
            }
        }
    }

    private void parseTokenResult(String result, final String tempAESKey) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String resultCode = jsonObject.optString("resultCode");
            if ("SUCCESS".equals(resultCode)) {
                // The server's timestamp is read here; with the local clock it gives
                // timeDifference below.
                long timeStamp = jsonObject.optLong("timeStamp");
                String token = jsonObject.optString("token");
                if (TextUtils.isEmpty(token)) {
                    List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
                    netMessages.clear();
                    for (NetMessage msg1 : tempNetMessages) {
                        notifyFailMessage(msg1.getId(), ERROR_CODE_RESPONSE_CODE_EXCEPTION, "error : Token is null");
                    }
                } else {
                    // The token comes back AES-encrypted with the key sent in getToken, so it is
                    // decrypted with tempAESKey.
                    NetClient.token = AES.decryptFromBase64(token, tempAESKey);
                    // Token, key and clock offset are all set before the queue is resent, so every
                    // resent message passes both checks and is encrypted at once.
                    AESKey = tempAESKey;
                    timeDifference = System.currentTimeMillis() - timeStamp;
                    List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
                    netMessages.clear();
                    for (NetMessage msg1 : tempNetMessages) {
                        sendNetMessageByInternet(msg1);
                    }
                }
            } else {
                List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
                netMessages.clear();
                for (NetMessage msg1 : tempNetMessages) {
                    notifyFailMessage(msg1.getId(), ERROR_CODE_RESPONSE_CODE_EXCEPTION, "error : getToken Fail");
                }
            }
            // Reached after every non-exception branch, including after the resends above.
            isGetToken = false;
        } catch (JSONException e) {
            e.printStackTrace();
            List<NetMessage> tempNetMessages = (List<NetMessage>) netMessages.clone();
            netMessages.clear();
            for (NetMessage msg1 : tempNetMessages) {
                dealWithException(e, msg1);
            }
            isGetToken = false;
        }
    }

    /**
     * Runs on the handler's thread. obj carries the request id boxed as a Long; the key and token
     * messages carry none, which leaves 0.
     */
    private void handleMessage(Message msg) {
        long requestIndex = 0;
        if (msg.obj != null) {
            requestIndex = (long) msg.obj;
        }
        switch (msg.what) {
            case WHAT_REQUEST_SUCCESS:
            case WHAT_REQUEST_FAILED: {
                // Success and failure are handled alike: NetRequest already knows its state and
                // notifyListener reports it.
                NetRequest netRequest = requestMap.get(requestIndex);
                if (netRequest != null) {
                    netRequest.notifyListener();
                    // Removed after notifying, so a late progress or result for this id finds no
                    // entry and is only logged.
                    requestMap.remove(requestIndex);

                    // State 1 is success and 2 is failure, as set by setSuccess and setFail.
                    if (netRequest.isFileMessage() && globalSendRequestListener != null) {
                        if (netRequest.getState() == 1) {
                            globalSendRequestListener.onSuccess(netRequest.getMessage(), netRequest.getResult());
                        } else if (netRequest.getState() == 2) {
                            globalSendRequestListener.onFail(netRequest.getMessage(), netRequest.getErrorCode(), netRequest.getErrorMessage());
                        }
                    }
                } else {
                    L.e(TAG, " handleMessage netRequest null " + " requestIndex :" + requestIndex);
                }
            }
            break;
            case WHAT_REQUEST_UPDATE:
                // Progress keeps the entry in requestMap, since a final result is still expected
                // for the id.
                NetRequest mRequest = requestMap.get(requestIndex);
                mRequest.notifyListener();
                if (mRequest.isFileMessage() && globalSendRequestListener != null) {
                    globalSendRequestListener.onSending(mRequest.getMessage(), mRequest.getFileLength(), mRequest.getCurrent());
                }
                break;
            // Key and token fetches start from here, so their network calls begin on the handler's
            // thread.
            case WHAT_GET_TOKEN:
                getToken();
                break;
            case WHAT_GET_PUBLIC_KEY:
                getPublicKey();
                break;
        }
    }

    /**
     * Static with a WeakReference, so queued messages do not hold the client strongly.
     */
    protected static class BaseHandler extends Handler {
        private final WeakReference<NetClient> mObjects;

        public BaseHandler(NetClient objects) {
            this.mObjects = new WeakReference<NetClient>(objects);
        }

        @Override
        public void handleMessage(Message msg) {
            final NetClient objects = this.mObjects.get();
            objects.handleMessage(msg);
        }

    }

    /**
     * 下载非断点续传的
     *
     * @param downloadUrl 下载地址
     * @param savePath    保存的文件夹具体到文件夹
     */
    public void downloadFile(final String downloadUrl, final String savePath, final DownloadListener listener) {
        // The folder is created if needed. The file name comes from the URL, and an existing file
        // with that name is overwritten.
        NetUtil.checkNotNull(mOkHttpClient);
        File appDir = new File(savePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String address = NetUtil.getAddressFromUrl(downloadUrl);
        String name = NetUtil.getFileNameFromUrl(downloadUrl);

        // Only the file-name part of the URL is encoded, a space as %20 as a path needs. The
        // address part is used as given.
        Request request = new Request.Builder().url(address + "/" + URLEncoder.encode(name).replace("+", "%20")).build();
        // The callbacks run on OkHttp's worker thread, and the listener is called directly there.
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Timeouts and other IO errors both reach onFailure unchanged; a null exception
                // becomes a new IOException.
                if (e != null) {
                    if (e instanceof SocketTimeoutException) {
                        listener.onFailure(request, e);
                    } else {
                        listener.onFailure(request, e);
                    }
                } else {
                    listener.onFailure(request, new IOException());
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = null;
                byte[] buff = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    // Only status 200 is written to disk; any other status reports a
                    // FileNotFoundException.
                    if (response.code() != 200) {
                        listener.onFailure(response.request(), new FileNotFoundException("not find file"));
                    } else {
                        is = response.body().byteStream();
                        String downloadname = NetUtil.getFileNameFromUrl(downloadUrl);
                        File file = new File(savePath, downloadname);
                        fos = new FileOutputStream(file);
                        // Copies the body in 2048-byte chunks until read returns -1 at end of
                        // stream.
                        while ((len = is.read(buff)) != -1) {
                            fos.write(buff, 0, len);
                        }

                        fos.flush();
                        listener.onSuccess(savePath + "/" + downloadname);
                    }
                } catch (IOException e) {
                    listener.onFailure(response.request(), e);
                } finally {
                    // Streams are closed after success or failure. An error while closing is also
                    // passed to onFailure.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        listener.onFailure(response.request(), e);
                    }
                }
            }
        });

    }

    /**
     * 下载带进度文件的
     *
     * @param downloadUrl 下载地址
     * @param savePath    保存的文件夹
     * @param listener    下载进度监听类
     */
    public void downloadFileProgress(final String downloadUrl, final String savePath, final DownLoadProgressListener listener) {
        // Uses an empty save name and start point 0.
        downloadFileProgress(downloadUrl, savePath, "", listener, 0);
    }

    /**
     * @param downloadUrl 下载地址
     * @param savePath    保存的文件夹
     * @param listener    下载进度监听类
     */
    public void downloadFileProgress(final String downloadUrl, final String savePath, String savaFileName, final DownLoadProgressListener listener) {
        // Same as the five-argument form with start point 0.
        downloadFileProgress(downloadUrl, savePath, savaFileName, listener, 0);
    }

    /**
     * @param downloadUrl  下载地址
     * @param savePath     保存的文件夹
     * @param listener     下载进度监听类
     * @param startPoint   设置下载起始位置(仅适用于开启了断点续传)
     * @param saveFileName 保存的文件名字
     */
    public void downloadFileProgress(final String downloadUrl, final String savePath, final String saveFileName,
                                     final DownLoadProgressListener listener, final long startPoint) {
        String address = NetUtil.getAddressFromUrl(downloadUrl);
        String name = NetUtil.getFileNameFromUrl(downloadUrl);
        Request.Builder request;
        // Without auto-resume the whole file is requested. With it, a RANGE header asks for bytes
        // from startPoint on: 1024 gives "bytes=1024-".
        if (!mAutoResume) {
            request = new Request.Builder().url(address + "/" + URLEncoder.encode(name).replace("+", "%20"));
        } else {
            // A negative start is rejected only when auto-resume is on, and it throws on the
            // caller's thread.
            if (startPoint < 0) {
                throw new IllegalStateException("起始位置不能小于0");
            }
            request = new Request.Builder().url(address + "/" + URLEncoder.encode(name).replace("+", "%20")).header("RANGE", "bytes=" + startPoint + "-");
        }
        // The default tag lets cancelRequest stop this download as well as pauseDownload.
        if (!"".equals(mRequestTag)) {
            request.tag(mRequestTag);
        }
        // The progress listener is attached through ProgressHelper, and the call is stored in
        // mCall so pauseDownload can cancel it.
        mCall = ProgressHelper.addProgressResponseListener(mOkHttpClient, listener).newCall(request.build());
        // The name on disk comes from NetUtil.getFileName with the URL, the folder and the
        // requested name.
        final String downloadFileName = NetUtil.getFileName(downloadUrl, savePath, saveFileName);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null) {
                    if (e instanceof SocketTimeoutException) {
                        listener.onFailure(e, request);
                    } else {
                        listener.onFailure(e, request);
                    }
                }
            }

            @Override
            public void onResponse(Response response) {
                try {
                    Log.d(TAG, "onResponse:  code  " + response.code());
                    // A resumed download is answered 206 Partial Content.
                    if (response.code() != 200 && response.code() != 206) {
                        listener.onFailure(new FileNotFoundException(), response.request());
                    } else {
                        File downloadFile = new File(savePath, downloadFileName);
                        // 这个是完全覆盖式的写
                        if (!mAutoResume) {
                            Log.d(TAG, "不使用断点续传");
                            // Okio writes the whole body into the file and replaces what was
                            // there.
                            BufferedSink sink = Okio.buffer(Okio.sink(downloadFile));
                            sink.writeAll(response.body().source());
                            sink.close();
                        } else {
                            Log.d(TAG, "使用断点续传");
                            // DownLoadManager writes the partial body into the file from
                            // startPoint.
                            mDownLoadInstance.downloadPoint(downloadFile, response, startPoint);
                        }
                        // The reported path joins savePath and the chosen file name with "/".
                        listener.onSuccess(savePath + "/" + downloadFileName);
                    }
                } catch (SocketTimeoutException | FileNotFoundException e) {
                    listener.onFailure(e, response.request());
                    e.printStackTrace();
                } catch (IOException e3) {
                    listener.onFailure(e3, response.request());
                    e3.printStackTrace();
                } catch (Exception e2) {
                    listener.onFailure(e2, response.request());
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Throws until a cookie handler has been installed through one of the setSupportCookie
     * methods.
     */
    public CookieHandler getCookieHandler() {
        if (mCookieHandler == null) {
            throw new NullPointerException("please use setSupportCookie method to Support cookieHandler");
        } else {
            return mCookieHandler;
        }

    }

    /**
     * Read when downloadFileProgress starts, so it decides the mode of later downloads only.
     */
    public void setAutoResume(boolean autoResume) {
        mAutoResume = autoResume;
    }

    /**
     * 暂停下载
     */
    public void pauseDownload() {
        // Cancelling makes OkHttp report a failure through the download's listener.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * 发送Get消息
     */
    public void sendGetMessage(String requestUrl, HashMap<String, String> params, final RequestListener listener) {
        // The params are attached to the URL by UrlFomatUtils before the GET is built.
        String url = UrlFomatUtils.attachHttpGetParams(requestUrl, params);
        Log.d(TAG, "get 请求的路径: " + url);
        Request request = new Request.Builder().url(url).get().build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null) {
                    if (e instanceof SocketTimeoutException) {
                        listener.onFailure(request, e);
                    } else {
                        listener.onFailure(request, e);
                    }
                } else {
                    listener.onFailure(request, new IOException());
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // isSuccessful covers all 2xx codes; the body is decoded as UTF-8.
                    if (response.isSuccessful()) {
                        String result = new String(response.body().bytes(), "utf-8");
                        listener.onSuccess(result);
                    } else {
                        // A non-2xx status still calls onSuccess, with "服务器错误:" plus the code, so
                        // callers must check the text itself.
                        listener.onSuccess("服务器错误:" + response.code());
                    }
                } catch (SocketTimeoutException e) {
                    listener.onFailure(response.request(), e);
                    e.printStackTrace();
                } catch (Exception e2) {
                    listener.onFailure(response.request(), e2);
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送Post消息
     */
    public void sendPostMessage(String requestUrl, FormEncodingBuilder builder, final RequestListener listener) {
        // The form builder is built into the POST body here; the response rules match
        // sendGetMessage.
        Request is = new Request.Builder().url(requestUrl).post(builder.build()).build();
        mOkHttpClient.newCall(is).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null) {
                    if (e instanceof SocketTimeoutException) {
                        listener.onFailure(request, e);
                    } else {
                        listener.onFailure(request, e);
                    }
                } else {
                    // A null exception becomes a plain Exception here, not an IOException as in
                    // the GET helper.
                    listener.onFailure(request, new Exception());
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A 2xx body is decoded as UTF-8; any other status goes to onSuccess as
                    // "服务器错误:" plus the code.
                    if (response.isSuccessful()) {
                        String result = new String(response.body().bytes(), "utf-8");
                        listener.onSuccess(result);
                    } else {
                        listener.onSuccess("服务器错误:" + response.code());
                    }
                } catch (SocketTimeoutException e) {
                    listener.onFailure(response.request(), e);
                    e.printStackTrace();
                } catch (Exception e2) {
                    listener.onFailure(response.request(), e2);
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * The body is handed over as a stream whatever the status code is.
     */
    public void getFileStream(String url, final IGetFileStreamListener listener) {
        Request request = new Request.Builder().url(url).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null) {
                    listener.onFailure(request, e);
                } else {
                    listener.onFailure(request, new IOException());
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {

                InputStream is = null;
                try {
                    is = response.body().byteStream();
                    // The stream is closed in finally as soon as onSuccess returns, so the
                    // listener must read all of it inside onSuccess, on OkHttp's worker thread.
                    listener.onSuccess(is);
                } catch (IOException e) {
                    listener.onFailure(response.request(), e);
                } finally {
                    // A close error is only logged, because the listener has already had its
                    // callback.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Same as the other getFileStream, but onSuccess also receives the response headers. The
     * stream closes as soon as onSuccess returns.
     */
    public void getFileStream(String url, final IGetFileInfoListener listener) {
        Request request = new Request.Builder().url(url).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null) {
                    listener.onFailure(request, e);
                } else {
                    listener.onFailure(request, new IOException());
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {

                InputStream is = null;
                try {
                    is = response.body().byteStream();
                    // The headers come from the same response, so a listener can read length or
                    // type fields while it reads the stream.
                    listener.onSuccess(is, response.headers());
                } catch (IOException e) {
                    listener.onFailure(response.request(), e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
