/*
 * Two calls from the robot. The first is answered with video: the call timer starts, mute switches
 * the icon, and after hang-up the robot gets order 1 with the hang-up message. The second is
 * answered as audio: it expects the audio panel and order 2, and is hung up from that panel.
 */
package com.belvelio.control.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.widget.TextView;
import com.ren001.control.R;
import org.junit.Test;

public class RobotCallTest extends VideoJobs {
    @Test
    public void theRobotCallsAndTheUserAnswersMutesAndHangsUp() throws Exception {
        ring();
        assertEquals("视频通话", ((TextView) host.view("text_chat_time")).getText().toString());
        // Ringing is checked through Robolectric's vibrator shadow.
        assertTrue(shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        host.run("click lin_video_agree");
        assertTrue(host.await(() -> ((TextView) host.view("text_chat_time")).getText().toString().contains("00:0"), 5000));
        host.run("click tv_portrait_mute");
        Drawable muted = ((TextView) host.view("tv_portrait_mute")).getCompoundDrawables()[1];
        // Index 1 of the compound drawables is the top one, and it must come from the muted icon
        // resource.
        assertEquals(R.mipmap.chat_jy_true, shadowOf(muted).getCreatedFromResId());
        host.run("click tv_portrait_hangup");
        assertTrue(host.await(() -> robot.callPeer() == null && !(host.top() instanceof VideoCommActivity), 5000));
        assertEquals("对方挂断视频通讯", sent(10000011L, "order", 1).getString("message"));

        // A second ring in the same test, because the call engine is shared process-wide.
        ring();
        host.run("click lin_audio_agree");
        assertTrue(host.await(() -> host.shows("lin_con_audio") && sent(10000011L, "order", 2) != null, 5000));
        host.run("click lin_audio_gd");
        assertTrue(host.await(() -> robot.callPeer() == null && !(host.top() instanceof VideoCommActivity), 5000));
    }
}
