package com.belvelio.control;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.Socket;

/**
 * The phone's Bluetooth link, for the start command and the tests: a Bluetooth socket the app connects reaches the robot
 * stand-in's serial port (-Dstart.bluetooth=HOST:PORT, standin.robot.BluetoothSerial); with no robot there it fails to
 * connect. Each connection gets a socket of its own.
 */
@Implements(BluetoothSocket.class)
public class BluetoothLink extends ShadowBluetoothSocket {
    private Socket robot;

    @Override
    @Implementation
    protected void connect() throws IOException {
        super.connect();
        String[] at = System.getProperty("start.bluetooth", "").split(":");
        if (at.length != 2) throw new IOException("no device in range");
        robot = new Socket(at[0], Integer.parseInt(at[1]));
        InputStream from = robot.getInputStream();
        OutputStream to = robot.getOutputStream();
        PipedInputStream sink = getOutputStreamSink();
        daemon(() -> {
            byte[] b = new byte[4096];
            for (int n; (n = from.read(b)) != -1; ) {
                getInputStreamFeeder().write(b, 0, n);
                getInputStreamFeeder().flush();
            }
        });
        // The app writes from threads that may end, so the sink is read only when it holds bytes.
        daemon(() -> {
            byte[] b = new byte[4096];
            while (isConnected()) {
                int n = sink.available() > 0 ? sink.read(b) : 0;
                if (n > 0) to.write(b, 0, n);
                else Thread.sleep(10);
            }
        });
    }

    @Override
    @Implementation
    protected void close() throws IOException {
        super.close();
        if (robot != null) robot.close();
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
    }

    private interface Pump {
        void run() throws Exception;
    }

    private void daemon(Pump pump) {
        Thread t = new Thread(() -> {
            try {
                pump.run();
            } catch (Exception e) {
                // The link ends with either side.
            } finally {
                try {
                    robot.close();
                    getInputStreamFeeder().close();
                } catch (IOException ignored) {
                }
            }
        }, "bluetooth-link");
        t.setDaemon(true);
        t.start();
    }
}
