/*
 * Robolectric tests that drive the hospital app's main screen through its shell jobs: the home
 * page, side menu, login, sign-up, logout, back navigation and the two profile activities. Each
 * test launches the main activity, taps views by id, steps into child activities through
 * openFromMenu, and checks titles, visibility, snackbar text and saved preferences. Every test
 * except the profile check talks to the portal, whose request log is counted to prove whether a
 * form was sent, and whose stored records are read back. Static state carries over between steps:
 * the DataManager lists, the default SharedPreferences and the portal.url system property.
 */
package me.zentalix.saintgeorgehospital;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShellJobsTest extends AppTestBase {

    @Test
    public void startShowsTheHomePageWithItsTiles() {
        // Emptying the static lists first means the size checks at the end prove that this launch
        // filled them, not an earlier test.
        DataManager.Staff = new ArrayList();
        DataManager.Physicians = new ArrayList();
        launch();
        assertEquals("Welcome", title());
        assertEquals(View.VISIBLE, find(R.id.settingButton).getVisibility());
        assertEquals(View.GONE, find(R.id.backButton).getVisibility());
        assertEquals("Staff Directory", ((TextView) find(R.id.staffDirectoryTextView)).getText().toString());
        assertTrue(find(R.id.testResultsButton).isShown());
        assertTrue(find(R.id.contactUSLayout).isShown());
        assertTrue(DataManager.Staff.size() > 0);
        assertTrue(DataManager.Physicians.size() > 0);
    }

    @Test
    public void startShowsTheHomePageWhenTheSplashFinishesAfterTheAppWasLeft() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        synchronized (portal) { // holds the stand-in's replies until the app has left and saved its state
            controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            // Pausing, saving state and stopping all happen inside the lock, so the activity is
            // already in the background with its state saved before any reply can finish the
            // splash.
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        activity = controller.get();
        // The splash completes while the activity is stopped; restarting and resuming afterwards
        // must still land on the home page.
        waitFor("the splash to finish", () -> ((ViewGroup) find(R.id.splashLayout)).getChildCount() == 0);
        controller.restart().resume();
        assertEquals("Welcome", title());
        assertTrue(find(R.id.staffDirectoryTextView).isShown());
    }

    @Test
    public void startReLogsInFromSavedCredentials() {
        launch();
        // The patient ID is saved along with the email and password, so the relaunch below has
        // full credentials to re-login with.
        login("patient@example.com", "patient123", "P1001");
        restart();
        assertEquals(View.VISIBLE, find(R.id.logoutContentLayout).getVisibility());
        assertEquals("Sample Patient", ((TextView) find(R.id.userNameTextView)).getText().toString());
        // saved credentials the server now refuses: the silent re-login logs the user out
        prefs().edit().putString("password", "changed-elsewhere").commit();
        // Both the accepted and the refused re-login pass through the same wait inside restart, so
        // the panels are checked only after the reply is handled.
        restart();
        assertTrue(find(R.id.loginContentLayout).isShown());
        assertFalse(find(R.id.logoutContentLayout).isShown());
    }

    @Test
    public void sideMenuOpensClosesAndShowsLoginPanelAndVersion() throws Exception {
        launch();
        assertFalse(find(R.id.loginButton).isShown());
        tap(R.id.settingButton);
        assertTrue(find(R.id.loginButton).isShown());
        assertTrue(find(R.id.createAccountButton).isShown());
        assertFalse(find(R.id.logoutButton).isShown());
        // The expected text is built from the installed package's versionName, so the check
        // follows whatever version the build declares.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals("Version " + version, ((TextView) find(R.id.versionTextView)).getText().toString());
        // The setting button toggles the menu, so a second tap closes it.
        tap(R.id.settingButton);
        assertFalse(find(R.id.loginButton).isShown());
    }

    @Test
    public void loginFromTheMenuShowsTheUsersNameAndSavesTheCredentials() {
        launch();
        login("patient@example.com", "patient123", "P1001");
        assertEquals("Welcome", title());
        tap(R.id.settingButton);
        assertTrue(find(R.id.logoutButton).isShown());
        assertFalse(find(R.id.loginButton).isShown());
        assertEquals("Sample Patient", ((TextView) find(R.id.userNameTextView)).getText().toString());
        assertEquals("patient@example.com", prefs().getString("username", ""));
        assertEquals("patient123", prefs().getString("password", ""));
        assertEquals("P1001", prefs().getString("patientIdentifier", ""));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordAndLetsAGuestGo() {
        launch();
        ActivityController<LoginActivity> login = openFromMenu(R.id.loginButton, LoginActivity.class);
        // Baseline count of login requests, used to show that the empty-field attempts below are
        // refused before anything is sent.
        int sent = count("action=login ");
        submitLogin(login, "", "patient123");
        assertEquals("Check your credentials", snackbar(login.get()));
        submitLogin(login, "patient@example.com", "");
        assertEquals("Check your credentials", snackbar(login.get()));
        assertEquals(sent, count("action=login "));
        // A wrong password does reach the portal, so its message arrives later and must be waited
        // for.
        submitLogin(login, "patient@example.com", "wrong-password");
        waitFor("the server's message", () -> "Wrong email or password".equals(snackbar(login.get())));
        assertFalse(login.get().isFinishing());
        // The next button leaves as a guest: the activity finishes and, as the last check shows,
        // no username is saved.
        login.get().findViewById(R.id.nextButtonImageView).performClick();
        assertTrue(login.get().isFinishing());
        // openFromMenu paused the main activity, so it is resumed here just as returning from the
        // login screen would.
        controller.resume();
        assertEquals("Welcome", title());
        assertTrue(find(R.id.loginButton).isShown());
        assertEquals("", prefs().getString("username", ""));
    }

    @Test
    public void createAccountLogsTheNewUserIn() throws Exception {
        launch();
        // nanoTime makes the address unique, so the sign-up never collides with an account the
        // portal already holds from another run or test.
        String email = "new.user." + System.nanoTime() + "@example.com";
        ActivityController<CreateAccountActivity> create = openFromMenu(R.id.createAccountButton, CreateAccountActivity.class);
        // Accented names check that the text survives the round trip into the user name view
        // unchanged.
        submitSignUp(create, "Zoë", "Núñez", email, "fresh123");
        waitFor("the sign-up reply", () -> create.get().isFinishing());
        controller.resume();
        assertTrue(find(R.id.logoutButton).isShown());
        assertEquals("Zoë Núñez", ((TextView) find(R.id.userNameTextView)).getText().toString());
        assertEquals(email, prefs().getString("username", ""));
        // The portal's stored account records are searched from newest to oldest for this email.
        JSONObject stored = last(portal.stored("account"), email);
        assertEquals("signup", stored.getString("event"));
        assertEquals("fresh123", stored.getString("password"));
    }

    @Test
    public void createAccountShowsTheServersMessageForATakenEmailAndAsksForMissingFields() {
        launch();
        ActivityController<CreateAccountActivity> create = openFromMenu(R.id.createAccountButton, CreateAccountActivity.class);
        int sent = count("action=signup ");
        // A blank last name is refused locally; the unchanged count below shows that no signup
        // request went out.
        submitSignUp(create, "Nora", "", "someone.new@example.com", "fresh123");
        assertEquals("Some Fields Are Missing", snackbar(create.get()));
        assertEquals(sent, count("action=signup "));
        submitSignUp(create, "Sam", "Again", "patient@example.com", "other123");
        waitFor("the server's message", () -> "An account with this email already exists".equals(snackbar(create.get())));
        assertFalse(create.get().isFinishing());
    }

    @Test
    public void loginAndSignUpSayUnableToConnectWithoutTheServer() {
        String url = System.getProperty("portal.url");
        assertTrue(DataManager._URL.startsWith(url)); // DataManager reads the address once: load it before the change
        // A loopback address on port 1, where no portal is listening, so every request from this
        // launch fails to connect.
        System.setProperty("portal.url", "http://127.0.0.1:1");
        try {
            launch();
        } finally {
            System.setProperty("portal.url", url);
        }
        ActivityController<LoginActivity> login = openFromMenu(R.id.loginButton, LoginActivity.class);
        submitLogin(login, "patient@example.com", "patient123");
        waitFor("the failure", () -> "Unable to connect".equals(snackbar(login.get())));
        // Leaving the login screen and resuming the main activity puts the menu back in place
        // before the sign-up screen is opened.
        login.get().onBackPressed();
        controller.resume();
        ActivityController<CreateAccountActivity> create = openFromMenu(R.id.createAccountButton, CreateAccountActivity.class);
        submitSignUp(create, "Nora", "Newcomer", "offline.user@example.com", "fresh123");
        waitFor("the failure", () -> "Unable to connect".equals(snackbar(create.get())));
    }

    @Test
    public void logoutShowsTheLoginPanelAndGatesScreensAgain() {
        launch();
        login("patient@example.com", "patient123", "P1001");
        // While logged in, the appointment screen opens directly with no dialog.
        tap(R.id.requestAnAppointmentButton);
        assertEquals("Request An Appointment", title());
        tap(R.id.backButton);
        tap(R.id.settingButton);
        tap(R.id.logoutButton);
        assertTrue(find(R.id.loginButton).isShown());
        assertFalse(find(R.id.logoutContentLayout).isShown());
        tap(R.id.settingButton);
        // After logout the same tile shows the Login Required dialog instead; assertLoginRequired
        // also closes the menu it opens.
        tap(R.id.requestAnAppointmentButton);
        assertLoginRequired("Please login to request an appointment");
        tap(R.id.testResultsButton);
        assertLoginRequired("Please login with your Patient ID to access your Test Result");
        // The relaunch must still show the login panel, so logging out has to have cleared what
        // the silent re-login would use.
        restart();
        assertTrue(find(R.id.loginButton).isShown());
    }

    @Test
    public void backPopsOneScreenResetsTheHeaderAndClosesTheMenuFirst() {
        launch();
        tap(R.id.staffDirectoryLayout);
        assertEquals("Staff Directory", title());
        ListView list = find(R.id.staffListView);
        // Clicking the first row, given its adapter view, opens that person's profile fragment.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Idling lets the fragment transaction run before the top fragment is inspected.
        idle();
        assertTrue(topFragment() instanceof me.zentalix.saintgeorgehospital.Fragment.StaffProfileFragment);
        pressBackKey();
        assertTrue(topFragment() instanceof me.zentalix.saintgeorgehospital.Fragment.StaffDirectoryFragment);
        assertEquals("Staff Directory", title());
        assertEquals(View.VISIBLE, find(R.id.backButton).getVisibility());
        tap(R.id.backButton);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // With the back stack empty, the container holds only the home view again.
        assertEquals(1, ((ViewGroup) find(R.id.containerLayout)).getChildCount());
        assertEquals("Welcome", title());
        assertEquals(View.VISIBLE, find(R.id.settingButton).getVisibility());
        assertEquals(View.GONE, find(R.id.backButton).getVisibility());
        // with the menu open, back closes it first; then back leaves the app
        tap(R.id.settingButton);
        pressBackKey();
        assertFalse(find(R.id.loginButton).isShown());
        assertFalse(activity.isFinishing());
        pressBackKey();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileActivitiesAreDeclaredAndOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{PhysicianProfileActivity.class, StaffProfileActivity.class}) {
            // getActivityInfo throws NameNotFoundException for an activity missing from the
            // manifest, which fails the test.
            assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0));
        }
        // Built with no extras, so the test only checks that the screen opens and shows its header
        // views.
        PhysicianProfileActivity physician = Robolectric.buildActivity(PhysicianProfileActivity.class).setup().get();
        assertTrue(physician.findViewById(R.id.physicianTextView).isShown());
        StaffProfileActivity staff = Robolectric.buildActivity(StaffProfileActivity.class).setup().get();
        assertEquals("Contact Info", ((TextView) staff.findViewById(R.id.contactInfoTextView)).getText().toString());
        assertTrue(staff.findViewById(R.id.staffNameTextView).isShown());
    }

    // ------------------------------------------------------------------ helpers

    private SharedPreferences prefs() {
        // Login and sign-up save the credentials here, as the assertions on username, password and
        // patientIdentifier show.
        return PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    private static int count(String fragment) {
        int n = 0;
        // Callers pass a trailing space, so an action name that merely starts with the same word
        // is not counted.
        for (String line : portal.log()) if (line.contains(fragment)) n++;
        return n;
    }

    /** Closes the app and starts it again; waits for the splash's silent re-login and shows the menu. */
    private void restart() {
        // The old instance is fully destroyed before the new one starts, so two main activities
        // never run at the same time.
        controller.pause().stop().destroy();
        // The baseline is taken before launching, so the re-login request sent during startup is
        // counted.
        int logins = count("action=login ");
        launch();
        // Both conditions are needed: the log shows the request was sent, and a non-empty message
        // shows its reply has been handled.
        waitFor("the silent re-login", () -> count("action=login ") > logins
                && !MainActivity.authenticationManager.getErrorMessage().isEmpty());
        controller.pause().resume();
        tap(R.id.settingButton);
    }

    private <T extends android.app.Activity> ActivityController<T> openFromMenu(int button, Class<T> type) {
        // Tapping the setting button toggles the menu, so it is tapped only when the target button
        // is hidden; tapping it while the menu is open would close the menu.
        if (!find(button).isShown()) tap(R.id.settingButton);
        tap(button);
        // The main activity is paused as it would be when another activity starts, and the
        // returned controller drives the activity the tap opened.
        controller.pause();
        return next(activity, type);
    }

    private static void submitLogin(ActivityController<LoginActivity> login, String email, String password) {
        type(login.get(), R.id.emailEditText, email);
        type(login.get(), R.id.passwordEditText, password);
        login.get().findViewById(R.id.loginButton).performClick();
        // Idling runs the click's synchronous checks, so a local validation snackbar can be read
        // straight away; portal replies still need waitFor.
        idle();
    }

    private static void submitSignUp(ActivityController<CreateAccountActivity> create, String first, String last,
                                     String email, String password) {
        type(create.get(), R.id.firstNameEditText, first);
        type(create.get(), R.id.lastNameEditText, last);
        type(create.get(), R.id.emailEditText, email);
        type(create.get(), R.id.passwordEditText, password);
        create.get().findViewById(R.id.createAccountButton).performClick();
        idle();
    }

    /**
     * Sends a full key press, down then up, and idles so the resulting fragment pop, menu close or
     * finish has already happened.
     */
    private void pressBackKey() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void assertLoginRequired(String message) {
        // The most recent dialog is taken, which is the one the tap just raised.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Login Required", shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue("OK opens the menu at its login panel", find(R.id.loginButton).isShown());
        // Closes the menu again so the caller's next tap starts from the home page with the menu
        // shut.
        tap(R.id.settingButton);
    }

    private static JSONObject last(JSONArray items, String email) throws Exception {
        // Scans from the end so the newest record for the email wins; optString yields an empty
        // string for records with no email, so they never match.
        for (int i = items.length() - 1; i >= 0; i--) {
            if (email.equals(items.getJSONObject(i).optString("email"))) return items.getJSONObject(i);
        }
        // Failing with AssertionError makes a missing record a plain test failure rather than an
        // error.
        throw new AssertionError("nothing stored for " + email);
    }
}
