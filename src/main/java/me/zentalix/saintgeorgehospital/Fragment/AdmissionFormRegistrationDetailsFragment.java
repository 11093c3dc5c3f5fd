/*
 * Collects the first page of an admission form. onCreateView binds every input. onActivityCreated
 * then measures the screen, starts a fresh Admission with the organ donor flag "0", and calls
 * doLayout to size the views and fill the three option lists, then loadSpinners to wrap those
 * lists in adapters. Three static date-picker dialogs write into static TextViews, which is how
 * picked dates reach this screen. Next checks the required inputs, copies every input into the
 * Admission and passes it on.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Admission;
import me.zentalix.saintgeorgehospital.DataObject.BloodGroup;
import me.zentalix.saintgeorgehospital.DataObject.Physician;
import me.zentalix.saintgeorgehospital.DataObject.ProcedureType;
import me.zentalix.saintgeorgehospital.DataObject.Specialty;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerDropDownItemView;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerItem;

/**
 * Step 1 of the admission form: registration and patient details. It creates the Admission that
 * the later steps fill in, and hands it to the listener once the required fields are present.
 */
public class AdmissionFormRegistrationDetailsFragment extends Fragment {
    /**
     * May be null. Next then still validates, but nothing is passed on.
     */
    AdmissionFormRegistrationDetailsFragmentListener delegate;

    /**
     * Pixel sizes that doLayout turns into percentages: width is the full screen width, and height
     * is the screen height minus 8%, so both must be set before doLayout runs.
     */
    int width, height;
    /**
     * Replaced each time onActivityCreated runs, so a recreated view starts an empty admission;
     * the donor buttons and loadNextButton both write into this same object.
     */
    Admission admission;
    /**
     * Index 0 of each list is a placeholder shown as the spinner prompt.
     */
    ArrayList<Specialty> specialties = new ArrayList<>();
    /**
     * Same placeholder-at-index-0 rule as specialties; doLayout fills both this list and
     * bloodGroups.
     */
    ArrayList<ProcedureType> procedureTypes = new ArrayList<>();
    ArrayList<BloodGroup> bloodGroups = new ArrayList<>();

    /*
     * Views
     * */
    RelativeLayout rLayout, topLayout, registrationLayout, patientLayout, organDonorYesNoButtonLayout, bottomLayout;
    ScrollView registrationScrollView;
    TextView topTextView, fieldsRequiredTextView, registrationTitleTextView, patientTitleTextView, organDonorTextView;
    EditText attendingEditText, referredEditText, physicianName1EditText, physicianName2EditText, firstNameEditText, fatherNameEditText, lastNameEditText, spouseNameEditText, cityEditText, countryEditText, mobileEditText, addMobileEditText, emailEditText;
    /**
     * Static so the static picker fragments can write the picked date into them.
     */
    static TextView admissionDateTextView, procedureDateTextView, dateOfBirthTextView;
    /**
     * A selected position of 0 means nothing was picked; loadNextButton maps that to an empty
     * string.
     */
    Spinner specialtySpinner, procedureTypeSpinner, bloodTypeSpinner;
    Button organDonorYesButton, organDonorNoButton, nextButton;

    /**
     * Takes no arguments and sets no listener; a caller must register one through
     * setOnAdmissionFormRegistrationDetailsFragmentListener for Next to forward anything.
     */
    public static AdmissionFormRegistrationDetailsFragment newInstance() {
        return new AdmissionFormRegistrationDetailsFragment();
    }

