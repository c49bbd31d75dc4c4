/*
 * Under Robolectric, with a plain Application in place of the app's own class, checks that the
 * toast layout inflates and contains its title view.
 */
package com.belvelio.control;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.ren001.control.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void inflatesAppLayout() {
        // A null parent inflates the tree without attaching it, which is enough to find
        // toast_title inside it.
        View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.toast_layout, null);
        assertNotNull(v.findViewById(R.id.toast_title));
    }
}
