/*
 * Collects the verification code sent by SMS for an appointment and submits it for approval. The
 * appointment id arrives through the arguments bundle built by newInstance and is read in
 * onActivityCreated. Tapping submit shows a progress dialog and calls
 * DataManager.ApproveAppointment; the result comes back as a Message to the Handler this fragment
 * stores in the static DataManager.UIInvocation during onCreate. On success the registered
 * SMSVerificationFragmentListener gets onSendSMSClicked, on failure the reply text is shown in a
 * Snackbar. onDestroy hands the handler to DataManager.ReleaseUIInvocation and dismisses any open
 * dialog.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class SMSVerificationFragment extends Fragment {

    RelativeLayout rLayout, titleLayout, bottomLayout;

    TextView titleTextView, almostThereTitleTextView, appointmentRequestTextView, inCaseTextView, sendUsAMessageTextView;

    Button submitButton;

    int width, height;

    EditText codeEditText;

    /**
     * Empty until onActivityCreated copies the "id" argument; submit reads it only when tapped, so
     * the value sent is the one from the arguments.
     */
    String appointmentId = "";

    DataManager dataManager;
    ProgressDialog loader;
    Handler uiInvocation;

    SMSVerificationFragmentListener delegate;

    /**
     * Stores the id under the "id" key that onActivityCreated reads back; being in the arguments
     * bundle, it is kept when the system recreates the fragment.
     */
    public static SMSVerificationFragment newInstance(String id) {
        SMSVerificationFragment fragment = new SMSVerificationFragment();

        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);

        return fragment;
    }

    public SMSVerificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = MainActivity.dataManager;

        // Written both to the static DataManager.UIInvocation, which the other fragments here also
        // overwrite in their onCreate, and to uiInvocation, so onDestroy can release this exact
        // instance.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any reply closes the progress dialog, whatever section it belongs to.
                if (loader != null) {
                    loader.dismiss();
                }

                // arg1 names the request the reply belongs to; only approval replies are acted on.
                if (msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.APPROVEAPPOINTMENT)) {
                    // arg2 of 0 means failure, with the text to show carried in obj as a String;
                    // any other value counts as success.
                    if(msg.arg2 == 0) {
                        Snackbar.make(titleTextView, (String) msg.obj, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    if(delegate != null)
                        delegate.onSendSMSClicked();
                }

            }
        };

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels - (displayMetrics.heightPixels * 8 / 100);
        doLayout();

        Bundle args = getArguments();
        appointmentId = args.getString("id");

        // An empty listener makes the layout clickable, so taps on blank areas stop here instead
        // of reaching views underneath.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_verification, container, false);

        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);

        titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        titleTextView = (TextView) view.findViewById(R.id.titleGroupTextView);
        almostThereTitleTextView = (TextView) view.findViewById(R.id.almostThereTitleTextView);
        appointmentRequestTextView = (TextView) view.findViewById(R.id.appointmentRequestTextView);

        codeEditText = (EditText) view.findViewById(R.id.codeEditText);
        inCaseTextView = (TextView) view.findViewById(R.id.inCaseTextView);
        sendUsAMessageTextView = (TextView) view.findViewById(R.id.sendUsAMessageTextView);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        submitButton = (Button) view.findViewById(R.id.submitButton);


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the handler installed in onCreate, held in uiInvocation, rather than whatever
        // DataManager.UIInvocation holds by now.
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    /**
     * Sizes views as integer percentages of width and height, e.g. with height 1767 the title bar
     * is 176 px and the code field 141 px tall, and with width 1080 the code field is 540 px wide.
     */
    private void doLayout() {
        int padding = width * 4 / 100;

        titleTextView.setTypeface(UILApplication.DefaultTypeFace);
        almostThereTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        appointmentRequestTextView.setTypeface(UILApplication.DefaultTypeFace);
        codeEditText.setTypeface(UILApplication.DefaultTypeFace);
        inCaseTextView.setTypeface(UILApplication.DefaultTypeFace);
        sendUsAMessageTextView.setTypeface(UILApplication.DefaultTypeFace);
        submitButton.setTypeface(UILApplication.DefaultTypeFace);

        ((RelativeLayout.LayoutParams)titleLayout.getLayoutParams()).height = (height * 10 / 100);
        titleTextView.setPadding(padding, 0, 0, 0);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams)almostThereTitleTextView.getLayoutParams()).height = (height * 6 / 100);
        almostThereTitleTextView.setPadding(padding, 0, 0, 0);
        almostThereTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        appointmentRequestTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams)appointmentRequestTextView.getLayoutParams()).topMargin = (height * 4 / 100);
        ((RelativeLayout.LayoutParams)appointmentRequestTextView.getLayoutParams()).rightMargin = (width * 4 / 100);
        ((RelativeLayout.LayoutParams)appointmentRequestTextView.getLayoutParams()).leftMargin = (width * 4 / 100);

        codeEditText.setPadding(padding, 0, 0, 0);
        codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams)codeEditText.getLayoutParams()).height = (height * 8 / 100);
        ((RelativeLayout.LayoutParams)codeEditText.getLayoutParams()).topMargin = (padding * 2);
        ((RelativeLayout.LayoutParams)codeEditText.getLayoutParams()).width = (width * 50 / 100);
        ((RelativeLayout.LayoutParams)codeEditText.getLayoutParams()).leftMargin = (width * 4 / 100);

        inCaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams)inCaseTextView.getLayoutParams()).height = (height * 8 / 100);
        ((RelativeLayout.LayoutParams)inCaseTextView.getLayoutParams()).topMargin = (padding * 4);
        ((RelativeLayout.LayoutParams)inCaseTextView.getLayoutParams()).rightMargin = (width * 4 / 100);
        ((RelativeLayout.LayoutParams)inCaseTextView.getLayoutParams()).leftMargin = (width * 4 / 100);
        // Both help texts are laid out but set to GONE, and nothing here makes either visible
        // again.
        inCaseTextView.setVisibility(View.GONE);

        sendUsAMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        SpannableString content = new SpannableString("send us a message.");
        // Underlines the whole text, from index 0 to its length, so it reads as a link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        sendUsAMessageTextView.setText(content);
        sendUsAMessageTextView.setVisibility(View.GONE);

        ((RelativeLayout.LayoutParams)sendUsAMessageTextView.getLayoutParams()).height = (height * 8 / 100);
        ((RelativeLayout.LayoutParams)sendUsAMessageTextView.getLayoutParams()).rightMargin = (width * 4 / 100);
        ((RelativeLayout.LayoutParams)sendUsAMessageTextView.getLayoutParams()).leftMargin = (width * 4 / 100);

        sendUsAMessageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ((RelativeLayout.LayoutParams)bottomLayout.getLayoutParams()).height = (height * 12 / 100);
        ((RelativeLayout.LayoutParams)submitButton.getLayoutParams()).height = (height * 8 / 100);
        ((RelativeLayout.LayoutParams)submitButton.getLayoutParams()).leftMargin = (padding);
        ((RelativeLayout.LayoutParams)submitButton.getLayoutParams()).rightMargin = (padding);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field stops here with a Snackbar before any dialog or request is made;
                // whitespace-only input is not trimmed and passes.
                if(codeEditText.getText().toString().equals("")) {
                    Snackbar.make(sendUsAMessageTextView, "Check the code revieved", Snackbar.LENGTH_SHORT).show();
                    return;
                }

                // A new dialog is created on each submit; the handler and onDestroy dismiss
                // whichever one loader holds last.
                loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
                loader.setTitle("");
                loader.setMessage("Loading..");
                loader.show();

                // The first argument is passed as null; the typed code and the received
                // appointmentId go out, and the outcome arrives later in the handler from
                // onCreate.
                dataManager.ApproveAppointment(null, codeEditText.getText().toString(), appointmentId);

            }
        });

    }

    public void setOnSMSVerificationFragmentListener(SMSVerificationFragmentListener l) {
        delegate = l;
    }

    public interface SMSVerificationFragmentListener {

        /**
         * Called only after an approval reply whose arg2 is not 0, never on failure.
         */
        public void onSendSMSClicked();

    }

}
