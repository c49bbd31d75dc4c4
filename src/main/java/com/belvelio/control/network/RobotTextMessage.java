/*
 * Builds text messages addressed to a robot on top of the library's TextMessage. The host, port
 * and module overloads hand their values to the matching base constructors. The RobotBean
 * overloads copy the robot's ip and non-zero ports into the inherited fields themselves and may
 * attach a JSON body.
 */
package com.belvelio.control.network;

import com.belvelio.control.robot.RobotBean;
import com.belvelio.library.net.TextMessage;

import org.json.JSONObject;

public class RobotTextMessage extends TextMessage {
    public RobotTextMessage() {
    }

    public RobotTextMessage(String url) {
        super(url);
    }

    public RobotTextMessage(String hostIp, int udpPort) {
        super(hostIp, udpPort);
    }

    public RobotTextMessage(String hostIp, int udpPort, String content) {
        super(hostIp, udpPort, content);
    }

    /**
     * A port of 0 on the robot leaves the inherited port unchanged. The id is the current time in
     * milliseconds, so messages made within one millisecond get equal ids.
     */
    public RobotTextMessage(RobotBean mRobot) {
        id = System.currentTimeMillis();
        hostIp = mRobot.ip;
        if (mRobot.TCPPort != 0) {
            tcpPort = mRobot.TCPPort;
        }
        if (mRobot.UDPPort != 0) {
            udpPort = mRobot.UDPPort;
        }
    }

    /**
     * Invalid JSON content or a null robot ends in a RuntimeException that wraps the original
     * exception.
     */
    public RobotTextMessage(RobotBean mRobot, String content) {
        try {
            id = System.currentTimeMillis();
            hostIp = mRobot.ip;
            if (mRobot.TCPPort != 0) {
                tcpPort = mRobot.TCPPort;
            }
            if (mRobot.UDPPort != 0) {
                udpPort = mRobot.UDPPort;
            }
            mJSONObject = new JSONObject(content);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public RobotTextMessage(RobotBean mRobot, JSONObject mJSONObject) {
        id = System.currentTimeMillis();
        hostIp = mRobot.ip;
        if (mRobot.TCPPort != 0) {
            tcpPort = mRobot.TCPPort;
        }
        if (mRobot.UDPPort != 0) {
            udpPort = mRobot.UDPPort;
        }
        this.mJSONObject = mJSONObject;
    }

    public RobotTextMessage(long moduleId, String moduleName, String actionName, String extraName) {
        super(moduleId, moduleName, actionName, extraName);
    }
}
