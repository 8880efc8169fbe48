/*
 * Forwards meta-state normalization and modifier checks straight to the matching static KeyEvent
 * methods, which need API level 11 or later.
 */
package com.brimemex.tool.console.widget.viewpager;

import android.view.KeyEvent;

class KeyEventCompatHoneycomb 
{
    public static int normalizeMetaState(int metaState) 
	{
        return KeyEvent.normalizeMetaState(metaState);
    }
    
    public static boolean metaStateHasModifiers(int metaState, int modifiers) 
	{
        return KeyEvent.metaStateHasModifiers(metaState, modifiers);
    }
    
    public static boolean metaStateHasNoModifiers(int metaState) 
	{
        return KeyEvent.metaStateHasNoModifiers(metaState);
    }
}
