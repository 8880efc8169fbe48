/*
 * Tests how DialogResultAsyncTask's handleResult routes a decoded result envelope to onSuccess,
 * onFailure or onError. It also checks that an alert refusal delays onFailure until OK is pressed,
 * and how a missing context or a cancel affects the task's run and its loading dialog. Probe
 * records each callback with the result code, and reply turns JSON into a StandardBaseResult with
 * Gson. One test runs a ChangePasswordTask against StandInServer, so that a refusal ends as a
 * toast and onFail.
 */
package com.tortatix.easdk_base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_lib.task.ChangePasswordTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DialogResultAsyncTaskTest {

    /**
     * The Robolectric application; the test that shows an AlertDialog wraps it in a theme instead.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Records which callback got which code. */
    static class Probe extends DialogResultAsyncTask<Object> {
        final List<String> calls = new ArrayList<>();
        boolean ran;

        Probe(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Lets noContextCancelsBeforeTheRequest check that the background work never started.
            ran = true;
            return null;
        }

        @Override
        protected void onSuccess(StandardBaseResult<Object> result) {
            calls.add("success " + result.getCode());
        }

        @Override
        protected void onFailure(StandardBaseResult<Object> result) {
            calls.add("failure " + result.getCode());
        }

        @Override
        protected void onError(StandardBaseResult<Object> result) {
            calls.add("error " + result.getCode());
        }
    }

    /**
     * Parsing with the raw StandardBaseResult class leaves result in Gson's generic object form;
     * the unchecked cast only satisfies the type system.
     */
    @SuppressWarnings("unchecked")
    private static StandardBaseResult<Object> reply(String json) {
        return new Gson().fromJson(json, StandardBaseResult.class);
    }

    /** A refusal from the account server reaches the screen as its toast and the task's failure. */
    @Test
    public void serverRefusalIsToastedAndReportedAsFailure() throws Exception {
        StandInServer.start();
        final AtomicReference<String> outcome = new AtomicReference<>();
        new ChangePasswordTask(app, new ChangePasswordTask.PasswordCallback() {
            @Override
            public void onSuccess() {
                outcome.set("success");
            }

            @Override
            public void onFail() {
                outcome.set("fail");
            }
        }, "old12345", "new12345", "no-such-login").execute();
        // Idles the main looper until a callback sets outcome or 15 s pass.
        SdkApiTest.waitFor(outcome);
        assertEquals("fail", outcome.get());
        // The refusal's message is shown as a toast as well as reported through onFail.
        assertEquals("Account not found", ShadowToast.getTextOfLatestToast());
    }

    /** The envelope's code and message type pick the callback; a malformed refusal becomes an error. */
    @Test
    public void envelopeCodesPickTheCallback() {
        Probe probe = new Probe(app);
        probe.handleResult(reply("{\"code\":0,\"result\":{}}"));
        probe.handleResult(reply("{\"code\":-1,\"message\":\"x\"}"));
        probe.handleResult(null);
        probe.handleResult(reply("{\"code\":7,\"message\":\"no type\"}"));
        probe.handleResult(reply("{\"code\":8,\"message_type\":\"toast\"}"));
        probe.handleResult(reply("{\"code\":9,\"message\":\"odd\",\"message_type\":\"banner\"}"));
        probe.handleResult(reply("{\"code\":10,\"message\":\"Slow down\",\"message_type\":\"toast\"}"));
        assertEquals("Slow down", ShadowToast.getTextOfLatestToast());
        // Trace: code 0 succeeds. Code -1, null, a message with no type (7) and a type with no
        // message (8) all end in onError reporting -1, so the sent code is not kept. An unknown
        // type with a message (9) and a toast (10) end in onFailure with their own code.
        assertEquals("[success 0, error -1, error -1, error -1, error -1, failure 9, failure 10]",
                probe.calls.toString());

        // Without a context handleResult calls no callback, even for code 0.
        Probe noContext = new Probe(null);
        noContext.handleResult(reply("{\"code\":0}"));
        assertTrue(noContext.calls.isEmpty());
    }

    /** An "alert" refusal waits for the user's OK before the failure is reported. */
    @Test
    public void alertRefusalFailsOnlyAfterOk() {
        // AppCompat's AlertDialog needs an AppCompat theme, so the bare application context is
        // wrapped in one.
        Probe probe = new Probe(new ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light));
        probe.handleResult(reply("{\"code\":11,\"message\":\"Bound elsewhere\",\"message_type\":\"alert\"}"));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(probe.calls.isEmpty());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so any work queued by the click runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failure 11]", probe.calls.toString());
    }

    /** With no context the task is cancelled before its work: no request, no loading dialog. */
    @Test
    public void noContextCancelsBeforeTheRequest() throws Exception {
        Probe probe = new Probe(null);
        probe.execute();
        // Gives the executor thread time before the looper runs what the task posted back.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(probe.isCancelled());
        assertFalse(probe.ran);
        // No loading dialog was shown, unlike cancelClosesTheLoadingDialog, where execute shows
        // one at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(probe.calls.isEmpty());
    }

    /** Cancelling a running task closes its loading dialog; no result callback follows. */
    @Test
    public void cancelClosesTheLoadingDialog() throws Exception {
        Probe probe = new Probe(app);
        probe.execute();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // cancel(true) interrupts doInBackground if it is running, and AsyncTask then calls
        // onCancelled instead of onPostExecute, so no result callback is recorded.
        probe.cancel(true);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(probe.calls.isEmpty());
    }
}
