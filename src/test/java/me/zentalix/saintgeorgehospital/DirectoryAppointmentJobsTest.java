/*
 * Drives the directory and appointment screens end to end, from the home page through staff and
 * physician lists and profiles, and through requesting an appointment. Booking goes physician or
 * service picker → date screen → personal info → SMS verification → home page. Date and time
 * pickers are driven by calling their callbacks directly. The resulting appointment is checked in
 * the portal's stored records, and the SMS code is read back from the portal log. View lookups go
 * through view(), which searches only the top fragment's view, so duplicate ids on the home page
 * are never matched. Several tests press Back before a reply arrives, using heardReplies to wait
 * for the late reply and check where the app ends up.
 */
package me.zentalix.saintgeorgehospital;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import me.zentalix.saintgeorgehospital.DataObject.Appointment;
import me.zentalix.saintgeorgehospital.Fragment.AppointmentDateSelectionFragment;
import me.zentalix.saintgeorgehospital.Fragment.AppointmentPersonalInfoFragment;
import me.zentalix.saintgeorgehospital.Fragment.AppointmentPhysicianSelectionFragment;
import me.zentalix.saintgeorgehospital.Fragment.HomePageFragment;
import me.zentalix.saintgeorgehospital.Fragment.PhysicianProfileFragment;
import me.zentalix.saintgeorgehospital.Fragment.RequestAppointmentFragment;
import me.zentalix.saintgeorgehospital.Fragment.SMSVerificationFragment;
import me.zentalix.saintgeorgehospital.Fragment.ServiceAppointmentFragment;
import me.zentalix.saintgeorgehospital.Fragment.StaffProfileFragment;
import me.zentalix.saintgeorgehospital.Views.ListViewsItems.CustomDropdownListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DirectoryAppointmentJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- 11. staff directory

    @Test
    public void staffDirectorySearchOpensTheStaffProfile() {
        // The full staff list has 7 rows, and the query "staff one" narrows it to one. Clicking
        // that row opens the profile with all contact fields filled.
        launch();
        tap(R.id.staffDirectoryLayout);
        ListView list = view(R.id.staffListView);
        waitFor("the staff list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        assertEquals("Sample Nurse One", rowName(list, 0));
        search(R.id.staffSearchView, "staff one");
        waitFor("the search", () -> list.getAdapter().getCount() == 1);
        click(list, 0);
        waitFor("the staff profile", () -> topFragment() instanceof StaffProfileFragment
                && text(R.id.staffNameTextView).equals("Sample Staff One"));
        assertEquals("Director General", text(R.id.positionTextView));
        assertEquals("Administration", text(R.id.departmentTextView));
        assertEquals("staff.one@hospital.example", text(R.id.emailBodyTextView));
        assertEquals("1 Example Street, Sample City", text(R.id.addressBodySGHTextView));
        assertEquals("01-000-1010", text(R.id.faxBodyTextView));
        assertEquals("01-000-1001", text(R.id.sghLocalPhoneTextView));
        // The photo loads asynchronously, so it is waited for separately from the text fields.
        waitFor("the photo", () -> photoShown(R.id.ProfileImageView));
    }

    @Test
    public void staffSearchIgnoresCaseAndEmptyProfileFieldsHideTheirRows() {
        launch();
        tap(R.id.staffDirectoryLayout);
        ListView list = view(R.id.staffListView);
        waitFor("the staff list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        // The uppercase query still finds the 3 nurses, so matching ignores case. An empty query
        // brings back all 7 rows.
        search(R.id.staffSearchView, "NURSE");
        waitFor("the search", () -> list.getAdapter().getCount() == 3);
        assertEquals("Sample Nurse Three", rowName(list, 1));
        search(R.id.staffSearchView, "");
        waitFor("the cleared search", () -> list.getAdapter().getCount() == 7);
        search(R.id.staffSearchView, "three");
        waitFor("the search", () -> list.getAdapter().getCount() == 1);
        click(list, 0);
        waitFor("the staff profile", () -> text(R.id.staffNameTextView).equals("Sample Nurse Three"));
        // This nurse's profile has no email, address or fax, so those rows are GONE while the
        // phone row stays.
        assertEquals(View.GONE, view(R.id.emailLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.addressLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.faxLayout).getVisibility());
        assertEquals("01-000-1113", text(R.id.sghLocalPhoneTextView));
    }

    @Test
    public void leavingTheStaffDirectoryBeforeItsReplyLetsGoOfIt() {
        launch();
        // An empty Staff list makes the directory fetch it. heardReplies, set up before the click,
        // flips its flag when that reply arrives.
        DataManager.Staff = new ArrayList(); // not loaded yet, so the directory asks for it
        boolean[] replied = heardReplies();
        // The click is made and the fragment committed without draining the looper, so the staff
        // request is still in flight when Back is pressed.
        find(R.id.staffDirectoryLayout).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().cancel(); // the back key closes the loader, a second press leaves
        activity.onBackPressed();
        // Leaving must clear UIInvocation, so the late reply is not delivered to the closed
        // screen.
        assertNull("the left screen still takes the replies", DataManager.UIInvocation);
        waitFor("the late reply", () -> replied[0]);
        assertEquals("Welcome", title());
        tap(R.id.staffDirectoryLayout);
        // No wait is needed on return: the late reply has already filled Staff, so the list shows
        // 7 rows at once.
        assertEquals(7, ((ListView) view(R.id.staffListView)).getAdapter().getCount());
    }

    // ---------------------------------------------------------------- 12. physician directory

    @Test
    public void physicianDirectoryBySpecialtyOpensAProfileThatLeadsToTheDateScreen() {
        launch();
        login("patient@example.com", "patient123", "");
        tap(R.id.physicianLayout);
        ListView list = view(R.id.physicianListView);
        waitFor("the physician list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        // The specialty button switches the search from names to specialties, so "ortho" matches
        // the 3 orthopedic physicians.
        view(R.id.specialtyButton).performClick();
        search(R.id.staffSearchView, "ortho");
        waitFor("the search", () -> list.getAdapter().getCount() == 3);
        assertEquals("Dr. Sample Bone", rowName(list, 2));
        click(list, 2);
        waitFor("the physician profile", () -> topFragment() instanceof PhysicianProfileFragment
                && text(R.id.physicianTextView).startsWith("Dr. Sample Bone"));
        // The leading space is part of the displayed specialty text.
        assertEquals(" Orthopedics", text(R.id.chooseSpecialtyTextView));
        assertEquals("01-000-2212", text(R.id.clinicPhoneTextView));
        assertTrue(text(R.id.workingHoursValueTextView).contains("08:00-12:00"));
        assertEquals(View.VISIBLE, view(R.id.requestAppointmentLayout).getVisibility());
        view(R.id.appointmentButton).performClick();
        waitFor("the date screen", () -> topFragment() instanceof AppointmentDateSelectionFragment);
        // Booking from a profile passes the Appointment under the "Appointment" argument, with the
        // physician's id 221 and type 1.
        Appointment appointment = (Appointment) topFragment().getArguments().get("Appointment");
        assertEquals(221, appointment.getId());
        assertEquals(1, appointment.getType());
        assertEquals("Request An Appointment", title());
    }

    @Test
    public void physicianSearchFollowsTheModeAndOnlyPhysiciansWithHoursOfferBooking() {
        launch();
        tap(R.id.physicianLayout);
        ListView list = view(R.id.physicianListView);
        waitFor("the physician list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        // In name mode rows are ordered by name. After switching to specialty mode the order
        // follows specialty, with Cardiology first and Pediatrics last.
        assertEquals("Dr. Example Growth", rowName(list, 0));
        assertEquals("Dr. Sample Heart", rowName(list, 7));
        search(R.id.staffSearchView, "cardio");
        // "cardio" matches no name. Switching the mode clears the query, which is why the list
        // returns to 8.
        waitFor("the name search", () -> list.getAdapter().getCount() == 0);
        view(R.id.specialtyButton).performClick();
        waitFor("the cleared search", () -> list.getAdapter().getCount() == 8);
        assertEquals("Cardiology", rowSecondLine(list, 0));
        assertEquals("Pediatrics", rowSecondLine(list, 7));
        search(R.id.staffSearchView, "cardio");
        waitFor("the specialty search", () -> list.getAdapter().getCount() == 3);
        assertEquals("Dr. Example Pulse", rowName(list, 0));
        click(list, 0);
        waitFor("the physician profile", () -> text(R.id.physicianTextView).startsWith("Dr. Example Pulse"));
        // This physician has no working hours, so both the booking row and the hours row are
        // hidden.
        assertEquals(View.GONE, view(R.id.requestAppointmentLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.workingHourLayout).getVisibility());
    }

    @Test
    public void leavingThePhysicianDirectoryBeforeItsListComesBackIsSafe() {
        launch();
        // An empty list makes the directory fetch physicians. After Back the reply still fills the
        // list with 8 entries, and the app stays on the home page.
        DataManager.Physicians = new ArrayList(); // as when the splash's physician list has not come back
        find(R.id.physicianLayout).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().cancel(); // Back closes the loader, then leaves the screen
        activity.onBackPressed();
        waitFor("the physician list", () -> DataManager.Physicians.size() == 8);
        assertEquals("Welcome", title());
    }

    // ---------------------------------------------------------------- the search drop-down list view

    @Test
    public void aDropdownMadeInCodeHasItsSizesAndAShorterQueryWidensItsList() {
        launch();
        // Built in code rather than inflated, the button and search rows must still get positive
        // heights.
        CustomDropdownListView dropdown = new CustomDropdownListView(activity);
        assertTrue(dropdown.findViewById(R.id.spinnerButton).getLayoutParams().height > 0);
        assertTrue(dropdown.findViewById(R.id.searchLayout).getLayoutParams().height > 0);
        dropdown.setCustomAdapter(new ArrayList<>(Arrays.asList("Anna", "Andrew", "Bob")));
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) ((ListView) dropdown.findViewById(R.id.dropdownListView)).getAdapter();
        // Narrowing and then widening the query: "andr" keeps 1, "an" keeps 2 and "" keeps all 3.
        // So each filter runs on the full list, not on the previous result.
        assertEquals(1, filtered(adapter, "andr"));
        assertEquals(2, filtered(adapter, "an"));
        assertEquals(3, filtered(adapter, ""));
    }

    // ---------------------------------------------------------------- 13. appointment with a physician

    @Test
    public void requestingAnAppointmentNeedsALogin() {
        launch();
        // With no login, the request button shows "Login Required". Its positive button opens the
        // sliding menu over the home page.
        tap(R.id.requestAnAppointmentButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Login Required", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.mSlidingMenu.isMenuShowing());
        assertTrue(topFragment() instanceof HomePageFragment);
        tap(R.id.settingButton);
        tap(R.id.physicianLayout);
        ListView list = view(R.id.physicianListView);
        waitFor("the physician list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        click(list, 7);
        waitFor("the physician profile", () -> text(R.id.physicianTextView).startsWith("Dr. Sample Heart"));
        view(R.id.appointmentButton).performClick();
        idle();
        assertEquals("Login Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The profile's booking button raises its own new Login Required dialog and does not open
        // the date screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertFalse(topFragment() instanceof AppointmentDateSelectionFragment);
    }

    @Test
    public void appointmentWithAPhysicianIsStoredAndApprovedWithTheSmsCode() throws Exception {
        launch();
        login("patient@example.com", "patient123", "");
        tap(R.id.requestAnAppointmentButton);
        view(R.id.physicianButton).performClick();
        waitFor("the physician picker", () -> topFragment() instanceof AppointmentPhysicianSelectionFragment
                && spinner(R.id.specialtySpinner).getAdapter() != null);
        // Cardiology is at position 1 of the specialty spinner, and position 2 of the physician
        // spinner is Dr. Sample Heart.
        assertEquals("Cardiology", spinner(R.id.specialtySpinner).getAdapter().getItem(1));
        select(R.id.specialtySpinner, 1);
        select(R.id.physiciansSpinner, 2);
        waitFor("the physician's details", () -> view(R.id.physicianLayout).getVisibility() == View.VISIBLE);
        assertEquals("Dr. Sample Heart", text(R.id.physicianNameTextView));
        assertEquals("Cardiology", text(R.id.specialtyTextView));
        assertEquals("01-000-2012", text(R.id.clinicTelTextView));
        waitFor("the photo", () -> photoShown(R.id.physicianImageView));
        // Working hours are written as the day, then each range on its own indented line.
        assertTrue(text(R.id.workingHoursValueTextView).startsWith("Monday\n      08:00-12:00\n      14:00-17:00"));
        view(R.id.nextButton).performClick();
        String name = "Phys" + System.nanoTime();
        JSONObject stored = bookFromTheDateScreen(name);
        assertEquals("physicians", stored.getString("type"));
        assertEquals("201", stored.getString("doctorId"));
        // The picker month is zero-based, so month 4 is stored as 5. Day, month and hour are not
        // zero-padded but minutes are: 2030, 4, 3 at 9:05 becomes "2030-5-3 9:05".
        assertEquals("2030-5-3 9:05", stored.getString("requestedDate1"));
        // The third slot (month 10 → 11) is stored even though the second slot was left empty.
        assertEquals("2030-11-12 16:45", stored.getString("requestedDate3"));
        approve(stored);
    }

    @Test
    public void theDateScreenNeedsADateAndATime() {
        launch();
        login("patient@example.com", "patient123", "");
        toTheDateScreenFor(303);
        view(R.id.nextButton).performClick();
        // Next checks in order: a date, then a time, then that each slot has both.
        assertEquals("You Must Choose At Least One Appointment Date", snackbar(activity));
        // Setting only the second date shows the picker writing "2031-1-15" into its text view,
        // with month 0 shown as 1.
        new AppointmentDateSelectionFragment.Date2PickerFragment().onDateSet(null, 2031, 0, 15);
        assertEquals("2031-1-15", text(R.id.date2PickerTextView));
        // Advancing the clock 5 seconds lets the current snackbar go, so the next snackbar read is
        // the new one.
        dismissSnackbar();
        view(R.id.nextButton).performClick();
        assertEquals("You Must Choose At Least One Appointment Time", snackbar(activity));
        new AppointmentDateSelectionFragment.Time1PickerFragment().onTimeSet(null, 8, 0);
        dismissSnackbar();
        view(R.id.nextButton).performClick();
        // Date 2 without time 2 and time 1 without date 1 trigger the "both" message, and the
        // screen stays.
        assertEquals("You Must Choose Both A Date And A Time For Each Appointment", snackbar(activity));
        assertTrue(topFragment() instanceof AppointmentDateSelectionFragment);
        new AppointmentDateSelectionFragment.Time2PickerFragment().onTimeSet(null, 14, 30);
        new AppointmentDateSelectionFragment.Date1PickerFragment().onDateSet(null, 2031, 0, 14);
        view(R.id.nextButton).performClick();
        idle();
        assertTrue(topFragment() instanceof AppointmentPersonalInfoFragment);
        Appointment appointment = (Appointment) topFragment().getArguments().get("Appointment");
        // Once each slot has both parts, each date and time is joined per slot: 2031-1-14 with
        // 8:00, and 2031-1-15 with 14:30.
        assertEquals("2031-1-14 8:00", appointment.getDate1());
        assertEquals("2031-1-15 14:30", appointment.getDate2());
    }

    @Test
    public void placeholderPhysicianClearsTheChoiceAndAsksNoProfile() {
        launch();
        login("patient@example.com", "patient123", "");
        tap(R.id.requestAnAppointmentButton);
        view(R.id.physicianButton).performClick();
        waitFor("the physician picker", () -> topFragment() instanceof AppointmentPhysicianSelectionFragment
                && spinner(R.id.specialtySpinner).getAdapter() != null);
        // The log size is noted so that only requests made by this test are checked at the end.
        int logged = portal.log().size();
        select(R.id.specialtySpinner, 1);
        // Cardiology lists 3 entries; position 0 is the empty choice that hides the physician
        // details.
        assertEquals(3, spinner(R.id.physiciansSpinner).getAdapter().getCount());
        select(R.id.physiciansSpinner, 1);
        waitFor("the physician's details", () -> view(R.id.physicianLayout).getVisibility() == View.VISIBLE);
        assertEquals("Dr. Placeholder Rhythm", text(R.id.physicianNameTextView));
        select(R.id.physiciansSpinner, 0);
        assertEquals(View.GONE, view(R.id.physicianLayout).getVisibility());
        view(R.id.nextButton).performClick();
        assertEquals("You must select one physicians", snackbar(activity));
        assertTrue(topFragment() instanceof AppointmentPhysicianSelectionFragment);
        select(R.id.physiciansSpinner, 2);
        waitFor("the physician's details", () -> text(R.id.physicianNameTextView).equals("Dr. Sample Heart"));
        // Changing the specialty drops the chosen physician, so Next again asks for one.
        select(R.id.specialtySpinner, 2);
        dismissSnackbar();
        view(R.id.nextButton).performClick();
        assertEquals("You must select one physicians", snackbar(activity));
        // No profile request made here may have come back 404.
        for (String line : portal.log().subList(logged, portal.log().size()))
            assertFalse(line, line.contains("action=profile -> 404"));
    }

    @Test
    public void personalInfoNeedsEveryFieldAndAWrongSmsCodeShowsTheServersMessage() throws Exception {
        launch();
        login("patient@example.com", "patient123", "");
        toThePersonalInfoFor(303);
        view(R.id.submitButton).performClick();
        // Submitting an empty form stays on the screen with this message.
        assertEquals("Some Fields Are Missing", snackbar(activity));
        String name = "Wrong" + System.nanoTime();
        JSONObject stored = submitPersonalInfo(name);
        dismissSnackbar();
        typeIn(R.id.codeEditText, "");
        view(R.id.submitButton).performClick();
        // An empty code is refused on the device, with this exact text.
        assertEquals("Check the code revieved", snackbar(activity));
        dismissSnackbar();
        // The code typed is whichever of 1000 or 1001 differs from the stored smsCode, so it is
        // always wrong. The server's message is shown, and the appointment stays pending.
        typeIn(R.id.codeEditText, stored.getString("smsCode").equals("1000") ? "1001" : "1000");
        view(R.id.submitButton).performClick();
        waitFor("the server's message", () -> "Wrong code".equals(snackbar(activity)));
        assertTrue(topFragment() instanceof SMSVerificationFragment);
        assertEquals("pending", appointment(name).getString("status"));
    }

    // ---------------------------------------------------------------- 14. appointment for a service

    @Test
    public void appointmentForAServiceIsStoredAndApprovedWithTheSmsCode() throws Exception {
        launch();
        login("patient@example.com", "patient123", "");
        tap(R.id.requestAnAppointmentButton);
        view(R.id.serviceButton).performClick();
        waitFor("the services", () -> topFragment() instanceof ServiceAppointmentFragment
                && spinner(R.id.serviceSpinner).getAdapter() != null);
        Spinner services = spinner(R.id.serviceSpinner);
        // Four services, in name order. Choosing position 3 stores serviceId 303 with type
        // services.
        assertEquals(4, services.getAdapter().getCount());
        assertEquals("Blood Test", ((Appointment) services.getAdapter().getItem(0)).getServiceName());
        assertEquals("X-Ray Imaging", ((Appointment) services.getAdapter().getItem(3)).getServiceName());
        select(R.id.serviceSpinner, 3);
        view(R.id.nextButton).performClick();
        String name = "Serv" + System.nanoTime();
        JSONObject stored = bookFromTheDateScreen(name);
        assertEquals("services", stored.getString("type"));
        assertEquals("303", stored.getString("serviceId"));
        approve(stored);
    }

    @Test
    public void withoutAServiceListNextStaysOnTheServicePicker() {
        launch();
        login("patient@example.com", "patient123", "");
        tap(R.id.requestAnAppointmentButton);
        String api = DataManager._URL;
        // The API base URL is pointed at a missing page, so the service list fails. The finally
        // block restores it before the next requests.
        DataManager._URL = portal.url() + "/no-such-api.php?action=";
        try {
            view(R.id.serviceButton).performClick();
            idle();
            Dialog loader = ShadowDialog.getLatestDialog();
            waitFor("the loader to close", () -> !loader.isShowing());
        } finally {
            DataManager._URL = api;
        }
        // With no services loaded, Next refuses and the picker stays on top.
        view(R.id.nextButton).performClick();
        assertEquals("You must select one service", snackbar(activity));
        assertTrue(topFragment() instanceof ServiceAppointmentFragment);
    }

    // ---------------------------------------------------------------- leaving a screen before its reply

    @Test
    public void leavingTheServicePickerBeforeItsListArrivesDropsTheLateReply() {
        launch();
        login("patient@example.com", "patient123", "");
        tap(R.id.requestAnAppointmentButton);
        boolean[] replied = heardReplies();
        view(R.id.serviceButton).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(topFragment() instanceof ServiceAppointmentFragment);
        Dialog loader = ShadowDialog.getLatestDialog();
        // Back is pressed while the service list is still loading. When the late reply comes it
        // must neither reopen the picker nor leave the loader showing.
        activity.onBackPressed();
        waitFor("the late reply", () -> replied[0]);
        assertTrue(topFragment() instanceof RequestAppointmentFragment);
        assertFalse(loader.isShowing());
    }

    @Test
    public void leavingThePersonalInfoBeforeItsReplyStaysOnTheDateScreen() throws Exception {
        launch();
        login("patient@example.com", "patient123", "");
        toThePersonalInfoFor(303);
        boolean[] replied = heardReplies();
        String name = "Left" + System.nanoTime();
        fillPersonalInfo(name);
        view(R.id.submitButton).performClick();
        // Back is pressed right after submit. The appointment is still stored as pending, but the
        // app returns to the date screen with no loader left showing.
        activity.onBackPressed();
        waitFor("the late reply", () -> replied[0]);
        idle();
        assertTrue(topFragment() instanceof AppointmentDateSelectionFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("pending", appointment(name).getString("status"));
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the adapter's filter on the query and returns the number of rows it then shows. */
    private static int filtered(ArrayAdapter<?> adapter, String query) {
        boolean[] done = new boolean[1];
        // Filtering is asynchronous; the listener only flags completion, and the count is read
        // after the wait.
        adapter.getFilter().filter(query, count -> done[0] = true);
        waitFor("the filter on " + query, () -> done[0]);
        return adapter.getCount();
    }

    /** Opens the date screen for an appointment service, through the service picker. */
    private void toTheDateScreenFor(int serviceId) {
        tap(R.id.requestAnAppointmentButton);
        view(R.id.serviceButton).performClick();
        waitFor("the services", () -> topFragment() instanceof ServiceAppointmentFragment
                && spinner(R.id.serviceSpinner).getAdapter() != null);
        Spinner services = spinner(R.id.serviceSpinner);
        // Selects the spinner row whose Appointment id matches. If none matches, the spinner keeps
        // its default row.
        for (int i = 0; i < services.getAdapter().getCount(); i++)
            if (((Appointment) services.getAdapter().getItem(i)).getId() == serviceId) select(R.id.serviceSpinner, i);
        view(R.id.nextButton).performClick();
        idle();
        assertTrue(topFragment() instanceof AppointmentDateSelectionFragment);
    }

    /** Opens the personal-info screen for an appointment service, with one date and time chosen. */
    private void toThePersonalInfoFor(int serviceId) {
        toTheDateScreenFor(serviceId);
        // One slot only: 2030, month 4 (May), day 3, at 9:05.
        new AppointmentDateSelectionFragment.Date1PickerFragment().onDateSet(null, 2030, 4, 3);
        new AppointmentDateSelectionFragment.Time1PickerFragment().onTimeSet(null, 9, 5);
        view(R.id.nextButton).performClick();
        idle();
    }

    /** From the date screen: one date and time as the pickers write them, then the personal info. */
    private JSONObject bookFromTheDateScreen(String firstName) throws Exception {
        idle();
        assertTrue(topFragment() instanceof AppointmentDateSelectionFragment);
        new AppointmentDateSelectionFragment.Date1PickerFragment().onDateSet(null, 2030, 4, 3);
        new AppointmentDateSelectionFragment.Time1PickerFragment().onTimeSet(null, 9, 5);
        new AppointmentDateSelectionFragment.Date3PickerFragment().onDateSet(null, 2030, 10, 12);
        new AppointmentDateSelectionFragment.Time3PickerFragment().onTimeSet(null, 16, 45);
        view(R.id.nextButton).performClick();
        idle();
        assertTrue(topFragment() instanceof AppointmentPersonalInfoFragment);
        return submitPersonalInfo(firstName);
    }

    /**
     * Submits the filled form, waits for the SMS screen and returns the appointment the portal
     * stored under this first name, which must be pending with the typed mobile.
     */
    private JSONObject submitPersonalInfo(String firstName) throws Exception {
        fillPersonalInfo(firstName);
        view(R.id.submitButton).performClick();
        waitFor("the SMS screen", () -> topFragment() instanceof SMSVerificationFragment);
        JSONObject stored = appointment(firstName);
        assertEquals("pending", stored.getString("status"));
        assertEquals("03-222222", stored.getString("mobile"));
        return stored;
    }

    private void fillPersonalInfo(String firstName) {
        typeIn(R.id.firstNameEditText, firstName);
        typeIn(R.id.lastNameEditText, "Patient");
        typeIn(R.id.emailEditText, "patient@example.com");
        typeIn(R.id.phoneEditText, "01-111111");
        typeIn(R.id.mobileEditText, "03-222222");
    }

    /** Types the code that the stand-in logged for the stored appointment and expects the home page. */
    private void approve(JSONObject stored) throws Exception {
        String code = null;
        for (String line : portal.log())
            if (line.endsWith(" for appointment " + stored.getString("id"))) code = line.split(" ")[2];
        typeIn(R.id.codeEditText, code);
        view(R.id.submitButton).performClick();
        waitFor("the home page", () -> topFragment() instanceof HomePageFragment);
        assertEquals("Welcome", title());
        // Approval must leave the back stack empty, and the stored status must be approved.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("approved", appointment(stored.getString("firstName")).getString("status"));
    }

    private static JSONObject appointment(String firstName) throws Exception {
        JSONArray all = portal.stored("appointment");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optString("firstName").equals(firstName)) return all.getJSONObject(i);
        // Finds the stored appointment by first name, which the tests make unique with nanoTime.
        throw new AssertionError("no appointment stored for " + firstName);
    }

    /** A view of the screen on top (ids such as physicianLayout also exist on the home page). */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Looks only in the top fragment's view. A missing id fails with its resource name rather
        // than a NullPointerException later.
        T v = (T) topFragment().getView().findViewById(id);
        if (v == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        return v;
    }

    /** The stand-in's photos are square, unlike the layout's placeholder. */
    private boolean photoShown(int id) {
        Drawable d = ((ImageView) view(id)).getDrawable();
        // A square BitmapDrawable means the portal photo replaced the layout's placeholder.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == ((BitmapDrawable) d).getBitmap().getHeight();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Spinner spinner(int id) {
        return view(id);
    }

    private void typeIn(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void select(int id, int position) {
        // Sets the position without animation, then drains the looper so the selection listeners
        // run before the next check.
        spinner(id).setSelection(position, false);
        idle();
    }

    private void search(int id, String query) {
        ((SearchView) view(id)).setQuery(query, false);
        idle();
    }

    private void dismissSnackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static String rowName(ListView list, int position) {
        // Builds a fresh row view for the position, with no recycled view, and reads its name
        // field.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.nameTextView)).getText().toString();
    }

    private static String rowSecondLine(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.specialtyTextView)).getText().toString();
    }

    private static void click(ListView list, int position) {
        // Clicks a freshly built row view, using the position as both position and id, then drains
        // the looper so the next screen is shown.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }
}

