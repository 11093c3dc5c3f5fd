/*
 * Collects a parent or legal guardian's details for an admission and passes the Admission on
 * through a listener. onCreateView binds the views, then onActivityCreated sizes them from screen
 * metrics in doLayout, reads the Admission from the arguments, works out the patient's whole-year
 * age from its "yyyy-MM-dd" birth date, and wires the listeners. The age field links that setup to
 * loadNextButton: under 18, the guardian fields are copied into the Admission and checked before
 * the listener is called; otherwise the Admission goes on with only the patient-before flag
 * changed. A static nested date picker writes the chosen date into the static dateOfBirthTextView.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataObject.Admission;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

/**
 * Shows the parent or legal guardian form when the patient's age, counted from the birth date, is
 * under 18. On Next, it hands the Admission to the listener.
 */
public class AdmissionFormParentLegalGuardianFragment extends Fragment
{
    /**
     * width and height are screen pixels set in onActivityCreated, with height cut by 8% before
     * use; for 1920 pixels, 8 * 1920 / 100 is 153 in integer maths, so height becomes 1767. age
     * and year come from the Admission's birth date, and loadNextButton reads age later to pick
     * its branch.
     */
    int width, height, age, year;

    // UI references.
    Admission admission;
    /**
     * Guardian input fields; loadNextButton reads them only when age is under 18.
     */
    EditText relationToPatientEditText, firstNameEditText, middleNameEditText, familyNameEditText, addressEditText, cityEditText, countryEditText, phoneEditText, additionalPhoneEditText;
    /**
     * Static so the static BirthDatePickerFragment can write the picked date into it. All
     * instances share it, so the last onCreateView decides which view receives the date;
     * onDestroyView clears it.
     */
    static TextView dateOfBirthTextView;
    Button patientSGHYesButton, patientSGHNoButton, nextButton;
    RelativeLayout rLayout, mainLayout, topLayout, fieldsLayout, patientSGHYesNoButtonLayout, miscellaneousLayout, bottomLayout, parentFieldLayout;
    TextView topTextView, fieldsRequiredTextView, parentTitleTextView, miscellaneousTextView, patientSGHTextView, firstMedicalVisitTextView;


    /**
     * Stays null until setOnAdmissionFormParentLegalGuardianFragmentListener is called; while it
     * is null, Next still validates but hands the Admission to nobody.
     */
    AdmissionFormParentLegalGuardianFragmentListener delegate;

