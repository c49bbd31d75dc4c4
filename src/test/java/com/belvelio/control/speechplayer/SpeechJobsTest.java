/*
 * Tests the speech text screens end to end: typing or importing a text, editing, playing it on the
 * robot, deleting it, and the import's size limit and storage errors. setUp creates the Screens
 * helper, a robot server with a speech player, and an MQTT client that forwards the robot's
 * pushes; tearDown closes these in reverse order. Screens.child returns the screen a click started
 * and Screens.back returns to the one below, so steps must run in screen order.
 */
package com.belvelio.control.speechplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.alarm.Screens;
import com.belvelio.control.utils.PreferencesUtils;
import com.ren001.control.R;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import standin.robot.RobotServer;
import standin.robot.SpeechPlayer;

@RunWith(RobolectricTestRunner.class)
public class SpeechJobsTest {
    /**
     * The imported file's content, which the add screen must show unchanged after an import.
     */
    private static final String POEM = "床前明月光，疑是地上霜。举头望明月，低头思故乡。春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。";
    private Screens s;
    private RobotServer robot;
    private MqttClient pushes;

    @Before
    public void setUp() throws Exception {
        s = new Screens();
        // Started with the number Screens uses for its robot, so the speech screens talk to this
        // server.
        robot = RobotServer.start(Screens.ROBOT);
        SpeechPlayer.start(robot);
        // The play check below waits for robot pushes that this client forwards.
        pushes = s.forwardPushes();
    }

    @After
    public void tearDown() throws Exception {
        // The Paho client is disconnected before close, which fails on a connected client.
        pushes.disconnect();
        pushes.close();
        robot.stop();
        s.close();
    }

    /**
     * Writes the text GBK-encoded into Download on external storage, creating the folder first;
     * the import must decode GBK to give back the same string.
     */
    private static void txt(String name, String text) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(Charset.forName("GBK")));
    }

    /**
     * Builds a new row view from the adapter on each call, so it reflects the list data at that
     * moment rather than a stale view.
     */
    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Types or imports a text in the add screen and saves it. */
    private void add(ActivityController<? extends Activity> list, String typed) throws Exception {
        list.get().findViewById(R.id.add_speechContext).performClick();
        ActivityController<? extends Activity> add = s.child(list);
        // A null text selects the import path instead of typing.
        if (typed != null) {
            ((EditText) add.get().findViewById(R.id.speech_edit_view)).setText(typed);
        } else {
            add.get().findViewById(R.id.tv_next_view).performClick();
            ActivityController<? extends Activity> files = s.child(add);
            ListView found = files.get().findViewById(R.id.speech_input_txt);
            // The file search finishes asynchronously, so this waits for the adapter to exist and
            // hold exactly the one txt written by the test.
            Screens.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
            // Clicks the single file row's button and then confirms; the add screen must then hold
            // the file's whole text.
            row(found, 0, R.id.speech_item_delete_btn).performClick();
            files.get().findViewById(R.id.input_txt_sure_btn).performClick();
            s.back(files, add);
            assertEquals(POEM, ((EditText) add.get().findViewById(R.id.speech_edit_view)).getText().toString());
        }
        add.get().findViewById(R.id.speech_add_sure_btn).performClick();
        s.back(add, list);
    }

    @Test
    public void addsImportsEditsPlaysAndDeletesTexts() throws Exception {
        txt("古诗.txt", POEM);
        ActivityController<SpeechPlayerActivity> list = Robolectric.buildActivity(SpeechPlayerActivity.class).setup();
        ListView rows = list.get().findViewById(R.id.speechplayer_listView);
        add(list, "早上好，该起床了");
        add(list, null);
        // Two rows once both saves have reached the list.
        Screens.waitUntil(() -> rows.getAdapter().getCount() == 2);

        // edit the typed text (now second, the list is newest first)
        row(rows, 1, R.id.speech_item_title).performClick();
        ActivityController<? extends Activity> edit = s.child(list);
        EditText text = edit.get().findViewById(R.id.speech_edit_view);
        Screens.waitUntil(() -> text.getText().toString().equals("早上好，该起床了"));
        text.setText("早上好，该去上学了");
        edit.get().findViewById(R.id.speech_add_sure_btn).performClick();
        s.back(edit, list);
        // After saving, the edited text is at position 0, so editing moves it to the top.
        Screens.waitUntil(() -> ((TextView) row(rows, 0, R.id.speech_item_title)).getText().toString().equals("早上好，该去上学了"));

        // play it: the row shows playing until the robot's 7003/9003 pushes
        row(rows, 0, R.id.speech_item_play).performClick();
        // The play control is selected at once and stays selected until the robot's pushes report
        // the end.
        assertTrue(row(rows, 0, R.id.speech_item_play).isSelected());
        Screens.waitUntil(() -> !row(rows, 0, R.id.speech_item_play).isSelected());
        assertEquals("播放完毕", Screens.toast());

        // delete the imported one
        list.get().findViewById(R.id.tv_next_view).performClick();
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        list.get().findViewById(R.id.delete_sure_speechBar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Screens.waitUntil(() -> rows.getAdapter().getCount() == 1);
        // The server table keeps only the edited text, showing the delete reached the server and
        // removed the imported row alone.
        assertEquals(1, s.server.table("speech_texts").size());
        assertEquals("早上好，该去上学了", s.server.table("speech_texts").values().iterator().next().getString("context"));
    }

    @Test
    public void importRefusesTxtOverSizeLimit() throws Exception {
        StringBuilder big = new StringBuilder();
        while (big.length() < 30000) big.append(POEM);
        txt("长文.txt", big.toString());
        ActivityController<InputTXTActivity> files = Robolectric.buildActivity(InputTXTActivity.class).setup();
        ListView found = files.get().findViewById(R.id.speech_input_txt);
        Screens.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        row(found, 0, R.id.speech_item_delete_btn).performClick();
        files.get().findViewById(R.id.input_txt_sure_btn).performClick();
        assertEquals("目前不支持2万文字以上的文件", Screens.toast());
        // After the refusal the import screen stays open.
        assertFalse(files.get().isFinishing());
    }

    @Test
    public void txtSearchEndsWhenStorageCannotBeListed() throws Exception {
        // External storage is pointed at a plain file, not a folder, so listing it fails; the
        // search's progress dialog must still close.
        ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("storage", ".img").toPath());
        Robolectric.buildActivity(InputTXTActivity.class).setup();
        Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingOrDeletingBeforeTheFirstLoadIsSafe() throws Exception {
        // An empty user id before the first load.
        PreferencesUtils.putString(s.app, "userId", "");
        ActivityController<SpeechPlayerActivity> list = Robolectric.buildActivity(SpeechPlayerActivity.class).setup();
        list.get().findViewById(R.id.tv_next_view).performClick();
        assertTrue(list.get().findViewById(R.id.tv_next_view).isSelected());
        // Destroying the screen before any load has finished must not throw.
        list.pause().stop().destroy();
    }
}