    /**
     * Runs after onCreateView, so every view field used below is already bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        // Keeps 92% of the screen height, truncating the 8% share: 2000 px gives 2000 - 160 =
        // 1840, and 1999 px gives 1999 - 159 = 1840.
        height = metrics.heightPixels - metrics.heightPixels * 8 / 100;

        // Step 1 starts the admission; every later step receives this same instance.
        admission = new Admission();
        // Set up front so an admission whose donor buttons are never tapped still carries a value;
        // the No handler writes the same "0".
        admission.setOrganDonorCard("0");

        // doLayout fills the lists that loadSpinners hands to the adapters, and both need the
        // views bound in onCreateView.
        doLayout();
        loadSpinners();

        // The empty body still makes the root clickable, so taps on blank areas are taken by the
        // root and go no further.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Each picker is its own static DialogFragment that writes straight into a static
        // TextView; all three dialogs use the tag "datePicker".
        dateOfBirthTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BirthDatePickerFragment().show(getFragmentManager(), "datePicker");
            }
        });

        admissionDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AdmissionDatePickerFragment().show(getFragmentManager(), "datePicker");
            }
        });

        procedureDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProcedureDatePickerFragment().show(getFragmentManager(), "datePicker");
            }
        });

        // Repaints the pair so the chosen button is blue with white text and the other is white
        // with teal text, then records the choice in the admission at once rather than on Next.
        organDonorNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organDonorYesButton.setTextColor(Color.parseColor("#089ea7"));
                organDonorYesButton.setBackgroundResource(R.drawable.button_left_round_corner_white);
                organDonorNoButton.setBackgroundResource(R.drawable.button_right_round_corner_blue);
                organDonorNoButton.setTextColor(Color.WHITE);
                admission.setOrganDonorCard("0");
            }
        });

        organDonorYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organDonorNoButton.setTextColor(Color.parseColor("#089ea7"));
                organDonorNoButton.setBackgroundResource(R.drawable.button_right_round_corner_white);
                organDonorYesButton.setBackgroundResource(R.drawable.button_left_round_corner_blue);
                organDonorYesButton.setTextColor(Color.WHITE);
                admission.setOrganDonorCard("1");
            }
        });

        // Hides the keyboard, then validates and forwards.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Configuration.hideKeyboard(getContext(), getView());
                loadNextButton();
            }
        });
    }

    /**
     * Required: attending physician, specialty, admission date, first name, last name, date of
     * birth and mobile. If any is empty a Snackbar appears and nothing is written or forwarded.
     */
    private void loadNextButton() {
        int specialtyPosition = specialtySpinner.getSelectedItemPosition();
        int procedurePosition = procedureTypeSpinner.getSelectedItemPosition();
        int bloodPosition = bloodTypeSpinner.getSelectedItemPosition();
        // Position 0 is the placeholder Specialty, whose name was never set, so it maps to "" and
        // fails the required check; position 3 reads specialties.get(3).getName().
        String specialty = specialtyPosition > 0 ? specialties.get(specialtyPosition).getName() : "";

        // Uses equals(""), so a field holding only spaces counts as filled; the date TextViews
        // stay empty until a picker writes to them.
        if (attendingEditText.getText().toString().equals("") || specialty.equals("") || admissionDateTextView.getText().toString().equals("")
                || firstNameEditText.getText().toString().equals("") || lastNameEditText.getText().toString().equals("")
                || dateOfBirthTextView.getText().toString().equals("") || mobileEditText.getText().toString().equals("")) {
            Snackbar.make(getView(), "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // Writing starts only after every check passes, so a rejected Next leaves the admission
        // unchanged apart from the donor flag; optional fields are copied as typed, empty strings
        // included.
        admission.setAttending(attendingEditText.getText().toString());
        admission.setReferred(referredEditText.getText().toString());
        admission.setPhysicianName_1(physicianName1EditText.getText().toString());
        admission.setPhysicianName_2(physicianName2EditText.getText().toString());
        admission.setSpecialty(specialty);
        admission.setAdmissionDate(admissionDateTextView.getText().toString());
        admission.setProcedureDate(procedureDateTextView.getText().toString());
        // Position 0 again means no choice: an unpicked procedure type or blood group is stored as
        // "".
        admission.setProcedureType(procedurePosition > 0 ? procedureTypes.get(procedurePosition).getName() : "");
        admission.setFirstName(firstNameEditText.getText().toString());
        admission.setFatherName(fatherNameEditText.getText().toString());
        admission.setLastName(lastNameEditText.getText().toString());
        admission.setSpouseName(spouseNameEditText.getText().toString());
        admission.setDateOfBirth(dateOfBirthTextView.getText().toString());
        admission.setCity(cityEditText.getText().toString());
        admission.setCountry(countryEditText.getText().toString());
        admission.setMobile(mobileEditText.getText().toString());
        admission.setAddMobile(addMobileEditText.getText().toString());
        admission.setEmail(emailEditText.getText().toString());
        admission.setBloodType(bloodPosition > 0 ? bloodGroups.get(bloodPosition).getName() : "");

        // The admission is filled whether or not a listener is set; only the hand-off depends on
        // it.
        if (delegate != null) {
            delegate.onSubmitRegistrationClicked(admission);
        }
    }

    /**
     * Each adapter builds a new view on every call instead of reusing convertView. getView draws
     * the closed spinner, with a prompt at position 0, and getDropDownView passes every item and
     * its position, the placeholder included, to SpinnerDropDownItemView.
     */
    private void loadSpinners() {
        specialtySpinner.setAdapter(new ArrayAdapter<Specialty>(getContext(), R.layout.spinner_dropdown_view, specialties) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SpinnerItem item = new SpinnerItem(getContext());
                // Only the specialty prompt carries the asterisk, in line with loadNextButton,
                // where specialty is the one required spinner.
                if (position == 0) item.loadFirstPosition("Select Specialty *");
                else item.load(specialties.get(position).getName());
                item.loadColor(R.drawable.spinner_dropdown_gray_image);
                return item;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                SpinnerDropDownItemView itemSpin = new SpinnerDropDownItemView(getContext());
                itemSpin.load(specialties.get(position), position);
                return itemSpin;
            }
        });

        // Same pattern as the specialty adapter, but the procedure type is optional, so its prompt
        // has no asterisk.
        procedureTypeSpinner.setAdapter(new ArrayAdapter<ProcedureType>(getContext(), R.layout.spinner_dropdown_view, procedureTypes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SpinnerItem item = new SpinnerItem(getContext());
                if (position == 0) item.loadFirstPosition("Procedure Type");
                else item.load(procedureTypes.get(position).getName());
                item.loadColor(R.drawable.spinner_dropdown_gray_image);
                return item;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                SpinnerDropDownItemView itemSpin = new SpinnerDropDownItemView(getContext());
                itemSpin.loadProcedureType(procedureTypes.get(position), position);
                return itemSpin;
            }
        });

