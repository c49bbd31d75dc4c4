/*
 * The robot rings and the user picks the first quick reply instead of answering. The test expects
 * the call to end, the call screen to be gone and that reply sent with order 1.
 */
package com.belvelio.control.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeclinedCallTest extends VideoJobs {
    @Test
    public void aCallDeclinedWithAQuickReplySendsItAndHangsUp() throws Exception {
        ring();
        host.run("click lin_meseage_reply");
        host.run("item lv 0");
        assertTrue(host.await(() -> robot.callPeer() == null && !(host.top() instanceof VideoCommActivity), 5000));
        assertEquals(1, sent(10000011L, "message", "在开会").getInt("order"));
    }
}
