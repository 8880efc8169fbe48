package com.tortatix.easdk_lib.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.xxajh.OneSDK;
import com.brimemex.xxajh.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.tortatix.easdk_lib.FacebookGraph;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.ui.ActivityLogin;
import com.tortatix.easdk_lib.ui.FragmentLegalTerms;
import com.tortatix.easdk_lib.ui.FragmentPhoneLogin;
import com.tortatix.easdk_lib.ui.FragmentSelectPlayer;
import com.tortatix.easdk_lib.ui.FragmentStartLogin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.engine.Engine;

import static com.brimemex.xxajh.GameSession.latestAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's init and login as the game runs them: OneSDK (the engine's channel SDK) -> EASdkChannel
 * -> EASdkPlatform, against the stand-in server; a login ends in setAccountString on the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookGraph.class)
public class LoginFlowTest {

    /**
     * Counts the tests run in this sandbox, so that test n advances its fresh clock by n hours,
     * later than any time stored by an earlier test.
     */
    private static int tests;
    private Application app;
    private Activity game;
    private OneSDK sdk;
    /**
     * The fragment class of each ActivityLogin intent taken from the queue, kept only for timeout
     * messages.
     */
    private final List<String> screens = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.clear();
        Engine.print = false;
        Engine.reset();
        // Statics outlive a test in Robolectric's sandbox (e.g. CallGuard's last call times, taken
        // on a clock that starts anew in each test); start each test as a fresh process would.
        ShadowSystemClock.advanceBy(Duration.ofHours(++tests));
        // Resets the singleton's session. With legal acceptance cleared, every login first shows
        // the terms gate, which login() and passTerms() expect.
        SdkSessionState.getInstance().resetSession();
        SdkSessionState.getInstance().setLegalAccepted(false);
        SdkSessionState.getInstance().setNeedRelogin(false);
        app = RuntimeEnvironment.getApplication();
        // Write-external-storage is granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs Facebook's init provider as an app start would; the Facebook test later reads
        // FacebookSdk.getApplicationId().
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        startGame();
    }

    private void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new OneSDK();
        sdk.init(game, null);
        // The count is taken before init, so the wait also works on a second start in the same
        // test, where setDeviceMsg has already been called.
        int before = Engine.calls("setDeviceMsg").size();
        waitFor(() -> Engine.calls("setDeviceMsg").size() > before);
    }

    @Test
    public void initFetchesConfigAndLoginPassesTheTermsGate() {
        // Init already asked the server for its config, for game 1001.
        assertEquals(StandInServer.requests("/v5.8/get_config").get(0).get("game_id"), "1001");
        ActivityLogin terms = login();
        assertFalse(StandInServer.requests("/v5.8/device/get_device_state").isEmpty());
        assertTrue(terms.currentFragment() instanceof FragmentLegalTerms);
        // One box ticked: entering is not possible yet.
        terms.findViewById(R.id.ea_lib_cb_legal_terms).performClick();
        // With only the terms box ticked, the enter button stays unclickable until the privacy box
        // is ticked as well.
        assertFalse(terms.findViewById(R.id.ea_lib_btn_enter_game).isClickable());
        terms.findViewById(R.id.ea_lib_cb_privacy_policy).performClick();
        terms.findViewById(R.id.ea_lib_btn_enter_game).performClick();
        assertTrue(terms.isFinishing());
        ActivityLogin start = nextScreen();
        assertTrue(start.currentFragment() instanceof FragmentStartLogin);
        // Entering the game reports the reading of the privacy terms to the server; this may come
        // after the next screen has started.
        waitFor(() -> !StandInServer.requests("/v5.8/device/privacy/read").isEmpty());
    }

    @Test
    public void loginGoesOnWhenTheServerHasNoTerms() {
        StandInServer.setOption(StandInServer.OPT_NO_TERMS, "true");
        try {
            assertTrue(login().currentFragment() instanceof FragmentStartLogin);
        } finally {
            // The option is set on the server shared by all tests, so it is always cleared, even
            // when the assertion fails.
            StandInServer.setOption(StandInServer.OPT_NO_TERMS, null);
        }
    }

    @Test
    public void guestLoginEndsInAccountString() {
        ActivityLogin start = passTerms();
        start.findViewById(R.id.ea_guest_login).performClick();
        // Guest login first shows an alert; its positive button confirms the login.
        waitFor(() -> latestAlert() != null);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertAccount(null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void phoneLoginWithSmsCodeAndWrongCodeRefused() {
        ActivityLogin start = passTerms();
        start.findViewById(R.id.ea_user_login_phone).performClick();
        assertTrue(start.currentFragment() instanceof FragmentPhoneLogin);
        type(start, R.id.ea_input_phone_num, "912345678");
        // No prefix is chosen here: the code expected is the server's code for "+1" with this
        // number.
        String code = sendCode(start, "+1", "912345678");

        // A wrong code is refused with a toast, and no account reaches the engine; the right code
        // then logs in.
        type(start, R.id.ea_input_password, "abcde");
        start.findViewById(R.id.ea_phone_login_post).performClick();
        waitFor(() -> "Wrong verification code or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Engine.calls("setAccountString").isEmpty());

        type(start, R.id.ea_input_password, code);
        start.findViewById(R.id.ea_phone_login_post).performClick();
        assertAccount(null);
    }

    @Test
    public void emptyPhoneNumberIsNotSent() {
        ActivityLogin start = passTerms();
        start.findViewById(R.id.ea_user_login_phone).performClick();
        type(start, R.id.ea_input_password, "abcde");
        // The login and "get code" clicks are made with an empty number. Neither may send a
        // request, and the phone error toast is shown.
        start.findViewById(R.id.ea_phone_login_post).performClick();
        start.findViewById(R.id.ea_get_password).performClick();
        idle(1);
        assertEquals(start.getString(R.string.ea_lib_phone_error_text), ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.requests("/v5.8/users/login/phone").isEmpty());
        assertTrue(StandInServer.requests("/v5.8/users/get_tmp").isEmpty());
    }

    @Test
    public void severalPlayersPickOneOnTheChoiceScreen() {
        ActivityLogin start = loginSeededPhone();
        ViewGroup cards = start.findViewById(R.id.ea_select_player_layout);
        // The seeded account has one card per test player, and clicking the second card logs in
        // that player.
        assertEquals(StandInServer.TEST_PLAYERS.length, cards.getChildCount());
        cards.getChildAt(1).performClick();
        assertAccount(StandInServer.TEST_PLAYERS[1]);
    }

    /** The prefix list loaded empty at first: the retry's longer list must fit (the arrays are resized). */
    @Test
    public void prefixListRetriedAfterAnEmptyFirstList() throws Exception {
        ActivityLogin start = passTerms();
        start.findViewById(R.id.ea_user_login_phone).performClick();
        FragmentPhoneLogin phone = (FragmentPhoneLogin) start.currentFragment();
        waitFor(() -> !StandInServer.requests("/v5.8/locations_list").isEmpty());
        idle(1); // its answer stored
        // storeLocations is private, so it is called through reflection with an empty list,
        // standing for an empty first answer.
        java.lang.reflect.Method store = FragmentPhoneLogin.class.getDeclaredMethod("storeLocations", List.class);
        store.setAccessible(true);
        store.invoke(phone, Collections.emptyList());
        // Opening the prefix list now has to fetch the list again: two locations_list requests in
        // all.
        start.findViewById(R.id.ea_get_phone_layout).performClick();
        waitFor(() -> StandInServer.requests("/v5.8/locations_list").size() == 2);
        choosePrefix(start, StandInServer.TEST_PHONE_LOCALE);
        assertEquals(StandInServer.TEST_PHONE_LOCALE, ((TextView) start.findViewById(R.id.ea_get_phone_code)).getText().toString());
    }

    @Test
    public void googleSignInEndsInAccountString() throws Exception {
        ActivityLogin start = passTerms();
        start.findViewById(R.id.ea_user_login_google).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(start).getNextStartedActivityForResult();
        // The Google sign-in screen is started for a result with request code 10001.
        assertEquals(10001, asked.requestCode);
        // Google's sign-in screen answers with the signed-in account.
        JSONObject account = new JSONObject().put("id", "g-4711").put("tokenId", "google-id-token").put("email", "g@example.com")
                .put("displayName", "Gina").put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", "g-4711").put("grantedScopes", new org.json.JSONArray());
        // The result intent carries the account under "googleSignInAccount", as the sign-in screen
        // returns it.
        Intent result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
        shadowOf(start).receiveResult(asked.intent, Activity.RESULT_OK, result);
        waitFor(() -> !StandInServer.requests("/v5.8/users/login/third").isEmpty());
        Map<String, String> third = last("/v5.8/users/login/third");
        assertEquals("google", third.get("third_type"));
        assertEquals("g-4711", third.get("third_id"));
        assertAccount(null);
    }

    @Test
    public void facebookLoginEndsInAccountString() {
        ActivityLogin start = passTerms();
        // The player is signed in to Facebook already: the SDK holds a valid access token.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", com.facebook.FacebookSdk.getApplicationId(), "fb-4711",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE,
                new Date(System.currentTimeMillis() + 3600_000L), new Date(), null));
        start.findViewById(R.id.ea_user_login_facebook).performClick();
        waitFor(() -> !StandInServer.requests("/v5.8/users/login/third").isEmpty());
        Map<String, String> third = last("/v5.8/users/login/third");
        assertEquals("fb", third.get("third_type"));
        assertEquals("fb-4711", third.get("third_id"));
        assertEquals("Fiona", third.get("third_username"));
        assertAccount(null);
    }

    @Test
    public void secondStartLogsInByItself() {
        ActivityLogin start = passTerms();
        start.findViewById(R.id.ea_guest_login).performClick();
        waitFor(() -> latestAlert() != null);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The player of the first start, which the second start must log in again.
        String player = last("/v5.8/users/player_login").get("player_id");
        assertAccount(player);

        // The game ends and starts again (a new process: the terms gate flag is gone).
        sdk.onDestroy(game);
        SdkSessionState.getInstance().setLegalAccepted(false);
        StandInServer.clear();
        Engine.reset();
        // Moves the clock on, so that calls made in the second start come after those of the first
        // start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        startGame();
        sdk.login(game, 21);
        assertAccount(player);
        // No login screen starts: the saved session logs in without any screen.
        assertEquals(null, nextStarted());
    }

    @Test
    public void serverErrorEnvelopeRefusesThePlayer() throws Exception {
        ActivityLogin start = loginSeededPhone();
        // The account's choice list now holds a player the server doesn't give this account.
        java.lang.reflect.Field id = com.tortatix.easdk_base.bean.PlayerBean.class.getDeclaredField("player_id");
        id.setAccessible(true);
        // Reflection replaces the first listed player's id with one that the server does not give
        // this account, so selecting it gets an error envelope.
        id.set(SdkSessionState.getInstance().getLoginBean().getPlayer_list().get(0), "99999999");
        ((ViewGroup) start.findViewById(R.id.ea_select_player_layout)).getChildAt(0).performClick();
        waitFor(() -> "This character does not belong to the account".equals(ShadowToast.getTextOfLatestToast()));
        idle(1);
        assertTrue(Engine.calls("setAccountString").isEmpty());
        // The refusal leaves the choice screen open and gives the engine no account.
        assertFalse(start.isFinishing());
    }

    // ------------------------------------------------------------------ steps

    private ActivityLogin login() {
        // Login starts ActivityLogin through an intent, which nextScreen takes from the queue and
        // builds.
        sdk.login(game, 21);
        return nextScreen();
    }

    /** Login on a new device: the terms gate first ("agree all"), then the login screen. */
    private ActivityLogin passTerms() {
        ActivityLogin terms = login();
        // "Agree all" ticks both boxes and enters in one click.
        terms.findViewById(R.id.ea_lib_btn_agree_all).performClick();
        return nextScreen();
    }

    /** Phone login of the server's seeded account, which has several players: up to the choice screen. */
    private ActivityLogin loginSeededPhone() {
        ActivityLogin start = passTerms();
        start.findViewById(R.id.ea_user_login_phone).performClick();
        // The prefix list must have loaded before choosePrefix looks for a row.
        waitFor(() -> !StandInServer.requests("/v5.8/locations_list").isEmpty());
        choosePrefix(start, StandInServer.TEST_PHONE_LOCALE);
        type(start, R.id.ea_input_phone_num, StandInServer.TEST_PHONE);
        type(start, R.id.ea_input_password, sendCode(start, StandInServer.TEST_PHONE_LOCALE, StandInServer.TEST_PHONE));
        start.findViewById(R.id.ea_phone_login_post).performClick();
        waitFor(() -> start.currentFragment() instanceof FragmentSelectPlayer);
        return start;
    }

    /** "Get code": the server sends a code, which the screen shows (toast) as the SMS would. */
    private String sendCode(ActivityLogin screen, String locale, String mobile) {
        screen.findViewById(R.id.ea_get_password).performClick();
        // The toast may still be null before the code arrives; the null check keeps the equals
        // call from failing while waiting.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().equals(StandInServer.smsCode(locale, mobile)));
        return StandInServer.smsCode(locale, mobile);
    }

    /** Opens the prefix list and picks the row of that prefix. */
    private void choosePrefix(ActivityLogin screen, String prefix) {
        idle(1);
        screen.findViewById(R.id.ea_get_phone_layout).performClick();
        idle(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.ea_phone_prefix_recycler);
        // Rows exist only after measure and layout. Laying the list out at 480 by 2000 pixels
        // creates the rows that fit, and only those rows are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (prefix.equals(((TextView) row.findViewById(R.id.ea_phone_prefix_item)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Reached when no laid-out row shows the prefix.
        throw new AssertionError("no prefix row " + prefix);
    }

    /** The login callback ran: OneSDK checked the SDK's player and handed the account to the engine. */
    private void assertAccount(String playerId) {
        waitFor(() -> !Engine.calls("setAccountString").isEmpty());
        // Exactly one hand-over: a duplicate setAccountString call fails here.
        assertEquals(1, Engine.calls("setAccountString").size());
        Map<String, String> check = last("/onesdk/login/check");
        if (playerId != null)
            assertEquals(playerId, check.get("channel_user_id"));
        // The id that the login check reports must be the player of the last player_login request;
        // playerId, when given, additionally fixes which player that is.
        assertEquals(last("/v5.8/users/player_login").get("player_id"), check.get("channel_user_id"));
        // The account string must carry channel 21.
        assertTrue(Engine.calls("setAccountString").get(0).contains("\"channelId\":21"));
    }

    private ActivityLogin nextScreen() {
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted()) != null);
        // Robolectric does not start the activity by itself, so it is built from the captured
        // intent.
        return Robolectric.buildActivity(ActivityLogin.class, found[0]).setup().get();
    }

    private Intent nextStarted() {
        Intent intent;
        // Drains the queue: intents for other activities are discarded. Returns null once the
        // queue is empty.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && ActivityLogin.class.getName().equals(intent.getComponent().getClassName())) {
                // Records the fragment class extra for timeout reports.
                screens.add(String.valueOf(intent.getSerializableExtra("fragmentClazz")));
                return intent;
            }
        }
        return null;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> all = StandInServer.requests(path);
        // Fails with the path as its message when no such request was made, otherwise returns the
        // most recent one.
        assertFalse("no request " + path, all.isEmpty());
        return all.get(all.size() - 1);
    }

    private static void idle(int seconds) {
        // Ten rounds per second: idle(1) sleeps about 100 ms of real time and advances the main
        // looper by 1 s in total.
        for (int i = 0; i < seconds * 10; i++) {
            sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper (and lets the SDK's worker threads and the server answer) until cond holds. */
    private void waitFor(BooleanSupplier cond) {
        // The 20 s deadline is wall time; each round sleeps 20 ms, then advances the looper by 50
        // ms.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out; screens " + screens + ", requests " + paths() + ", toast " + ShadowToast.getTextOfLatestToast());
            sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private static List<String> paths() {
        List<String> out = new ArrayList<>();
        // Collects the "path" entry of each request that the server returns for "/v5.8/", for
        // timeout reports.
        for (Map<String, String> r : StandInServer.requests("/v5.8/"))
            out.add(r.get("path"));
        return out;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns the checked exception into an unchecked one, so the lambdas and helpers that
            // call sleep need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
