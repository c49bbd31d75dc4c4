/*
 * Tests how robots found on the LAN reach the robot list kept by DataController. One test starts a
 * robot server that answers discovery, builds the app through Host and waits until that robot
 * appears with its address. The other adds a robot directly and checks that the list's listener
 * hears of it once, with the list size at that moment.
 */
package com.belvelio.control.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.DataController;
import com.belvelio.control.Host;
import com.belvelio.control.robot.RobotBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.robot.Discovery;
import standin.robot.RobotServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /** The app's LAN broadcast (the second round; the first sweeps the addresses) is answered by the robot, which joins the list. */
    @Test
    public void aRobotAnsweringTheBroadcastJoinsTheRobotList() throws Exception {
        RobotServer robot = RobotServer.start("11234567803");
        Discovery.start(robot);
        try {
            Host host = new Host();
            ControlApplication app = (ControlApplication) host.app;
            // Waits 31 seconds so the discovery gets past its first round, which per the test's
            // comment only sweeps addresses, to the broadcast the robot answers.
            host.waitFor(31000);
            RobotBean found = null;
            // If no robot with that number is listed, found stays null and the next line fails
            // with a NullPointerException rather than an assertion message.
            for (RobotBean bean : app.getDataController().getRobotList()) if (bean.number.equals("11234567803")) found = bean;
            assertEquals("127.0.0.2", found.ip);
        } finally {
            // Stopping in finally ends the robot server even when the wait or the assertion fails.
            robot.stop();
        }
    }

    /** The first robot found already tells the list's listener. */
    @Test
    public void theFirstRobotFoundIsHeardOf() {
        DataController robots = new DataController(RuntimeEnvironment.getApplication());
        List<Integer> heard = new ArrayList<>();
        robots.setOnRobotListChangeListener(list -> heard.add(list.size()));
        RobotBean bean = new RobotBean();
        bean.number = "11234567804";
        robots.addRobot(bean);
        // The listener runs through the main looper; the single recorded size of 1 shows one call,
        // made when the list held just this robot.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList(1), heard);
    }
}
