package com.belvelio.control.video;

import static org.junit.Assert.assertTrue;

import com.belvelio.control.video.cloudTags.editcloud.EditCloudView;
import org.junit.Test;

/** A quick reply sent after the "+" cell's editor was opened and left. A class of its own: one test per class (VideoJobs). */
public class QuickReplyAfterEditorTest extends VideoJobs {
    @Test
    public void aQuickReplyIsSentAfterTheEditorWasOpenedAndLeft() throws Exception {
        openRemoteControl();
        host.run("click img_message");
        host.run("click img_expression");
        host.run("click iv_quickreply");
        host.run("tap \"+\"");
        assertTrue(host.top() instanceof EditCloudView);
        host.run("back");
        host.waitFor(600); // the first reply, about 1.6 s after the "+" cell
        host.run("tap \"你好\"");
        assertTrue(host.await(() -> sent(110000014L, "content", "你好呀，很高兴见到你！@#;7") != null, 5000));
    }
}
