/*
 * Reads one pointer's velocity, by pointer id, from a VelocityTracker using the per-pointer
 * getters available from API level 11.
 */
package com.brimemex.tool.console.widget.viewpager;

import android.view.VelocityTracker;

class VelocityTrackerCompatHoneycomb 
{
    public static float getXVelocity(VelocityTracker tracker, int pointerId) 
	{
        return tracker.getXVelocity(pointerId);
    }
    
    public static float getYVelocity(VelocityTracker tracker, int pointerId) 
	{
        return tracker.getYVelocity(pointerId);
    }
}
