/*
 * Checks the test-results screens from tapping the Test Results button to the result rows of one
 * test. Each scenario starts the activity, logs in, opens the screens and then reads spinners,
 * list rows and dialogs, with waits for replies that arrive later. One scenario calls the
 * Configuration grouping helpers directly, and two call the activity's private detail loader
 * through reflection, which lets them open a test the list never offers. The helpers at the end
 * collect adapter items and row texts into sorted sets, so the checks ignore order.
 */
package me.zentalix.saintgeorgehospital;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.Fragment.TestResultsSearchFragment;
import me.zentalix.saintgeorgehospital.Fragment.TestResultsViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestResultsJobTest extends AppTestBase {

    @Test
    public void aPatientPicksADateAndATestAndSeesItsResultRows() {
        launch();
        login("patient@example.com", "patient123", "P1001");
        tap(R.id.testResultsButton);
        assertEquals("Test Results", title());
        assertTrue(topFragment() instanceof TestResultsSearchFragment);
        Spinner dates = find(R.id.dateSpinner);
        // The date spinner has no adapter until the patient's tests have come back, so reading it
        // earlier would fail.
        waitFor("the patient's tests", () -> dates.getAdapter() != null);
        assertEquals(set("2024-03-04", "2024-04-15"), items(dates.getAdapter()));
        // Picking a date fills the description spinner with only the tests from that date, and
        // picking a description narrows the list to matching tests.
        pick(dates, "2024-03-04");
        Spinner descriptions = find(R.id.descriptionSpinner);
        assertEquals(set("Complete Blood Count", "Lipid Panel"), items(descriptions.getAdapter()));
        pick(descriptions, "Lipid Panel");

        ListView tests = find(R.id.testListView);
        assertEquals(1, tests.getAdapter().getCount());
        // Passing null as the recycled view makes the adapter build a fresh row, so the row can be
        // read without the ListView having been laid out.
        View row = tests.getAdapter().getView(0, null, tests);
        assertEquals("Lipid Panel", text(row, R.id.nameTextView));
        assertEquals("2024-03-04", text(row, R.id.dateTextView));
        tests.performItemClick(row, 0, 0);
        idle();

        assertTrue(topFragment() instanceof TestResultsViewFragment);
        assertEquals("Lipid Panel", ((TextView) find(R.id.testTitleTextView)).getText().toString());
        assertEquals(set("Total Cholesterol | 185 mg/dL | below 200", "HDL Cholesterol | 52 mg/dL | above 40",
                "LDL Cholesterol | 110 mg/dL | below 130"), resultRows());
    }

    @Test
    public void withoutALoginOrAPatientIdTheScreenAsksForOne() {
        launch();
        tap(R.id.testResultsButton);
        // The first dialog is kept so that the second tap can be shown to open a new dialog rather
        // than leaving this one on screen.
        AlertDialog first = assertLoginRequired();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue("OK opens the menu with the login button", activity.mSlidingMenu.isMenuShowing());
        tap(R.id.settingButton);

        // An empty patient id still counts as missing, so this login is not enough to open the
        // screen.
        login("visitor@example.com", "visitor123", "");
        tap(R.id.testResultsButton);
        assertNotSame(first, assertLoginRequired());
        // The title stays on the home screen and no search fragment is added.
        assertEquals("Welcome", title());
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof TestResultsSearchFragment);
    }

    @Test
    public void testsAreGroupedByDateThenByDescriptionKeepingEveryTest() {
        me.zentalix.saintgeorgehospital.DataObject.Test a = test(501, "2024-03-04", "Complete Blood Count"),
                b = test(502, "2024-03-04", "Complete Blood Count"), c = test(503, "2024-03-04", "Lipid Panel"),
                d = test(504, "2024-04-15", "Complete Blood Count");
        // Tests are grouped by date string, and each group keeps its tests in the order they were
        // given, duplicates of a description included.
        HashMap<String, ArrayList<me.zentalix.saintgeorgehospital.DataObject.Test>> byDate =
                Configuration.GetTestResultSortedByDates(new ArrayList<>(Arrays.asList(a, b, c, d)));
        assertEquals(2, byDate.size());
        assertEquals(Arrays.asList(a, b, c), byDate.get("2024-03-04"));
        assertEquals(Arrays.asList(d), byDate.get("2024-04-15"));
        HashMap<String, ArrayList<me.zentalix.saintgeorgehospital.DataObject.Test>> byDescription =
                Configuration.GetTestResultSortedByDescription(byDate.get("2024-03-04"));
        assertEquals(2, byDescription.size());
        assertEquals(Arrays.asList(a, b), byDescription.get("Complete Blood Count"));
        assertEquals(Arrays.asList(c), byDescription.get("Lipid Panel"));
        // A null list gives an empty map, not null.
        assertTrue(Configuration.GetTestResultSortedByDates(null).isEmpty());
    }

    @Test
    public void anotherPatientsTestIsRefusedAndShowsNoRows() throws Exception {
        launch();
        login("patient@example.com", "patient123", "P1001");
        // The detail loader is private, so it is reached through reflection; this lets the test
        // ask for a test id that the search list would never show for this patient.
        Method open = MainActivity.class.getDeclaredMethod("loadTestResultsDetailResult", me.zentalix.saintgeorgehospital.DataObject.Test.class);
        open.setAccessible(true);
        open.invoke(activity, test(601, "2024-02-20", "Thyroid Panel"));
        idle();
        assertEquals("Thyroid Panel", ((TextView) find(R.id.testTitleTextView)).getText().toString());
        // The title comes from the Test object passed in, so it still shows; an empty set means no
        // result rows were shown for the refused test.
        assertEquals(set(), resultRows());
    }

    @Test
    public void leavingTheTestScreensBeforeTheirRepliesComeBackIsSafe() throws Exception {
        launch();
        login("patient@example.com", "patient123", "P1001");
        leaveBeforeTheReply(() -> find(R.id.testResultsButton).performClick());
        Method open = MainActivity.class.getDeclaredMethod("loadTestResultsDetailResult", me.zentalix.saintgeorgehospital.DataObject.Test.class);
        open.setAccessible(true);
        leaveBeforeTheReply(() -> open.invoke(activity, test(502, "2024-03-04", "Lipid Panel")));
    }

    /** Opens a screen, backs out of it while its loader shows, then lets its reply come back. */
    private void leaveBeforeTheReply(Callable<?> opening) throws Exception {
        // The reply flag is taken before the screen opens, so it cannot miss the reply to the
        // request the opening sends.
        boolean[] replied = heardReplies();
        opening.call();
        // Runs the pending fragment change at once, so the loader dialog exists and is the latest
        // one when it is cancelled.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().cancel(); // Back closes the loader, then leaves the screen
        activity.onBackPressed();
        // Waits for the late reply so that handling it after the screen is gone is part of the
        // test.
        waitFor("the reply", () -> replied[0]);
        idle();
        // Still showing the home title means the late reply did not put a screen back or change
        // the title.
        assertEquals("Welcome", title());
    }

    private AlertDialog assertLoginRequired() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails both when no alert was ever shown and when the latest one has already been
        // dismissed.
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("Login Required", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Patient ID"));
        return dialog;
    }

    private TreeSet<String> resultRows() {
        ListView results = find(R.id.testResultListView);
        waitFor("the result rows", () -> results.getAdapter() != null);
        TreeSet<String> rows = new TreeSet<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            View row = results.getAdapter().getView(i, null, results);
            // Each row becomes "name | result | range", so a set of these strings compares rows
            // without caring about their order.
            rows.add(text(row, R.id.testNameTextView) + " | " + text(row, R.id.resultTextView) + " | " + text(row, R.id.referenceRangeTextView));
        }
        return rows;
    }

    private static void pick(Spinner spinner, String item) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) all.add((String) spinner.getAdapter().getItem(i));
        // indexOf gives -1 for an item that is not in the adapter, so a wrong label here does not
        // select the intended entry.
        spinner.setSelection(all.indexOf(item));
        idle();
    }

    private static TreeSet<String> items(Adapter adapter) {
        TreeSet<String> all = new TreeSet<>();
        // String.valueOf puts any item type into the set, and the TreeSet sorts the items and
        // merges duplicates.
        for (int i = 0; i < adapter.getCount(); i++) all.add(String.valueOf(adapter.getItem(i)));
        return all;
    }

    private static TreeSet<String> set(String... values) {
        return new TreeSet<>(Arrays.asList(values));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a Test with only id, date and description set, which is all that the grouping checks
     * and the detail title read here.
     */
    private static me.zentalix.saintgeorgehospital.DataObject.Test test(int id, String date, String description) {
        me.zentalix.saintgeorgehospital.DataObject.Test t = new me.zentalix.saintgeorgehospital.DataObject.Test();
        t.setId(id);
        t.setDate(date);
        t.setDescription(description);
        return t;
    }
}
