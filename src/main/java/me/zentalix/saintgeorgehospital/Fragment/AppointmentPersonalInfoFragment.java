/*
 * Collects the patient's name, email, phone and mobile for an appointment whose physician or
 * service and three dates arrive through newInstance, and sends them with the shared DataManager.
 * onCreate installs a Handler as DataManager.UIInvocation so replies land on this screen.
 * onCreateView binds the views, and onActivityCreated sizes them from the screen metrics and reads
 * the arguments. The submit button then checks the fields and sends the request while a progress
 * dialog shows. The handler closes that dialog and either shows the server's message or passes the
 * appointment id to the listener; onDestroy releases the handler and closes the dialog.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Appointment;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

/**
 * Last step of an appointment request: asks the patient's details and sends submitAppointment with
 * the chosen physician or service and dates. On success the listener gets the appointment id from
 * the reply, which the SMS screen approves.
 */
public class AppointmentPersonalInfoFragment extends Fragment {

    RelativeLayout rLayout, titleLayout, bottomLayout;
    TextView titleTextView;
    EditText firstNameEditText, lastNameEditText, emailEditText, phoneEditText, mobileEditText;
    Button submitButton;

    /**
     * Pixel sizes set in onActivityCreated before doLayout runs. Height leaves out 8% of the
     * screen, and every vertical size in doLayout is a percentage of it.
     */
    int width, height;

    /**
     * Read back from the arguments in onActivityCreated. getType() of 1 means a physician
     * appointment; any other value is treated as a service.
     */
    Appointment appointment;
    /**
     * Passed unchanged into RequestAnAppointment; this screen does not check them.
     */
    String username, password;

    DataManager dataManager;
    /**
     * Null until the first submit; a new dialog is made on each submit and closed by the reply
     * handler or by onDestroy.
     */
    ProgressDialog loader;
    Handler uiInvocation;

    /**
     * Null until setOnAppointmentPhysicianEnterPersonalInfoFragmentListener is called; a
     * successful reply that arrives while it is null is dropped.
     */
    AppointmentPhysicianEnterPersonalInfoFragmentListener delegate;

    /**
     * The appointment is stored as a Serializable in the arguments, so it is still there when the
     * fragment is recreated; onActivityCreated reads all three values back.
     */
    public static AppointmentPersonalInfoFragment newInstance(Appointment appointment, String username, String password) {
        AppointmentPersonalInfoFragment fragment = new AppointmentPersonalInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("Appointment", appointment);
        args.putString("username", username);
        args.putString("password", password);
        fragment.setArguments(args);
        return fragment;
    }

    public AppointmentPersonalInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared DataManager from MainActivity, used by submit to send the request.
        dataManager = MainActivity.dataManager;

        // UIInvocation is static: this screen now receives every reply until another one replaces it.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // loader is still null if a reply arrives before submit has run, so there is no
                // dialog to close.
                if (loader != null) {
                    loader.dismiss();
                }

                // Only submitAppointment replies are handled here; a message whose arg1 names
                // another section falls through and is ignored.
                if (msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.SUBMITAPPOINTMENT)) {
                    // arg2 0: obj is the server's message.
                    if (msg.arg2 == 0) {
                        Snackbar.make(titleTextView, (String) msg.obj, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    // arg2 1: obj is the appointmentId (String or Integer, as the JSON holds it).
                    if (delegate != null)
                        delegate.onSubmitButtonClick(String.valueOf(msg.obj));
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        // Integer division drops the fraction, e.g. a 1920 px screen gives 1920 - 153 = 1767 px of
        // usable height.
        height = displayMetrics.heightPixels - (displayMetrics.heightPixels * 8 / 100);
        // doLayout needs the views bound by onCreateView and the width and height set just above,
        // so it must come after both; it also attaches the submit listener.
        doLayout();

        // The arguments are read before any click can reach submit, which needs appointment,
        // username and password.
        Bundle args = getArguments();
        appointment = (Appointment) args.get("Appointment");
        username = args.getString("username");
        password = args.getString("password");

        // An empty listener makes the root clickable, so it takes touches that would otherwise
        // pass through to views underneath.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_appointment_personal_info, container, false);

        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
        titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        titleTextView = (TextView) view.findViewById(R.id.titleGroupTextView);
        firstNameEditText = (EditText) view.findViewById(R.id.firstNameEditText);
        lastNameEditText = (EditText) view.findViewById(R.id.lastNameEditText);
        emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        phoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
        mobileEditText = (EditText) view.findViewById(R.id.mobileEditText);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        submitButton = (Button) view.findViewById(R.id.submitButton);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gives back the handler installed in onCreate and closes any open progress dialog, since
        // a reply may never reach a screen that is gone.
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    private void doLayout() {
        // Every horizontal padding and margin is 4% of the width, e.g. 1080 px gives 43 px.
        int padding = width * 4 / 100;

        titleTextView.setTypeface(UILApplication.DefaultTypeFace);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTextView.setPadding(padding, 0, 0, 0);
        ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).height = (height * 10 / 100);

        // Each field is 8% of the usable height with a 2% top margin, e.g. 141 px tall and 35 px
        // apart for 1767 px.
        for (EditText editText : new EditText[]{firstNameEditText, lastNameEditText, emailEditText, phoneEditText, mobileEditText}) {
            editText.setTypeface(UILApplication.DefaultTypeFace);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            editText.setPadding(padding, 0, 0, 0);
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).height = (height * 8 / 100);
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).topMargin = (height * 2 / 100);
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).leftMargin = padding;
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).rightMargin = padding;
        }

        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height = (height * 12 / 100);
        ((RelativeLayout.LayoutParams) submitButton.getLayoutParams()).height = (height * 8 / 100);
        ((RelativeLayout.LayoutParams) submitButton.getLayoutParams()).leftMargin = padding;
        ((RelativeLayout.LayoutParams) submitButton.getLayoutParams()).rightMargin = padding;
        submitButton.setTypeface(UILApplication.DefaultTypeFace);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        Configuration.hideKeyboard(getActivity(), submitButton);

        String firstName = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String mobile = mobileEditText.getText().toString();

        // All five fields are required. Only an empty string counts as missing, so text made only
        // of spaces passes and is sent.
        if (firstName.equals("") || lastName.equals("") || email.equals("") || phone.equals("") || mobile.equals("")) {
            Snackbar.make(titleTextView, "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // A null physician id selects the service branch in RequestAnAppointment.
        String physicianId = null;
        String serviceId = null;
        // The id goes into exactly one of the two parameters: physicianId for type 1, serviceId
        // for any other type.
        if (appointment.getType() == 1) {
            physicianId = String.valueOf(appointment.getId());
        } else {
            serviceId = String.valueOf(appointment.getId());
        }

        // The field points to the newest dialog, and the reply handler closes whichever dialog it
        // holds when the reply arrives.
        loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.show();

        // Nothing comes back from this call. The outcome arrives as a Message to the handler set
        // in onCreate, which closes the loader.
        dataManager.RequestAnAppointment(null, appointment.getDate1(), appointment.getDate2(), appointment.getDate3(),
                firstName, lastName, email, phone, mobile, username, password, physicianId, serviceId);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnAppointmentPhysicianEnterPersonalInfoFragmentListener(AppointmentPhysicianEnterPersonalInfoFragmentListener l) {
        delegate = l;
    }

    /**
     * Called once submitAppointment succeeds, with the reply's appointment id, which the SMS
     * screen needs.
     */
    public interface AppointmentPhysicianEnterPersonalInfoFragmentListener {
        void onSubmitButtonClick(String appointmentId);
    }
}
