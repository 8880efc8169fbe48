/*
 * Resolves Android resource ids at runtime from a name and a type string through
 * Resources.getIdentifier, so callers can reach ids, layouts, styles, drawables, colors, strings,
 * integers and string arrays without compile-time R references. Each public getter fixes the type
 * string and delegates to getResourceId. The value getters then read the resource through the same
 * Context's Resources.
 */
package com.tortatix.easdk_base.common;

import android.content.Context;

public class ResourceLookup {

    public static int getId(Context context, String idName) {
        return getResourceId(context, idName, "id");
    }

    public static int getStyleId(Context context, String idName) {
        return getResourceId(context, idName, "style");
    }

    public static int getLayoutId(Context context, String idName) {
        return getResourceId(context, idName, "layout");
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getResourceId(context, drawableName, "drawable");
    }

    public static int getColorId(Context context, String colorName) {
        return getResourceId(context, colorName, "color");
    }

    public static String getString(Context context, String stringName) {
        return context.getResources().getString(getResourceId(context, stringName, "string"));
    }

    public static int getInteger(Context context, String intName) {
        return context.getResources().getInteger(getResourceId(context, intName, "integer"));
    }

    /**
     * getIdentifier returns 0 when nothing matches; the id getters hand that 0 back, while
     * getString, getInteger and getStringArray then throw Resources.NotFoundException.
     */
    private static int getResourceId(Context context, String idName, String idType) {
        // The package name comes from the Context, so a name such as "content_layout" is looked up
        // among the resources of whichever app is running this code.
        return context.getResources().getIdentifier(idName, idType, context.getPackageName());
    }

    public static String[] getStringArray(Context context, String arrName) {
        return context.getResources().getStringArray(getResourceId(context, arrName, "array"));
    }
}
