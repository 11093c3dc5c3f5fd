/*
 * Runs the patient admission flow from the home screen through its five steps with Robolectric. It
 * relies on launch, tap, idle, waitFor, activity, controller and portal inherited from
 * AppTestBase. Tests fill each step by finding views in the current top fragment, then press Next
 * or submit, and check the record that portal.stored("admission") returns, matched by first name.
 * Document photos are solid-colour JPEGs made on the fly. Colours are read back snapped to pure
 * values, so JPEG rounding does not break the checks. Camera captures need a resolvable camera
 * activity and a content provider registered under MediaStore.AUTHORITY that turns output paths
 * into content Uris.
 */
package me.zentalix.saintgeorgehospital;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;

import me.zentalix.saintgeorgehospital.Configuration.CameraAndStoragePermission;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFormParentLegalGuardianFragment;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFormRegistrationDetailsFragment;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFormRequiredDocumentToUpload;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFormThirdPartyCoverageFragment;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFormWorkContactsFragment;
import me.zentalix.saintgeorgehospital.Fragment.HomePageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives real Bitmap pixels, which shown and uploadedColor read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdmissionJobTest extends AppTestBase {

    @Test
    public void admissionFromHomeSendsEveryStepWithAGalleryPhotoAndThanksTheUser() throws Exception {
        launch();
        tap(R.id.patientAdmissionButton);
        assertEquals("Admission Form", title());
        WebView description = on(R.id.webView);
        // The description loads into the WebView after a reply, so the test waits until
        // loadDataWithBaseURL has been called before reading it.
        waitFor("the admission description", () -> shadowOf(description).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Online Pre-Admission"));
        press(R.id.preAdmissionButton);

        assertTrue(topFragment() instanceof AdmissionFormRegistrationDetailsFragment);
        enter(R.id.attendingEditText, "Dr. Nadim Haddad");
        enter(R.id.referredEditText, "Dr. Referrer");
        enter(R.id.physicianName1EditText, "Dr. One");
        enter(R.id.physicianName2EditText, "Dr. Two");
        ((Spinner) on(R.id.specialtySpinner)).setSelection(1);
        ((Spinner) on(R.id.procedureTypeSpinner)).setSelection(1);
        ((Spinner) on(R.id.bloodTypeSpinner)).setSelection(7);
        // Ten days ahead keeps the admission date in the future whatever day the test runs; the
        // procedure date is set straight to the same text.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_MONTH, 10);
        String admissionDate = pickDate(R.id.admissionDateTextView, soon.get(Calendar.YEAR), soon.get(Calendar.MONTH), soon.get(Calendar.DAY_OF_MONTH));
        ((TextView) on(R.id.procedureDateTextView)).setText(admissionDate);
        // Month index 2 appears as 3 because DatePicker months count from 0, and the field writes
        // the date without zero padding.
        assertEquals("1990-3-7", pickDate(R.id.dateOfBirthTextView, 1990, 2, 7));
        enter(R.id.firstNameEditText, "Jobfirst");
        enter(R.id.fatherNameEditText, "Elias");
        enter(R.id.lastNameEditText, "Khoury");
        enter(R.id.spouseNameEditText, "Maya");
        enter(R.id.cityEditText, "Beirut");
        enter(R.id.countryEditText, "Lebanon");
        enter(R.id.mobileEditText, "70123456");
        enter(R.id.addMobileEditText, "03123456");
        enter(R.id.emailEditText, "job@example.com");
        press(R.id.organDonorYesButton);
        pressNext();

        assertTrue(topFragment() instanceof AdmissionFormWorkContactsFragment);
        enter(R.id.occupationEditText, "Teacher");
        enter(R.id.employerEditText, "School");
        enter(R.id.employerPhoneEditText, "01555555");
        enter(R.id.extEditText, "12");
        pressNext();

        assertTrue(topFragment() instanceof AdmissionFormParentLegalGuardianFragment);
        // The guardian block stays hidden for an adult, so Next passes this step with nothing
        // filled.
        assertEquals(View.GONE, on(R.id.parentFieldLayout).getVisibility());
        pressNext();

        assertTrue(topFragment() instanceof AdmissionFormThirdPartyCoverageFragment);
        press(R.id.semiPrivateLayout);
        pressNext();

        assertTrue(topFragment() instanceof AdmissionFormRequiredDocumentToUpload);
        // The insurance card row is hidden because a semi-private self-payer has no insurance.
        assertEquals(View.GONE, on(R.id.insuranceCardLayout).getVisibility());
        Intent gallery = askForPhoto(R.id.lebaneseIdButton, "Choose from Library");
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        Intent picker = gallery.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The gallery result carries a file Uri to a red JPEG in the cache directory.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("id-card.jpg", Color.RED))));
        idle();
        assertEquals(View.GONE, on(R.id.lebaneseIdButton).getVisibility());
        assertEquals(View.VISIBLE, on(R.id.lebaneseIdImageLayout).getVisibility());
        assertEquals(Color.RED, shown(R.id.lebaneseIdImageView));

        press(R.id.requestAdmissionButton);
        // The dialog appears only once the submission's reply arrives, so the test waits for its
        // title.
        waitFor("the Thank You dialog", () -> "Thank You".equals(dialogText(R.id.titleTextView)));
        assertEquals("We will review your request and get back to you within 24 hours", dialogText(R.id.messageTextView));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Welcome", title());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(topFragment() instanceof HomePageFragment);
        // The sgh_temp folder under the external files directory holds the document photos and
        // must be removed after a successful submit.
        assertFalse("the document photos are deleted", new File(activity.getExternalFilesDir(null), "sgh_temp").exists());

        JSONObject sent = stored("Jobfirst");
        JSONObject fields = sent.getJSONObject("fields");
        // Exactly 72 fields are sent; only those listed below are checked by value. sghEmployee,
        // patientBefore, insurance, insuranceType and nameRelation were never touched, so they
        // show the values sent when the user leaves them alone.
        assertEquals(72, fields.length());
        // Spinner positions come through as text: specialty 1 as Cardiology, procedure type 1 as
        // Surgery and blood type 7 as O+.
        String[][] expected = {{"attending", "Dr. Nadim Haddad"}, {"referred", "Dr. Referrer"}, {"physicianName_1", "Dr. One"},
                {"physicianName_2", "Dr. Two"}, {"specialty", "Cardiology"}, {"admissionDate", admissionDate},
                {"procedureDate", admissionDate}, {"procedureType", "Surgery"}, {"fatherName", "Elias"}, {"lastName", "Khoury"},
                {"spouseName", "Maya"}, {"dateOfBirth", "1990-3-7"}, {"city", "Beirut"}, {"country", "Lebanon"},
                {"mobile", "70123456"}, {"addMobile", "03123456"}, {"email", "job@example.com"}, {"bloodType", "O+"},
                {"organDonorCard", "1"}, {"sghEmployee", "0"}, {"occupation", "Teacher"}, {"employer", "School"},
                {"employersPhone", "01555555"}, {"employersPhoneExt", "12"}, {"patientBefore", "1"}, {"selfPayer", "1"},
                {"selfPayerType", "semiPrivate"}, {"insurance", "0"}, {"insuranceType", ""}, {"nameRelation", ""}};
        // The field name is the assertion message, so a failure says which field differed.
        for (String[] field : expected) assertEquals(field[0], field[1], fields.getString(field[0]));
        JSONArray files = sent.getJSONArray("files");
        assertEquals(1, files.length());
        // Only the ID photo was chosen, so one file is uploaded, under ID_doc.
        assertEquals("ID_doc", files.getJSONObject(0).getString("field"));
        assertEquals(Color.RED, uploadedColor(files.getJSONObject(0)));
    }

    /**
     * Backing out while the description request is pending must close its loader and leave
     * DataManager.UIInvocation null.
     */
    @Test
    public void leavingTheDescriptionBeforeItsReplyClosesTheLoaderAndFreesTheReplySlot() {
        launch();
        // No idle after the click, so the request is still pending and the loader still open when
        // Back is pressed.
        find(R.id.patientAdmissionButton).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        find(R.id.backButton).performClick();
        assertFalse(loader.isShowing());
        assertNull(DataManager.UIInvocation);
        // Lets the pending reply run after the screen has gone; an exception thrown there fails
        // the test.
        idle();
    }

    @Test
    public void registrationDetailsRequireEveryStarredField() {
        openStep1();
        int[] required = {R.id.attendingEditText, R.id.specialtySpinner, R.id.admissionDateTextView, R.id.firstNameEditText,
                R.id.lastNameEditText, R.id.dateOfBirthTextView, R.id.mobileEditText};
        // Each pass refills every field and then clears one, so the Snackbar can only come from
        // that field. Position 0 counts as no specialty.
        for (int missing : required) {
            fillStep1("Requiredfirst", "1985-6-1", "70000001");
            if (missing == R.id.specialtySpinner) ((Spinner) on(missing)).setSelection(0);
            else ((TextView) on(missing)).setText("");
            pressNext();
            assertTrue(topFragment() instanceof AdmissionFormRegistrationDetailsFragment);
            assertEquals("Some Fields Are Missing", lastSnackbar());
        }
        // With nothing cleared, Next moves on to the work contacts step.
        fillStep1("Requiredfirst", "1985-6-1", "70000001");
        pressNext();
        assertTrue(topFragment() instanceof AdmissionFormWorkContactsFragment);
    }

    @Test
    public void workContactsShowTheChosenStatusLabelAndRequireTheHospitalIdOfAnEmployee() throws Exception {
        openStep1();
        fillStep1("Employeefirst", "1985-6-1", "70000002");
        pressNext();

        Spinner status = on(R.id.employmentStatusSpinner);
        // Position 1 is Full Time; choosing a status shows the label layout that displays it.
        status.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, on(R.id.employmentStatusSpinnerTextViewLayoutClick).getVisibility());
        assertEquals("Full Time", ((TextView) on(R.id.employmentStatusSpinnerTextView)).getText().toString());

        // Answering yes to being an employee shows the employee fields. A name on the card without
        // the hospital ID still blocks Next.
        press(R.id.employeeYesButton);
        assertEquals(View.VISIBLE, on(R.id.employeeLayout).getVisibility());
        enter(R.id.nameOnCardEditText, "Rami Saad");
        pressNext();
        assertTrue(topFragment() instanceof AdmissionFormWorkContactsFragment);
        assertEquals("Some Fields Are Missing", lastSnackbar());
        enter(R.id.hospitalIDEditText, "SGH-778");
        pressNext();
        assertTrue(topFragment() instanceof AdmissionFormParentLegalGuardianFragment);

        // The parent step passes empty for an adult, and economy class is enough to pass the
        // coverage step.
        pressNext();
        press(R.id.economyLayout);
        pressNext();
        JSONObject fields = submit("Employeefirst").getJSONObject("fields");
        // The name on the card is sent as idName and the hospital ID as idNumber.
        assertEquals("1", fields.getString("sghEmployee"));
        assertEquals("Rami Saad", fields.getString("idName"));
        assertEquals("SGH-778", fields.getString("idNumber"));
    }

    @Test
    public void anUnder18PatientMustNameAParentOrGuardian() throws Exception {
        openStep1();
        // A birth year ten years back makes the patient a minor on any run date.
        fillStep1("Minorfirst", (Calendar.getInstance().get(Calendar.YEAR) - 10) + "-4-2", "70000003");
        pressNext();
        // The second press skips work contacts, which have no required field for someone who is
        // not an employee.
        pressNext();

        assertEquals(View.VISIBLE, on(R.id.parentFieldLayout).getVisibility());
        String[][] guardian = {{"relationToPatient", "Mother"}, {"nameRelation", "Hala"}, {"middleNameRelation", "Fouad"},
                {"lastNameRelation", "Nassar"}, {"dobRelation", "1980-2-9"}, {"addressRelation", "Hamra Street"},
                {"phoneRelation", "71222333"}};
        // ids and guardian are parallel arrays, so ids[i] receives guardian[i][1]. These ids also
        // exist on step 1, but on() only searches the top fragment, so the guardian's views are
        // used.
        int[] ids = {R.id.relationToPatientEditText, R.id.firstNameEditText, R.id.middleNameEditText, R.id.familyNameEditText,
                R.id.dateOfBirthTextView, R.id.addressEditText, R.id.phoneEditText};
        for (int i = 0; i < ids.length; i++) ((TextView) on(ids[i])).setText(guardian[i][1]);
        ((TextView) on(R.id.phoneEditText)).setText("");
        pressNext();
        assertTrue(topFragment() instanceof AdmissionFormParentLegalGuardianFragment);
        assertEquals("Some Fields Are Missing", lastSnackbar());
        enter(R.id.phoneEditText, "71222333");
        // Answering no to being a previous patient shows the first-visit text and makes
        // patientBefore 0.
        press(R.id.patientSGHNoButton);
        assertEquals(View.VISIBLE, on(R.id.firstMedicalVisitTextView).getVisibility());
        pressNext();
        assertTrue(topFragment() instanceof AdmissionFormThirdPartyCoverageFragment);

        press(R.id.luxeLayout);
        pressNext();
        JSONObject fields = submit("Minorfirst").getJSONObject("fields");
        for (String[] field : guardian) assertEquals(field[0], field[1], fields.getString(field[0]));
        assertEquals("0", fields.getString("patientBefore"));
    }

    @Test
    public void aPatientWhoTurns18LaterThisYearMustNameAGuardian() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -18);
        // Eighteen years ago plus one day leaves the patient 17 until tomorrow. This checks that
        // age is worked out from the full date, not the year alone.
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        openStep1();
        // The month is raised by 1 because Calendar months start at 0, matching the pickers'
        // format.
        fillStep1("Turningfirst", birthday.get(Calendar.YEAR) + "-" + (birthday.get(Calendar.MONTH) + 1) + "-" + birthday.get(Calendar.DAY_OF_MONTH), "70000007");
        pressNext();
        pressNext();
        assertEquals(View.VISIBLE, on(R.id.parentFieldLayout).getVisibility());
        pressNext();
        assertTrue(topFragment() instanceof AdmissionFormParentLegalGuardianFragment);
        assertEquals("Some Fields Are Missing", lastSnackbar());
    }

    @Test
    public void switchingBetweenSelfPayerAndInsuranceAsksForTheClassAndTypeAgain() {
        toCoverage("Switchfirst", "70000008");
        press(R.id.luxeLayout);
        // Pressing self-payer after choosing a class clears that class, so Next asks for it again.
        press(R.id.selfPayerButtonLayout);
        pressNext();
        assertEquals("Please Choose Self-Payer Class", lastSnackbar());
        press(R.id.insuranceButtonLayout);
        press(R.id.privateInsuranceLayout);
        enter(R.id.insuranceNameEditText, "Cedar Assurance");
        press(R.id.selfPayerButtonLayout);
        // Leaving insurance and coming back clears the type chosen before, even though the private
        // name was filled.
        press(R.id.insuranceButtonLayout);
        pressNext();
        assertTrue(topFragment() instanceof AdmissionFormThirdPartyCoverageFragment);
        assertEquals("Please Choose Insurance Type", lastSnackbar());
    }

    @Test
    public void aRecreatedStepListsEachChoiceOnce() {
        toCoverage("Recreatedfirst", "70000009");
        FragmentManager steps = activity.getSupportFragmentManager();
        for (Fragment step : steps.getFragments()) {
            boolean work = step instanceof AdmissionFormWorkContactsFragment;
            if (!work && !(step instanceof AdmissionFormThirdPartyCoverageFragment)) continue;
            // Detaching and attaching rebuilds the step's view. The spinner must still hold 4 or 7
            // entries, not the choices added a second time.
            steps.beginTransaction().detach(step).commitNow();
            steps.beginTransaction().attach(step).commitNow();
            Spinner list = step.getView().findViewById(work ? R.id.employmentStatusSpinner : R.id.publicInsuranceTypeSpinner);
            assertEquals(work ? 4 : 7, list.getCount());
        }
    }

    @Test
    public void coverageNeedsAClassOrAnInsuranceAndTheCustomsNumberArrives() throws Exception {
        toCoverage("Customsfirst", "70000004");
        // With nothing chosen, each press reports the next missing choice in turn: class,
        // insurance type, private name, public scheme.
        pressNext();
        assertEquals("Please Choose Self-Payer Class", lastSnackbar());
        press(R.id.insuranceButtonLayout);
        pressNext();
        assertEquals("Please Choose Insurance Type", lastSnackbar());
        press(R.id.privateInsuranceLayout);
        pressNext();
        assertEquals("Please fill the Private Insurance Name", lastSnackbar());
        press(R.id.publicInsuranceLayout);
        pressNext();
        assertEquals("Please Choose Your Public Insurance Type", lastSnackbar());

        // Position 2 is the customs scheme, which shows its Arabic title and three fields.
        choosePublicScheme(2);
        assertEquals("الجمارك", ((TextView) on(R.id.insuranceTitleTextView)).getText().toString());
        enter(R.id.field1EditText, "C-4711");
        enter(R.id.field2EditText, "Georges Azar");
        pressNext();
        // All three customs fields are required, so two filled fields are refused.
        assertEquals("Some Fields Are Missing", lastSnackbar());
        assertTrue(topFragment() instanceof AdmissionFormThirdPartyCoverageFragment);
        enter(R.id.field3EditText, "Sergeant");
        pressNext();

        assertTrue(topFragment() instanceof AdmissionFormRequiredDocumentToUpload);
        // The card row stays hidden for public insurance alone and shows when both insurances are
        // chosen, as the next test checks.
        assertEquals(View.GONE, on(R.id.insuranceCardLayout).getVisibility());
        JSONObject fields = submit("Customsfirst").getJSONObject("fields");
        assertEquals("1", fields.getString("insurance"));
        // selfPayer is sent as an empty string, not 0, once insurance is chosen.
        assertEquals("", fields.getString("selfPayer"));
        assertEquals("public", fields.getString("insuranceType"));
        assertEquals("customs", fields.getString("publicInsurance"));
        assertEquals("C-4711", fields.getString("gamareklastnameNumber"));
        assertEquals("Georges Azar", fields.getString("gamarekName"));
        assertEquals("Sergeant", fields.getString("gamarekRank"));
    }

    @Test
    public void bothInsurancesNeedTheInsurerAndASchemeAndOfferTheInsuranceCard() throws Exception {
        toCoverage("Bothfirst", "70000005");
        press(R.id.insuranceButtonLayout);
        press(R.id.bothInsuranceLayout);
        assertEquals(View.VISIBLE, on(R.id.privateInsuranceNameLayout).getVisibility());
        pressNext();
        assertEquals("Please fill the Private Insurance Name", lastSnackbar());
        enter(R.id.insuranceNameEditText, "Cedar Assurance");
        pressNext();
        assertEquals("Please Choose Your Public Insurance Type", lastSnackbar());
        // Position 4 is NSSF, which uses only two fields, so field3 is hidden.
        choosePublicScheme(4);
        assertEquals(View.GONE, on(R.id.field3EditText).getVisibility());
        enter(R.id.field1EditText, "N-99");
        enter(R.id.field2EditText, "Samir Aoun");
        pressNext();

        assertTrue(topFragment() instanceof AdmissionFormRequiredDocumentToUpload);
        assertEquals(View.VISIBLE, on(R.id.insuranceCardLayout).getVisibility());
        JSONObject fields = submit("Bothfirst").getJSONObject("fields");
        assertEquals("both", fields.getString("insuranceType"));
        assertEquals("Cedar Assurance", fields.getString("privateInsuranceName"));
        assertEquals("NSSF", fields.getString("publicInsurance"));
        assertEquals("N-99", fields.getString("NSSFNumber"));
        assertEquals("Samir Aoun", fields.getString("NSSFName"));
    }

    @Test
    public void aDocumentPhotoCanBeTakenChangedAndDeleted() throws Exception {
        toCoverage("Photofirst", "70000006");
        press(R.id.economyLayout);
        pressNext();
        // Capturing needs an activity that resolves ACTION_IMAGE_CAPTURE and the media provider
        // that turns the output path into a Uri.
        installCamera();
        Intent capture = askForPhoto(R.id.hospitalIdButton, "Take Photo");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test writes the photo to the EXTRA_OUTPUT Uri itself, as a camera app would, before
        // delivering the result.
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            jpeg(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A capture result has no data Intent; the fragment reads the file it asked the camera to
        // write.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.GONE, on(R.id.hospitalIdButton).getVisibility());
        assertEquals(View.VISIBLE, on(R.id.hospitalIdImageLayout).getVisibility());
        assertEquals(Color.BLUE, shown(R.id.hospitalIdImageView));

        // Tapping the preview asks whether to change the photo; the positive button opens the
        // source chooser again.
        on(R.id.hospitalIdImageView).performClick();
        idle();
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would You Like To Change The Photo ?", shadowOf(change).getMessage().toString());
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent gallery = choosePhotoSource("Choose from Library");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("new-card.jpg", Color.GREEN))));
        idle();
        assertEquals(Color.GREEN, shown(R.id.hospitalIdImageView));

        gallery = askForPhoto(R.id.lebaneseIdButton, "Choose from Library");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("id.jpg", Color.RED))));
        idle();
        assertEquals(Color.RED, shown(R.id.lebaneseIdImageView));
        on(R.id.lebaneseIdImageButton).performClick();
        idle();
        // The neutral choice on the image button removes the photo and brings the upload button
        // back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(View.VISIBLE, on(R.id.lebaneseIdButton).getVisibility());
        assertEquals(View.GONE, on(R.id.lebaneseIdImageLayout).getVisibility());

        // Only the replaced hospital ID photo is left, so one green file is uploaded.
        JSONArray files = submit("Photofirst").getJSONArray("files");
        assertEquals(1, files.length());
        assertEquals("hospitalId_doc", files.getJSONObject(0).getString("field"));
        assertEquals(Color.GREEN, uploadedColor(files.getJSONObject(0)));
    }

    @Test
    public void aCameraPhotoReturningToARestartedProcessDoesNotCrashTheApp() throws Exception {
        toCoverage("Restartfirst", "70000010");
        press(R.id.economyLayout);
        pressNext();
        installCamera();
        Intent capture = askForPhoto(R.id.hospitalIdButton, "Take Photo");
        // The request code is kept so the result can be delivered to the rebuilt activity.
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        Bundle saved = new Bundle();
        // Saves state the way the system does before the process is killed.
        controller.pause().stop().saveInstanceState(saved);
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            jpeg(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AdmissionFormRequiredDocumentToUpload.destinationFile = null; // the static of a new process
        // Rebuilds MainActivity from the saved bundle, as after a restart, then delivers the
        // camera result while destinationFile is null.
        controller = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup(saved);
        activity = controller.get();
        shadowOf(activity).callOnActivityResult(request, Activity.RESULT_OK, null);
        idle();
        // The missing file is reported as a toast instead of crashing.
        assertEquals("Error while capturing image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStorageCheckAsksForStorageAndBothChecksReportAMissingPermission() {
        launch();
        // No permission is granted in the test environment, so the storage check requests it and
        // returns false.
        assertFalse(CameraAndStoragePermission.checkStoragePermission(activity));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(CameraAndStoragePermission.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, asked.requestCode);
        assertFalse(CameraAndStoragePermission.checkCameraPermission(activity));
    }

    @Test
    public void aRefusedSubmissionShowsTheServersMessage() throws Exception {
        // A mobile of three spaces gets past step 1, and the reply to the submission refuses it
        // with its own message.
        toCoverage("Refusedfirst", "   ");
        press(R.id.economyLayout);
        pressNext();
        press(R.id.requestAdmissionButton);
        waitFor("the refusal", () -> lastSnackbar() != null);
        assertEquals("Please fill in the patient's mobile number", lastSnackbar());
        // After a refusal the loader is closed, the form stays on the upload step and nothing is
        // stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(topFragment() instanceof AdmissionFormRequiredDocumentToUpload);
        assertNull(stored("Refusedfirst"));
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private <T extends View> T on(int id) {
        // Searches only the top fragment's view, so ids shared by several steps resolve to the
        // step being shown.
        T view = (T) topFragment().getView().findViewById(id);
        // Fails with the id's resource name and the fragment, instead of a NullPointerException
        // later on.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id) + " on " + topFragment(), view);
        return view;
    }

    private void press(int id) {
        on(id).performClick();
        // idle runs the work the click posted, so the next assertion sees its effects.
        idle();
    }

    private void pressNext() {
        press(R.id.nextButton);
    }

    private void enter(int id, String text) {
        ((EditText) on(id)).setText(text);
    }

    /**
     * Stops on step 1 without filling anything.
     */
    private void openStep1() {
        launch();
        tap(R.id.patientAdmissionButton);
        press(R.id.preAdmissionButton);
        assertTrue(topFragment() instanceof AdmissionFormRegistrationDetailsFragment);
    }

    /** The required fields of step 1; dates as the pickers write them. */
    private void fillStep1(String firstName, String dateOfBirth, String mobile) {
        enter(R.id.attendingEditText, "Dr. Nadim Haddad");
        ((Spinner) on(R.id.specialtySpinner)).setSelection(1);
        ((TextView) on(R.id.admissionDateTextView)).setText("2030-5-20");
        enter(R.id.firstNameEditText, firstName);
        enter(R.id.lastNameEditText, "Khoury");
        ((TextView) on(R.id.dateOfBirthTextView)).setText(dateOfBirth);
        enter(R.id.mobileEditText, mobile);
    }

    /** An adult, not an employee, up to the third-party coverage step. */
    private void toCoverage(String firstName, String mobile) {
        // An adult who is not an employee needs nothing on the work and parent steps, so three
        // presses of Next reach coverage.
        openStep1();
        fillStep1(firstName, "1980-1-15", mobile);
        pressNext();
        pressNext();
        pressNext();
        assertTrue(topFragment() instanceof AdmissionFormThirdPartyCoverageFragment);
    }

    private void choosePublicScheme(int position) {
        Spinner schemes = on(R.id.publicInsuranceTypeSpinner);
        schemes.setSelection(position);
        idle();
        // Every scheme shows the Arabic input block; this catches a position that does not.
        assertEquals(View.VISIBLE, on(R.id.arabicInputLayout).getVisibility());
    }

    /** Opens the picker from the date field, picks the date as the user would and returns what the field shows. */
    private String pickDate(int field, int year, int month, int day) {
        press(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker as a user would; the positive button then writes the date
        // into the field.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return ((TextView) on(field)).getText().toString();
    }

    /** Taps a row's upload button, grants the permission as the system would, picks the source and returns the started intent. */
    private Intent askForPhoto(int uploadButton, String source) {
        press(uploadButton);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Delivers a storage grant with request code 123 straight to the activity, as the system
        // would after the user allows it.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        return choosePhotoSource(source);
    }

    private Intent choosePhotoSource(String source) {
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sources.isShowing());
        assertEquals("Add Photo!", shadowOf(sources).getTitle().toString());
        // Item 0 is Take Photo and item 1 is Choose from Library.
        shadowOf(sources).clickOnItem(source.equals("Take Photo") ? 0 : 1);
        idle();
        // getNextStartedActivity takes the intent off the queue, so each call sees only the next
        // start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started for " + source, started);
        return started;
    }

    /** The colour a row's preview shows, rounded to a pure colour (JPEG shifts it a little). */
    private int shown(int imageView) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) on(imageView)).getDrawable()).getBitmap();
        // Reads the centre pixel of the drawable's bitmap.
        return pure(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /** The colour of a JPEG the stand-in stored. */
    private static int uploadedColor(JSONObject file) throws Exception {
        // Decodes the file named by the record's path.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getString("path"));
        return pure(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    private static int pure(int pixel) {
        // Each channel snaps to 0 or 255 around 127, e.g. a JPEG red of (254, 1, 0) becomes
        // Color.RED.
        return Color.rgb(Color.red(pixel) > 127 ? 255 : 0, Color.green(pixel) > 127 ? 255 : 0, Color.blue(pixel) > 127 ? 255 : 0);
    }

    private File jpeg(String name, int color) throws Exception {
        // Written to the cache directory so a gallery result can carry its file Uri.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            jpeg(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Bitmap jpeg(int color) {
        // A 640 by 480 bitmap of one colour, so its centre pixel is still that colour after JPEG
        // compression.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A camera app, and the media store that the platform asks to turn the file:// EXTRA_OUTPUT of a targetSdk 23 app into a content Uri. */
    private void installCamera() {
        // A resolvable camera activity gives the capture intent a target.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * call records each path and returns a content Uri whose last segment is the path's index in
     * files; openFile opens that path again.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            files.add(new File(path));
            Bundle out = new Bundle();
            // The first path gets index 0, the second 1, and so on.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (files.size() - 1)));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Parses the index back from the last segment; an index not in the list throws
            // IndexOutOfBoundsException.
            return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The other operations return empty results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Presses submit, waits for the Thank You dialog and returns the record stored for firstName;
     * fails if there is none.
     */
    private JSONObject submit(String firstName) throws Exception {
        press(R.id.requestAdmissionButton);
        waitFor("the Thank You dialog", () -> "Thank You".equals(dialogText(R.id.titleTextView)));
        JSONObject sent = stored(firstName);
        assertNotNull("the stand-in stored no admission for " + firstName, sent);
        return sent;
    }

    private static JSONObject stored(String firstName) throws Exception {
        JSONArray all = portal.stored("admission");
        for (int i = 0; i < all.length(); i++) {
            // Matches on fields.firstName, which is why each test uses its own first name.
            if (firstName.equals(all.getJSONObject(i).getJSONObject("fields").optString("firstName"))) return all.getJSONObject(i);
        }
        return null;
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the view is missing; non-TextViews also give null.
        View view = dialog == null ? null : dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The text of the Snackbar shown last (earlier ones may still be on screen). */
    private String lastSnackbar() {
        // Runs posted work first so a Snackbar shown by the last press is in the view tree.
        idle();
        return lastSnackbarIn(activity.getWindow().getDecorView());
    }

    private static String lastSnackbarIn(View view) {
        String text = view.getId() == android.support.design.R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String inner = lastSnackbarIn(((ViewGroup) view).getChildAt(i));
                // Depth-first walk; a later match replaces an earlier one, so the last Snackbar
                // text in child order wins.
                if (inner != null) text = inner;
            }
        }
        return text;
    }
}
