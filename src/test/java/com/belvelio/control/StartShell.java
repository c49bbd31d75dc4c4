package com.belvelio.control;

import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Environment;

import com.belvelio.control.alarm.TestMic;
import com.belvelio.control.file.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The app for a person (the start command): launches it from the manifest's launcher activity, then reads commands on
 * stdin (see Host.run) and prints the screen after each. The app's data and the permissions granted to it stay in
 * -Dstart.data between starts, as a phone keeps them; the phone's storage is -Dstart.storage, its media indexed by
 * TestMediaStore; its microphone is TestMic, its Bluetooth BluetoothLink; it is on Wi-Fi, its serial number is -Dstart.serial (a second phone). Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = {StartShell.PersistentDataDir.class, TestMic.class, BluetoothLink.class, BluetoothLink.Device.class})
public class StartShell {

    static File data() {
        File dir = new File(System.getProperty("start.data", "target/start/data")).getAbsoluteFile();
        dir.mkdirs();
        return dir;
    }

    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class PersistentDataDir extends ShadowContextImpl {
        @Implementation
        protected File getDataDir() {
            return data();
        }
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        Path granted = new File(data(), "granted").toPath();
        if (Files.exists(granted)) {
            host.granted.addAll(Files.readAllLines(granted));
            shadowOf(host.app).grantPermissions(host.granted.toArray(new String[0]));
        }
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("start.storage", "target/start/storage")).toAbsolutePath());
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        new File(Environment.getExternalStorageDirectory(), "belvelio/transfer").mkdirs();
        TestMediaStore.index(host.app, Environment.getExternalStorageDirectory());
        if (System.getProperty("start.serial") != null) ReflectionHelpers.setStaticField(Build.class, "SERIAL", System.getProperty("start.serial"));
        host.network(true);
        host.systemScreensCover = true;
        System.out.println(host.run("help"));
        host.launch();
        System.out.print(host.screen());
        System.out.print(host.run("show"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.print(host.run(line));
            Files.write(granted, host.granted);
        }
    }
}