    /**
     * Factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AdmissionFormParentLegalGuardianFragment.
     */
    public static AdmissionFormParentLegalGuardianFragment newInstance(Admission admission)
    {
        // The Admission travels as a Serializable argument under the key "Admission", which
        // onActivityCreated reads back with the same key. The framework keeps a fragment's
        // arguments when it recreates the fragment.
        AdmissionFormParentLegalGuardianFragment fragment = new AdmissionFormParentLegalGuardianFragment();
        Bundle args = new Bundle();
        args.putSerializable("Admission", admission);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so all input has to
     * come through the arguments set by newInstance.
     */
    public AdmissionFormParentLegalGuardianFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Metrics are read here, not in onCreateView, because doLayout needs width and height and
        // runs right after them.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        height = height - 8 * height / 100;
        // Must run before anything else touches the views: it sets their fonts, paddings and pixel
        // sizes, and it depends on the fields that onCreateView bound earlier.
        doLayout();

        Bundle bundle = getArguments();
        admission = (Admission)bundle.get("Admission");

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String date = admission.getDateOfBirth();
        // If parsing fails, cal keeps the current time, so year equals the current year and age
        // comes out as 0. The guardian section then shows and the guardian fields become required.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(formatter.parse(date));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        year = cal.get(Calendar.YEAR);
        // Whole years: one less while this year's birthday is still to come. A birth date of
        // 2000-12-31 gives age 17 until 31 December 2018.
        age = currentYear - year;
        cal.add(Calendar.YEAR, age);
        if (cal.after(Calendar.getInstance())) age--;

        // Over 18, the guardian section is removed and bottomLayout is pinned to the end and
        // bottom. Exactly 18 matches neither branch, so the section keeps the visibility set in
        // the layout file, while loadNextButton still treats 18 as not needing guardian data.
        if(age > 18)
        {
            parentFieldLayout.setVisibility(View.GONE);
            // The rules go onto bottomLayout's existing params object, so the Next bar moves to
            // the bottom right once the fields above it are gone.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        else if(age < 18)
        {
            parentFieldLayout.setVisibility(View.VISIBLE);
        }

        // Defaults to "1", the same value the Yes button sets, until the user presses Yes or No.
        admission.setPatientBefore("1");

        dateOfBirthTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDateOfBirthDatePicker(v);
            }
        });

        // No: restyles both buttons so No looks selected, shows the first-medical-visit note and
        // records "0". The Yes listener below does the mirror image, so the two buttons behave as
        // one toggle.
        patientSGHNoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Configuration.hideKeyboard(getContext(), getView());

                patientSGHYesButton.setTextColor(Color.parseColor("#089ea7"));
                patientSGHYesButton.setBackgroundResource(R.drawable.button_left_round_corner_white);
                patientSGHNoButton.setBackgroundResource(R.drawable.button_right_round_corner_blue);

                patientSGHNoButton.setTextColor(Color.WHITE);
                firstMedicalVisitTextView.setVisibility(View.VISIBLE);
                admission.setPatientBefore("0");
            }
        });

        // Yes: selects Yes, hides the first-medical-visit note and records "1".
        patientSGHYesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Configuration.hideKeyboard(getContext(), getView());

                patientSGHNoButton.setTextColor(Color.parseColor("#089ea7"));
                patientSGHNoButton.setBackgroundResource(R.drawable.button_right_round_corner_white);
                patientSGHYesButton.setBackgroundResource(R.drawable.button_left_round_corner_blue);

                patientSGHYesButton.setTextColor(Color.WHITE);
                firstMedicalVisitTextView.setVisibility(View.GONE);
                admission.setPatientBefore("1");
            }
        });

        // An empty listener still makes the root layout clickable, so taps on it are taken and do
        // nothing.
        rLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        // Enter in the family name field opens the date picker, because the next field, the date
        // of birth, is a TextView the keyboard cannot type into. Only ACTION_DOWN is handled and
        // returns true; the matching key-up falls through and returns false.
        familyNameEditText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:
                            showDateOfBirthDatePicker(v);
                            return true;

                        default:
                            break;

                    }
                }

                return false;
            }
        });
    }

    /**
     * Only inflates and binds views here; sizing and listeners wait for onActivityCreated, which
     * runs after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_admission_form_parent_legal_guardian, container, false);

        parentFieldLayout = (RelativeLayout) view.findViewById(R.id.parentFieldLayout);
        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);

        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
        topTextView = (TextView) view.findViewById(R.id.topTextView);
        fieldsRequiredTextView = (TextView) view.findViewById(R.id.fieldsRequiredTextView);
        parentTitleTextView = (TextView) view.findViewById(R.id.parentTitleTextView);
        fieldsLayout = (RelativeLayout) view.findViewById(R.id.fieldsLayout);
        relationToPatientEditText = (EditText) view.findViewById(R.id.relationToPatientEditText);
        firstNameEditText = (EditText) view.findViewById(R.id.firstNameEditText);
        middleNameEditText = (EditText) view.findViewById(R.id.middleNameEditText);
        familyNameEditText = (EditText) view.findViewById(R.id.familyNameEditText);
        // Writing the static field here means the date picker fills in the view of the most
        // recently created instance.
        dateOfBirthTextView = (TextView) view.findViewById(R.id.dateOfBirthTextView);
        addressEditText = (EditText) view.findViewById(R.id.addressEditText);
        cityEditText = (EditText) view.findViewById(R.id.cityEditText);
        countryEditText = (EditText) view.findViewById(R.id.countryEditText);
        phoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
        additionalPhoneEditText = (EditText) view.findViewById(R.id.additionalPhoneEditText);
        miscellaneousTextView = (TextView) view.findViewById(R.id.miscellaneousTextView);
        miscellaneousLayout = (RelativeLayout) view.findViewById(R.id.miscellaneousLayout);
        patientSGHTextView = (TextView) view.findViewById(R.id.patientSGHTextView);
        patientSGHYesNoButtonLayout = (RelativeLayout) view.findViewById(R.id.patientSGHYesNoButtonLayout);
        patientSGHYesButton = (Button) view.findViewById(R.id.patientSGHYesButton);
        patientSGHNoButton = (Button) view.findViewById(R.id.patientSGHNoButton);
        firstMedicalVisitTextView = (TextView) view.findViewById(R.id.firstMedicalVisitTextView);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        nextButton = (Button) view.findViewById(R.id.nextButton);


        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Lets go of this screen's date view, unless a newer screen has taken the static field.
        if (dateOfBirthTextView == getView().findViewById(R.id.dateOfBirthTextView)) dateOfBirthTextView = null;
    }

    /**
     * Sizes everything from the screen: unit is 4% of width, field heights are 6% of the reduced
     * height, and text sizes are fixed in dip. On a 1080 x 1920 screen, unit is 43 px and each
     * field is 6 * 1767 / 100 = 106 px tall. Field heights and the Yes/No row's 20% left margin
     * (216 px at 1080 wide) are set in pixels.
     */
    private void doLayout()
    {
        int unit = (4 * width) / 100;

        // Tapping empty space in the fields area closes the soft keyboard.
        fieldsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Configuration.hideKeyboard(getContext(), getView());
            }
        });

        topTextView.setTypeface(UILApplication.DefaultTypeFace);
        fieldsRequiredTextView.setTypeface(UILApplication.DefaultTypeFace);
        parentTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        relationToPatientEditText.setTypeface(UILApplication.DefaultTypeFace);
        firstNameEditText.setTypeface(UILApplication.DefaultTypeFace);
        middleNameEditText.setTypeface(UILApplication.DefaultTypeFace);
        familyNameEditText.setTypeface(UILApplication.DefaultTypeFace);
        dateOfBirthTextView.setTypeface(UILApplication.DefaultTypeFace);
        addressEditText.setTypeface(UILApplication.DefaultTypeFace);
        cityEditText.setTypeface(UILApplication.DefaultTypeFace);
        countryEditText.setTypeface(UILApplication.DefaultTypeFace);
        phoneEditText.setTypeface(UILApplication.DefaultTypeFace);
        additionalPhoneEditText.setTypeface(UILApplication.DefaultTypeFace);
        miscellaneousTextView.setTypeface(UILApplication.DefaultTypeFace);
        patientSGHTextView.setTypeface(UILApplication.DefaultTypeFace);
        patientSGHYesButton.setTypeface(UILApplication.DefaultTypeFace);
        patientSGHNoButton.setTypeface(UILApplication.DefaultTypeFace);
        nextButton.setTypeface(UILApplication.DefaultTypeFace);

        topLayout.setPadding(unit, unit, unit, unit);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ((RelativeLayout.LayoutParams) topTextView.getLayoutParams()).leftMargin = unit;
        ((RelativeLayout.LayoutParams) topTextView.getLayoutParams()).rightMargin = unit;

        fieldsRequiredTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ((RelativeLayout.LayoutParams) fieldsRequiredTextView.getLayoutParams()).topMargin = unit;
        ((RelativeLayout.LayoutParams) fieldsRequiredTextView.getLayoutParams()).leftMargin = unit;
        ((RelativeLayout.LayoutParams) fieldsRequiredTextView.getLayoutParams()).rightMargin = unit;

        parentTitleTextView.setPadding(unit, unit / 2, unit, unit / 2);
        parentTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        fieldsLayout.setPadding(unit, unit, unit, unit);

        relationToPatientEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        relationToPatientEditText.setPadding(unit, 0, 0, 0);
        ((RelativeLayout.LayoutParams) relationToPatientEditText.getLayoutParams()).height = (6 * height / 100);
        ((RelativeLayout.LayoutParams) relationToPatientEditText.getLayoutParams()).topMargin = unit;

        firstNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        firstNameEditText.setPadding(unit, 0, 0, 0);
        ((RelativeLayout.LayoutParams) firstNameEditText.getLayoutParams()).height = (6 * height / 100);
        ((RelativeLayout.LayoutParams) firstNameEditText.getLayoutParams()).topMargin = unit;

        middleNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        middleNameEditText.setPadding(unit, 0, 0, 0);
        ((RelativeLayout.LayoutParams) middleNameEditText.getLayoutParams()).height = (6 * height / 100);
        ((RelativeLayout.LayoutParams) middleNameEditText.getLayoutParams()).topMargin = unit;

        familyNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        familyNameEditText.setPadding(unit, 0, 0, 0);
        ((RelativeLayout.LayoutParams) familyNameEditText.getLayoutParams()).height = (6 * height / 100);
        ((RelativeLayout.LayoutParams) familyNameEditText.getLayoutParams()).topMargin = unit;

        // The date of birth is a TextView filled only by the picker, so it gets its text color
        // here to match the editable fields.
        dateOfBirthTextView.setTextColor(Color.BLACK);
        dateOfBirthTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateOfBirthTextView.setPadding(unit, 0, 0, 0);
        ((RelativeLayout.LayoutParams) dateOfBirthTextView.getLayoutParams()).height = (6 * height / 100);
        ((RelativeLayout.LayoutParams) dateOfBirthTextView.getLayoutParams()).topMargin = unit;

        addressEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addressEditText.setPadding(unit, 0, 0, 0);
        ((RelativeLayout.LayoutParams) addressEditText.getLayoutParams()).height = (6 * height / 100);
        ((RelativeLayout.LayoutParams) addressEditText.getLayoutParams()).topMargin = unit;

        cityEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cityEditText.setPadding(unit, 0, 0, 0);
        ((RelativeLayout.LayoutParams) cityEditText.getLayoutParams()).height = (6 * height / 100);
        ((RelativeLayout.LayoutParams) cityEditText.getLayoutParams()).topMargin = unit;

        countryEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        countryEditText.setPadding(unit, 0, 0, 0);
        ((RelativeLayout.LayoutParams) countryEditText.getLayoutParams()).height = (6 * height / 100);
        ((RelativeLayout.LayoutParams) countryEditText.getLayoutParams()).topMargin = unit;

        phoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        phoneEditText.setPadding(unit, 0, 0, 0);
        ((RelativeLayout.LayoutParams) phoneEditText.getLayoutParams()).height = (6 * height / 100);
        ((RelativeLayout.LayoutParams) phoneEditText.getLayoutParams()).topMargin = unit;

        additionalPhoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        additionalPhoneEditText.setPadding(unit, 0, 0, 0);
        ((RelativeLayout.LayoutParams) additionalPhoneEditText.getLayoutParams()).height = (6 * height / 100);
        ((RelativeLayout.LayoutParams) additionalPhoneEditText.getLayoutParams()).topMargin = unit;

        miscellaneousTextView.setPadding(unit, unit / 2, unit, unit / 2);
        miscellaneousTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        miscellaneousLayout.setPadding(unit, unit, unit, unit);

        // Below this label, the Yes/No row is indented by 20% of width rather than by unit, and
        // its height matches the 6% field height.
        patientSGHTextView.setPadding(unit, 0, unit, 0);
        patientSGHTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams) patientSGHYesNoButtonLayout.getLayoutParams()).topMargin = unit;
        ((RelativeLayout.LayoutParams) patientSGHYesNoButtonLayout.getLayoutParams()).leftMargin = 20 * width / 100;

        ((RelativeLayout.LayoutParams) patientSGHYesNoButtonLayout.getLayoutParams()).height = (6 * height / 100);

        // The Yes and No listeners toggle this note's visibility; here it only gets its font,
        // margin and size.
        firstMedicalVisitTextView.setTypeface(UILApplication.DefaultTypeFace);
        ((RelativeLayout.LayoutParams) firstMedicalVisitTextView.getLayoutParams()).topMargin= unit;
        firstMedicalVisitTextView.setPadding(unit, 0, unit, 0);
        firstMedicalVisitTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height = (12 * height / 100);
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).topMargin = unit;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).leftMargin = unit;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).rightMargin= unit;

        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).height = (8 * height / 100);
        // The bottom bar takes 12% of the reduced height, and Next fills 8% of it below a
        // unit-sized top margin.
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // Hides the keyboard before validating, so the Snackbar from loadNextButton is not covered
        // by it.
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Configuration.hideKeyboard(getContext(), getView());
                loadNextButton();
            }
        });
    }

    /**
     * Uses the age computed in onActivityCreated. Under 18, all ten guardian fields are copied
     * into the Admission before any check, so a rejected attempt still leaves the typed values in
     * it. At 18 or over, the Admission is passed on without reading any field.
     */
    private void loadNextButton()
    {
        if(age < 18)
        {
            admission.setRelationToPatient(relationToPatientEditText.getText().toString());
            admission.setNameRelation(firstNameEditText.getText().toString());
            admission.setMiddleNameRelation(middleNameEditText.getText().toString());
            admission.setLastNameRelation(familyNameEditText.getText().toString());
            admission.setDobRelation(dateOfBirthTextView.getText().toString());
            admission.setAddressRelation(addressEditText.getText().toString());
            admission.setCityRelation(cityEditText.getText().toString());
            admission.setCountryRelation(countryEditText.getText().toString());
            admission.setPhoneRelation(phoneEditText.getText().toString());
            admission.setAddPhoneRelation(additionalPhoneEditText.getText().toString());

            // Relation, first, middle and family names, date of birth, address and phone are
            // required; city, country and additional phone may stay empty. The check compares with
            // "" only, so a field holding just spaces counts as filled in. For example, an empty
            // middle name shows the Snackbar and does not call the listener.
            if(admission.getRelationToPatient().equals("") || admission.getNameRelation().equals("") || admission.getMiddleNameRelation().equals("") || admission.getLastNameRelation().equals("")
                    || admission.getDobRelation().equals("") || admission.getAddressRelation().equals("") || admission.getPhoneRelation().equals(""))
            {
                Snackbar.make(getView(), "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
            }
            else
            {
                // With no listener set, a valid form does nothing visible.
                if(delegate != null)
                {
                    delegate.onAdmissionThirdPartyNextClicked(admission);
                }
            }
        }

        else
        {
            if(delegate != null)
            {
                delegate.onAdmissionThirdPartyNextClicked(admission);
            }
        }
    }

    /**
     * Each call shows a new picker tagged "datePicker"; the result comes back through the static
     * dateOfBirthTextView rather than a callback to this instance.
     */
    private void showDateOfBirthDatePicker(View view)
    {
        DialogFragment newFragment = new BirthDatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * A static nested class, so the framework can recreate it without an outer instance; that is
     * why it reaches the date view through the static field.
     */
    public static class BirthDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // The picker opens on today's date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The max date is one second before now, so no future date can be picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            return dialog;
        }
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // Month is zero-based, hence + 1. Parts are not zero-padded: 5 March 2001 becomes
            // "2001-3-5". The text goes straight into dobRelation when Next is pressed.
            dateOfBirthTextView.setText(year + "-" + (month + 1) + "-" + day);
        }
    }

    /**
     * Must be called before the user presses Next for the Admission to reach anyone.
     */
    public void setOnAdmissionFormParentLegalGuardianFragmentListener(AdmissionFormParentLegalGuardianFragmentListener delegate)
    {
        this.delegate = delegate;
    }

    /**
     * this interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface AdmissionFormParentLegalGuardianFragmentListener
    {
        /**
         * Receives the same Admission instance this fragment read from its arguments and filled
         * in.
         */
        void onAdmissionThirdPartyNextClicked(Admission admission);
    }
}
