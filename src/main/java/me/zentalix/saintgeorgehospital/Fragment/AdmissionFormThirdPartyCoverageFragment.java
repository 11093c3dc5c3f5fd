/*
 * Shows a payment form for the Admission given to newInstance and writes the user's choices into
 * that same object. onCreateView binds the views. onActivityCreated then sizes them from the
 * screen, starts in self-payer mode, builds the public-insurance spinner and wires the mode
 * buttons. The chosen mode is kept in paymentType, the insurance kind in insuranceType and the
 * spinner index in publicInsurancePosition; click handlers set these and loadNextButton reads
 * them. When the checks for the current mode pass, the Admission goes to the registered listener
 * through onNextButtonClick; otherwise a Snackbar names what is missing and nothing is sent.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import me.zentalix.saintgeorgehospital.DataObject.PublicInsurance;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerDropDownItemView;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerItem;

/**
 * Must be created through newInstance, because onActivityCreated reads the Admission from the
 * arguments without a null check.
 */
public class AdmissionFormThirdPartyCoverageFragment extends Fragment {

    RelativeLayout rLayout;
    RelativeLayout mainLayout;
    RelativeLayout topLayout;
    TextView topTextView;

    ScrollView thirdPartyScrollView;

    TextView fieldsRequiredTextView;
    TextView thirdPartyCoverageTextView;

    RelativeLayout thirdPartyCoverageBodyLayout;

    TextView typeMentionTextView;

    RelativeLayout selfPayerButtonLayout;
    ImageView selfPayerButton;
    TextView selfPayerTextView;

    RelativeLayout insuranceButtonLayout;
    ImageView insuranceButton;
    TextView insuranceTextView;

    RelativeLayout typeSeparatorLayout;

    RelativeLayout globalInsuranceLayout;

    RelativeLayout selfPayersLayout;
    TextView selfPayersTextView;

    RelativeLayout economyLayout;
    ImageView economyButton;
    TextView economyTextView;
    RelativeLayout semiPrivateLayout;
    ImageView semiPrivateButton;
    TextView semiPrivateTextView;
    RelativeLayout privateLayout;
    ImageView privateButton;
    TextView privateTextView;
    RelativeLayout luxeLayout;
    ImageView luxeButton;
    TextView luxeTextView;

    RelativeLayout selfPayerSeparatorLayout;

    RelativeLayout privateInsuranceNameLayout;

    RelativeLayout publicInsurancesLayout;

    RelativeLayout insuranceTypeLayout;
    TextView insuranceTypeTextView;
    RelativeLayout privateInsuranceLayout;
    ImageView privateInsuranceButton;
    TextView privateInsuranceTextView;
    RelativeLayout publicInsuranceLayout;
    ImageView publicInsuranceButton;
    TextView publicInsuranceTextView;
    RelativeLayout bothInsuranceLayout;
    ImageView bothInsuranceButton;
    TextView bothInsuranceTextView;

    RelativeLayout insuranceTypeSeparatorLayout;

    TextView insuranceNameTextView;
    EditText insuranceNameEditText;

    RelativeLayout insuranceSeparatorLayout;

    TextView publicInsuranceTypeTextView;
    Spinner publicInsuranceTypeSpinner;

    RelativeLayout publicInsuranceSeparatorLayout;

    RelativeLayout arabicInputLayout;

    TextView insuranceTitleTextView;

    EditText field1EditText;
    EditText field2EditText;
    EditText field3EditText;

    TextView KindlyNoteTextView;

    RelativeLayout bottomLayout;
    Button nextButton;

    /**
     * Screen size in pixels, set in onActivityCreated. height is the display height less 8%, and
     * every vertical size in doLayout is a share of that reduced value, while widths, margins and
     * icon sizes come from width.
     */
    int width;
    int height;

    /**
     * Spinner data: index 0 is a placeholder and indexes 1 to 6 are the public insurances.
     * loadPublicInsurance refills it, and loadCheckPublicInsuranceFields reads from it by the
     * selected index.
     */
    ArrayList<PublicInsurance> insuranceArrayList = new ArrayList<>();
    /**
     * Created in loadPublicInsurance. Both mode buttons call notifyDataSetChanged on it, so it
     * must exist before their listeners can fire; onActivityCreated builds it before registering
     * them.
     */
    ArrayAdapter publicInsuranceAdapter;

    /**
     * The object this form fills. It is read from the arguments, and the same reference is passed
     * to the listener on a valid Next.
     */
    Admission admission;
    /**
     * 1 after loadSelfPayer, 2 after loadInsurance; loadNextButton switches on it. The starting -1
     * lasts only until onActivityCreated calls loadSelfPayer.
     */
    int paymentType = -1;
    /**
     * 1 private, 2 public, 3 both, set only by the type rows registered in loadInsurance; -1 means
     * no type has been chosen in the current insurance visit.
     */
    int insuranceType = -1;
    /**
     * Spinner index last reported to onItemSelected. The starting -1 and the placeholder's 0 both
     * make the public check ask for a type, so they behave alike.
     */
    int publicInsurancePosition = -1;
    /**
     * Snapshots of the three public inputs, taken only when a real entry is selected. They stay
     * null until then, and the -1 and 0 cases in loadCheckPublicInsuranceFields never read them.
     */
    String field1;
    String field2;
    String field3;

    /**
     * Receives the filled admission. It may be null, and every call site checks for that before
     * calling.
     */
    AdmissionFormThirdPartyCoverageFragmentListener delegate;

    /**
     * Stores the admission as a Serializable argument under the key "Admission", the key
     * onActivityCreated reads back. Arguments are kept when the framework recreates the fragment
     * through the empty constructor, which plain constructor parameters would not be.
     */
    public static AdmissionFormThirdPartyCoverageFragment newInstance(Admission admission) {
        AdmissionFormThirdPartyCoverageFragment fragment = new AdmissionFormThirdPartyCoverageFragment();
        Bundle args = new Bundle();
        args.putSerializable("Admission", admission);
        fragment.setArguments(args);
        return fragment;
    }

    public AdmissionFormThirdPartyCoverageFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onCreateView, so every view field is bound when doLayout uses it. The order below
     * matters: doLayout sizes the views and marks the admission uninsured, loadSelfPayer sets the
     * starting mode, and loadPublicInsurance creates the adapter that the button handlers later
     * use.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        // Trims 8% from the height with integer arithmetic; for example 1920 pixels gives 1920 * 8
        // / 100 = 153, leaving 1767.
        height = height - ((height * 8) / 100);

        // getArguments() is null for a fragment made without newInstance, and this line would then
        // throw.
        admission = (Admission) getArguments().get("Admission");

        doLayout();

        // Starting in self-payer mode means paymentType is already 1 before the Next button can be
        // tapped.
        loadSelfPayer();

        loadPublicInsurance();

        selfPayerButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the spinner back to the placeholder makes it report index 0 if it was on
                // another entry, which clears the three inputs and hides their area. A later
                // switch back to insurance therefore starts with no public entry chosen.
                publicInsuranceAdapter.notifyDataSetChanged();
                publicInsuranceTypeSpinner.setSelection(0);
                loadSelfPayer();
            }
        });

        insuranceButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publicInsuranceAdapter.notifyDataSetChanged();
                // Marks the admission as insured and clears every self-payer value here, because
                // loadInsurance writes nothing to the admission until a type row is tapped.
                admission.setInsurance("1");
                admission.setSelfPayer("");
                admission.setSelfPayerType("");
                admission.setInsuranceType("");
                loadInsurance();
            }
        });

        // The empty listener still makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views behind this fragment.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All validation and the hand-off to the listener happen in loadNextButton.
                loadNextButton();
            }
        });
    }

    /**
     * Checks the choices for the current mode and, on success, passes the admission to the
     * listener. Each failure shows a single Snackbar and returns without calling anything. With no
     * listener set, a valid form still writes its values to the admission but nothing else
     * happens.
     */
    private void loadNextButton() {

        switch (paymentType) {

            // No mode chosen: the tap is ignored and no message is shown.
            case -1:
                break;

            case 1:
                // The self-payer class is set only by the four class rows in loadSelfPayer. The
                // insurance button and loadSelfPayer clear it to "", so every switch to self-payer
                // requires a new choice.
                if ("".equals(admission.getSelfPayerType())) {
                    Snackbar.make(getView(), "Please Choose Self-Payer Class", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (delegate != null) {
                        delegate.onNextButtonClick(admission);
                    }
                }
                break;

            case 2:

                // insuranceType is set only by the three type rows in loadInsurance, and every
                // call of loadInsurance resets it to -1.
                if (insuranceType != -1) {
                    switch (insuranceType) {

                        case 1:
                            // matches("") is true only for an empty string, so a name made only of
                            // spaces passes and is stored exactly as typed.
                            if (String.valueOf(insuranceNameEditText.getText()).matches("")) {
                                Snackbar.make(getView(), "Please fill the Private Insurance Name", Snackbar.LENGTH_SHORT).show();
                            } else {
                                admission.setPrivateInsuranceName(String.valueOf(insuranceNameEditText.getText()));
                                if (delegate != null) {
                                    delegate.onNextButtonClick(admission);
                                }
                            }

                            break;

                        case 2:
                            // Public only: the private name input is neither read nor stored on
                            // this path.
                            loadCheckPublicInsuranceFields();

                            break;

                        case 3:
                            // Both needs a non-empty private name first and then a complete public
                            // entry.
                            if (String.valueOf(insuranceNameEditText.getText()).matches("")) {
                                Snackbar.make(getView(), "Please fill the Private Insurance Name", Snackbar.LENGTH_SHORT).show();
                            } else {
                                // The name is written before the public check runs, so if that
                                // check then fails the admission already holds it; the next tap
                                // writes it again.
                                admission.setPrivateInsuranceName(String.valueOf(insuranceNameEditText.getText()));
                                loadCheckPublicInsuranceFields();
                            }

                            break;
                    }
                } else {
                    // Reached after tapping Insurance but before tapping any of the three type
                    // rows.
                    Snackbar.make(getView(), "Please Choose Insurance Type", Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Checks the selected public entry by its spinner index and copies its inputs into that
     * entry's own set of admission fields. The cases 1 to 6 must follow the order in which
     * loadPublicInsurance adds its entries. An index above 6 matches no case, and the tap then
     * does nothing.
     */
    private void loadCheckPublicInsuranceFields() {

        // Inputs are read only for a real entry; for -1 and 0 the old snapshots are left as they
        // are and not used.
        if (publicInsurancePosition > 0) {
            field1 = String.valueOf(field1EditText.getText());
            field2 = String.valueOf(field2EditText.getText());
            field3 = String.valueOf(field3EditText.getText());
        }

        switch (publicInsurancePosition) {

            case -1:
                Snackbar.make(getView(), "Please Choose Your Public Insurance Type", Snackbar.LENGTH_SHORT).show();
                break;

            // The placeholder row counts as no choice and gets the same message as -1.
            case 0:
                Snackbar.make(getView(), "Please Choose Your Public Insurance Type", Snackbar.LENGTH_SHORT).show();
                break;

            // Position 1, stored with type "general security"; the inputs go to setGSnumber,
            // setGSname and setGSrank, and all three must be non-empty.
            case 1:
                if (field1.matches("") || field2.matches("") || field3.matches("")) {
                    Snackbar.make(getView(), "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
                } else {

                    // The value stored as the public insurance is the entry's type code, not its
                    // displayed name; for position 1 that is "general security".
                    admission.setPublicInsurance(insuranceArrayList.get(publicInsurancePosition).getPublicInsuranceType());
                    admission.setGSnumber(field1);
                    admission.setGSname(field2);
                    admission.setGSrank(field3);

                    if (delegate != null) {
                        delegate.onNextButtonClick(admission);
                    }
                }
                break;

            // Position 2, type "customs"; the three inputs go to the Gamarek setters.
            case 2:
                if (field1.matches("") || field2.matches("") || field3.matches("")) {
                    Snackbar.make(getView(), "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
                } else {
                    admission.setPublicInsurance(insuranceArrayList.get(publicInsurancePosition).getPublicInsuranceType());
                    admission.setGamareklastnameNumber(field1);
                    admission.setGamarekName(field2);
                    admission.setGamarekRank(field3);

                    if (delegate != null) {
                        delegate.onNextButtonClick(admission);
                    }
                }
                break;

            // Position 3, type "army"; the inputs go to the Army number, name and rank setters.
            case 3:
                if (field1.matches("") || field2.matches("") || field3.matches("")) {
                    Snackbar.make(getView(), "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
                } else {
                    admission.setPublicInsurance(insuranceArrayList.get(publicInsurancePosition).getPublicInsuranceType());
                    admission.setArmyNumber(field1);
                    admission.setArmyName(field2);
                    admission.setArmyRank(field3);

                    if (delegate != null) {
                        delegate.onNextButtonClick(admission);
                    }
                }
                break;

            // Position 4, type "NSSF", has a field count of 2, so only two inputs are checked.
            // field3 is hidden for this entry and was emptied when it was selected.
            case 4:
                if (field1.matches("") || field2.matches("")) {
                    Snackbar.make(getView(), "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
                } else {

                    admission.setPublicInsurance(insuranceArrayList.get(publicInsurancePosition).getPublicInsuranceType());
                    admission.setNSSFNumber(field1);
                    admission.setNSSFName(field2);

                    if (delegate != null) {
                        delegate.onNextButtonClick(admission);
                    }
                }
                break;

            // Position 5, type "coop"; the third input goes to setCoopJob rather than to a rank.
            case 5:
                if (field1.matches("") || field2.matches("") || field3.matches("")) {
                    Snackbar.make(getView(), "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
                } else {
                    admission.setPublicInsurance(insuranceArrayList.get(publicInsurancePosition).getPublicInsuranceType());
                    admission.setCoopNumber(field1);
                    admission.setCoopName(field2);
                    admission.setCoopJob(field3);

                    if (delegate != null) {
                        delegate.onNextButtonClick(admission);
                    }
                }
                break;

            // Position 6, type "ISF"; the inputs go to the ISF number, name and rank setters.
            case 6:
                if (field1.matches("") || field2.matches("") || field3.matches("")) {
                    Snackbar.make(getView(), "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
                } else {
                    admission.setPublicInsurance(insuranceArrayList.get(publicInsurancePosition).getPublicInsuranceType());
                    admission.setISFlastnameNumber(field1);
                    admission.setISFname(field2);
                    admission.setISFrank(field3);

                    if (delegate != null) {
                        delegate.onNextButtonClick(admission);
                    }
                }
                break;
        }
    }

    /**
     * Inflates without attaching, since the framework adds the returned view to the container
     * itself, and binds every view field. No sizing or listeners are set here; that waits for
     * onActivityCreated, which also needs the arguments and the display metrics.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_admission_form_third_party_coverage, container, false);

        rLayout = (RelativeLayout) rootView.findViewById(R.id.rLayout);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.topLayout);
        topTextView = (TextView) rootView.findViewById(R.id.topTextView);

        thirdPartyScrollView = (ScrollView) rootView.findViewById(R.id.thirdPartyScrollView);

        fieldsRequiredTextView = (TextView) rootView.findViewById(R.id.fieldsRequiredTextView);
        thirdPartyCoverageTextView = (TextView) rootView.findViewById(R.id.thirdPartyCoverageTextView);

        thirdPartyCoverageBodyLayout = (RelativeLayout) rootView.findViewById(R.id.thirdPartyCoverageBodyLayout);

        typeMentionTextView = (TextView) rootView.findViewById(R.id.typeMentionTextView);

        selfPayerButtonLayout = (RelativeLayout) rootView.findViewById(R.id.selfPayerButtonLayout);
        selfPayerButton = (ImageView) rootView.findViewById(R.id.selfPayerButton);
        selfPayerTextView = (TextView) rootView.findViewById(R.id.selfPayerTextView);

        insuranceButtonLayout = (RelativeLayout) rootView.findViewById(R.id.insuranceButtonLayout);
        insuranceButton = (ImageView) rootView.findViewById(R.id.insuranceButton);
        insuranceTextView = (TextView) rootView.findViewById(R.id.insuranceTextView);

        typeSeparatorLayout = (RelativeLayout) rootView.findViewById(R.id.typeSeparatorLayout);

        globalInsuranceLayout = (RelativeLayout) rootView.findViewById(R.id.globalInsuranceLayout);

        selfPayersLayout = (RelativeLayout) rootView.findViewById(R.id.selfPayersLayout);
        selfPayersTextView = (TextView) rootView.findViewById(R.id.selfPayersTextView);

        economyLayout = (RelativeLayout) rootView.findViewById(R.id.economyLayout);
        economyButton = (ImageView) rootView.findViewById(R.id.economyButton);
        economyTextView = (TextView) rootView.findViewById(R.id.economyTextView);

        semiPrivateLayout = (RelativeLayout) rootView.findViewById(R.id.semiPrivateLayout);
        semiPrivateButton = (ImageView) rootView.findViewById(R.id.semiPrivateButton);
        semiPrivateTextView = (TextView) rootView.findViewById(R.id.semiPrivateTextView);

        privateLayout = (RelativeLayout) rootView.findViewById(R.id.privateLayout);
        privateButton = (ImageView) rootView.findViewById(R.id.privateButton);
        privateTextView = (TextView) rootView.findViewById(R.id.privateTextView);

        luxeLayout = (RelativeLayout) rootView.findViewById(R.id.luxeLayout);
        luxeButton = (ImageView) rootView.findViewById(R.id.luxeButton);
        luxeTextView = (TextView) rootView.findViewById(R.id.luxeTextView);

        selfPayerSeparatorLayout = (RelativeLayout) rootView.findViewById(R.id.selfPayerSeparatorLayout);

        privateInsuranceNameLayout = (RelativeLayout) rootView.findViewById(R.id.privateInsuranceNameLayout);

        publicInsurancesLayout = (RelativeLayout) rootView.findViewById(R.id.publicInsurancesLayout);

        insuranceTypeLayout = (RelativeLayout) rootView.findViewById(R.id.insuranceTypeLayout);
        insuranceTypeTextView = (TextView) rootView.findViewById(R.id.insuranceTypeTextView);
        privateInsuranceLayout = (RelativeLayout) rootView.findViewById(R.id.privateInsuranceLayout);
        privateInsuranceButton = (ImageView) rootView.findViewById(R.id.privateInsuranceButton);
        privateInsuranceTextView = (TextView) rootView.findViewById(R.id.privateInsuranceTextView);
        publicInsuranceLayout = (RelativeLayout) rootView.findViewById(R.id.publicInsuranceLayout);
        publicInsuranceButton = (ImageView) rootView.findViewById(R.id.publicInsuranceButton);
        publicInsuranceTextView = (TextView) rootView.findViewById(R.id.publicInsuranceTextView);
        bothInsuranceLayout = (RelativeLayout) rootView.findViewById(R.id.bothInsuranceLayout);
        bothInsuranceButton = (ImageView) rootView.findViewById(R.id.bothInsuranceButton);
        bothInsuranceTextView = (TextView) rootView.findViewById(R.id.bothInsuranceTextView);

        insuranceTypeSeparatorLayout = (RelativeLayout) rootView.findViewById(R.id.insuranceTypeSeparatorLayout);

        insuranceNameTextView = (TextView) rootView.findViewById(R.id.insuranceNameTextView);
        insuranceNameEditText = (EditText) rootView.findViewById(R.id.insuranceNameEditText);

        insuranceSeparatorLayout = (RelativeLayout) rootView.findViewById(R.id.insuranceSeparatorLayout);

        publicInsuranceTypeTextView = (TextView) rootView.findViewById(R.id.publicInsuranceTypeTextView);
        publicInsuranceTypeSpinner = (Spinner) rootView.findViewById(R.id.publicInsuranceTypeSpinner);

        publicInsuranceSeparatorLayout = (RelativeLayout) rootView.findViewById(R.id.publicInsuranceSeparatorLayout);

        arabicInputLayout = (RelativeLayout) rootView.findViewById(R.id.arabicInputLayout);

        insuranceTitleTextView = (TextView) rootView.findViewById(R.id.insuranceTitleTextView);

        field1EditText = (EditText) rootView.findViewById(R.id.field1EditText);
        field2EditText = (EditText) rootView.findViewById(R.id.field2EditText);
        field3EditText = (EditText) rootView.findViewById(R.id.field3EditText);

        KindlyNoteTextView = (TextView) rootView.findViewById(R.id.KindlyNoteTextView);

        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottomLayout);
        nextButton = (Button) rootView.findViewById(R.id.nextButton);

        return rootView;
    }

    /**
     * Sizes every view as a percentage of the screen, sets the typeface, fixed labels and text
     * sizes, and marks the admission as uninsured. For a 1080 by 1920 screen (height 1767 after
     * trimming), the spacing is 1080 * 4 / 100 = 43 px and the icons are 1080 * 3 / 100 = 32 px
     * square.
     */
    private void doLayout() {

        int spacingMargin = (width * 4) / 100;
        int iconSize = (width * 3) / 100;

        // loadSelfPayer sets the same value right after this, so the admission starts uninsured
        // either way.
        admission.setInsurance("0");

        // Any touch on the scroll area calls Configuration.hideKeyboard with this fragment's view.
        // Returning false leaves the event unhandled here, so the ScrollView still scrolls.
        thirdPartyScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Configuration.hideKeyboard(getContext(), getView());
                return false;
            }
        });

        // Every text view, input and the Next button use the app-wide typeface held in
        // UILApplication.DefaultTypeFace.
        topTextView.setTypeface(UILApplication.DefaultTypeFace);
        fieldsRequiredTextView.setTypeface(UILApplication.DefaultTypeFace);
        thirdPartyCoverageTextView.setTypeface(UILApplication.DefaultTypeFace);
        typeMentionTextView.setTypeface(UILApplication.DefaultTypeFace);
        selfPayerTextView.setTypeface(UILApplication.DefaultTypeFace);
        insuranceTextView.setTypeface(UILApplication.DefaultTypeFace);
        selfPayersTextView.setTypeface(UILApplication.DefaultTypeFace);
        economyTextView.setTypeface(UILApplication.DefaultTypeFace);
        semiPrivateTextView.setTypeface(UILApplication.DefaultTypeFace);
        privateTextView.setTypeface(UILApplication.DefaultTypeFace);
        luxeTextView.setTypeface(UILApplication.DefaultTypeFace);
        insuranceTypeTextView.setTypeface(UILApplication.DefaultTypeFace);
        privateInsuranceTextView.setTypeface(UILApplication.DefaultTypeFace);
        publicInsuranceTextView.setTypeface(UILApplication.DefaultTypeFace);
        bothInsuranceTextView.setTypeface(UILApplication.DefaultTypeFace);
        insuranceNameTextView.setTypeface(UILApplication.DefaultTypeFace);
        insuranceNameEditText.setTypeface(UILApplication.DefaultTypeFace);
        publicInsuranceTypeTextView.setTypeface(UILApplication.DefaultTypeFace);
        insuranceTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        field1EditText.setTypeface(UILApplication.DefaultTypeFace);
        field2EditText.setTypeface(UILApplication.DefaultTypeFace);
        field3EditText.setTypeface(UILApplication.DefaultTypeFace);
        KindlyNoteTextView.setTypeface(UILApplication.DefaultTypeFace);
        nextButton.setTypeface(UILApplication.DefaultTypeFace);

        topLayout.setPadding(spacingMargin, spacingMargin, spacingMargin, spacingMargin);

        // Text sizes use DIP units, so they scale with screen density but not with the user's
        // font-size setting.
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ((RelativeLayout.LayoutParams) topTextView.getLayoutParams()).leftMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) topTextView.getLayoutParams()).rightMargin = spacingMargin;

        fieldsRequiredTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ((RelativeLayout.LayoutParams) fieldsRequiredTextView.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) fieldsRequiredTextView.getLayoutParams()).leftMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) fieldsRequiredTextView.getLayoutParams()).rightMargin = spacingMargin;

        thirdPartyCoverageBodyLayout.setPadding(spacingMargin, spacingMargin, spacingMargin, spacingMargin);

        // Vertical padding is half the spacing, 21 px when the spacing is 43.
        thirdPartyCoverageTextView.setPadding(spacingMargin, spacingMargin / 2, spacingMargin, spacingMargin / 2);
        thirdPartyCoverageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        // Each option row below is half the screen wide, 540 px at width 1080, with a square icon
        // of iconSize pushed down by 1% of the height (17 px at 1767) and its label one spacing to
        // the right.
        typeMentionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams) selfPayerButtonLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) selfPayerButtonLayout.getLayoutParams()).width = (width * 50) / 100;

        ((RelativeLayout.LayoutParams) selfPayerButton.getLayoutParams()).height = iconSize;
        ((RelativeLayout.LayoutParams) selfPayerButton.getLayoutParams()).width = iconSize;
        ((RelativeLayout.LayoutParams) selfPayerButton.getLayoutParams()).topMargin = (height * 1) / 100;

        ((RelativeLayout.LayoutParams) selfPayerTextView.getLayoutParams()).leftMargin = spacingMargin;
        selfPayerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        selfPayerTextView.setText("Self-Payer");

        ((RelativeLayout.LayoutParams) insuranceButtonLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) insuranceButtonLayout.getLayoutParams()).width = (width * 50) / 100;

        ((RelativeLayout.LayoutParams) insuranceButton.getLayoutParams()).height = iconSize;
        ((RelativeLayout.LayoutParams) insuranceButton.getLayoutParams()).width = iconSize;
        ((RelativeLayout.LayoutParams) insuranceButton.getLayoutParams()).topMargin = (height * 1) / 100;

        ((RelativeLayout.LayoutParams) insuranceTextView.getLayoutParams()).leftMargin = spacingMargin;
        insuranceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The first separator's sizes follow this label. Every separator is (height / 4) / 100 px
        // tall in integer steps, so 1767 gives 441 and then 4 px.
        insuranceTextView.setText("Insurance");

        ((RelativeLayout.LayoutParams) typeSeparatorLayout.getLayoutParams()).height = (((height * 1) / 4) * 1) / 100;
        ((RelativeLayout.LayoutParams) typeSeparatorLayout.getLayoutParams()).topMargin = spacingMargin;

        ((RelativeLayout.LayoutParams) selfPayersTextView.getLayoutParams()).topMargin = spacingMargin;

        ((RelativeLayout.LayoutParams) economyLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) economyLayout.getLayoutParams()).width = (width * 50) / 100;
        ((RelativeLayout.LayoutParams) semiPrivateLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) semiPrivateLayout.getLayoutParams()).width = (width * 50) / 100;
        ((RelativeLayout.LayoutParams) privateLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) privateLayout.getLayoutParams()).width = (width * 50) / 100;
        ((RelativeLayout.LayoutParams) luxeLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) luxeLayout.getLayoutParams()).width = (width * 50) / 100;

        // Section headers are white and one dip larger than the option labels under them.
        selfPayersTextView.setText("Self-Payer");
        selfPayersTextView.setTextColor(Color.WHITE);
        selfPayersTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams) economyButton.getLayoutParams()).height = iconSize;
        ((RelativeLayout.LayoutParams) economyButton.getLayoutParams()).width = iconSize;
        ((RelativeLayout.LayoutParams) economyButton.getLayoutParams()).topMargin = (height * 1) / 100;

        ((RelativeLayout.LayoutParams) semiPrivateButton.getLayoutParams()).height = iconSize;
        ((RelativeLayout.LayoutParams) semiPrivateButton.getLayoutParams()).width = iconSize;
        ((RelativeLayout.LayoutParams) semiPrivateButton.getLayoutParams()).topMargin = (height * 1) / 100;

        ((RelativeLayout.LayoutParams) privateButton.getLayoutParams()).height = iconSize;
        ((RelativeLayout.LayoutParams) privateButton.getLayoutParams()).width = iconSize;
        ((RelativeLayout.LayoutParams) privateButton.getLayoutParams()).topMargin = (height * 1) / 100;

        ((RelativeLayout.LayoutParams) luxeButton.getLayoutParams()).height = iconSize;
        ((RelativeLayout.LayoutParams) luxeButton.getLayoutParams()).width = iconSize;
        ((RelativeLayout.LayoutParams) luxeButton.getLayoutParams()).topMargin = (height * 1) / 100;

        ((RelativeLayout.LayoutParams) economyTextView.getLayoutParams()).leftMargin = spacingMargin;
        economyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        economyTextView.setText("Economy");

        ((RelativeLayout.LayoutParams) semiPrivateTextView.getLayoutParams()).leftMargin = spacingMargin;
        semiPrivateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        semiPrivateTextView.setText("Semi Private");

        ((RelativeLayout.LayoutParams) privateTextView.getLayoutParams()).leftMargin = spacingMargin;
        privateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        privateTextView.setText("Private");

        ((RelativeLayout.LayoutParams) luxeTextView.getLayoutParams()).leftMargin = spacingMargin;
        luxeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        luxeTextView.setText("Luxe");

        ((RelativeLayout.LayoutParams) selfPayerSeparatorLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) selfPayerSeparatorLayout.getLayoutParams()).height = (((height * 1) / 4) * 1) / 100;



        ((RelativeLayout.LayoutParams) insuranceTypeLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) privateInsuranceLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) privateInsuranceLayout.getLayoutParams()).width = (width * 50) / 100;
        ((RelativeLayout.LayoutParams) publicInsuranceLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) publicInsuranceLayout.getLayoutParams()).width = (width * 50) / 100;
        ((RelativeLayout.LayoutParams) bothInsuranceLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) bothInsuranceLayout.getLayoutParams()).width = (width * 50) / 100;

        ((RelativeLayout.LayoutParams) privateInsuranceButton.getLayoutParams()).height = iconSize;
        ((RelativeLayout.LayoutParams) privateInsuranceButton.getLayoutParams()).width = iconSize;
        ((RelativeLayout.LayoutParams) privateInsuranceButton.getLayoutParams()).topMargin = (height * 1) / 100;

        ((RelativeLayout.LayoutParams) publicInsuranceButton.getLayoutParams()).height = iconSize;
        ((RelativeLayout.LayoutParams) publicInsuranceButton.getLayoutParams()).width = iconSize;
        ((RelativeLayout.LayoutParams) publicInsuranceButton.getLayoutParams()).topMargin = (height * 1) / 100;

        ((RelativeLayout.LayoutParams) bothInsuranceButton.getLayoutParams()).height = iconSize;
        ((RelativeLayout.LayoutParams) bothInsuranceButton.getLayoutParams()).width = iconSize;
        ((RelativeLayout.LayoutParams) bothInsuranceButton.getLayoutParams()).topMargin = (height * 1) / 100;

        // Header of the insurance type choice, styled like the self-payer header.
        insuranceTypeTextView.setText("Insurance Type:");
        insuranceTypeTextView.setTextColor(Color.WHITE);
        insuranceTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams) privateInsuranceTextView.getLayoutParams()).leftMargin = spacingMargin;
        privateInsuranceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        privateInsuranceTextView.setText("Private Insurance");

        ((RelativeLayout.LayoutParams) publicInsuranceTextView.getLayoutParams()).leftMargin = spacingMargin;
        publicInsuranceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        publicInsuranceTextView.setText("Public Insurance");

        ((RelativeLayout.LayoutParams) bothInsuranceTextView.getLayoutParams()).leftMargin = spacingMargin;
        bothInsuranceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        bothInsuranceTextView.setText("Both");

        ((RelativeLayout.LayoutParams) insuranceTypeSeparatorLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) insuranceTypeSeparatorLayout.getLayoutParams()).height = (((height * 1) / 4) * 1) / 100;



        ((RelativeLayout.LayoutParams) insuranceNameTextView.getLayoutParams()).topMargin = spacingMargin;
        insuranceNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        insuranceNameTextView.setText("Private Insurance Company*");

        ((RelativeLayout.LayoutParams) insuranceNameEditText.getLayoutParams()).topMargin = spacingMargin;
        // Inputs and the spinner are 6% of the reduced height tall, 1767 * 6 / 100 = 106 px.
        insuranceNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The private-name input is padded on the left, while the three public inputs below are
        // padded on the right.
        insuranceNameEditText.setPadding(spacingMargin, 0, 0, 0);
        (((RelativeLayout.LayoutParams) insuranceNameEditText.getLayoutParams()).height) = (height * 6) / 100;



        ((RelativeLayout.LayoutParams) insuranceSeparatorLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) insuranceSeparatorLayout.getLayoutParams()).height = (((height * 1) / 4) * 1) / 100;

        ((RelativeLayout.LayoutParams) publicInsuranceTypeTextView.getLayoutParams()).topMargin = spacingMargin;
        publicInsuranceTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        publicInsuranceTypeTextView.setText("Public Insurance Type");

        ((RelativeLayout.LayoutParams) publicInsuranceTypeSpinner.getLayoutParams()).topMargin = spacingMargin;
        (((RelativeLayout.LayoutParams) publicInsuranceTypeSpinner.getLayoutParams()).height) = (height * 6) / 100;



        ((RelativeLayout.LayoutParams) publicInsuranceSeparatorLayout.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) publicInsuranceSeparatorLayout.getLayoutParams()).height = (((height * 1) / 4) * 1) / 100;




        ((RelativeLayout.LayoutParams) arabicInputLayout.getLayoutParams()).topMargin = spacingMargin;

        // Only the size is set here; loadPublicInsuranceFields sets this title's text for each
        // selected entry.
        insuranceTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);



        ((RelativeLayout.LayoutParams) field1EditText.getLayoutParams()).topMargin = spacingMargin;
        (((RelativeLayout.LayoutParams) field1EditText.getLayoutParams()).height) = (height * 6) / 100;
        field1EditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        field1EditText.setPadding(0, 0, spacingMargin, 0);

        ((RelativeLayout.LayoutParams) field2EditText.getLayoutParams()).topMargin = spacingMargin;
        (((RelativeLayout.LayoutParams) field2EditText.getLayoutParams()).height) = (height * 6) / 100;
        field2EditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        field2EditText.setPadding(0, 0, spacingMargin, 0);


        ((RelativeLayout.LayoutParams) field3EditText.getLayoutParams()).topMargin = spacingMargin;
        (((RelativeLayout.LayoutParams) field3EditText.getLayoutParams()).height) = (height * 6) / 100;
        field3EditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        field3EditText.setPadding(0, 0, spacingMargin, 0);

        ((RelativeLayout.LayoutParams) KindlyNoteTextView.getLayoutParams()).topMargin = spacingMargin;
        KindlyNoteTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);



        (((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height) = (height * 12) / 100;
        (((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin) = (height * 4) / 100;

        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).topMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).leftMargin = spacingMargin;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).rightMargin = spacingMargin;
        (((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).height) = (height * 8) / 100;
        // Together with the sizes just above, the bottom bar is 12% of the height with a 4% top
        // gap and the Next button 8% tall, which is 212, 70 and 141 px at 1767. The button's label
        // is the largest text on the form.
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);


    }

    /**
     * Selects self-payer. It sets paymentType to 1, marks the admission as not insured with no
     * insurance type and no class, shows the class rows and hides the insurance section. All four
     * class icons start unchecked, and a class counts only after one of the rows is tapped. The
     * row listeners are registered again on every call; each replaces the previous one.
     */
    private void loadSelfPayer() {

        // The fragment's insuranceType is not reset here; loadInsurance resets it when insurance
        // is chosen again.
        admission.setSelfPayer("1");
        paymentType = 1;
        admission.setInsurance("0");
        admission.setInsuranceType("");
        admission.setSelfPayerType("");

        // The checked icon of the two mode buttons is set only here and in loadInsurance, so it
        // matches paymentType.
        selfPayerButton.setBackgroundResource(R.drawable.checked_white_button);
        insuranceButton.setBackgroundResource(R.drawable.unchecked_white_button);

        selfPayersLayout.setVisibility(View.VISIBLE);
        globalInsuranceLayout.setVisibility(View.GONE);

        economyButton.setBackgroundResource(R.drawable.unchecked_white_button);
        semiPrivateButton.setBackgroundResource(R.drawable.unchecked_white_button);
        privateButton.setBackgroundResource(R.drawable.unchecked_white_button);
        luxeButton.setBackgroundResource(R.drawable.unchecked_white_button);

        // Each class row stores a fixed code, one of "economy", "semiPrivate", "private" or
        // "luxe", and checks only its own icon, so at most one class icon is checked at a time.
        economyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admission.setSelfPayerType("economy");
                economyButton.setBackgroundResource(R.drawable.checked_white_button);
                semiPrivateButton.setBackgroundResource(R.drawable.unchecked_white_button);
                privateButton.setBackgroundResource(R.drawable.unchecked_white_button);
                luxeButton.setBackgroundResource(R.drawable.unchecked_white_button);
            }
        });
        semiPrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admission.setSelfPayerType("semiPrivate");
                economyButton.setBackgroundResource(R.drawable.unchecked_white_button);
                semiPrivateButton.setBackgroundResource(R.drawable.checked_white_button);
                privateButton.setBackgroundResource(R.drawable.unchecked_white_button);
                luxeButton.setBackgroundResource(R.drawable.unchecked_white_button);
            }
        });
        privateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admission.setSelfPayerType("private");
                economyButton.setBackgroundResource(R.drawable.unchecked_white_button);
                semiPrivateButton.setBackgroundResource(R.drawable.unchecked_white_button);
                privateButton.setBackgroundResource(R.drawable.checked_white_button);
                luxeButton.setBackgroundResource(R.drawable.unchecked_white_button);
            }
        });
        luxeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admission.setSelfPayerType("luxe");
                economyButton.setBackgroundResource(R.drawable.unchecked_white_button);
                semiPrivateButton.setBackgroundResource(R.drawable.unchecked_white_button);
                privateButton.setBackgroundResource(R.drawable.unchecked_white_button);
                luxeButton.setBackgroundResource(R.drawable.checked_white_button);
            }
        });
    }

    /**
     * Selects insurance. It sets paymentType to 2, resets insuranceType to -1 and shows the type
     * choice. The private-name and public sections stay hidden until a type row is tapped. The
     * insurance type on the admission is cleared by the caller, not here.
     */
    private void loadInsurance() {
        paymentType = 2;
        // Clearing the type means Next asks for an insurance type until a row is tapped, even if a
        // type was chosen in an earlier insurance visit.
        insuranceType = -1;
        selfPayerButton.setBackgroundResource(R.drawable.unchecked_white_button);
        insuranceButton.setBackgroundResource(R.drawable.checked_white_button);
        selfPayersLayout.setVisibility(View.GONE);

        globalInsuranceLayout.setVisibility(View.VISIBLE);
        selfPayerSeparatorLayout.setVisibility(View.GONE);
        insuranceTypeLayout.setVisibility(View.VISIBLE);
        privateInsuranceNameLayout.setVisibility(View.GONE);
        publicInsurancesLayout.setVisibility(View.GONE);

        // All three type icons start unchecked, matching insuranceType being -1.
        privateInsuranceButton.setBackgroundResource(R.drawable.unchecked_white_button);
        publicInsuranceButton.setBackgroundResource(R.drawable.unchecked_white_button);
        bothInsuranceButton.setBackgroundResource(R.drawable.unchecked_white_button);

        // Private: only the name section shows. Each tap empties the name input and clears the
        // admission's both value, so a name typed before tapping is discarded.
        privateInsuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insuranceType = 1;
                admission.setBoth("");
                admission.setInsuranceType("private");
                insuranceNameEditText.setText("");
                privateInsuranceButton.setBackgroundResource(R.drawable.checked_white_button);
                privateInsuranceNameLayout.setVisibility(View.VISIBLE);
                publicInsurancesLayout.setVisibility(View.GONE);
                publicInsuranceButton.setBackgroundResource(R.drawable.unchecked_white_button);
                bothInsuranceButton.setBackgroundResource(R.drawable.unchecked_white_button);
            }
        });
        // Public: only the spinner section shows. The name input and the admission's both value
        // are left as they were, and the public-only path of loadNextButton does not read the
        // name.
        publicInsuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insuranceType = 2;
                admission.setInsuranceType("public");
                privateInsuranceButton.setBackgroundResource(R.drawable.unchecked_white_button);
                publicInsuranceButton.setBackgroundResource(R.drawable.checked_white_button);
                publicInsurancesLayout.setVisibility(View.VISIBLE);
                privateInsuranceNameLayout.setVisibility(View.GONE);
                bothInsuranceButton.setBackgroundResource(R.drawable.unchecked_white_button);
            }
        });
        // Both: shows the name and spinner sections together and empties the name input; the
        // spinner keeps any entry chosen earlier in this visit.
        bothInsuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insuranceType = 3;
                admission.setInsuranceType("both");
                insuranceNameEditText.setText("");
                privateInsuranceButton.setBackgroundResource(R.drawable.unchecked_white_button);
                publicInsuranceButton.setBackgroundResource(R.drawable.unchecked_white_button);
                bothInsuranceButton.setBackgroundResource(R.drawable.checked_white_button);
                publicInsurancesLayout.setVisibility(View.VISIBLE);
                privateInsuranceNameLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the public-insurance list and the spinner. Every call empties insuranceArrayList
     * first, as a recreated view runs it again. Entry 0 is a placeholder with an empty
     * name, no id and no field count. Each real entry's id matches its list position. The field
     * count (3 or 2) decides how many inputs loadPublicInsuranceFields shows.
     */
    private void loadPublicInsurance() {

        // The placeholder's empty name is what loadPublicInsuranceFields tests to hide the input
        // area when index 0 is chosen.
        PublicInsurance publicInsurance0 = new PublicInsurance();
        publicInsurance0.setName("");
        // The placeholder is created before the clear but added after it, so each call ends with
        // exactly seven entries.
        insuranceArrayList.clear();
        insuranceArrayList.add(0 , publicInsurance0);

        // Each real entry carries a type code that loadCheckPublicInsuranceFields writes to the
        // admission, a display name for the spinner and the title, and field labels used as input
        // hints.
        PublicInsurance publicInsurance1 = new PublicInsurance();
        publicInsurance1.setId(1);
        publicInsurance1.setPublicInsuranceType("general security");
        publicInsurance1.setName("الأمن العام");
        publicInsurance1.setField1("الرقم العسكري");
        publicInsurance1.setField2("إسم العسكري");
        publicInsurance1.setField3("الرتبة");
        publicInsurance1.setFieldNumber(3);
        insuranceArrayList.add(publicInsurance1);

        PublicInsurance publicInsurance2 = new PublicInsurance();
        publicInsurance2.setId(2);
        publicInsurance2.setPublicInsuranceType("customs");
        publicInsurance2.setName("الجمارك");
        publicInsurance2.setField1("رقم الكنية");
        publicInsurance2.setField2("إسم المنتسب");
        publicInsurance2.setField3("الرتبة");
        publicInsurance2.setFieldNumber(3);
        insuranceArrayList.add(publicInsurance2);

        PublicInsurance publicInsurance3 = new PublicInsurance();
        publicInsurance3.setId(3);
        publicInsurance3.setPublicInsuranceType("army");
        publicInsurance3.setName("الجيش");
        publicInsurance3.setField1("الرقم العسكري");
        publicInsurance3.setField2("إسم العسكري");
        publicInsurance3.setField3("الرتبة");
        publicInsurance3.setFieldNumber(3);
        insuranceArrayList.add(publicInsurance3);

        // The only two-field entry. Its field3 is never set and never read, since getField3 is
        // called only for a field count of 3.
        PublicInsurance publicInsurance4 = new PublicInsurance();
        publicInsurance4.setId(4);
        publicInsurance4.setPublicInsuranceType("NSSF");
        publicInsurance4.setName("الصندوق الوطني للضمان الإجتماعي");
        publicInsurance4.setField1("رقم المضمون");
        publicInsurance4.setField2("إسم المضمون");
        publicInsurance4.setFieldNumber(2);
        insuranceArrayList.add(publicInsurance4);

        PublicInsurance publicInsurance5 = new PublicInsurance();
        publicInsurance5.setId(5);
        publicInsurance5.setPublicInsuranceType("coop");
        publicInsurance5.setName("تعاونية موظفي الدولة");
        publicInsurance5.setField1("رقم الإنتساب");
        publicInsurance5.setField2("إسم المنتسب");
        publicInsurance5.setField3("الوظيفة");
        publicInsurance5.setFieldNumber(3);
        insuranceArrayList.add(publicInsurance5);

        PublicInsurance publicInsurance6 = new PublicInsurance();
        publicInsurance6.setId(6);
        publicInsurance6.setPublicInsuranceType("ISF");
        publicInsurance6.setName("قوى الأمن الداخلي");
        publicInsurance6.setField1("رقم الكنية");
        publicInsurance6.setField2("إسم المنتسب");
        publicInsurance6.setField3("الرتبة");
        publicInsurance6.setFieldNumber(3);
        insuranceArrayList.add(publicInsurance6);

        // Inside this anonymous adapter, getContext() resolves to the adapter's own method and
        // returns the context passed to this constructor, not the fragment's.
        publicInsuranceAdapter = new ArrayAdapter<PublicInsurance>(getContext(), R.layout.spinner_dropdown_view, insuranceArrayList) {

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                SpinnerItem item = new SpinnerItem(getContext());

                // The closed spinner shows a prompt for index 0 and the entry's name otherwise,
                // both over the same gray background drawable.
                if (position == 0) {
                    item.loadFirstPosition("Choose Public Insurance");
                } else {
                    item.load(insuranceArrayList.get(position).getName());
                }

                item.loadColor(R.drawable.spinner_dropdown_gray_image);

                return item;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                SpinnerDropDownItemView item = new SpinnerDropDownItemView(getContext());
                // The drop-down list gets every entry, the placeholder included, together with its
                // index.
                item.loadPublicInsurance(insuranceArrayList.get(position), position);

                return item;
            }
        };

        publicInsuranceTypeSpinner.setAdapter(publicInsuranceAdapter);

        publicInsuranceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the index that loadCheckPublicInsuranceFields switches on.
                publicInsurancePosition = position;

                // Each reported selection empties the three inputs, so text typed for one entry is
                // lost on switching to another.
                loadPublicInsuranceFields(insuranceArrayList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets up the input area for the chosen entry: hidden for the placeholder, otherwise titled
     * with the entry's name and showing two or three inputs hinted with its field labels. The
     * three inputs are emptied first on every call, whatever the entry.
     */
    private void loadPublicInsuranceFields(PublicInsurance publicInsurance) {

        field1EditText.setText("");
        field2EditText.setText("");
        field3EditText.setText("");

        // Among the entries built in loadPublicInsurance, only the placeholder has an empty name.
        if (publicInsurance.getName().isEmpty()) {
            arabicInputLayout.setVisibility(View.GONE);
        } else {
            arabicInputLayout.setVisibility(View.VISIBLE);
            insuranceTitleTextView.setVisibility(View.VISIBLE);
            insuranceTitleTextView.setText(publicInsurance.getName().toString());
            if (publicInsurance.getFieldNumber() == 3) {
                field1EditText.setVisibility(View.VISIBLE);
                field1EditText.setHint(publicInsurance.getField1().toString());
                field2EditText.setVisibility(View.VISIBLE);
                field2EditText.setHint(publicInsurance.getField2().toString());
                field3EditText.setVisibility(View.VISIBLE);
                field3EditText.setHint(publicInsurance.getField3().toString());
            } else if (publicInsurance.getFieldNumber() == 2){
                // field3 is hidden for two-field entries; choosing a three-field entry afterwards
                // makes it visible again.
                field3EditText.setVisibility(View.GONE);
                field1EditText.setVisibility(View.VISIBLE);
                field1EditText.setHint(publicInsurance.getField1().toString());
                field2EditText.setVisibility(View.VISIBLE);
                field2EditText.setHint(publicInsurance.getField2().toString());
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null makes a valid Next write to the admission
     * without reporting it.
     */
    public void setOnAdmissionFormThirdPartyCoverageFragmentListener(AdmissionFormThirdPartyCoverageFragmentListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Implemented by whatever registers through
     * setOnAdmissionFormThirdPartyCoverageFragmentListener to learn when this form is complete.
     */
    public interface AdmissionFormThirdPartyCoverageFragmentListener {

        /**
         * Called with the fragment's own admission reference, once for each Next tap whose checks
         * pass.
         */
        void onNextButtonClick(Admission admission);
    }
}
