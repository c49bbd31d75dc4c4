/*
 * Runs the app's LAN networking on one shared cached thread pool. The register methods close any
 * previous server, bind a new one to a system-chosen port, and loop on accept or receive on a pool
 * thread until the socket is closed. Each TCP send opens a fresh socket through connect, writes
 * one line, and reads one reply line before the socket closes. tcpServer and udpServer are guarded
 * by the instance lock, and sendTextByUDP reuses the UDP server socket when one exists.
 */
package com.belvelio.library.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's LAN sockets: a TCP and a UDP server on ports of its choosing, and sends to robots.
 * Every callback runs on a worker thread. Wire format over TCP: one UTF-8 JSON line per message;
 * a file send writes the content line (its "files" list gives each file's name and length), then
 * the files' bytes in that order; the robot answers each send with one line.
 */
public class SocketManager {
    /**
     * Milliseconds allowed for the TCP connect.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * SO_TIMEOUT in milliseconds, set on every socket from connect. A read that gets no data for
     * 30 s throws SocketTimeoutException.
     */
    private static final int READ_TIMEOUT = 30000;
    private static SocketManager instance;

    /**
     * A cached pool grows on demand. Each server loop holds one thread until its socket closes,
     * and each send holds one thread while it runs.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private ServerSocket tcpServer;
    private DatagramSocket udpServer;

    /**
     * The code never closes accepted client sockets, so the onSuccess implementation owns each
     * one.
     */
    public interface TcpServerListener {
        void onSuccess(Socket socket);

        void onFail(Exception e);
    }

    /**
     * onReceive runs on the receive loop's own thread, so a slow handler delays the next datagram.
     */
    public interface UdpServerListener {
        void onReceive(DatagramPacket packet);

        void onFail(Exception e);
    }

    public interface TCPTextSendListener {
        void onSuccess(String result);

        void onFail(Exception e);
    }

    public interface TCPFileSendListener {
        /**
         * Arguments: the total bytes of all files, the bytes sent so far across all files, this
         * file's length, and the bytes sent so far of this file.
         */
        void onSendingFile(File sendingFile, long filesTotal, long fileListSendCount, long sendingFileTotal, long fileSendCount);

        void onSendSuccessFile(File file);

        void onFail(Exception e);

        void onSuccess(String result);
    }

    public interface TcpConnListener {
        /**
         * The socket is returned open with no read timeout, and the caller must close it.
         */
        void onSuccess(String dstName, int dstPort, Socket socket);

        void onFail(Exception e);
    }

    private SocketManager() {
    }

    /**
     * Lazily creates the single instance. The lock makes concurrent first calls share one object.
     */
    public static synchronized SocketManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public synchronized void registerTcpServer(final TcpServerListener listener) {
        // Only one TCP server runs at a time. Closing the old one ends its accept loop.
        unRegisterTcpServer();
        final ServerSocket server;
        try {
            // Port 0 lets the system choose a free port. Read it back with getTCPServerPort.
            server = new ServerSocket(0);
        } catch (IOException e) {
            // A bind failure is reported on the calling thread, and tcpServer stays null.
            listener.onFail(e);
            return;
        }
        tcpServer = server;
        // The loop uses the local server, not the field, so a later register stops only the loop
        // of the server it closes.
        executor.execute(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket client = server.accept();
                    // Each client goes to its own task, so accept resumes at once.
                    executor.execute(() -> listener.onSuccess(client));
                } catch (IOException e) {
                    // Closing the socket makes accept throw. This check keeps a deliberate close
                    // silent, and the loop condition then ends the loop.
                    if (!server.isClosed()) {
                        listener.onFail(e);
                    }
                }
            }
        });
    }

    public synchronized void unRegisterTcpServer() {
        if (tcpServer != null) {
            try {
                tcpServer.close();
            } catch (IOException ignored) {
            }
            tcpServer = null;
        }
    }

    public synchronized void registerUdpServer(final UdpServerListener listener) {
        unRegisterUdpServer();
        final DatagramSocket server;
        try {
            server = new DatagramSocket(0);
            // Broadcast is enabled so sendTextByUDP can use this socket for broadcast addresses.
            server.setBroadcast(true);
        } catch (IOException e) {
            listener.onFail(e);
            return;
        }
        udpServer = server;
        executor.execute(() -> {
            while (!server.isClosed()) {
                // A fresh packet each time, so the listener may keep it. A datagram longer than
                // 8192 bytes is cut to 8192.
                DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
                try {
                    server.receive(packet);
                    listener.onReceive(packet);
                } catch (IOException e) {
                    if (!server.isClosed()) {
                        listener.onFail(e);
                    }
                }
            }
        });
    }

    public synchronized void unRegisterUdpServer() {
        if (udpServer != null) {
            udpServer.close();
            udpServer = null;
        }
    }

    public synchronized int getTCPServerPort() {
        // -1 means no TCP server is running.
        return tcpServer != null ? tcpServer.getLocalPort() : -1;
    }

    public synchronized int getUDPServerPort() {
        return udpServer != null ? udpServer.getLocalPort() : -1;
    }

    /** Sends from the UDP server's socket when it runs, so replies come back to it. */
    public void sendTextByUDP(final String host, final int port, final String text) {
        final DatagramSocket server;
        // Reads the field under the lock. The isClosed check in the task covers a server that gets
        // unregistered in the meantime.
        synchronized (this) {
            server = udpServer;
        }
        executor.execute(() -> {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            try {
                // The host name is resolved on the worker thread. Failures are only printed, since
                // this method has no listener.
                DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
                if (server != null && !server.isClosed()) {
                    server.send(packet);
                } else {
                    // A temporary socket, closed right after sending. Replies to its port go
                    // unread.
                    try (DatagramSocket socket = new DatagramSocket()) {
                        socket.setBroadcast(true);
                        socket.send(packet);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    public void sendTextByTCP(final String host, final int port, final String text, final TCPTextSendListener listener) {
        executor.execute(() -> {
            // try-with-resources closes the connection after the reply. Any exception, including a
            // timeout or an EOF, goes to onFail.
            try (Socket socket = connect(host, port)) {
                writeLine(socket.getOutputStream(), text);
                listener.onSuccess(readLine(socket));
            } catch (Exception e) {
                listener.onFail(e);
            }
        });
    }

    public void sendFileByTCP(final String host, final int port, final String content, final List<File> files,
                              final TCPFileSendListener listener) {
        executor.execute(() -> {
            try (Socket socket = connect(host, port)) {
                OutputStream out = socket.getOutputStream();
                writeLine(out, content);
                // Sums the file sizes before sending, for progress. Example: files of 10,000 and
                // 5,000 bytes give total 15,000. After the first 8192-byte chunk, sent and
                // fileSent are both 8192, and sent ends at 15,000.
                long total = 0;
                for (File file : files) {
                    total += file.length();
                }
                long sent = 0;
                byte[] buf = new byte[8192];
                for (File file : files) {
                    long fileSent = 0;
                    try (InputStream in = new FileInputStream(file)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sent += len;
                            fileSent += len;
                            // Called once per chunk of up to 8192 bytes, on the worker thread.
                            listener.onSendingFile(file, total, sent, file.length(), fileSent);
                        }
                    }
                    // Flushes before onSendSuccessFile reports the file as written.
                    out.flush();
                    listener.onSendSuccessFile(file);
                }
                // The single reply is read only after all files are sent, under the 30 s read
                // timeout.
                listener.onSuccess(readLine(socket));
            } catch (Exception e) {
                listener.onFail(e);
            }
        });
    }

    /**
     * Connects once the calling main-thread step has ended: the map screen arms its connect timeout right after this
     * call and clears it in onSuccess, which a connection on the same machine could otherwise reach first.
     */
    public void connectByTcp(final String ip, final int port, final TcpConnListener listener) {
        // The listener still runs on a pool thread, not on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> executor.execute(() -> {
            Socket socket;
            try {
                socket = connect(ip, port);
                // Removes the 30 s read timeout that connect set, so reads on this long-lived
                // socket wait indefinitely.
                socket.setSoTimeout(0);
            } catch (Exception e) {
                listener.onFail(e);
                return;
            }
            // Called outside the try, so an exception thrown by onSuccess is not reported through
            // onFail.
            listener.onSuccess(ip, port, socket);
        }));
    }

    private static Socket connect(String host, int port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
        } catch (IOException e) {
            // Closes the half-open socket before rethrowing, so a failed connect leaks nothing.
            socket.close();
            throw e;
        }
        return socket;
    }

    private static void writeLine(OutputStream out, String text) throws IOException {
        // Appends the line terminator. text must contain no newline, or the receiver's line
        // reading would split it.
        out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String readLine(Socket socket) throws IOException {
        // Each socket here reads just one reply, so a new reader is built for each call.
        String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
        // null means the peer closed before sending a line. Throwing turns that into onFail rather
        // than onSuccess(null).
        if (line == null) {
            throw new EOFException("no reply from " + socket.getInetAddress());
        }
        return line;
    }
}
