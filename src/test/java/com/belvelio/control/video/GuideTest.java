/*
 * Starts HightLightActivity directly and treats the container's topmost child as the current page.
 * It taps the container until that child is no longer a HightLightView, failing after five taps.
 * After 1.5 s of app time it expects VideoActivity on top and the navigation flag stored as
 * NOT_FIRST.
 */
package com.belvelio.control.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.video.hightlightview.HightLightActivity;
import com.belvelio.control.video.hightlightview.view.HightLightView;

import org.junit.Test;

/** The first-use guide: its pages one tap each, then remote control, and it is not shown again. */
public class GuideTest extends VideoJobs {
    @Test
    public void theGuideShowsItsTipsThenOpensRemoteControl() {
        host.app.startActivity(new Intent(host.app, HightLightActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        ViewGroup container = (ViewGroup) host.view("id_container");
        // The last child is the page on view, so it is read again after each tap.
        View page = container.getChildAt(container.getChildCount() - 1);
        assertEquals("点击这里，查看机器人看到的画面", ((TextView) ((ViewGroup) page).getChildAt(0)).getText().toString());
        // The pages < 5 check stops the loop if tapping never moves past the tips.
        for (int pages = 0; page instanceof HightLightView; pages++) {
            assertTrue(pages < 5);
            container.performClick();
            page = container.getChildAt(container.getChildCount() - 1);
        }
        // 1.5 s of app time passes first, then the check polls for up to 5 s.
        host.waitFor(1500);
        assertTrue(host.await(() -> host.top() instanceof VideoActivity, 5000));
        assertEquals("NOT_FIRST", PreferencesUtils.getString(host.app, "CONTROL_NAVIGATION"));
    }
}
