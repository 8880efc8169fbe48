package com.tortatix.easdk_base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.annotaion.ViewMappingLimit;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_lib.ui.ActivityLogin;
import com.tortatix.easdk_lib.ui.FragmentPhoneLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectorTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @ViewMappingLimit
    static class Limit {
        @ViewMapping(str_ID = "ea_btn_confirm", type = "id")
        View above;
    }

    static class Base extends Limit {
        /**
         * Base maps the same id as Limit: the filled confirm field shows that a superclass field
         * below the limit is injected.
         */
        @ViewMapping(str_ID = "ea_btn_confirm", type = "id")
        Button confirm;
    }

    static class Screen extends Base {
        @ViewMapping(str_ID = "ea_edit_name", type = "id")
        EditText name;
        /**
         * The field starts out non-null, so the later assertNull proves that inject assigns null
         * for an id that is not found rather than skipping the field.
         */
        @ViewMapping(str_ID = "ea_no_such_view_here", type = "id")
        View missing = new View(RuntimeEnvironment.getApplication());
    }

    /** Fields of the class and its superclasses are filled up to a @ViewMappingLimit class; an unknown id leaves null. */
    @Test
    public void fillsMappedFieldsUpToTheLimit() {
        // The layout is inflated with no parent, and the returned root is the view tree that
        // inject searches.
        View root = LayoutInflater.from(app).inflate(ResourceLookup.getLayoutId(app, "ea_fragment_update_name"), null);
        Screen screen = new Screen();
        ViewInjector.inject(screen, root);
        assertEquals(ResourceLookup.getId(app, "ea_edit_name"), screen.name.getId());
        assertEquals(ResourceLookup.getId(app, "ea_btn_confirm"), screen.confirm.getId());
        assertNull(screen.above);
        assertNull(screen.missing);
    }

    /**
     * Fails the test with the id name as its message when the activity has no such view.
     */
    private static View find(Activity activity, String id) {
        View view = activity.findViewById(ResourceLookup.getId(activity, id));
        assertNotNull(id, view);
        return view;
    }

    /**
     * The phone login screen works through its injected views, and its "get code" button sends the
     * SMS request only for a number of 3-15 digits.
     */
    @Test
    public void phoneScreenSendsTheCodeOnlyForAValidNumber() throws Exception {
        StandInServer.start();
        // Clearing right after start leaves only this test's requests in the server's record.
        StandInServer.clear();
        Activity activity = Robolectric.buildActivity(ActivityLogin.class,
                ActivityLogin.createIntent(app, FragmentPhoneLogin.class)).setup().get();
        // Running the main looper lets the fragment attach, so its views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText phone = (EditText) find(activity, "ea_input_phone_num");
        Button getCode = (Button) find(activity, "ea_get_password");
        String invalid = ResourceLookup.getString(activity, "ea_lib_phone_error_text");
        // Each of these numbers is rejected by the 3-15 digit rule: 2 digits, a letter inside, 16
        // digits, and a leading plus sign.
        for (String number : new String[]{"12", "9000x0001", "1234567890123456", "+886900000001"}) {
            // Resetting before each click makes the asserted toast the one that this click
            // produced.
            ShadowToast.reset();
            phone.setText(number);
            getCode.performClick();
            assertEquals(number, invalid, ShadowToast.getTextOfLatestToast());
        }
        ((TextView) find(activity, "ea_get_phone_code")).setText("886");
        // The surrounding spaces are expected to be stripped: the request below must carry
        // "900000066".
        phone.setText(" 900000066 ");
        getCode.performClick();
        // The request goes out off the main thread, so the test polls for up to 10 s of wall time,
        // running the looper in between.
        long end = System.currentTimeMillis() + 10000;
        while (StandInServer.requests("/v5.8/users/get_tmp").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one request means that none of the four rejected numbers reached the server.
        assertEquals(1, StandInServer.requests("/v5.8/users/get_tmp").size());
        assertEquals("900000066", StandInServer.requests("/v5.8/users/get_tmp").get(0).get("mobile"));
        assertTrue(StandInServer.requests("/v5.8/users/get_tmp").get(0).containsKey("encrypt"));
    }
}
