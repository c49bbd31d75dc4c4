/*
 * One long pass through the remote-control screen: forward button, settings popup, head row, first
 * song, head dial drag, a typed message, a blank one, an emoji and a quick reply. Most checks come
 * near the end. They read the texts the robot received, by module id, through sent, so every
 * action has had time to arrive. The test closes by changing the robot's battery state and waiting
 * for the settings label to follow.
 */
package com.belvelio.control.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.CustomView.TagsGridView;
import com.ren001.control.R;
import org.junit.Test;

public class RemoteControlTest extends VideoJobs {
    @Test
    public void remoteControlReachesTheRobotAndShowsItsReplies() throws Exception {
        openRemoteControl();
        assertEquals(VideoService.loginId, robot.callPeer());

        touch(host.view("img_control_front"), MotionEvent.ACTION_DOWN, 5, 5);
        touch(host.view("img_control_front"), MotionEvent.ACTION_UP, 5, 5);
        host.run("click img_setting");
        // The settings view is kept here because popup always reads the latest popup window, which
        // later clicks replace.
        View settings = popup(R.id.rl_control_head).getRootView();
        popup(R.id.rl_control_head).performClick();
        // The head angle and the wheel direction are both module 110000012, but sent finds them as
        // separate texts by key.
        assertTrue(host.await(() -> sent(110000012L, "head") != null, 5000));
        assertEquals(120, sent(110000012L, "head").getJSONObject("head").getInt("angle"));
        assertEquals("front", sent(110000012L, "wheel").getJSONObject("wheel").getString("direction"));
        assertEquals("reset", robot.findText(110000050L).getJSONObject("data").getString("order"));

        settings.findViewById(R.id.rl_control_music).performClick();
        host.settle();
        ((ViewGroup) popup(R.id.ry_music)).getChildAt(0).findViewById(R.id.img_music_start).performClick();
        // head dial (48 px): a drag on its ring from 12 to 3 o'clock turns the head to 90 + 120
        touch(host.view("head_view"), MotionEvent.ACTION_MOVE, 24, 12);
        touch(host.view("head_view"), MotionEvent.ACTION_MOVE, 36, 24);
        host.run("click img_message");
        ((TextView) popup(R.id.et_speak)).setText("你好，我是小胖");
        popup(R.id.img_send).performClick();
        ((TextView) popup(R.id.et_speak)).setText("  ");
        // A text of two spaces counts as empty, and the toast is checked straight after.
        popup(R.id.img_send).performClick();
        assertEquals("发送内容不能为空", ((TextView) host.view("tv_toast")).getText().toString());
        host.run("click img_expression");
        // The first cell of the emoji page; after switching to quick replies, the first cell is
        // tapped again.
        firstCell();
        popup(R.id.iv_quickreply).performClick();
        host.settle();
        firstCell();
        assertTrue(host.await(() -> sent(110000014L, "content", "你好呀，很高兴见到你！@#;7") != null, 5000));
        assertEquals(1, sent(110000043L, "path", "song1.mp3").getInt("action"));
        // The head move is matched in the raw text, because sent returns only the first text
        // carrying a given key.
        assertTrue(robot.received.stream().anyMatch(m -> m.optString("text").contains("\"head\":{\"direction\":\"move\",\"angle\":210}")));
        assertEquals("你好，我是小胖", sent(110000014L, "content").getString("content"));
        assertEquals("微笑", sent(110000014L, "ID").getString("ID"));

        // Changing the robot's state, then letting within pass up to 20 s of app time for the
        // label to change.
        robot.state.put("battery_state", 1);
        TextView pile = settings.findViewById(R.id.tv_content);
        assertTrue(within(() -> pile.getText().toString().equals("出充电桩")));
    }

    /** Taps the first cell of the input panel's first page (an emoji, or a quick reply). */
    private void firstCell() {
        // Pages that are not a TagsGridView are skipped, and if none is found the method does
        // nothing.
        ViewGroup pages = (ViewGroup) popup(R.id.vp_face);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof TagsGridView) {
                AdapterView<?> cells = (AdapterView<?>) pages.getChildAt(i);
                // performItemClick with position 0 and id 0 runs the grid's item listener as a tap
                // would.
                cells.performItemClick(cells.getChildAt(0), 0, 0);
                return;
            }
        }
    }
}
