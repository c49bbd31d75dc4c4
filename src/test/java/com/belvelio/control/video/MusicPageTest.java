/*
 * Opens remote control, then starts VideoTransitActivity with the music page extras: the robot's
 * music string split on '#', and its id. The test waits for the song list, expects two rows and
 * taps the play button of the second. It then expects a 110000043 text with path song2.mp3 and
 * action 1.
 */
package com.belvelio.control.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import com.belvelio.control.video.control.IControlView;
import com.belvelio.control.video.control.VideoTransitActivity;
import com.ren001.control.R;
import org.junit.Test;

public class MusicPageTest extends VideoJobs {
    @Test
    public void theMusicPageListsTheRobotsSongsAndPlaysOne() throws Exception {
        openRemoteControl();
        // No screen starts the music page (see README); it is opened here during a call, with IControlView's extras.
        host.app.startActivity(new Intent(host.app, VideoTransitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(IControlView.MEDIA_KEY_PAGE, IControlView.MEDIA_TYPE_MUSIC)
                .putExtra(IControlView.MEDIA_KEY_MUSIC_VALUE, robot.state.getJSONObject("media").getString("music").split("#"))
                .putExtra(IControlView.HY_ROBOT_ID, robot.imId));
        assertTrue(host.await(() -> host.shows("recycle_music"), 5000));
        ViewGroup songs = (ViewGroup) host.view("recycle_music");
        // Row 1, the second song, is tapped only after the row count is confirmed.
        assertEquals(2, songs.getChildCount());
        songs.getChildAt(1).findViewById(R.id.img_music_start).performClick();
        // sent gives null until the robot has received a matching text, so the await polls it; the
        // next line reads that text's action.
        assertTrue(host.await(() -> sent(110000043L, "path", "song2.mp3") != null, 5000));
        assertEquals(1, sent(110000043L, "path", "song2.mp3").getInt("action"));
    }
}
