/*
 * Drives each content screen the way a user would, starting from the launcher-started MainActivity
 * and going through the home page's tiles, against the portal server shared through AppTestBase. A
 * typical case launches, taps a tile, lets the main looper run until the reply lands, and reads
 * views from the fragment on top of the container through topFragment and view. Form cases also
 * check what the portal stored or was handed. The image loader is paused by holdImages so the
 * address queued for an ImageView can be read, and releaseImages resumes it after every case.
 * Error-path cases swap the static DataManager._URL or close screens early, then check that
 * DataManager.UIInvocation is cleared.
 */
package me.zentalix.saintgeorgehospital;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import me.zentalix.saintgeorgehospital.Activities.SendContactUsMessageActivity;
import me.zentalix.saintgeorgehospital.Fragment.AboutUsFragment;
import me.zentalix.saintgeorgehospital.Fragment.ChooseWayToMakeADonationFragment;
import me.zentalix.saintgeorgehospital.Fragment.DonationFragment;
import me.zentalix.saintgeorgehospital.Fragment.ServiceListingFragment;
import me.zentalix.saintgeorgehospital.Fragment.SetAmountOfDonationFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- jobs

    @Test
    public void aboutUsShowsTheCeoWordTheImageAndTogglesItsTexts() {
        launch();
        // The loader is paused before the tap, so the header image's task is still pending when
        // assertImageShown reads the address it was given.
        holdImages();
        tap(R.id.aboutUsLayout);
        assertEquals("About Us", title());
        assertTrue(topFragment() instanceof AboutUsFragment);
        WebView ceo = view(R.id.webView);
        // The web view is only loaded once the reply arrives, so a non-null last load marks the
        // reply as handled.
        waitFor("the about-us reply", () -> shadowOf(ceo).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(ceo).getLastLoadDataWithBaseURL().data.contains("committed to safe, caring and modern medicine"));
        assertImageShown(view(R.id.imageView), portal.url() + "/images/about-building.png");

        // Each pair holds a toggle button and the web view it shows and hides, and texts[i] is the
        // phrase expected in the web view of toggles[i]. Every text starts GONE; the first click
        // shows it and the second hides it again.
        int[][] toggles = {{R.id.missionButton, R.id.missionWebView}, {R.id.visionButton, R.id.visionWebView},
                {R.id.valuesButton, R.id.valuesWebView}};
        String[] texts = {"high quality health care", "trusted center of care", "Integrity"};
        for (int i = 0; i < 3; i++) {
            WebView text = view(toggles[i][1]);
            assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains(texts[i]));
            assertEquals(View.GONE, text.getVisibility());
            view(toggles[i][0]).performClick();
            assertEquals(View.VISIBLE, text.getVisibility());
            view(toggles[i][0]).performClick();
            assertEquals(View.GONE, text.getVisibility());
        }
    }

    @Test
    public void latestNewsListsTheNewsAndAGroupOpensToItsTextAndThumbnail() {
        launch();
        tap(R.id.latestNewsLayout);
        assertEquals("Latest News", title());
        // loadedList returns only after the adapter is set, which happens once the news reply has
        // been handled.
        ExpandableListView list = loadedList(R.id.latestNewsExpandableListView);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("New Cardiac Care Unit Opens", list.getExpandableListAdapter().getGroup(0));
        assertEquals("Extended Laboratory Hours", list.getExpandableListAdapter().getGroup(2));

        // Pausing after the list loaded but before a group opens leaves the child row's thumbnail
        // task pending, so its address can be checked.
        holdImages();
        View child = openGroup(list, 0);
        assertTrue(loadedHtml(child).contains("twelve beds"));
        assertImageShown(child.findViewById(R.id.image), portal.url() + "/images/news-1.png");

        // Opening group 1 collapses group 0, so at most one group is expanded at a time.
        openGroup(list, 1);
        assertFalse("only one group stays open", list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void healthTipsListsTheTipsWithoutPhotos() {
        launch();
        tap(R.id.healthTipsLayout);
        assertEquals("Health Tips", title());
        ExpandableListView list = loadedList(R.id.healthTipsExpandableListView);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Stay Hydrated", list.getExpandableListAdapter().getGroup(0));

        View child = openGroup(list, 0);
        assertTrue(loadedHtml(child).contains("Drink water regularly"));
        // A tip without a photo hides the child's image view rather than leaving it empty.
        assertEquals(View.GONE, child.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void patientsAndVisitorsShowsThePageText() {
        launch();
        tap(R.id.patientsVisitorsLayout);
        assertEquals("Patients & Visitors", title());
        WebView page = view(R.id.webView);
        waitFor("the page text", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Visiting hours are from 11:00 to 20:00"));
    }

    @Test
    public void servicesShowTheIntroAndListAServiceOpensItsListingAndWebRowsTheirPages() {
        launch();
        tap(R.id.servicesLayout);
        assertEquals("Services", title());
        ListView list = view(R.id.serviceListView);
        // The service list gets its adapter only from the reply, so this waits for it.
        waitFor("the services", () -> list.getAdapter() != null);
        assertTrue(shadowOf((WebView) view(R.id.titleWebView)).getLastLoadDataWithBaseURL().data.contains("Our Services"));
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Cardiology Services", rowText(list, 1));
        assertEquals("Emergency", rowText(list, 5));

        // performItemClick takes a null view and uses the position as the id. Rows 0 and 3 start a
        // WebViewActivity on their page, while row 1 opens a listing inside the container.
        list.performItemClick(null, 0, 0);
        assertWebPage(null, "https://www.hospital.example/services/admin_dep");
        list.performItemClick(null, 3, 3);
        assertWebPage(null, "https://www.hospital.example/services/nursing");

        list.performItemClick(null, 1, 1);
        // Idling lets the fragment transaction run before topFragment is read.
        idle();
        assertTrue(topFragment() instanceof ServiceListingFragment);
        // The title joins the service name and its manager, with "Manager:" placed directly
        // between them.
        assertEquals("Cardiology Services Manager:Dr. Sample Heart", ((TextView) view(R.id.titleGroupTextView)).getText().toString());
        ExpandableListView listing = view(R.id.serviceExpandableListView);
        assertEquals(2, listing.getExpandableListAdapter().getGroupCount());
        assertEquals("Echocardiography", listing.getExpandableListAdapter().getGroup(1));
        holdImages();
        View child = openGroup(listing, 0);
        assertTrue(loadedHtml(child).contains("Minimally invasive heart procedures"));
        assertImageShown(child.findViewById(R.id.image), portal.url() + "/images/service-21.png");
    }

    @Test
    public void contactUsCallsAndSendsAMessage() {
        launch();
        tap(R.id.contactUSLayout);
        assertEquals("Contact Us", title());
        // Without CALL_PHONE the first tap only requests the permission, which Robolectric records
        // as a started activity with ACTION_REQUEST_PERMISSIONS. Once the permission is granted,
        // the second tap starts an ACTION_CALL to the tel: number.
        tap(R.id.callButton);
        assertEquals("without the permission it is asked for, not called", PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(R.id.callButton);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());

        tap(R.id.sendMessageButton);
        // The form is built from the intent MainActivity recorded, just as the system would start
        // it.
        SendContactUsMessageActivity form = next(activity, SendContactUsMessageActivity.class).get();
        fillContactForm(form, "Robin Contact", "robin@mail.example");
        type(form, R.id.messageEditText, "Where can I park?");
        // Picking female here is what puts Female in the stored record; the next form case shows
        // that the default is Male.
        form.findViewById(R.id.femaleButton).performClick();
        form.findViewById(R.id.submitButton).performClick();
        Dialog sent = awaitMessageSent();

        // Reading the portal's stored record proves the form reached the server, with each field
        // under its own key.
        JSONObject stored = storedContact("Robin Contact");
        assertEquals("robin@mail.example", stored.optString("email"));
        assertEquals("555 0199", stored.optString("phone"));
        assertEquals("Cyprus", stored.optString("country"));
        assertEquals("Female", stored.optString("gender"));
        assertEquals("Where can I park?", stored.optString("comment"));

        // OK on the sent dialog finishes the form.
        sent.findViewById(R.id.okButton).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void donateOpensTheDonationPage() {
        launch();
        tap(R.id.donateLayout);
        assertWebPage("Make A Donation", "https://www.hospital.example/donation");
    }

    @Test
    public void donationScreensWorkWhenHostedInTheContainer() throws Exception {
        launch();
        String[] handedOn = new String[1];
        DonationFragment donation = DonationFragment.newInstance();
        donation.setOnDonationFragmentListener(() -> {
            ChooseWayToMakeADonationFragment way = ChooseWayToMakeADonationFragment.newInstance();
            way.setOnChooseWayToMakeADonationFragmentListener(() -> {
                SetAmountOfDonationFragment amount = SetAmountOfDonationFragment.newInstance();
                amount.setOnSetAmountOfDonationFragmentListener(url -> handedOn[0] = url);
                host(amount);
            });
            host(way);
        });
        host(donation);

        WebView text = view(R.id.textWebView);
        waitFor("the donation text", () -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Support Our Hospital"));
        press(R.id.makeDonationButton);
        assertTrue(topFragment() instanceof ChooseWayToMakeADonationFragment);
        press(R.id.donateNowButton);
        assertTrue(topFragment() instanceof SetAmountOfDonationFragment);

        fillDonation("25", "Dana", "Giver", "555 0142", "dana@mail.example");
        fragmentType(R.id.addressEditText, "1 Oak Road");
        fragmentType(R.id.cityEditText, "Springfield");
        press(R.id.donateNowButton);

        // Uri.parse gives decoded query parameters, so each field can be compared as it was typed.
        Uri url = Uri.parse(handedOn[0]);
        assertTrue(handedOn[0], handedOn[0].startsWith(portal.url() + "/api/api.php?action=submit_donation&"));
        assertEquals("25", url.getQueryParameter("price"));
        assertEquals("Dana", url.getQueryParameter("name"));
        assertEquals("1 Oak Road", url.getQueryParameter("address"));
        assertEquals("Springfield", url.getQueryParameter("city"));
        assertEquals("dana@mail.example", url.getQueryParameter("email"));

        // Fetching the handed-on address shows that the portal answers it with a thank-you page.
        // That page names the donor by first and last name and shows the amount in bold.
        HttpURLConnection page = (HttpURLConnection) new URL(handedOn[0]).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Thank you, Dana Giver.") && html.contains("Amount: <b>25</b>"));
        }
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aServiceWithoutAManagerShowsNoManagerTitle() {
        launch();
        tap(R.id.servicesLayout);
        ListView list = view(R.id.serviceListView);
        waitFor("the services", () -> list.getAdapter() != null);
        // Row 2 is a service without a manager, so its listing hides the manager title.
        list.performItemClick(null, 2, 2);
        idle();
        assertTrue(topFragment() instanceof ServiceListingFragment);
        assertEquals(View.GONE, view(R.id.titleGroupTextView).getVisibility());
        ExpandableListView listing = view(R.id.serviceExpandableListView);
        assertEquals("Clinical Chemistry", listing.getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void contactFormRefusesMissingFieldsAndBadEmailAndSendsWithoutAMessage() {
        launch();
        tap(R.id.contactUSLayout);
        tap(R.id.sendMessageButton);
        SendContactUsMessageActivity form = next(activity, SendContactUsMessageActivity.class).get();
        // Counting stored contacts first lets the case show that the refused submits stored
        // nothing.
        int before = portal.stored("contact").length();

        fillContactForm(form, "Sam Refused", "sam@mail.example");
        // An emptied country field is enough to refuse the form with the "Check empty fields"
        // snackbar.
        type(form, R.id.countryEditText, "");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Check empty fields", snackbar(form));

        type(form, R.id.countryEditText, "Cyprus");
        type(form, R.id.emailEditText, "sam-at-mail.example");
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.emailEditText)); // the field being typed in
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Invalid Email Address", snackbar(form));
        // A refused address opens no loader dialog and sends no request, so the stored count stays
        // the same.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(before, portal.stored("contact").length());

        type(form, R.id.emailEditText, "sam@mail.example");
        form.findViewById(R.id.submitButton).performClick();
        // With no message and no gender picked, the stored record has Male and an empty comment.
        awaitMessageSent();
        JSONObject stored = storedContact("Sam Refused");
        assertEquals("Male", stored.optString("gender"));
        assertEquals("", stored.optString("comment"));
    }

    @Test
    public void contactFormTakesAnAddressWithASubdomainDigitsHyphensAndCapitals() {
        launch();
        tap(R.id.contactUSLayout);
        tap(R.id.sendMessageButton);
        SendContactUsMessageActivity form = next(activity, SendContactUsMessageActivity.class).get();
        // The address has a dotted local part, a digit, a hyphenated subdomain and capitals. It is
        // accepted with no snackbar and stored exactly as typed, case included.
        fillContactForm(form, "Kim Subdomain", "Kim.Lee@Mail2.north-wing.Example");
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.emailEditText));
        form.findViewById(R.id.submitButton).performClick();
        assertNull(snackbar(form));
        awaitMessageSent();
        assertEquals("Kim.Lee@Mail2.north-wing.Example", storedContact("Kim Subdomain").optString("email"));
    }

    @Test
    public void aReplyAfterTheContactFormClosedReachesNoDeadScreen() throws InterruptedException {
        launch();
        tap(R.id.contactUSLayout);
        tap(R.id.sendMessageButton);
        ActivityController<SendContactUsMessageActivity> form = next(activity, SendContactUsMessageActivity.class);
        // The handler is captured before submitting; the reply is posted to it as message 0.
        Handler reply = DataManager.UIInvocation;
        fillContactForm(form.get(), "Kai Leaving", "kai@mail.example");
        form.get().findViewById(R.id.submitButton).performClick();
        Dialog loader = ShadowDialog.getLatestDialog();
        // This polls for up to 500 times 20 ms, ten seconds, without idling the looper, so the
        // reply is still queued and unhandled when the form is destroyed.
        for (int i = 0; i < 500 && !reply.hasMessages(0); i++) Thread.sleep(20); // the reply waits in the queue
        form.pause().stop().destroy(); // back pressed before the reply is handled
        idle();
        // After the destroy and an idle, the queued reply must not open a new dialog. The loader
        // must be dismissed, and UIInvocation must be null.
        assertTrue("a dialog opened for the closed screen", ShadowDialog.getLatestDialog() == loader);
        assertFalse(loader.isShowing());
        assertNull(DataManager.UIInvocation);
        // storedContact throws if no record exists, so this shows the message still reached the
        // portal even though the screen closed.
        storedContact("Kai Leaving");
    }

    @Test
    public void donationFormWithAMissingFieldHandsNothingOn() {
        launch();
        String[] handedOn = new String[1];
        SetAmountOfDonationFragment amount = SetAmountOfDonationFragment.newInstance();
        amount.setOnSetAmountOfDonationFragmentListener(url -> handedOn[0] = url);
        host(amount);
        // An empty phone number is enough to refuse the donation.
        fillDonation("40", "Lee", "Missing", "", "lee@mail.example");
        press(R.id.donateNowButton);
        assertEquals("Some Fields Are Missing", snackbar(activity));
        assertNull(handedOn[0]);
    }

    @Test
    public void aFailedReplyClosesTheLoaderAndLeavesThePageEmpty() {
        launch();
        // DataManager._URL is static and shared by every later case in the JVM, so it is restored
        // in finally. Pointing it at a path the portal does not serve makes the request fail.
        String api = DataManager._URL;
        DataManager._URL = portal.url() + "/no-such-api.php?action=";
        try {
            tap(R.id.patientsVisitorsLayout);
            Dialog loader = ShadowDialog.getLatestDialog();
            assertTrue(loader instanceof ProgressDialog);
            waitFor("the loader to close", () -> !loader.isShowing());
        } finally {
            DataManager._URL = api;
        }
        assertEquals("Patients & Visitors", title());
        // On failure the loader still closes and the title is still set, but the web view is never
        // loaded.
        assertNull(shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void leavingAScreenBeforeItsReplyLetsGoOfItsHandlerAndItsLoader() {
        launch();
        int[] screens = {R.id.aboutUsLayout, R.id.latestNewsLayout, R.id.healthTipsLayout, R.id.servicesLayout};
        for (int screen : screens) {
            // A new external handler is installed on each pass, so the flag only hears the request
            // sent by this screen.
            boolean[] replied = heardReplies();
            find(screen).performClick();
            // Running the transaction directly, without idling the looper, opens the screen and
            // sends its request while the reply cannot yet be handled.
            activity.getSupportFragmentManager().executePendingTransactions(); // open, its request sent
            Dialog loader = ShadowDialog.getLatestDialog();
            loader.cancel(); // the back key closes the loader, a second press leaves the screen
            activity.onBackPressed();
            assertNull("the left screen still takes the replies", DataManager.UIInvocation);
            // The finish is heard after the reply's message to the screens. Still seeing the home
            // title "Welcome" afterwards shows that the late reply did not change the page.
            waitFor("the late reply", () -> replied[0]);
            assertEquals("Welcome", title());
        }
        find(R.id.aboutUsLayout).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        // Destroying the activity itself while the loader is showing must dismiss the loader and
        // clear UIInvocation.
        controller.pause().stop().destroy();
        assertFalse("the loader outlives its screen", loader.isShowing());
        assertNull(DataManager.UIInvocation);
    }

    // ---------------------------------------------------------------- helpers

    /** A view of the screen on top of the container. */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Only the top fragment's views are searched, so an id that also exists on a screen
        // underneath is not found by mistake.
        T v = (T) topFragment().getView().findViewById(id);
        assertTrue("no view " + activity.getResources().getResourceEntryName(id) + " on top", v != null);
        return v;
    }

    private void press(int id) {
        view(id).performClick();
        // Idling after the click lets any transaction or post that the listener made run before
        // the next step.
        idle();
    }

    private void fragmentType(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void host(Fragment fragment) {
        // Adding rather than replacing keeps earlier fragments in the manager, and the newest one
        // is what topFragment returns.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.containerLayout, fragment).commit();
        idle();
    }

    private void fillDonation(String price, String name, String lastName, String phone, String email) {
        fragmentType(R.id.amountEditText, price);
        fragmentType(R.id.firstNameEditText, name);
        fragmentType(R.id.lastNameEditText, lastName);
        fragmentType(R.id.phoneEditText, phone);
        fragmentType(R.id.emailEditText, email);
    }

    private static void fillContactForm(Activity form, String name, String email) {
        type(form, R.id.firstNameEditText, name);
        type(form, R.id.emailEditText, email);
        // The phone and country values are fixed, so cases that check the stored record can expect
        // "555 0199" and "Cyprus".
        type(form, R.id.telEditText, "555 0199");
        type(form, R.id.countryEditText, "Cyprus");
    }

    private static Dialog awaitMessageSent() {
        // The sent dialog is recognised by its okButton, which separates it from the loader dialog
        // that has none.
        waitFor("Message Sent", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertTrue(sent.isShowing());
        assertEquals("Message Sent", ((TextView) sent.findViewById(R.id.titleTextView)).getText().toString());
        return sent;
    }

    private static JSONObject storedContact(String fullName) {
        JSONArray all = portal.stored("contact");
        for (int i = 0; i < all.length(); i++) {
            // This is a linear scan by fullName that returns the first match, so reusing a name
            // across cases would return the earlier record.
            if (fullName.equals(all.optJSONObject(i).optString("fullName"))) return all.optJSONObject(i);
        }
        throw new AssertionError("no contact stored for " + fullName + ": " + all);
    }

    private void assertWebPage(String header, String url) {
        ActivityController<WebViewActivity> page = next(activity, WebViewActivity.class);
        assertEquals(url, shadowOf((WebView) page.get().findViewById(R.id.webView)).getLastLoadedUrl());
        // A null header skips the title check for pages opened without one.
        if (header != null) {
            assertEquals(header, ((TextView) page.get().findViewById(R.id.mainTitleTextView)).getText().toString());
        }
    }

    private static String rowText(ListView list, int position) {
        // The row is built fresh through the adapter with no recycled view, so it does not depend
        // on what the list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.titleGroupTextView)).getText().toString();
    }

    private ExpandableListView loadedList(int id) {
        ExpandableListView list = view(id);
        waitFor("the list", () -> list.getExpandableListAdapter() != null);
        return list;
    }

    /** Taps a group's row as the user would and returns its child row as the list shows it. */
    private View openGroup(ExpandableListView list, int group) {
        // getChildAt counts only visible children, so the flat position is shifted by the first
        // visible one. With nothing expanded, group 0 has flat position 0, and its child row comes
        // next at 1.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // Relaying out before the click makes sure the group's row exists among the laid-out
        // children.
        relayout();
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        assertTrue(list.isGroupExpanded(group));
        // After expanding, another layout pass is needed before the child row can be read.
        relayout();
        return list.getChildAt(flat + 1 - list.getFirstVisiblePosition());
    }

    private void relayout() {
        // Advancing the looper clock by 100 ms also runs posts scheduled within that time, not
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String loadedHtml(View childRow) {
        // The first child of webViewLayout is taken as the WebView, so the cast fails if anything
        // else sits first.
        WebView web = (WebView) ((ViewGroup) childRow.findViewById(R.id.webViewLayout)).getChildAt(0);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Holds the image loader's tasks so that the address handed to it for a view can be read. */
    private static void holdImages() {
        ImageLoader.getInstance().pause();
    }

    @After
    public void releaseImages() {
        // The loader is a singleton, so resuming after every case keeps a case that failed before
        // assertImageShown from leaving it paused for the next one.
        ImageLoader.getInstance().resume();
    }

    /** The image loader was handed the address for this view (see holdImages) and then shows its picture. */
    private static void assertImageShown(ImageView image, String url) {
        assertEquals(View.VISIBLE, image.getVisibility());
        // For a key such as a news image address followed by "_100x100", cutting at the last
        // underscore leaves the bare address. A null key is compared as null and fails the
        // assertion.
        String key = ImageLoader.getInstance().getLoadingUriForView(image); // the address, then "_<width>x<height>"
        assertEquals(url, key == null ? null : key.substring(0, key.lastIndexOf('_')));
        // Resuming lets the pending task run, and the wait then confirms the drawable was actually
        // set.
        ImageLoader.getInstance().resume();
        waitFor("the image " + url, () -> image.getDrawable() != null);
    }
}
