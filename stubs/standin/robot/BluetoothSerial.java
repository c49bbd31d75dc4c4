// Stand-in for the robot's Bluetooth serial port (RFCOMM, SPP), which the app's map screen connects to in Bluetooth
// link mode: a TCP listener on the robot's address (-Dstandin.robot.ip, default 127.0.0.2) and port
// -Dstandin.robot.bluetoothPort (default a free one, see bluetoothPort). It carries the map socket's protocol, as the LAN
// port does, and stays open when the robot leaves the LAN. The phone's side (its Bluetooth stack joining the app's
// socket to this port) is the start command's and the tests' part.
package standin.robot;

import java.io.IOException;
import java.net.ServerSocket;

public class BluetoothSerial {

    public static void start(RobotServer r) throws IOException {
        ServerSocket server = r.listen(Integer.getInteger("standin.robot.bluetoothPort", 0), "robot-bluetooth", s -> {
            try {
                String line = RobotServer.firstLine(s.getInputStream());
                RobotServer.log("bluetooth: connected");
                if (!MapProtocol.of(r).handle(line, s)) s.close();
            } catch (Exception e) {
                RobotServer.log("bluetooth: " + e);
            }
        });
        r.bluetoothPort = server.getLocalPort();
        r.onStop(() -> {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        });
    }
}
