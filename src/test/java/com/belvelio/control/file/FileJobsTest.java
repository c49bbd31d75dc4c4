/*
 * Robolectric tests of the file screen, FileActivity: browsing media by category and sending a
 * chosen file to the default robot over the LAN or through the backend. setUp registers
 * TestMediaStore for the media authority, reports a connected Wi-Fi network, puts a bound default
 * robot into the app's DB and sets IS_UP_FILE; the Host is not launched, so openFiles starts
 * FileActivity directly. media() writes and indexes files, robotOnLan() adds a discovered robot,
 * and rows(), text() and notified() read lists and notifications. Tests that start servers stop
 * them in finally, and those that proxy also call Host.noProxy.
 */
package com.belvelio.control.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.Host;
import com.belvelio.control.file.filealarm.FileActivity;
import com.belvelio.control.notification.data.NotificationBean;
import com.belvelio.control.notification.data.NotificationIMP;
import com.belvelio.control.robot.RobotBean;
import com.ren001.control.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import standin.backend.BackendServer;
import standin.robot.FileReceiver;
import standin.robot.RobotServer;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    /**
     * Number of the robot put in the DB and in the LAN entry; sendsSongToRobotOverLan starts its
     * robot server with it.
     */
    private static final String NUMBER = "119900000012";
    private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private Host h;
    private ControlApplication app;

    @Before
    public void setUp() {
        h = new Host();
        app = (ControlApplication) h.app;
        // The MediaStore URIs use the media authority, so the inserts in media() and the app's
        // queries both reach TestMediaStore.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        // An active, connected Wi-Fi network for every test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RobotBean robot = new RobotBean();
        robot.name = "小白";
        robot.number = NUMBER;
        // sendWithNoDefaultRobotSaysSo deletes this row to reach the no-default case.
        robot.bindstate = RobotBean.ROBOT_CAN_SET;
        robot.isDefault = true;
        robot.electricity = "80";
        app.getDataController().mRobotImp.addRobotInDB(robot);
        // A static flag set for every test; localModeWithoutTheRobotOnTheLanSaysOffline checks it
        // is still true after a refused send.
        ControlApplication.IS_UP_FILE = true;
    }

    /** A file of random bytes on the emulated storage, indexed in the media store. */
    private File media(Uri uri, String path, int size, String... columns) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        // Seeding with the size makes the bytes repeatable, so every 4096-byte file gets the same
        // contents; tests compare sent bytes with the written file rather than with fixed data.
        new Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", size);
        // date_added is in seconds, hence the division of the millisecond clock.
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("_display_name", file.getName());
        // Extra columns come as name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < columns.length; i += 2) {
            values.put(columns[i], columns[i + 1]);
        }
        app.getContentResolver().insert(uri, values);
        return file;
    }

    /** The robot on the phone's Wi-Fi, as discovery lists it. */
    private void robotOnLan(int tcpPort) {
        RobotBean lan = new RobotBean();
        lan.number = NUMBER;
        lan.ip = System.getProperty("standin.robot.ip", "127.0.0.2");
        lan.TCPPort = tcpPort;
        lan.scanTime = System.currentTimeMillis();
        app.getDataController().addRobot(lan);
    }

    private void openFiles() {
        // NEW_TASK is needed because the activity is started from the application, not from an
        // activity.
        app.startActivity(new Intent(app, FileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        h.settle();
    }

    private int rows(String list) {
        // Returns -1 when the list is hidden or has no adapter, so an awaited count of 1 or 2
        // cannot pass before the list exists; 0 means a shown, empty list.
        if (!h.shows(list)) return -1;
        AdapterView<?> view = (AdapterView<?>) h.view(list);
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    private String text(String list, int row, int id) {
        AdapterView<?> view = (AdapterView<?>) h.view(list);
        // Builds the row through the adapter's getView with no recycled view, so any row can be
        // read, shown on screen or not.
        return ((TextView) view.getAdapter().getView(row, null, view).findViewById(id)).getText().toString();
    }

    private int notified(String content) {
        int rows = 0;
        // Counts exact content matches, so tests can require exactly one notification per sent
        // file.
        for (NotificationBean n : new NotificationIMP(app, 1).getUserNotification()) {
            if (content.equals(n.content)) rows++;
        }
        return rows;
    }

    @Test
    public void browsesEachCategory() throws Exception {
        // One file per category, in grid order: audio, video, image, document, archive.
        media(AUDIO, "Music/song.mp3", 4096, "title", "Song A", "artist", "Singer", "album", "Album A");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4", 3000);
        media(IMAGES, "DCIM/Camera/p1.jpg", 1000, "bucket_display_name", "Camera");
        media(MediaStore.Files.getContentUri("external"), "Documents/note.txt", 100);
        media(MediaStore.Files.getContentUri("external"), "Download/pack.zip", 100);
        openFiles();
        String[] names = {"音乐", "视频", "图片", "文档", "压缩包"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], text("gv_file_show", i, R.id.file_parent_item_name));
        }
        h.run("item gv_file_show 0");
        assertTrue(h.await(() -> rows("lv_file_show") == 1, 5000));
        assertEquals("Song A", text("lv_file_show", 0, R.id.tv_music_title));
        h.run("back");
        h.run("item gv_file_show 1");
        assertTrue(h.await(() -> rows("lv_file_show") == 1, 5000));
        assertEquals("clip.mp4", text("lv_file_show", 0, R.id.tv_name_la));
        // The video row's thumbnail hands off to the system viewer, seen as ACTION_VIEW in the
        // log.
        h.run("click iv_album_la");
        assertTrue(h.log.contains("system screen: " + Intent.ACTION_VIEW));
        h.run("back");
        h.run("item gv_file_show 2");
        // Two album rows appear; row 1 opens the photo grid holding the one image.
        assertTrue(h.await(() -> rows("lv_ablum_ar") == 2, 5000));
        h.run("item lv_ablum_ar 1");
        assertTrue(h.await(() -> rows("gv_photos_ar") == 1, 5000));
        h.run("back");
        // Two backs: from the photo grid to the album list, then to the category grid.
        h.run("back");
        for (int category = 3; category <= 4; category++) {
            h.run("item gv_file_show " + category);
            // Documents and archives open a parent list first; its single row leads to the file
            // list.
            assertTrue(h.await(() -> rows("file_parent_listview") == 1, 5000));
            h.run("item file_parent_listview 0");
            assertEquals(category == 3 ? "note.txt" : "pack.zip", text("lv_file_show", 0, R.id.tv_file_name));
            h.run("back");
            h.run("back");
        }
    }

    @Test
    public void sendsSongToRobotOverLan() throws Exception {
        RobotServer robot = RobotServer.start(NUMBER);
        try {
            FileReceiver.start(robot);
            File got = new File(FileReceiver.folder(robot), "song.mp3");
            // Removes a copy left by an earlier run, so the byte comparison below reflects this
            // send.
            got.delete();
            // The LAN entry points at the robot server's own TCP port, so the file goes straight
            // to FileReceiver.
            robotOnLan(robot.tcpPort);
            File song = media(AUDIO, "Music/song.mp3", 300_000, "title", "Song A", "artist", "Singer");
            openFiles();
            h.run("item gv_file_show 0");
            assertTrue(h.await(() -> rows("lv_file_show") == 1, 5000));
            h.run("item lv_file_show 0");
            h.run("click send_ok");
            // "ok-wifi" marks a LAN send; the backend sends below end in plain "ok".
            assertTrue(h.await(() -> "ok-wifi".equals(app.Take_progress(song.getPath())), 5000));
            assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(got.toPath()));
            // A frequency of exactly 1 catches a success reported twice, in the toast log and in
            // the notifications alike.
            assertEquals(1, Collections.frequency(h.log, "toast: song.mp3文件发送成功"));
            assertEquals(1, notified("song.mp3文件发送成功"));
        } finally {
            robot.stop();
        }
    }

    @Test
    public void sendsPhotoThroughBackend() throws Exception {
        BackendServer backend = Host.proxyTo(BackendServer.start(0));
        try {
            File photo = media(IMAGES, "DCIM/Camera/p1.jpg", 200_000, "bucket_display_name", "Camera");
            openFiles();
            h.run("item gv_file_show 2");
            assertTrue(h.await(() -> rows("lv_ablum_ar") == 2, 5000));
            h.run("item lv_ablum_ar 1");
            assertTrue(h.await(() -> h.shows("cb_photo_lpsi"), 5000));
            h.run("click cb_photo_lpsi");
            h.run("click tv_alarm_alter");
            // The preview shows one selected photo out of one.
            assertEquals("1/1", ((TextView) h.view("tv_title_view")).getText().toString());
            h.run("back");
            h.run("click tv_next_view");
            h.run("click send_ok");
            assertTrue(h.await(() -> "ok".equals(app.Take_progress(photo.getPath())), 5000));
            // The backend keeps the upload under the file name, p1.jpg.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.uploads.get("p1.jpg"));
            assertTrue(h.log.contains("toast: p1.jpg文件发送成功"));
            assertEquals(1, notified("p1.jpg文件发送成功"));
        } finally {
            backend.stop();
            // Clears the proxy so later tests do not route to the stopped backend.
            Host.noProxy();
        }
    }

    /** The phone's Wi-Fi going off and on: the app forgets the robots it found on the LAN, so the next file goes through the backend. */
    @Test
    public void afterWifiOffAndOnTheNextFileGoesThroughBackend() throws Exception {
        BackendServer backend = Host.proxyTo(BackendServer.start(0));
        try {
            // The LAN entry uses port 1; after the Wi-Fi toggle the send below is expected to go
            // through the backend.
            robotOnLan(1);
            File song = media(AUDIO, "Music/song.mp3", 4096, "title", "Song A");
            openFiles();
            h.run("net off");
            h.run("net on");
            RobotBean robot = app.getDataController().mRobotImp.getDefaultInDB();
            robot.electricity = "80"; // the robot's next status row (the app cleared its readings when the Wi-Fi went)
            app.getDataController().mRobotImp.updateRobotInDB(robot);
            h.run("item gv_file_show 0");
            assertTrue(h.await(() -> rows("lv_file_show") == 1, 5000));
            h.run("item lv_file_show 0");
            h.run("click send_ok");
            // Plain "ok" and the bytes in backend.uploads show the backend path was taken, not the
            // LAN.
            assertTrue(h.await(() -> "ok".equals(app.Take_progress(song.getPath())), 5000));
            assertArrayEquals(Files.readAllBytes(song.toPath()), backend.uploads.get("song.mp3"));
        } finally {
            backend.stop();
            Host.noProxy();
        }
    }

    @Test
    public void photoOver5MbIsRefusedUnlessTheRobotIsOnTheLan() throws Exception {
        // 6 × 1024 × 1024 = 6,291,456 bytes, over 5 MB.
        media(IMAGES, "DCIM/Camera/big.jpg", 6 * 1024 * 1024, "bucket_display_name", "Camera");
        openFiles();
        h.run("item gv_file_show 2");
        assertTrue(h.await(() -> rows("lv_ablum_ar") == 2, 5000));
        h.run("item lv_ablum_ar 1");
        assertTrue(h.await(() -> h.shows("cb_photo_lpsi"), 5000));
        h.run("click cb_photo_lpsi");
        assertTrue(h.log.contains("toast: 图片过大！请上传小于5MB的图片"));
        assertFalse(((CheckBox) h.view("cb_photo_lpsi")).isChecked());
        // With the robot listed on the LAN, the same photo can be checked.
        robotOnLan(9002);
        h.run("click cb_photo_lpsi");
        assertTrue(((CheckBox) h.view("cb_photo_lpsi")).isChecked());
    }

    @Test
    public void localModeWithoutTheRobotOnTheLanSaysOffline() throws Exception {
        // Local mode with no LAN robot: send_ok ends in the offline toast right away.
        app.isLocal = true;
        media(AUDIO, "Music/song.mp3", 4096, "title", "Song A");
        openFiles();
        h.run("item gv_file_show 0");
        assertTrue(h.await(() -> rows("lv_file_show") == 1, 5000));
        h.run("item lv_file_show 0");
        h.run("click send_ok");
        assertTrue(h.log.contains("toast: " + app.getString(R.string.robotOffLine)));
        assertTrue(ControlApplication.IS_UP_FILE);
    }

    /** The robot unbound (deleted from the DB, as the app does when told so) while the song list shows. */
    @Test
    public void sendWithNoDefaultRobotSaysSo() throws Exception {
        media(AUDIO, "Music/song.mp3", 4096, "title", "Song A");
        openFiles();
        h.run("item gv_file_show 0");
        assertTrue(h.await(() -> rows("lv_file_show") == 1, 5000));
        // Deleted after the list has loaded, so only the send finds no default robot.
        app.getDataController().mRobotImp.deleteRobotInDBByNumber(NUMBER);
        h.run("item lv_file_show 0");
        h.run("click send_ok");
        assertTrue(h.log.contains("toast: 您还没有设置默认的机器人呢"));
    }

    @Test
    public void finishedMediaScanReloadsTheSongs() throws Exception {
        openFiles();
        h.run("item gv_file_show 0");
        h.settle();
        // There are no songs yet, so the audio list is not shown.
        assertFalse(h.shows("lv_file_show"));
        File song = media(AUDIO, "Music/new.mp3", 4096, "title", "New");
        // The scan-finished broadcast for the song's folder makes the open list reload and show
        // the new file.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(song.getParentFile())));
        assertTrue(h.await(() -> rows("lv_file_show") == 1, 5000));
    }
}
