package com.tortatix.easdk_pay.google;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brimemex.xxajh.OneSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.engine.Engine;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExplorePayTest {
    List<Activity> screens = new ArrayList<>();
    @Test
    public void explore() throws Exception {
        StandInServer.start();
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OneSDK sdk = new OneSDK();
        sdk.init(game, null);
        pump(3);
        StandInServer.clear();
        sdk.login(game, 21);
        pump(2);
        open(game);
        click("ea_lib_btn_agree_all");
        pump(2);
        open(game);
        click("ea_guest_login");
        pump(4);
        open(game);
        for (java.util.Map<String,String> r : StandInServer.requests("/")) System.out.println("REQ " + r);
        System.out.println("ENGINE " + Engine.CALLS);
    }

    @SuppressWarnings("unchecked") void open(Activity game) throws Exception {
        Intent next;
        while ((next = shadowOf(game).getNextStartedActivity()) != null || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("NEXT " + next + " " + next.getExtras());
            screens.add(Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get());
        }
    }

    void click(String id) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i);
            int rid = a.getResources().getIdentifier(id, "id", a.getPackageName());
            View v = a.findViewById(rid);
            if (v != null) { System.out.println("CLICK " + id + " in " + a); v.performClick(); return; }
        }
        System.out.println("NO VIEW " + id);
    }

    static void pump(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
