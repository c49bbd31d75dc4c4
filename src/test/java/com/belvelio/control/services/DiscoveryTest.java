package com.belvelio.control.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.Host;
import com.belvelio.control.robot.RobotBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.robot.Discovery;
import standin.robot.RobotServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /** The app's LAN broadcast is answered by the robot, which joins the robot list (its listener hears of it). */
    @Test
    public void aRobotAnsweringTheBroadcastJoinsTheRobotList() throws Exception {
        RobotServer robot = RobotServer.start("11234567803");
        Discovery.start(robot);
        try {
            Host host = new Host();
            ControlApplication app = (ControlApplication) host.app;
            List<Integer> heard = new ArrayList<>();
            app.getDataController().setOnRobotListChangeListener(list -> heard.add(list.size()));
            host.waitFor(33000);
            assertTrue(heard.size() > 0);
            RobotBean found = app.getDataController().getRobotList().get(0);
            assertEquals("11234567803", found.number);
            assertEquals("127.0.0.2", found.ip);
        } finally {
            robot.stop();
        }
    }
}
