/*
 * Drives the account centre screens as a user would, against StandInServer, and checks both the
 * requests recorded there and the SDK's session state. Each test starts from setUp: the server is
 * cleared, the SDK is initialized, the game's login and logout callbacks are recorded into
 * game_events, and a guest is logged in. Helpers find the activity each tap started, build it, and
 * act on its current fragment's view. Every wait goes through waitFor, which idles the main looper
 * between polls so that posted work and network answers can complete.
 */
package com.tortatix.easdk_lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.xxajh.GameSession;
import com.brimemex.xxajh.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.ui.BaseActivity;
import com.tortatix.easdk_lib.EASdkPlatform;
import com.tortatix.easdk_lib.FacebookGraph;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.task.GuestLoginTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account centre (EASdkPlatform.startPersonHome), logged in as a guest against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookGraph.class)
public class AccountCentreTest {

    /**
     * The host activity that startPersonHome is called from; the centre's intents are read from
     * its shadow.
     */
    private Activity game;
    /** What reached the game's login / logout callbacks: player ids, "logout". */
    private final List<String> game_events = new ArrayList<>();
    /**
     * Player id of the guest logged in during setUp; tests compare screen text and server fields
     * against it.
     */
    private String player;

    @Before
    public void setUp() throws Exception {
        // The server is started and then cleared, so a requests(...) list and its get(0) see only
        // this test's calls.
        StandInServer.start();
        StandInServer.clear();
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        GameSession.forgetRecentCalls();
        // Resets the singleton session, because SdkSessionState outlives a single test.
        SdkSessionState.getInstance().resetSession();
        game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final boolean[] init = {false};
        // The init callback sets a flag that waitFor polls, so no test starts before initEASdk has
        // answered.
        EASdkPlatform.getInstance().initEASdk(game, () -> init[0] = true);
        waitFor(() -> init[0]);
        // Both callbacks are installed before guestLogin runs, so its login event is the first
        // entry in game_events.
        SdkSessionState.getInstance().setLoginCallback(new IEASdkAPICallback.ISdkLoginCallback() {
            public void onLoginSuccess(String userId, String platform) { game_events.add(userId); }
            public void onLoginFail() { game_events.add("fail"); }
            public void onLoginCancel() { game_events.add("cancel"); }
        });
        SdkSessionState.getInstance().setLogoutCallback(() -> game_events.add("logout"));
        player = guestLogin();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void opensWithItsTabsAndAccountInfoShowsThePlayer() throws Exception {
        ActivityFunctionTab tab = openCentre();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_help).getVisibility());
        // The grid labels in display order; labels reads only the rows currently laid out in the
        // RecyclerView.
        assertEquals(Arrays.asList("Account info", "Bind account", "Create guest", "Recovery code", "User agreement", "Help", "Sign out"), labels(tab));
        Activity info = open(tab, "Account info");
        assertEquals("Game ID: " + player, text(info, R.id.ea_account_player_id));
        assertEquals("Guest " + player, text(info, R.id.ea_account_player_name));
        // A freshly logged-in guest has one row in the career list.
        assertEquals(1, ((RecyclerView) top(info).findViewById(R.id.ea_career_recycle)).getAdapter().getItemCount());
    }

    @Test
    public void centreWithoutTheHelpTabLeavesTheSdkInitialized() throws Exception {
        // Passing false hides the help link at the top of the centre.
        EASdkPlatform.getInstance().startPersonHome(game, false);
        ActivityFunctionTab tab = (ActivityFunctionTab) started(game);
        assertEquals(View.GONE, tab.findViewById(R.id.tv_help).getVisibility());
        assertTrue(SdkSessionState.getInstance().isSdkInitialized());
    }

    @Test
    public void bindsAPhoneToTheGuest() throws Exception {
        String guest = SdkSessionState.getInstance().getLoginBean().getLogin_id();
        ActivityFunctionTab tab = openCentre();
        bindPhone(tab, newNumber());
        // levela_id carries the guest's login id and levelb_type the new binding's type; "au" is
        // the type the phone binding sends.
        Map<String, String> bind = StandInServer.requests("/v5.8/users/bind").get(0);
        assertEquals(guest, bind.get("levela_id"));
        assertEquals("au", bind.get("levelb_type"));
        assertEquals("au", SdkSessionState.getInstance().getLoginBean().getLogin_type());
        // Once a phone is bound, the grid offers phone and password changes.
        assertTrue(labels(tab).containsAll(Arrays.asList("Change phone", "Change password")));
    }

    @Test
    public void bindsAGoogleAccountToTheGuest() throws Exception {
        ActivityFunctionTab tab = openCentre();
        Activity bind = open(tab, "Bind account");
        click(bind, R.id.ea_bind_google_icon);
        // The bind screen launches the sign-in intent for a result; the test answers that intent
        // directly.
        Intent signIn = shadowOf(bind).getNextStartedActivityForResult().intent;
        String id = "g" + System.nanoTime();
        // Google's sign-in screen answers with the signed-in account.
        com.google.android.gms.auth.api.signin.GoogleSignInAccount account = com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(
                "{\"id\":\"" + id + "\",\"displayName\":\"Gina\",\"email\":\"gina@example.com\",\"obfuscatedIdentifier\":\"x\",\"expirationTime\":9999999999,\"grantedScopes\":[]}");
        // The account is handed back under the "googleSignInAccount" extra with RESULT_OK, as the
        // sign-in result.
        shadowOf(bind).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(bind::isFinishing);
        Map<String, String> sent = StandInServer.requests("/v5.8/users/bind").get(0);
        assertEquals(id, sent.get("levelb_id"));
        assertEquals("google", sent.get("levelb_type"));
        assertEquals("google", SdkSessionState.getInstance().getLoginBean().getLogin_type());
    }

    @Test
    public void bindsAFacebookAccountToTheGuest() throws Exception {
        ActivityFunctionTab tab = openCentre();
        Activity bind = open(tab, "Bind account");
        // The player is signed in to Facebook already: the SDK holds a valid access token.
        String id = "fb" + System.nanoTime();
        // The token expires an hour after now, so the SDK treats it as current.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), id, Arrays.asList("public_profile", "email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(System.currentTimeMillis() + 3600_000L), new Date(), null));
        click(bind, R.id.ea_bind_fb_icon);
        waitFor(bind::isFinishing);
        Map<String, String> sent = StandInServer.requests("/v5.8/users/bind").get(0);
        assertEquals(id, sent.get("levelb_id"));
        assertEquals("fb", sent.get("levelb_type"));
        assertEquals("Fiona", sent.get("levelb_name"));
        assertEquals("fb", SdkSessionState.getInstance().getLoginBean().getLogin_type());
        // After binding, the current access token is cleared.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void changesThePasswordAndRefusesMismatchedOnes() throws Exception {
        ActivityFunctionTab tab = openCentre();
        String code = bindPhone(tab, newNumber());
        Activity page = open(tab, "Change password");
        // The code the phone was bound with serves as the old password here.
        type(page, R.id.ea_old_password, code);
        type(page, R.id.ea_new_password, "abc123");
        // The confirm field differs by one character, so the screen must refuse before sending
        // anything.
        type(page, R.id.ea_new_password_confirm, "abc124");
        click(page, R.id.ea_change_password_ensure);
        assertEquals("The new passwords do not match", ShadowToast.getTextOfLatestToast());
        // No update_pswd request was made for the mismatched pair.
        assertTrue(StandInServer.requests("/v5.8/users/update_pswd").isEmpty());
        // Only the confirm field is corrected; the other fields keep their text from the first
        // attempt.
        type(page, R.id.ea_new_password_confirm, "abc123");
        click(page, R.id.ea_change_password_ensure);
        waitFor(page::isFinishing);
        assertEquals(page.getString(R.string.ea_lib_change_pass_succeed_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesThePhoneWithTheOldCodeTheNewNumberAndItsCode() throws Exception {
        ActivityFunctionTab tab = openCentre();
        String old = newNumber();
        bindPhone(tab, old);
        Activity page = open(tab, "Change phone");
        type(page, R.id.ea_input_password, smsCode(page, old));
        click(page, R.id.ea_phone_login_post);
        String fresh = newNumber();
        type(page, R.id.ea_input_password, smsCode(page, fresh));
        click(page, R.id.ea_phone_login_post);
        waitFor(page::isFinishing);
        assertEquals(page.getString(R.string.ea_lib_change_phone_success_text), ShadowToast.getTextOfLatestToast());
        // The single update_mobile request carries both numbers.
        Map<String, String> sent = StandInServer.requests("/v5.8/users/update_mobile").get(0);
        assertEquals(old, sent.get("old_phone"));
        assertEquals(fresh, sent.get("new_phone"));
    }

    @Test
    public void phoneChangeSucceedingAfterItsScreenIsGoneStillSaysSo() throws Exception {
        String old = newNumber();
        bindPhone(openCentre(), old);
        // The activity is built directly with an ActivityController, so the test can destroy it
        // while the change request is still under way.
        org.robolectric.android.controller.ActivityController<ActivityFunctionTabItem> screen = Robolectric.buildActivity(
                ActivityFunctionTabItem.class, ActivityFunctionTabItem.createIntent(game, FragmentPhoneChange.class, null)).setup();
        Activity page = screen.get();
        type(page, R.id.ea_input_password, smsCode(page, old));
        click(page, R.id.ea_phone_login_post);
        type(page, R.id.ea_input_password, smsCode(page, newNumber()));
        click(page, R.id.ea_phone_login_post);
        // The screen is torn down after the second submit; the success toast must still appear
        // once the answer arrives.
        screen.pause().stop().destroy();
        waitFor(() -> page.getString(R.string.ea_lib_change_phone_success_text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changesTheNicknameAndRefusesAnEmptyOne() throws Exception {
        Activity info = open(openCentre(), "Account info");
        // Tapping the name opens the rename form in the same activity.
        click(info, R.id.ea_account_player_name);
        // Confirming with the field still empty only shows a toast and sends no update_info.
        click(info, R.id.ea_btn_confirm);
        assertEquals("Please enter a nickname", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.requests("/v5.8/users/update_info").isEmpty());
        type(info, R.id.ea_edit_name, "Neo");
        click(info, R.id.ea_btn_confirm);
        // A successful rename returns the activity to FragmentPersonHome.
        waitFor(() -> ((BaseActivity) info).currentFragment() instanceof FragmentPersonHome);
        assertEquals("Neo", StandInServer.requests("/v5.8/users/update_info").get(0).get("username"));
    }

    @Test
    public void findsAGuestWithItsRecoveryCode() throws Exception {
        // The first guest's recovery code is read before a second guest replaces it in the
        // session.
        String code = SdkSessionState.getInstance().getPlayerBean().getRecover_code();
        // Logging in a second guest makes the recovery look-up switch the session back to the
        // first player.
        guestLogin();
        Activity login = Robolectric.buildActivity(ActivityLogin.class, ActivityLogin.createIntent(game, FragmentStartLogin.class)).setup().get();
        click(login, R.id.ea_find_guest);
        // Tapping "find guest" first shows a dialog, which is accepted before the look-up fields
        // are filled.
        press(DialogInterface.BUTTON_POSITIVE);
        type(login, R.id.ea_find_guest_player_id, player);
        type(login, R.id.ea_find_guest_code, code);
        click(login, R.id.ea_find_guest_confirm);
        // A found guest is taken straight to FragmentUserBind, where a phone is bound before the
        // login completes.
        waitFor(() -> ((BaseActivity) login).currentFragment() instanceof FragmentUserBind);
        click(login, R.id.ea_bind_au_icon);
        String number = newNumber();
        type(login, R.id.ea_input_password, smsCode(login, number));
        click(login, R.id.ea_phone_login_post);
        waitFor(login::isFinishing);
        // The last login event names the original player, not the second guest.
        assertEquals(player, game_events.get(game_events.size() - 1));
        assertEquals(player, SdkSessionState.getInstance().getPlayerBean().getPlayer_id());
    }

    @Test
    public void createsAGuestAndLogsItIn() throws Exception {
        ActivityFunctionTab tab = openCentre();
        Activity page = open(tab, "Create guest");
        click(page, R.id.ea_create_guest_confirm);
        // Two events: the setUp guest, then the created guest.
        waitFor(() -> game_events.size() == 2);
        String created = game_events.get(1);
        assertNotEquals(player, created);
        assertEquals(created, SdkSessionState.getInstance().getPlayerBean().getPlayer_id());
        // Passing the page's result back to the centre makes the centre finish.
        returnTo(tab, page);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void showsAndResetsTheRecoveryCode() throws Exception {
        Activity page = open(openCentre(), "Recovery code");
        String code = SdkSessionState.getInstance().getPlayerBean().getRecover_code();
        assertEquals(player, text(page, R.id.ea_watch_recover_player_id));
        assertEquals(code, text(page, R.id.ea_watch_recover_code));
        click(page, R.id.ea_watch_recover_reset);
        // The reset is asynchronous, so the test waits until the displayed code differs from the
        // old one.
        waitFor(() -> !text(page, R.id.ea_watch_recover_code).equals(code));
        assertEquals(player, StandInServer.requests("/v5.8/updateRecoverCode").get(0).get("player_id"));
        // The new code is also stored in AppInfoPrefs.
        assertEquals(text(page, R.id.ea_watch_recover_code), AppInfoPrefs.getRecoverCode(page));
    }

    @Test
    public void signsOut() throws Exception {
        ActivityFunctionTab tab = openCentre();
        tapItem(tab, "Sign out");
        // Signing out needs the confirmation dialog's positive button; after it, the logout
        // callback fires and the centre finishes.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("logout", game_events.get(game_events.size() - 1));
        assertFalse(SdkSessionState.getInstance().isLoggedIn());
        assertTrue(tab.isFinishing());
    }

    @Test
    public void opensTheHelpAgreementAndCustomerServicePages() throws Exception {
        ActivityFunctionTab tab = openCentre();
        assertEquals(SdkSessionState.getInstance().getHelpPageUrl(), loadedUrl(open(tab, "Help"), R.id.ea_lib_webview));
        assertEquals(AppInfoPrefs.getAgreementUrl(tab), loadedUrl(open(tab, "User agreement"), R.id.ea_lib_webview));
        // The top help link adds a "Customer service" item, which is opened next.
        tab.findViewById(R.id.tv_help).performClick();
        ShadowLooper.idleMainLooper();
        String service = loadedUrl(open(tab, "Customer service"), R.id.ea_custom_service_webview);
        // The customer service page loads a URL under the server's /web/ path.
        assertTrue(service, service.startsWith(StandInServer.BASE + "/web/"));
    }

    @Test
    public void uploadsAPickedAvatarToTheServer() throws Exception {
        Activity info = open(openCentre(), "Account info");
        // Tapping the avatar starts a picker for a result; its intent is taken from the shadow.
        click(info, R.id.ea_account_avatar);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File picture = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The "picked" file starts with the bytes of a PNG signature.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the pick, the screen starts a crop intent for a result.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Moving the file to the crop's EXTRA_OUTPUT path puts the picture where the screen looks
        // for the cropped image.
        assertTrue(picture.renameTo(new File(output.getPath())));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar in the login bean becomes the URL the upload returned, under BASE +
        // "/avatar/".
        waitFor(() -> SdkSessionState.getInstance().getLoginBean().getAvatar().startsWith(StandInServer.BASE + "/avatar/"));
        assertEquals(1, StandInServer.requests("/v5.8/users/upload_avatar").size());
        // The uploaded URL is then sent as the avatar field of update_info.
        assertEquals(SdkSessionState.getInstance().getLoginBean().getAvatar(), StandInServer.requests("/v5.8/users/update_info").get(0).get("avatar"));
    }

    // ------------------------------------------------------------------ slips

    @Test
    public void careerRowClearsTheOnlineBadgeWhenRecycledForAnotherPlayer() {
        // A second player parsed from JSON with only an id and a name, to bind into the same row.
        PlayerBean other = com.tortatix.easdk_base.utils.JsonUtils.fromJson("{\"player_id\":\"1\",\"username\":\"x\"}", PlayerBean.class);
        com.tortatix.easdk_lib.adapter.AccountCareerAdapter adapter = new com.tortatix.easdk_lib.adapter.AccountCareerAdapter(game,
                Arrays.asList(SdkSessionState.getInstance().getPlayerBean(), other));
        RecyclerView parent = new RecyclerView(game);
        parent.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(game));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        // Position 0 is the session's own player, whose row shows the badge drawable.
        adapter.onBindViewHolder(row, 0);
        android.widget.ImageView badge = row.itemView.findViewById(R.id.ea_third_line);
        assertTrue(badge.getDrawable() != null);
        // Rebinding the same holder for the other player must clear the drawable left by the
        // earlier bind.
        adapter.onBindViewHolder(row, 1);
        assertNull(badge.getDrawable());
    }

    @Test
    public void phoneChangePrefixesLoadAfterAnEmptyFirstList() throws Exception {
        Activity page = Robolectric.buildActivity(ActivityFunctionTabItem.class,
                ActivityFunctionTabItem.createIntent(game, FragmentPhoneChange.class, null)).setup().get();
        FragmentPhoneChange fragment = (FragmentPhoneChange) ((BaseActivity) page).currentFragment();
        // Waits for the screen's first locations_list request before overriding its result.
        waitFor(() -> StandInServer.requests("/v5.8/locations_list").size() == 1);
        java.lang.reflect.Method store = FragmentPhoneChange.class.getDeclaredMethod("storeLocations", List.class);
        store.setAccessible(true);
        // storeLocations is private and is called through reflection with an empty list, as if the
        // first answer had held no prefixes.
        store.invoke(fragment, new ArrayList<>());
        // With no prefixes stored, this tap makes the screen load them again instead of showing a
        // list.
        click(page, R.id.ea_get_phone_layout);
        // locationNames is read reflectively; the server's list has six entries.
        waitFor(() -> ((String[]) field(fragment, "locationNames")).length == 6);
        // The second tap finds the names loaded and shows prefixPopup.
        click(page, R.id.ea_get_phone_layout);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) field(fragment, "prefixPopup");
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.ea_phone_prefix_recycler);
        assertEquals(6, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, 0);
        // Binds position 1 into a fresh holder and clicks it, which writes that prefix into
        // ea_get_phone_code.
        list.getAdapter().onBindViewHolder(row, 1);
        row.itemView.performClick();
        assertEquals("852", text(page, R.id.ea_get_phone_code));
    }

    // ------------------------------------------------------------------ helpers

    private String guestLogin() throws Exception {
        // The new player's event lands at index before, which is the value returned.
        int before = game_events.size();
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The task runs on its own throwaway activity; the test answers the alert it raises with
        // the positive button.
        new GuestLoginTask(screen).execute();
        waitFor(() -> alert() != null);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> game_events.size() > before);
        return game_events.get(before);
    }

    private ActivityFunctionTab openCentre() throws Exception {
        // Passing true shows the help link.
        EASdkPlatform.getInstance().startPersonHome(game, true);
        return (ActivityFunctionTab) started(game);
    }

    /** Binds a phone through Bind account → phone; returns the code it was bound with. */
    private String bindPhone(ActivityFunctionTab tab, String number) throws Exception {
        Activity bind = open(tab, "Bind account");
        click(bind, R.id.ea_bind_au_icon);
        // The code from StandInServer is used for the number and is also returned for later
        // password checks.
        String code = smsCode(bind, number);
        type(bind, R.id.ea_input_password, code);
        click(bind, R.id.ea_phone_login_post);
        waitFor(bind::isFinishing);
        // The bind screen's result goes back to the centre, which then rebuilds its grid with the
        // phone items.
        returnTo(tab, bind);
        waitFor(() -> labels(tab).contains("Change phone"));
        return code;
    }

    /** Types the number, taps "get code" and reads the code the stand-in server sent to that phone. */
    private String smsCode(Activity a, String number) throws Exception {
        type(a, R.id.ea_input_phone_num, number);
        // The prefix shown on the screen forms part of the key under which StandInServer stores
        // codes.
        String prefix = text(a, R.id.ea_get_phone_code);
        String before = StandInServer.smsCode(prefix, number);
        click(a, R.id.ea_get_password);
        // Waits until the stored code exists and differs from the one seen before the tap, so a
        // code from an earlier request for the same number is not mistaken for the new one.
        waitFor(() -> StandInServer.smsCode(prefix, number) != null && !StandInServer.smsCode(prefix, number).equals(before));
        ShadowLooper.idleMainLooper();
        return StandInServer.smsCode(prefix, number);
    }

    private static String newNumber() {
        // Builds a nine-digit number from 900000000 to 999999998 that changes with time; for
        // example, nanoTime/1000 = 123456789 gives 123456789 % 99999999 = 23456790, so 923456790.
        return String.valueOf(900000000L + (System.nanoTime() / 1000) % 99999999L);
    }

    /**
     * Waits for the next intent started from an activity, builds and resumes the named activity
     * class with that intent, and idles the looper so the new screen settles.
     */
    private Activity started(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded by the name in the intent's component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void returnTo(Activity parent, Activity child) {
        // Delivers the child's result code and intent to the parent as if the child had finished.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView grid(ActivityFunctionTab tab) {
        // Idles first, so rows added by pending layout passes are counted.
        ShadowLooper.idleMainLooper();
        return top(tab).findViewById(R.id.recycler_tab_account);
    }

    private static List<String> labels(ActivityFunctionTab tab) {
        RecyclerView grid = grid(tab);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_function)).getText().toString());
        return out;
    }

    private static void tapItem(ActivityFunctionTab tab, String label) {
        RecyclerView grid = grid(tab);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tv_function)).getText().toString())) {
                // The tap goes to the row's image button, not the row itself.
                row.findViewById(R.id.imgbtn_function).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Raised when no laid-out row has the label; the message lists the labels that were found.
        throw new AssertionError("no item " + label + " in " + labels(tab));
    }

    private Activity open(ActivityFunctionTab tab, String label) throws Exception {
        tapItem(tab, label);
        return started(tab);
    }

    private static View top(Activity a) {
        // Every view look-up goes through the activity's current fragment, so ids resolve in the
        // screen on top.
        return ((BaseActivity) a).currentFragment().getView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) top(a).findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) top(a).findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        top(a).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String loadedUrl(Activity a, int id) {
        return shadowOf((WebView) top(a).findViewById(id)).getLastLoadedUrl();
    }

    /**
     * Reads a private field by name; it only looks at the object's own class, not its
     * superclasses.
     */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void press(int button) {
        alert().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the last shown AlertDialog that is still showing, or null when none is open.
     */
    private static AlertDialog alert() {
        AlertDialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing())
                shown = (AlertDialog) d;
        return shown;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls about 20 seconds (1000 rounds of 20 ms), idling the main looper before each sleep.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<Map<String, String>> sent = StandInServer.requests("/v5.8/");
        // On timeout the message includes the latest toast and at most the last three requests
        // StandInServer returns for "/v5.8/"; with five recorded, subList(2, 5) shows the last
        // three.
        assertTrue("timed out; toast: " + ShadowToast.getTextOfLatestToast() + "; last requests: "
                + sent.subList(Math.max(0, sent.size() - 3), sent.size()), done.getAsBoolean());
    }
}
