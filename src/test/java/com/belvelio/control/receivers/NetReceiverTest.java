package com.belvelio.control.receivers;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.belvelio.control.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetReceiverTest {

    /** The system's package-replaced broadcast for this app (apps can't send it) posts the update notice. */
    @Test
    public void theAppsOwnUpdateIsAnnounced() {
        Host host = new Host();
        new NetReceiver().onReceive(host.app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.ren001.control")));
        host.settle();
        assertTrue(host.log.contains("notification: FABO更新成功"));
    }
}
