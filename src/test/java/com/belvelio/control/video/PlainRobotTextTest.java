package com.belvelio.control.video;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.belvelio.control.services.VideoService;
import com.ren001.control.R;
import org.json.JSONObject;
import org.junit.Test;

/** Remote control when the robot sends a plain text (not JSON). A class of its own: one test per class (VideoJobs). */
public class PlainRobotTextTest extends VideoJobs {
    @Test
    public void aPlainTextFromTheRobotLeavesTheScreenWorking() throws Exception {
        openRemoteControl();
        host.run("click img_setting");
        TextView pile = popup(R.id.rl_control_head).getRootView().findViewById(R.id.tv_content);
        robot.publish("im/" + VideoService.loginId, new JSONObject().put("from", robot.imId).put("id", "plain").put("text", "hello").toString());
        host.settle();
        robot.state.put("battery_state", 1);
        assertTrue(within(() -> pile.getText().toString().equals("出充电桩")));
        assertTrue(host.top() instanceof VideoActivity);
    }
}
