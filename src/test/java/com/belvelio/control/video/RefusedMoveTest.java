package com.belvelio.control.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import org.json.JSONObject;
import org.junit.Test;

/** Remote control after the robot refuses to move. A class of its own: one test per class (VideoJobs). */
public class RefusedMoveTest extends VideoJobs {
    @Test
    public void aJoystickLockedByTheRobotsRefusalReachesNobody() throws Exception {
        robot.onText(110000012L, (r, from, cmd) -> r.reply(from, cmd, 110000012L,
                new JSONObject().put("response_code", 1).put("response_message", "机器人无法移动")));
        openRemoteControl();
        touch(host.view("img_control_front"), MotionEvent.ACTION_DOWN, 5, 5);
        touch(host.view("img_control_front"), MotionEvent.ACTION_UP, 5, 5);
        View rudder = host.view("rudder_view");
        assertTrue(within(() -> !rudder.isEnabled()));
        touch(rudder, MotionEvent.ACTION_DOWN, 50, 50);
        touch(rudder, MotionEvent.ACTION_MOVE, 50, 5);
        touch(rudder, MotionEvent.ACTION_UP, 50, 5);
        host.settle();
        // the locked joystick's moves reach nobody: the robot's message stays
        assertEquals("机器人无法移动", ((TextView) host.view("tv_toast")).getText().toString());
    }
}
