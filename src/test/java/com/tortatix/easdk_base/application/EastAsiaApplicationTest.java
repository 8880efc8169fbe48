/*
 * Checks that Robolectric builds the app's Application as EastAsiaApplication and that
 * AppContextHolder returns that same instance after start-up.
 */
package com.tortatix.easdk_base.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EastAsiaApplicationTest {

    /** The manifest names EastAsiaApplication; its onCreate sets the context every SDK part reads. */
    @Test
    public void theAppsApplicationSetsTheSharedContext() {
        Application app = RuntimeEnvironment.getApplication();
        // On failure the message shows the class actually built.
        assertTrue(app.getClass().getName(), app instanceof EastAsiaApplication);
        assertSame(app, AppContextHolder.getContext());
    }
}