        // Blood group works like the procedure type: optional, prompt at position 0, and an
        // unpicked group becomes "".
        bloodTypeSpinner.setAdapter(new ArrayAdapter<BloodGroup>(getContext(), R.layout.spinner_dropdown_view, bloodGroups) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SpinnerItem item = new SpinnerItem(getContext());
                if (position == 0) item.loadFirstPosition("Blood Group");
                else item.load(bloodGroups.get(position).getName());
                item.loadColor(R.drawable.spinner_dropdown_gray_image);
                return item;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                SpinnerDropDownItemView itemSpin = new SpinnerDropDownItemView(getContext());
                itemSpin.loadBloodType(bloodGroups.get(position), position);
                return itemSpin;
            }
        });
    }

    /**
     * Only inflates and binds; sizing, list filling and listeners wait for onActivityCreated. The
     * three date TextViews are static, so binding here points them at this instance's views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_admission_form_registration_details, container, false);

        rLayout = (RelativeLayout) v.findViewById(R.id.rLayout);
        registrationScrollView = (ScrollView) v.findViewById(R.id.registrationScrollView);
        topLayout = (RelativeLayout) v.findViewById(R.id.topLayout);
        topTextView = (TextView) v.findViewById(R.id.topTextView);
        fieldsRequiredTextView = (TextView) v.findViewById(R.id.fieldsRequiredTextView);

        registrationTitleTextView = (TextView) v.findViewById(R.id.registrationTitleTextView);
        registrationLayout = (RelativeLayout) v.findViewById(R.id.registrationLayout);
        attendingEditText = (EditText) v.findViewById(R.id.attendingEditText);
        referredEditText = (EditText) v.findViewById(R.id.referredEditText);
        physicianName1EditText = (EditText) v.findViewById(R.id.physicianName1EditText);
        physicianName2EditText = (EditText) v.findViewById(R.id.physicianName2EditText);
        specialtySpinner = (Spinner) v.findViewById(R.id.specialtySpinner);
        admissionDateTextView = (TextView) v.findViewById(R.id.admissionDateTextView);
        procedureDateTextView = (TextView) v.findViewById(R.id.procedureDateTextView);
        procedureTypeSpinner = (Spinner) v.findViewById(R.id.procedureTypeSpinner);

        patientTitleTextView = (TextView) v.findViewById(R.id.patientTitleTextView);
        patientLayout = (RelativeLayout) v.findViewById(R.id.patientLayout);
        firstNameEditText = (EditText) v.findViewById(R.id.firstNameEditText);
        fatherNameEditText = (EditText) v.findViewById(R.id.fatherNameEditText);
        lastNameEditText = (EditText) v.findViewById(R.id.lastNameEditText);
        spouseNameEditText = (EditText) v.findViewById(R.id.spouseNameEditText);
        dateOfBirthTextView = (TextView) v.findViewById(R.id.dateOfBirthTextView);
        cityEditText = (EditText) v.findViewById(R.id.cityEditText);
        countryEditText = (EditText) v.findViewById(R.id.countryEditText);
        mobileEditText = (EditText) v.findViewById(R.id.mobileEditText);
        addMobileEditText = (EditText) v.findViewById(R.id.addMobileEditText);
        emailEditText = (EditText) v.findViewById(R.id.emailEditText);
        bloodTypeSpinner = (Spinner) v.findViewById(R.id.bloodTypeSpinner);
        organDonorTextView = (TextView) v.findViewById(R.id.organDonorTextView);
        organDonorYesNoButtonLayout = (RelativeLayout) v.findViewById(R.id.organDonorYesNoButtonLayout);
        organDonorYesButton = (Button) v.findViewById(R.id.organDonorYesButton);
        organDonorNoButton = (Button) v.findViewById(R.id.organDonorNoButton);

        bottomLayout = (RelativeLayout) v.findViewById(R.id.bottomLayout);
        nextButton = (Button) v.findViewById(R.id.nextButton);

        return v;
    }

    /*
     * Set Layout
     * */
    private void doLayout() {
        // One padding unit is 4% of the width: 1080 px gives 1080 * 4 / 100 = 43 px, truncated
        // from 43.2.
        final int padding = width * 4 / 100;

        // Returning false lets the scroll view still handle the touch, so the keyboard is hidden
        // on every touch, scrolls included.
        registrationScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Configuration.hideKeyboard(getContext(), getView());
                return false;
            }
        });

        // Titles, labels and buttons share the app typeface at 16 dip; the two section titles are
        // raised to 18 dip below.
        for (TextView text : new TextView[]{topTextView, fieldsRequiredTextView, registrationTitleTextView, patientTitleTextView, organDonorTextView, organDonorYesButton, organDonorNoButton, nextButton}) {
            text.setTypeface(UILApplication.DefaultTypeFace);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        topLayout.setPadding(padding, padding, padding, padding);
        ((RelativeLayout.LayoutParams) fieldsRequiredTextView.getLayoutParams()).topMargin = padding;

        // Section titles get half a padding unit above and below: 21 px when the padding is 43 px.
        registrationTitleTextView.setPadding(padding, padding / 2, padding, padding / 2);
        registrationTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        registrationLayout.setPadding(padding, 0, padding, padding);
        patientTitleTextView.setPadding(padding, padding / 2, padding, padding / 2);
        patientTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        patientLayout.setPadding(padding, 0, padding, padding);

        // Every input row: 16 dip text, 6% of height tall, one padding unit above it.
        for (TextView field : new TextView[]{attendingEditText, referredEditText, physicianName1EditText, physicianName2EditText, admissionDateTextView, procedureDateTextView,
                firstNameEditText, fatherNameEditText, lastNameEditText, spouseNameEditText, dateOfBirthTextView, cityEditText, countryEditText, mobileEditText, addMobileEditText, emailEditText}) {
            field.setTypeface(UILApplication.DefaultTypeFace);
            field.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            field.setPadding(padding, 0, 0, 0);
            ((RelativeLayout.LayoutParams) field.getLayoutParams()).height = height * 6 / 100;
            ((RelativeLayout.LayoutParams) field.getLayoutParams()).topMargin = padding;
        }
        // Picked dates show in black; the loop above sets typeface, size and padding but not
        // colour.
        admissionDateTextView.setTextColor(Color.BLACK);
        procedureDateTextView.setTextColor(Color.BLACK);
        dateOfBirthTextView.setTextColor(Color.BLACK);

        // Spinners match the input rows at 6% of the usable height, 1840 * 6 / 100 = 110 px. The
        // donor row has the same height and is indented by 20% of the width; the bottom bar takes
        // 12% (220 px) and Next 8% (147 px).
        for (Spinner spinner : new Spinner[]{specialtySpinner, procedureTypeSpinner, bloodTypeSpinner}) {
            ((RelativeLayout.LayoutParams) spinner.getLayoutParams()).height = height * 6 / 100;
            ((RelativeLayout.LayoutParams) spinner.getLayoutParams()).topMargin = padding;
        }

        ((RelativeLayout.LayoutParams) organDonorTextView.getLayoutParams()).topMargin = padding;
        ((RelativeLayout.LayoutParams) organDonorYesNoButtonLayout.getLayoutParams()).topMargin = padding;
        ((RelativeLayout.LayoutParams) organDonorYesNoButtonLayout.getLayoutParams()).leftMargin = 20 * width / 100;
        ((RelativeLayout.LayoutParams) organDonorYesNoButtonLayout.getLayoutParams()).height = height * 6 / 100;

        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height = height * 12 / 100;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).topMargin = padding;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).leftMargin = padding;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).rightMargin = padding;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).height = height * 8 / 100;
        // Next gets the largest text on this screen, 20 dip, against 16 for fields and 18 for
        // section titles.
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // Specialties: the distinct, sorted specialties of the physicians loaded at start-up.
        TreeSet<String> names = new TreeSet<>();
        // Entries are read as Objects and cast, so every element of DataManager.Physicians must be
        // a Physician. The TreeSet drops duplicates and sorts by case-sensitive String order, so
        // "cardiology" lands after "Surgery". With no physicians only the placeholder remains, and
        // Next then always reports missing fields.
        for (Object physician : DataManager.Physicians) {
            String name = ((Physician) physician).getSpecialty();
            // Null and empty specialties are skipped, so no blank row appears after the
            // placeholder.
            if (name != null && !name.equals("")) names.add(name);
        }
        // The placeholder goes in first so that index 0 is the prompt and real specialties start
        // at 1.
        specialties.add(new Specialty());
        for (String name : names) {
            Specialty specialty = new Specialty();
            specialty.setName(name);
            specialties.add(specialty);
        }

        procedureTypes.add(new ProcedureType());
        // Fixed list, so spinner position n maps to entry n-1 here: position 1 is "Surgery",
        // position 4 is "Maternity".
        for (String name : new String[]{"Surgery", "Medical", "Day Case", "Maternity"}) {
            ProcedureType procedureType = new ProcedureType();
            procedureType.setName(name);
            procedureTypes.add(procedureType);
        }

        bloodGroups.add(new BloodGroup());
        // Eight groups follow the placeholder, so valid selections are positions 1 to 8.
        for (String name : new String[]{"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"}) {
            BloodGroup bloodGroup = new BloodGroup();
            bloodGroup.setName(name);
            bloodGroups.add(bloodGroup);
        }
    }

    /**
     * Date of birth: today or earlier. Writes year-M-d, unpadded (e.g. 2001-3-7), which the
     * guardian step parses for the birth year.
     */
    public static class BirthDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            // Opens on today's date; Calendar months are zero-based, as DatePickerDialog expects.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // The limit is one second before now, so today stays selectable (except in the first
            // second after midnight) and later days are disabled.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // month arrives zero-based, so month index 11 with day 25 writes year-12-25.
            dateOfBirthTextView.setText(year + "-" + (month + 1) + "-" + day);
        }
    }

    /**
     * Admission date: today or later.
     */
    public static class AdmissionDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // The lower limit is one second before now, so today stays selectable and earlier days
            // are disabled.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Same unpadded year-month-day text as the birth date, with the zero-based month
            // raised by one.
            admissionDateTextView.setText(year + "-" + (month + 1) + "-" + day);
        }
    }

    /**
     * Procedure date: today or later.
     */
    public static class ProcedureDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // Same limit as the admission date: today or later.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Written in the same unpadded form as the other two dates.
            procedureDateTextView.setText(year + "-" + (month + 1) + "-" + day);
        }
    }

    /**
     * Replaces any previous listener. Passing null stops Next from forwarding.
     */
    public void setOnAdmissionFormRegistrationDetailsFragmentListener(AdmissionFormRegistrationDetailsFragmentListener listener) {
        // May be called before or after the view exists, since the delegate is read only when Next
        // is pressed.
        delegate = listener;
    }

    /*
     * Interface
     * */
    public interface AdmissionFormRegistrationDetailsFragmentListener {
        /**
         * Receives the Admission created by this step, filled with the registration and patient
         * details.
         */
        void onSubmitRegistrationClicked(Admission admission);
    }
}
