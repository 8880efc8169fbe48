package com.brimemex.xxajh;

import android.content.res.Resources;

/**
 * Test helper, not a test: the game activity of a web-pay build. Such a build ships another
 * easdk_media_id (not Google's 0), as a build flavour's resources would; this activity's Resources
 * answer that value, everything else as the app's.
 */
public class WebPayGame extends shell.BaseActivity {
    public static final int MEDIA_ID = 7;
    private Resources flavour;

    @Override
    @SuppressWarnings("deprecation")
    public Resources getResources() {
        if (flavour == null) {
            final Resources app = super.getResources();
            flavour = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
                @Override
                public int getInteger(int id) {
                    return id == app.getIdentifier("easdk_media_id", "integer", getPackageName()) ? MEDIA_ID : super.getInteger(id);
                }
            };
        }
        return flavour;
    }
}
