/*
 * Builds the work-contacts step of an admission form and writes what the user enters into the
 * Admission object passed in through the fragment arguments. onCreateView looks up the views, and
 * onActivityCreated then reads the Admission, sizes the views from screen-percentage measures in
 * doLayout, fills the status spinner and attaches the click handlers. A yes/no pair switches
 * between a hospital-employee panel (ID number and name on card) and a general panel (occupation,
 * employer, phone, extension). Next copies the fields for the active panel into the Admission and
 * hands it to the registered listener.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataObject.Admission;
import me.zentalix.saintgeorgehospital.DataObject.EmployeeStatus;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerDropDownItemView;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerItem;

public class AdmissionFormWorkContactsFragment extends Fragment {
    /**
     * Listener told when Next succeeds; it stays null until
     * setOnAdmissionFormWorkContactsFragmentListener is called, and then each handler skips the
     * callback.
     */
    AdmissionFormWorkContactsFragment.AdmissionFormWorkContactsFragmentListener delegate;
    /*
     * Variables
     * */
    int width, height;
    Admission admission;
    /**
     * Backs the employment-status spinner adapter. doLayout fills it before
     * loadEmployeeStatusSpinner builds the adapter over it, so the adapter sees four entries from
     * the start.
     */
    ArrayList<EmployeeStatus> employeeStatus = new ArrayList<>();

    /*
     * Views
     * */
    RelativeLayout rLayout, topLayout, workContactsLayout, employeeYesNoButtonLayout, employmentStatusLayout, bottomLayout, notEmployeeLayout, employeeLayout, employeeClickLayout;
    TextView topTextView, workContactsTextView, employeeTextView, fieldsRequiredTextView, employmentStatusTextView, hospitalIDTextView, nameOnCardTextView, employmentStatusSpinnerTextView;
    ImageView employmentStatusSpinnerImageView;
    EditText occupationEditText, employerEditText, employerPhoneEditText, extEditText, hospitalIDEditText, nameOnCardEditText;
    ScrollView workContactScrollView;
    Button employeeNoButton, employeeYesButton, nextButton;
    Spinner employmentStatusSpinner;
    /**
     * Overlay row standing in for the spinner: a text label and a dropdown arrow image. Handlers
     * toggle it and the real spinner so only one of them is visible at a time.
     */
    RelativeLayout employmentStatusSpinnerTextViewLayoutClick;

    /**
     * Puts the Admission in the arguments bundle under the key "Admission", the same key
     * onActivityCreated reads back.
     */
    public static AdmissionFormWorkContactsFragment newInstance(Admission admission) {
        AdmissionFormWorkContactsFragment admissionFormWorkContactsFragment = new AdmissionFormWorkContactsFragment();
        Bundle args = new Bundle();
        args.putSerializable("Admission", admission);
        admissionFormWorkContactsFragment.setArguments(args);
        return admissionFormWorkContactsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onCreateView, so every view field is already assigned when doLayout and the
     * listener setup use them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        // Usable height is the screen height minus 8 percent; for a 1920 pixel screen that is 1920
        // - 1920*8/100 = 1920 - 153 = 1767. Every height-based size below is a percentage of this
        // value.
        height = metrics.heightPixels - metrics.heightPixels * 8 / 100;

        admission = (Admission) getArguments().get("Admission");

        // The order matters: doLayout needs the Admission read above to set its default flag, and
        // it fills employeeStatus, which the adapter built in loadEmployeeStatusSpinner reads.
        doLayout();
        loadEmployeeStatusSpinner();

        // Selecting No restyles the pair so No is the filled blue button, then shows the general
        // employment panel.
        employeeNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employeeYesButton.setTextColor(Color.parseColor("#089ea7"));
                employeeYesButton.setBackgroundResource(R.drawable.button_left_round_corner_white);
                employeeNoButton.setBackgroundResource(R.drawable.button_right_round_corner_blue);
                employeeNoButton.setTextColor(Color.WHITE);

                notEmployeeLayout.setVisibility(View.VISIBLE);
                employeeLayout.setVisibility(View.GONE);

                // Flag "0" sends Next down the branch that copies occupation, employer, phone and
                // extension.
                admission.setSghEmployee("0");
            }
        });

        // Mirror of the No handler: Yes becomes the filled button and the hospital-ID panel
        // replaces the general one.
        employeeYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employeeNoButton.setTextColor(Color.parseColor("#089ea7"));
                employeeNoButton.setBackgroundResource(R.drawable.button_right_round_corner_white);
                employeeYesButton.setBackgroundResource(R.drawable.button_left_round_corner_blue);
                employeeYesButton.setTextColor(Color.WHITE);

                notEmployeeLayout.setVisibility(View.GONE);
                employeeLayout.setVisibility(View.VISIBLE);

                admission.setSghEmployee("1");

                // Clears any status the spinner stored earlier, since an employee does not fill in
                // the general panel.
                admission.setEmploymentStatus("");
                RelativeLayout.LayoutParams btnLayoutParam = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                // Sets the gap above the bottom bar to 4 percent of the usable height, e.g.
                // 1767*4/100 = 70 pixels.
                btnLayoutParam.topMargin = height * 4 / 100;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before validating, the real spinner is shown again and the overlay hidden,
                // whichever panel is active.
                employmentStatusSpinner.setVisibility(View.VISIBLE);
                employmentStatusSpinnerTextViewLayoutClick.setVisibility(View.GONE);

                // The branch depends on the flag written by the yes/no buttons or by the "0"
                // default in doLayout. If neither comparison matches, nothing is stored and the
                // listener is not called.
                if (admission.getSghEmployee() == "1") {
                    // Both employee fields are required. If either is empty, a short Snackbar is
                    // shown and neither the Admission nor the listener is touched.
                    if (String.valueOf(nameOnCardEditText.getText()).equals("") || String.valueOf(hospitalIDEditText.getText()).equals("")) {
                        Snackbar snackbar = Snackbar.make(getView(), "Some Fields Are Missing", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    } else {
                        admission.setIdName(String.valueOf(nameOnCardEditText.getText()));
                        admission.setIdNumber(String.valueOf(hospitalIDEditText.getText()));

                        // Without a registered listener, the values are still written to the
                        // Admission but the form does not advance.
                        if (delegate != null) {
                            delegate.onNextWorkContactsClicked(admission);
                        }
                    }

                } else if (admission.getSghEmployee() == "0") {

                    // The general branch has no required-field check; empty fields are copied as
                    // empty strings and the listener is always called if set.
                    admission.setOccupation(String.valueOf(occupationEditText.getText()));
                    admission.setEmployer(String.valueOf(employerEditText.getText()));
                    admission.setEmployersPhone(String.valueOf(employerPhoneEditText.getText()));
                    admission.setEmployersPhoneExt(String.valueOf(extEditText.getText()));

                    if (delegate != null) {
                        delegate.onNextWorkContactsClicked(admission);
                    }
                }

            }
        });

        // Tapping the overlay swaps in the real spinner and opens its dropdown with performClick,
        // so the user picks from the actual list.
        employeeClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employmentStatusSpinner.setVisibility(View.VISIBLE);
                employmentStatusSpinner.performClick();
                employmentStatusSpinnerTextViewLayoutClick.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds employeeStatus to the spinner with custom row views and maps each chosen position to a
     * stored status code.
     */
    private void loadEmployeeStatusSpinner() {

        // The layout resource is only passed to the ArrayAdapter constructor; both overrides below
        // build their own views instead of inflating it.
        ArrayAdapter<EmployeeStatus> myAdapter = new ArrayAdapter<EmployeeStatus>(getContext(), R.layout.spinner_dropdown_view, employeeStatus) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new SpinnerItem is built on every call, and convertView is not reused. It
                // shows the entry's name with the gray dropdown image.
                SpinnerItem item = new SpinnerItem(getContext());
                item.load(employeeStatus.get(position).getName().toString());
                item.loadColor(R.drawable.spinner_dropdown_gray_image);
                return item;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Dropdown rows get the whole EmployeeStatus object rather than just its name.
                SpinnerDropDownItemView itemSpin = new SpinnerDropDownItemView(getContext());
                itemSpin.load(employeeStatus.get(position));
                return itemSpin;
            }
        };

        employmentStatusSpinner.setAdapter(myAdapter);

        // Selection writes the status code into the Admission and then decides whether the real
        // spinner or the overlay stays on screen.
        employmentStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the order doLayout adds entries: 0 Part Time, 1 Full Time, 2
                // Self Employed, 3 Unemployed. For example, picking "Self Employed" (position 2)
                // stores "selfEmployed". Any other position leaves the stored status unchanged.
                switch (position) {
                    case 0:
                        admission.setEmploymentStatus("partTime");
                        break;
                    case 1:
                        admission.setEmploymentStatus("fullTime");
                        break;
                    case 2:
                        admission.setEmploymentStatus("selfEmployed");
                        break;
                    case 3:
                        admission.setEmploymentStatus("unemployed");
                        break;
                }

                // Position 0 keeps the real spinner visible. Any other choice hides it and shows
                // the overlay text, which displays the list label of the chosen status.
                if (position == 0) {
                    employmentStatusSpinner.setVisibility(View.VISIBLE);
                    employmentStatusSpinnerTextViewLayoutClick.setVisibility(View.GONE);
                    employmentStatusSpinnerTextView.setTypeface(UILApplication.DefaultTypeFace);
                    employmentStatusSpinnerTextView.setText("Part Time");
                } else {
                    employmentStatusSpinner.setVisibility(View.GONE);
                    employmentStatusSpinnerTextViewLayoutClick.setVisibility(View.VISIBLE);
                    employmentStatusSpinnerTextView.setTypeface(UILApplication.DefaultTypeFace);
                    employmentStatusSpinnerTextView.setText(employeeStatus.get(position).getName());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only inflates the layout and caches view references. Sizing and listeners wait until
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment machinery, as
        // returned views must not already have a parent.
        View v = inflater.inflate(R.layout.fragment_admission_form_work_contacts, container, false);

        rLayout = (RelativeLayout) v.findViewById(R.id.rLayout);
        workContactScrollView = (ScrollView) v.findViewById(R.id.workContactScrollView);
        topLayout = (RelativeLayout) v.findViewById(R.id.topLayout);
        topTextView = (TextView) v.findViewById(R.id.topTextView);
        fieldsRequiredTextView = (TextView) v.findViewById(R.id.fieldsRequiredTextView);
        workContactsTextView = (TextView) v.findViewById(R.id.thirdPartyCoverageTextView);

        workContactsLayout = (RelativeLayout) v.findViewById(R.id.workContactsLayout);
        employeeTextView = (TextView) v.findViewById(R.id.employeeTextView);
        employeeYesNoButtonLayout = (RelativeLayout) v.findViewById(R.id.employeeYesNoButtonLayout);
        employeeYesButton = (Button) v.findViewById(R.id.employeeYesButton);
        employeeNoButton = (Button) v.findViewById(R.id.employeeNoButton);
        occupationEditText = (EditText) v.findViewById(R.id.occupationEditText);
        employerEditText = (EditText) v.findViewById(R.id.employerEditText);
        employerPhoneEditText = (EditText) v.findViewById(R.id.employerPhoneEditText);
        extEditText = (EditText) v.findViewById(R.id.extEditText);

        employmentStatusLayout = (RelativeLayout) v.findViewById(R.id.employmentStatusLayout);
        employmentStatusTextView = (TextView) v.findViewById(R.id.employmentStatusTextView);
        employmentStatusSpinner = (Spinner) v.findViewById(R.id.employmentStatusSpinner);
        bottomLayout = (RelativeLayout) v.findViewById(R.id.bottomLayout);
        nextButton = (Button) v.findViewById(R.id.nextButton);
        notEmployeeLayout = (RelativeLayout) v.findViewById(R.id.notEmployeeLayout);
        employeeLayout = (RelativeLayout) v.findViewById(R.id.employeeLayout);
        hospitalIDTextView = (TextView) v.findViewById(R.id.hospitalIDTextView);
        hospitalIDEditText = (EditText) v.findViewById(R.id.hospitalIDEditText);
        nameOnCardTextView = (TextView) v.findViewById(R.id.nameOnCardTextView);
        nameOnCardEditText = (EditText) v.findViewById(R.id.nameOnCardEditText);

        // The overlay container, its label and its arrow image are kept separately so doLayout can
        // size each one and bring the overlay above the spinner.
        employmentStatusSpinnerTextViewLayoutClick = (RelativeLayout) v.findViewById(R.id.employmentStatusSpinnerTextViewLayoutClick);
        employmentStatusSpinnerTextView = (TextView) v.findViewById(R.id.employmentStatusSpinnerTextView);
        employmentStatusSpinnerImageView = (ImageView) v.findViewById(R.id.employmentStatusSpinnerImageView);

        employeeClickLayout = (RelativeLayout) v.findViewById(R.id.employeeClickLayout);

        return v;
    }

    /*
     * Set Layout
     * */
    private void doLayout() {

        // Base spacing unit, 4 percent of the screen width; for a 1080 pixel width that is
        // 1080*4/100 = 43 pixels, used for most paddings and margins.
        final int padding = width * 4 / 100;

        // Any touch on the scroll view hides the soft keyboard.
        workContactScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Configuration.hideKeyboard(getContext(), getView());
                // Returning false leaves the event unconsumed, so the scroll view still scrolls.
                return false;
            }
        });

        // Default flag "0" means Next takes the general-employment branch until the user presses
        // Yes.
        admission.setSghEmployee("0");

        topTextView.setTypeface(UILApplication.DefaultTypeFace);
        fieldsRequiredTextView.setTypeface(UILApplication.DefaultTypeFace);
        workContactsTextView.setTypeface(UILApplication.DefaultTypeFace);
        employeeTextView.setTypeface(UILApplication.DefaultTypeFace);
        employeeYesButton.setTypeface(UILApplication.DefaultTypeFace);
        employeeNoButton.setTypeface(UILApplication.DefaultTypeFace);
        occupationEditText.setTypeface(UILApplication.DefaultTypeFace);
        employerEditText.setTypeface(UILApplication.DefaultTypeFace);
        employerPhoneEditText.setTypeface(UILApplication.DefaultTypeFace);
        extEditText.setTypeface(UILApplication.DefaultTypeFace);
        employmentStatusTextView.setTypeface(UILApplication.DefaultTypeFace);
        nextButton.setTypeface(UILApplication.DefaultTypeFace);

        topLayout.setPadding(padding, padding, padding, padding);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        RelativeLayout.LayoutParams topTxtLayoutParam = (RelativeLayout.LayoutParams) topTextView.getLayoutParams();
        topTxtLayoutParam.leftMargin = padding;
        topTxtLayoutParam.rightMargin = padding;

        fieldsRequiredTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        RelativeLayout.LayoutParams fieldsRequiredLayoutParams = (RelativeLayout.LayoutParams) fieldsRequiredTextView.getLayoutParams();
        fieldsRequiredLayoutParams.topMargin = padding;
        fieldsRequiredLayoutParams.leftMargin = padding;
        fieldsRequiredLayoutParams.rightMargin = padding;

        workContactsTextView.setPadding(padding, padding / 2, padding, padding / 2);
        workContactsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        workContactsLayout.setPadding(padding, padding, padding, padding);

        employeeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        RelativeLayout.LayoutParams employeeYesLayoutParams = (RelativeLayout.LayoutParams) employeeYesNoButtonLayout.getLayoutParams();
        employeeYesLayoutParams.topMargin = padding;
        // The yes/no pair is indented by 20 percent of the width and is 6 percent of the usable
        // height tall.
        employeeYesLayoutParams.leftMargin = width * 20 / 100;
        employeeYesLayoutParams.height = height * 6 / 100;

        employeeNoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        employeeYesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        occupationEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        occupationEditText.setPadding(padding, 0, 0, 0);

        RelativeLayout.LayoutParams occupationLayoutParam = (RelativeLayout.LayoutParams) occupationEditText.getLayoutParams();
        // Each input row is 6 percent of the usable height, e.g. 1767*6/100 = 106 pixels, with one
        // padding unit above it.
        occupationLayoutParam.height = height * 6 / 100;
        occupationLayoutParam.topMargin = padding;

        employerEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        employerEditText.setPadding(padding, 0, 0, 0);

        RelativeLayout.LayoutParams employerLayoutParam = (RelativeLayout.LayoutParams) employerEditText.getLayoutParams();
        employerLayoutParam.height = height * 6 / 100;
        employerLayoutParam.topMargin = padding;

        employerPhoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        employerPhoneEditText.setPadding(padding, 0, 0, 0);

        RelativeLayout.LayoutParams employerPhoneLayoutParam = (RelativeLayout.LayoutParams) employerPhoneEditText.getLayoutParams();
        employerPhoneLayoutParam.height = height * 6 / 100;
        employerPhoneLayoutParam.topMargin = padding;

        extEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        extEditText.setPadding(padding, 0, 0, 0);

        RelativeLayout.LayoutParams extLayoutParam = (RelativeLayout.LayoutParams) extEditText.getLayoutParams();
        extLayoutParam.height = height * 6 / 100;
        extLayoutParam.topMargin = padding;

        // Extra bottom padding, two units, separates the status block from the next section.
        employmentStatusLayout.setPadding(0, padding, 0, padding * 2);
        employmentStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        RelativeLayout.LayoutParams employmentSpinnerParam = (RelativeLayout.LayoutParams) employmentStatusSpinner.getLayoutParams();
        employmentSpinnerParam.height = height * 6 / 100;
        employmentSpinnerParam.topMargin = height * 2 / 100;

        RelativeLayout.LayoutParams employmentStatusSpinnerTextViewLayoutClickLayoutParam = (RelativeLayout.LayoutParams) employmentStatusSpinnerTextViewLayoutClick.getLayoutParams();
        employmentStatusSpinnerTextViewLayoutClickLayoutParam.height = height * 6 / 100;
        employmentStatusSpinnerTextViewLayoutClickLayoutParam.topMargin = height * 2 / 100;

        employmentStatusSpinnerTextView.setTextColor(Color.parseColor("#6F6F6E"));
        employmentStatusSpinnerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        employmentStatusSpinnerTextView.setTypeface(UILApplication.DefaultTypeFace);

        // The arrow image is twice as wide as it is tall: 2 percent of the usable height high and
        // 4 percent wide.
        employmentStatusSpinnerImageView.getLayoutParams().height = height * 2 / 100;
        employmentStatusSpinnerImageView.getLayoutParams().width = height * 4 / 100;

        RelativeLayout.LayoutParams employmentStatusSpinnerImageViewLayoutParam = (RelativeLayout.LayoutParams) employmentStatusSpinnerImageView.getLayoutParams();
        employmentStatusSpinnerImageViewLayoutParam.rightMargin = padding;

        employmentStatusSpinnerImageView.setImageResource(R.drawable.spinner_dropdown_gray_image);

        employmentStatusSpinnerTextView.bringToFront();
        // At start the overlay is shown instead of the spinner, so the user first sees a plain
        // label that opens the spinner when tapped.
        employmentStatusSpinner.setVisibility(View.GONE);
        employmentStatusSpinnerTextViewLayoutClick.setVisibility(View.VISIBLE);
        employmentStatusSpinnerTextViewLayoutClick.bringToFront();

        // The label starts with the text of entry 0, matching the spinner's default position.
        employmentStatusSpinnerTextView.setText("Part Time");
        employmentStatusSpinnerTextView.setTypeface(UILApplication.DefaultTypeFace);

        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The bottom bar is 12 percent of the usable height, and the Next button inside it takes 8
        // percent plus a one-unit top margin.
        bottomLayoutParams.height = height * 12 / 100;

        RelativeLayout.LayoutParams buttonLayoutParam = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
        buttonLayoutParam.topMargin = padding;
        buttonLayoutParam.leftMargin = padding;
        buttonLayoutParam.rightMargin = padding;
        buttonLayoutParam.height = height * 8 / 100;
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // Both prompt labels for the employee panel are set here in code rather than taken from
        // the layout.
        hospitalIDTextView.setText("Insert your hospital ID Card Number");
        hospitalIDTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        hospitalIDTextView.setTypeface(UILApplication.DefaultTypeFace);
        RelativeLayout.LayoutParams hospitalIDTextViewlp = (RelativeLayout.LayoutParams) hospitalIDTextView.getLayoutParams();
        hospitalIDTextViewlp.topMargin = padding;

        hospitalIDEditText.setPadding(padding, 0, 0, 0);
        RelativeLayout.LayoutParams hospitalIDEditTextlp = (RelativeLayout.LayoutParams) hospitalIDEditText.getLayoutParams();
        hospitalIDEditTextlp.height = height * 6 / 100;
        hospitalIDEditTextlp.topMargin = padding;

        nameOnCardTextView.setText("Insert your Name as written in your hospital ID Card");
        nameOnCardTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameOnCardTextView.setTypeface(UILApplication.DefaultTypeFace);
        RelativeLayout.LayoutParams nameOnCardTextViewlp = (RelativeLayout.LayoutParams) nameOnCardTextView.getLayoutParams();
        nameOnCardTextViewlp.topMargin = padding;

        nameOnCardEditText.setPadding(padding, 0, 0, 0);
        RelativeLayout.LayoutParams nameOnCardEditTextlp = (RelativeLayout.LayoutParams) nameOnCardEditText.getLayoutParams();
        nameOnCardEditTextlp.height = height * 6 / 100;
        nameOnCardEditTextlp.topMargin = padding;

        // The order of these four entries defines the spinner positions used in onItemSelected.
        // The list starts empty on every run, as a recreated view runs doLayout again.
        employeeStatus.clear();
        // A fresh EmployeeStatus object is created for each entry, so the list never holds the
        // same object twice.
        EmployeeStatus status = new EmployeeStatus();
        status.setName("Part Time");
        employeeStatus.add(status);

        status = new EmployeeStatus();
        status.setName("Full Time");
        employeeStatus.add(status);

        status = new EmployeeStatus();
        status.setName("Self Employed");
        employeeStatus.add(status);

        status = new EmployeeStatus();
        status.setName("Unemployed");
        employeeStatus.add(status);
    }

    /**
     * Stores a single listener, replacing any earlier one. Passing null turns the Next callback
     * off.
     */
    public void setOnAdmissionFormWorkContactsFragmentListener(AdmissionFormWorkContactsFragment.AdmissionFormWorkContactsFragmentListener listener) {
        delegate = listener;
    }

    /*
     * Interface
     * */
    public interface AdmissionFormWorkContactsFragmentListener {
        /**
         * Receives the same Admission instance this fragment has been filling in, after the fields
         * for the active panel have been stored.
         */
        void onNextWorkContactsClicked(Admission admission);
    }
}
