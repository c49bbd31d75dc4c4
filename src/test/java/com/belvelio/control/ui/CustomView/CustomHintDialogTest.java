/*
 * Robolectric tests of CustomHintDialog's buttons. One test checks that a button given a listener
 * runs it, and that a button given a null listener closes the dialog. The other checks that a null
 * cancel title hides the cancel button.
 */
package com.belvelio.control.ui.CustomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.ren001.control.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomHintDialogTest {

    @Test
    public void buttonRunsItsListenerAndButtonWithoutListenerDismisses() {
        // A one-slot array lets the anonymous listener count clicks, since a captured local int
        // could not be changed from inside it.
        final int[] submits = {0};
        CustomHintDialog dialog = new CustomHintDialog(RuntimeEnvironment.getApplication(), -1);
        dialog.setMessage("是否退出?");
        dialog.setSubmitButton("确定", new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                submits[0]++;
            }
        });
        dialog.setCancleButton("取消", null);
        dialog.show();
        // Robolectric keeps the most recently shown dialog, so its buttons can be looked up by id
        // and clicked.
        Dialog shown = ShadowDialog.getLatestDialog();

        shown.findViewById(R.id.tv_ok).performClick();
        assertEquals(1, submits[0]);
        // The submit click was counted once, yet the dialog is still showing.
        assertTrue(dialog.isShowing());

        shown.findViewById(R.id.tv_cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noCancelTitleHidesCancelButton() {
        CustomHintDialog dialog = new CustomHintDialog(RuntimeEnvironment.getApplication(), -1);
        dialog.setSubmitButton("确定", null);
        // The cancel button is expected to be GONE rather than INVISIBLE, so it takes up no space.
        dialog.setCancleButton(null, null);
        dialog.show();

        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).getVisibility());
    }
}
