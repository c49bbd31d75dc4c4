/*
 * Checks PreferencesUtils defaults for keys never written: getString gives null, getInt -1 and
 * getBoolean false. hasString is false until the key is written, and it turns true even though the
 * stored value is a boolean.
 */
package com.belvelio.control.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesUtilsTest {

    @Test
    public void absentKeysGiveNullMinusOneFalseAndHasStringSeesAnyType() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertNull(PreferencesUtils.getString(ctx, "robotId"));
        assertEquals(-1, PreferencesUtils.getInt(ctx, "RC_COMMANDMODE_FLAG"));
        assertFalse(PreferencesUtils.getBoolean(ctx, "isOpen"));
        assertFalse(PreferencesUtils.hasString(ctx, "ISSET"));

        // Writing false, which equals the default, still makes the key present.
        PreferencesUtils.putBoolean(ctx, "ISSET", false);
        assertTrue(PreferencesUtils.hasString(ctx, "ISSET"));
    }
}
