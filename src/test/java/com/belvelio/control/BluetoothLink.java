package com.belvelio.control;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The phone's Bluetooth link, for the start command and the tests: a Bluetooth socket the app connects to the robot's
 * address reaches the robot stand-in's serial port (-Dstart.bluetooth=ADDRESS@HOST:PORT, standin.robot.BluetoothSerial);
 * any other device, or no robot there, fails to connect as a device out of range does. Each connection gets a socket
 * of its own (Device), and the app's reads and writes go straight through it.
 */
@Implements(BluetoothSocket.class)
public class BluetoothLink extends ShadowBluetoothSocket {
    @RealObject
    private BluetoothSocket socket;
    private Socket robot;
    private InputStream in;
    private OutputStream out;

    @Override
    @Implementation
    protected void connect() throws IOException {
        super.connect();
        BluetoothDevice device = ReflectionHelpers.getField(socket, "mDevice");
        String link = System.getProperty("start.bluetooth", "");
        int at = link.indexOf('@'), port = link.lastIndexOf(':');
        if (device == null || port < at || !link.substring(0, Math.max(at, 0)).equalsIgnoreCase(device.getAddress())) {
            throw new IOException("no device in range");
        }
        robot = new Socket(link.substring(at + 1, port), Integer.parseInt(link.substring(port + 1)));
        in = robot.getInputStream();
        out = robot.getOutputStream();
    }

    @Override
    @Implementation
    protected InputStream getInputStream() {
        return in != null ? in : super.getInputStream();
    }

    @Override
    @Implementation
    protected OutputStream getOutputStream() {
        return out != null ? out : super.getOutputStream();
    }

    @Override
    @Implementation
    protected void close() throws IOException {
        super.close();
        if (robot != null) robot.close();
    }

    /** A paired device's RFCOMM socket: a new one for each call, knowing its device. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        @Override
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(java.util.UUID uuid) {
            BluetoothSocket s = Shadow.newInstanceOf(BluetoothSocket.class);
            ReflectionHelpers.setField(s, "mDevice", device);
            return s;
        }
    }
}
