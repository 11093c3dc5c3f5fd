/*
 * Shows a contact-us form, checks it on submit, and passes the entered details to the shared
 * DataManager while a progress dialog is shown. The result comes back through a Handler placed in
 * DataManager's static UIInvocation slot. Any message closes the loader, and only a message whose
 * arg1 equals the CONTACTUS section number opens a "Message Sent" popup, whose OK button leaves
 * the screen. Every size and margin is an integer percentage of the screen's pixel size, so
 * onCreate reads the display metrics before it builds the layout. It also binds the views before
 * it attaches any listener. onDestroy hands the handler back and closes any open loader.
 */
package me.zentalix.saintgeorgehospital.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class SendContactUsMessageActivity extends Activity {
    /**
     * Screen size in pixels, set in onCreate and used for every computed size. For example, with a
     * height of 1920, the top bar's 8% is 1920*8/100 = 153 pixels, because integer division drops
     * the fraction.
     */
    int width;
    int height;

    RelativeLayout rLayout;
    RelativeLayout mainLayout;
    EditText fullNameEditText;
    EditText emailEditText;
    EditText telEditText;
    EditText countryEditText;
    TextView genderTextView;
    RelativeLayout middleLayout;
    RelativeLayout maleFemaleButtonLayout;
    Button maleButton;
    Button femaleButton;
    EditText messageEditText;
    Button submitButton;
    /**
     * Starts as true, so a submit sends "Male" unless the female button has been tapped since the
     * screen opened.
     */
    boolean male = true;
    DataManager dataManager;
    /**
     * Null until the first submit that passes validation, which is why the handler and onDestroy
     * both check it before dismissing.
     */
    ProgressDialog loader;
    Handler uiInvocation;

    /**
     * Returns a bare object, and its lifecycle methods such as onCreate run only when the
     * framework starts the activity.
     */
    public static SendContactUsMessageActivity newInstance() {
        return new SendContactUsMessageActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);

        // Applies the enter and exit animations for the transition that opens this screen.
        overridePendingTransition(R.anim.activity_slide_up, R.anim.no_change);

        // These must be read before doTopLayout and doLayout, because both compute sizes from
        // width and height.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        doTopLayout();
        // doLayout fills the view fields that the listeners below use, so it has to run first.
        doLayout();

        dataManager = MainActivity.dataManager;

        // Assigns the shared static callback slot in DataManager, so this screen receives results
        // until another screen assigns its own handler or this one is destroyed. The Handler is
        // created in onCreate, so it runs on the main thread, where touching views is allowed.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The loader is dismissed before arg1 is checked, so a message for any section
                // still clears the spinner.
                if (loader != null) loader.dismiss();

                // Only the contact-us section's result opens the confirmation popup, and other
                // results just close the loader.
                if (msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.CONTACTUS)) {
                    loadPopUpMessage();
                }
            }
        };

        // Consume clicks on the background layout
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two buttons act as a pair. The chosen one gets a blue background with white
                // text, and the other gets a white background with teal text.
                male = true;
                femaleButton.setTextColor(Color.parseColor("#089ea7"));
                femaleButton.setBackgroundResource(R.drawable.button_right_round_corner_white);
                maleButton.setBackgroundResource(R.drawable.button_left_round_corner_blue);
                maleButton.setTextColor(Color.WHITE);
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male = false;
                maleButton.setTextColor(Color.parseColor("#089ea7"));
                maleButton.setBackgroundResource(R.drawable.button_left_round_corner_white);
                femaleButton.setBackgroundResource(R.drawable.button_right_round_corner_blue);
                femaleButton.setTextColor(Color.WHITE);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the email is trimmed. The empty checks below compare the raw text, so a
                // field holding only spaces counts as filled. The message field is never required.
                String email = emailEditText.getText().toString().trim();

                if (fullNameEditText.getText().toString().equals("")|| emailEditText.getText().toString().equals("") || telEditText.getText().toString().equals("") || countryEditText.getText().toString().equals("")) {
                    Snackbar.make(mainLayout, "Check empty fields", Snackbar.LENGTH_LONG).show();
                } else if (!email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
                    // Unlike the empty-field Snackbar, this one is anchored to the view that
                    // currently has focus.
                    Snackbar.make(getCurrentFocus(), "Invalid Email Address", Snackbar.LENGTH_SHORT).show();
                } else {
                    // A new dialog is built on each valid submit and the field is replaced. The
                    // handler and onDestroy only reach the latest one.
                    loader = new ProgressDialog(SendContactUsMessageActivity.this, ProgressDialog.THEME_HOLO_DARK);
                    loader.setTitle("");
                    loader.setMessage("Loading..");
                    loader.show();

                    String genderString = "Male";

                    if (!male) {
                        genderString = "Female";
                    }

                    // The first argument is passed as null. The handler set in onCreate closes
                    // this loader and shows the popup once DataManager posts its result.
                    dataManager.ContactUs(null, fullNameEditText.getText().toString(), email, telEditText.getText().toString(),
                            countryEditText.getText().toString(), genderString,
                            messageEditText.getText().toString());
                }
            }
        });
    }

    /**
     * Sets up the top bar. The bar is 8% of the height. The back button is 5% of the height tall
     * and 3% of the height wide, so its shape does not depend on the screen width.
     */
    void doTopLayout() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        ((RelativeLayout.LayoutParams) topLayout.getLayoutParams()).height = (height * 8) / 100;
        topLayout.setBackgroundColor(Color.parseColor("#F6F9FB"));

        TextView mainTitleTextView = (TextView) findViewById(R.id.mainTitleTextView);
        mainTitleTextView.setText("Send A Message");
        mainTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        mainTitleTextView.setTextColor(Color.parseColor("#016A7D"));
        mainTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        Button backButton = (Button) findViewById(R.id.backButton);
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).height = (height * 5) / 100;
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).width = (height * 3) / 100;
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).leftMargin = (width * 5) / 100;

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back button takes the same path as the system back action.
                onBackPressed();
            }
        });
    }

    /**
     * Binds the form views to fields and sizes them. The name field is bound from
     * R.id.firstNameEditText and the male button from R.id.physicianFullTimeYesButton. All four
     * text fields are 7% of the height tall, with gaps of 2%.
     */
    private void doLayout() {
        rLayout = (RelativeLayout) findViewById(R.id.rLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        fullNameEditText = (EditText) findViewById(R.id.firstNameEditText);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        telEditText = (EditText) findViewById(R.id.telEditText);
        countryEditText = (EditText) findViewById(R.id.countryEditText);
        genderTextView = (TextView) findViewById(R.id.genderTextView);
        middleLayout = (RelativeLayout) findViewById(R.id.middleLayout);
        maleFemaleButtonLayout = (RelativeLayout) findViewById(R.id.maleFemaleButtonLayout);

        maleButton = (Button) findViewById(R.id.physicianFullTimeYesButton);
        femaleButton = (Button) findViewById(R.id.femaleButton);
        messageEditText = (EditText) findViewById(R.id.messageEditText);
        submitButton = (Button) findViewById(R.id.submitButton);

        // 4% of the width, for example 1080*4/100 = 43 pixels. It is used for the side and top
        // padding of mainLayout and for the submit area's bottom margin.
        int padding = (width * 4) / 100;
        fullNameEditText.setTypeface(UILApplication.DefaultTypeFace);
        emailEditText.setTypeface(UILApplication.DefaultTypeFace);
        telEditText.setTypeface(UILApplication.DefaultTypeFace);
        countryEditText.setTypeface(UILApplication.DefaultTypeFace);
        genderTextView.setTypeface(UILApplication.DefaultTypeFace);
        maleButton.setTypeface(UILApplication.DefaultTypeFace);
        femaleButton.setTypeface(UILApplication.DefaultTypeFace);
        messageEditText.setTypeface(UILApplication.DefaultTypeFace);
        submitButton.setTypeface(UILApplication.DefaultTypeFace);

        fullNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        emailEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        telEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        countryEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        genderTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        maleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        femaleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // The bottom padding is zero because the submit layout's bottom margin, set to the same
        // padding value, supplies the space at the bottom.
        mainLayout.setPadding(padding, padding, padding, 0);

        ((RelativeLayout.LayoutParams) fullNameEditText.getLayoutParams()).topMargin = (height * 4) / 100;
        ((RelativeLayout.LayoutParams) fullNameEditText.getLayoutParams()).height = (height * 7) / 100;

        ((RelativeLayout.LayoutParams) emailEditText.getLayoutParams()).topMargin = (height * 2) / 100;
        ((RelativeLayout.LayoutParams) emailEditText.getLayoutParams()).height = (height * 7) / 100;

        ((RelativeLayout.LayoutParams) telEditText.getLayoutParams()).topMargin = (height * 2) / 100;
        ((RelativeLayout.LayoutParams) telEditText.getLayoutParams()).height = (height * 7) / 100;

        ((RelativeLayout.LayoutParams) countryEditText.getLayoutParams()).topMargin = (height * 2) / 100;
        ((RelativeLayout.LayoutParams) countryEditText.getLayoutParams()).height = (height * 7) / 100;

        ((RelativeLayout.LayoutParams) genderTextView.getLayoutParams()).topMargin = (height * 2) / 100;
        ((RelativeLayout.LayoutParams) genderTextView.getLayoutParams()).leftMargin = (width * 2) / 100;

        ((RelativeLayout.LayoutParams) maleFemaleButtonLayout.getLayoutParams()).leftMargin = (width * 20) / 100;

        ((RelativeLayout.LayoutParams) maleButton.getLayoutParams()).height = (height * 6) / 100;
        ((RelativeLayout.LayoutParams) femaleButton.getLayoutParams()).height = (height * 6) / 100;

        // The button labels are set here, after both buttons' heights are set to 6% of the screen
        // height.
        femaleButton.setText("Female");
        maleButton.setText("Male");

        ((RelativeLayout.LayoutParams) middleLayout.getLayoutParams()).topMargin = (height * 6) / 100;

        ((RelativeLayout.LayoutParams) messageEditText.getLayoutParams()).topMargin = (height * 6) / 100;
        ((RelativeLayout.LayoutParams) messageEditText.getLayoutParams()).height = (height * 25) / 100;

        // The submit area is 12% of the height, so the 20dip submit text sits inside a box that
        // grows with the screen.
        RelativeLayout submitButtonLayout = (RelativeLayout) findViewById(R.id.submitButtonLayout);
        ((RelativeLayout.LayoutParams) submitButtonLayout.getLayoutParams()).height = (height * 12) / 100;
        ((RelativeLayout.LayoutParams) submitButtonLayout.getLayoutParams()).topMargin = (height * 2) / 100;
        ((RelativeLayout.LayoutParams) submitButtonLayout.getLayoutParams()).bottomMargin = padding;


    }

    /**
     * Builds and shows the confirmation dialog. Only the title is filled in, the body text view is
     * hidden, and the OK button's top margin is 2% of the screen height.
     */
    private void loadPopUpMessage() {
        Dialog dialog = new Dialog(this);

        // requestWindowFeature has to be called before setContentView, or the framework rejects
        // the request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_popup_dialog);

        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        TextView mainTextView = (TextView) dialog.findViewById(R.id.messageTextView);

        titleTextView.setText("Message Sent");
        titleTextView.setTypeface(UILApplication.DefaultTypeFaceBold);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setTextColor(Color.parseColor("#016A7D"));

        // GONE rather than INVISIBLE, so the hidden body takes no space and the OK button sits
        // under the title.
        mainTextView.setVisibility(View.GONE);

        (((RelativeLayout.LayoutParams) okButton.getLayoutParams())).topMargin = (height * 2) / 100;

        okButton.setTypeface(UILApplication.DefaultTypeFaceBold);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        okButton.setTextColor(Color.parseColor("#016A7D"));

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // OK closes the dialog and then leaves the whole screen through the activity's back
                // action.
                dialog.dismiss();
                onBackPressed();
            }
        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gives this screen's handler back to DataManager. Closing a loader that is still showing
        // keeps its window from outliving the destroyed activity.
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }
}
