/*
 * Checks that VelocityTrackerCompat's per-pointer velocity reads give the same values as the
 * platform VelocityTracker once velocity has been computed. The test feeds in one down event and
 * two moves, then compares both axes within 0.001.
 */
package com.brimemex.tool.console.widget.viewpager;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VelocityTrackerCompatTest {

    @Test
    public void answersTheTrackersVelocityForThePointer() {
        VelocityTracker tracker = VelocityTracker.obtain();
        tracker.addMovement(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        tracker.addMovement(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10f, 20f, 0));
        tracker.addMovement(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 20f, 40f, 0));
        // A unit of 1000 gives pixels per second. Each move adds 10 to x and 20 to y every 10 ms,
        // so the X velocity must be positive, which the last assertion requires.
        tracker.computeCurrentVelocity(1000);
        assertEquals(tracker.getXVelocity(0), VelocityTrackerCompat.getXVelocity(tracker, 0), 0.001f);
        assertEquals(tracker.getYVelocity(0), VelocityTrackerCompat.getYVelocity(tracker, 0), 0.001f);
        assertEquals(true, VelocityTrackerCompat.getXVelocity(tracker, 0) > 0);
    }
}
