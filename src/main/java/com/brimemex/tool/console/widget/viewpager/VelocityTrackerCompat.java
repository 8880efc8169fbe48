/*
 * Chooses once, when the class loads, how a VelocityTracker's velocity is read. On Honeycomb and
 * later it reads a specific pointer's velocity through VelocityTrackerCompatHoneycomb. On earlier
 * versions it ignores the pointer id and returns the tracker's default velocity. The public static
 * getters only delegate to the chosen IMPL, so callers never check the SDK level themselves.
 */
package com.brimemex.tool.console.widget.viewpager;

import android.os.Build;
import android.view.VelocityTracker;

public class VelocityTrackerCompat 
{
    interface VelocityTrackerVersionImpl 
	{
        float getXVelocity(VelocityTracker tracker, int pointerId);
        float getYVelocity(VelocityTracker tracker, int pointerId);
    }
    
    /**
     * Used below API 11; pointerId is accepted only to fit the shared interface and is dropped.
     */
    static class BaseVelocityTrackerVersionImpl implements VelocityTrackerVersionImpl 
	{

        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerId) 
		{
            return tracker.getXVelocity();
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId)
		{
            return tracker.getYVelocity();
        }
    }

    /**
     * Goes through a separate class, so the per-pointer VelocityTracker calls are reached only on
     * API 11 and later.
     */
    static class HoneycombVelocityTrackerVersionImpl implements VelocityTrackerVersionImpl 
	{

        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerId) 
		{
            return VelocityTrackerCompatHoneycomb.getXVelocity(tracker, pointerId);
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId)
		{
            return VelocityTrackerCompatHoneycomb.getYVelocity(tracker, pointerId);
        }
    }
    
    /**
     * Assigned once, by the static block below, before any getter can run.
     */
    static VelocityTrackerVersionImpl IMPL;
    
    static 
	{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
            IMPL = new HoneycombVelocityTrackerVersionImpl();
        } 
		else 
		{
            IMPL = new BaseVelocityTrackerVersionImpl();
        }
    }
    
    /**
     * As with VelocityTracker itself, the value comes from the last computeCurrentVelocity call on
     * the tracker.
     */
    public static float getXVelocity(VelocityTracker tracker, int pointerId) 
	{
        return IMPL.getXVelocity(tracker, pointerId);
    }
    
    public static float getYVelocity(VelocityTracker tracker, int pointerId) 
	{
        return IMPL.getYVelocity(tracker, pointerId);
    }
}
