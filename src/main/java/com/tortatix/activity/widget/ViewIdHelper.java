package com.tortatix.activity.widget;

import android.view.View;

/**
 * Gives views built in code the fixed ids that layout rules of their siblings refer to.
 */
class ViewIdHelper {
    static void setViewId(View view, int id) {
        view.setId(id);
    }
}
