/*
 * Shows the sign-up form, sized from the screen's pixel dimensions, and hands the entered fields
 * to the shared AuthenticationManager. onCreate registers a Handler for the sign-up result. signUp
 * checks that no field is empty, shows a progress dialog and starts the request. The handler then
 * dismisses the dialog and either closes the screen or shows the error in a Snackbar anchored to
 * bottomLayout.
 */
package me.zentalix.saintgeorgehospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;

/**
 * Sign-up screen, the sibling of LoginActivity. A successful signUp leaves the user logged in, so
 * finishing is enough: MainActivity.onResume then shows the logout panel with the name.
 */
public class CreateAccountActivity extends Activity {
    /**
     * Not owned by this screen: it is the instance MainActivity holds, so the handler installed in
     * onCreate replaces whatever sign-up handler it had before.
     */
    AuthenticationManager authenticationManager;
    RelativeLayout mainLogoLayout, bottomLayout;
    ImageView mainLogoImageView;
    TextView titleTextView;
    EditText firstNameEditText, lastNameEditText, emailEditText, passwordEditText;
    Button createAccountButton;
    ProgressDialog loader;

    /**
     * Screen size in pixels; every margin, padding and height set in doLayout is a percentage of
     * one of these.
     */
    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        // Enters sliding up; onBackPressed plays the matching slide down on exit.
        overridePendingTransition(R.anim.activity_slide_up, R.anim.no_change);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        // MainActivity.authenticationManager must already be set when this screen opens, or the
        // setSignUpHandler call below throws NullPointerException.
        authenticationManager = MainActivity.authenticationManager;
        // A Handler built with no arguments uses the looper of the thread that creates it, here
        // the main thread, so handleMessage may touch views and dialogs.
        authenticationManager.setSignUpHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // loader is created only after validation passes in signUp, so it can still be
                // null when a message arrives.
                if (loader != null)
                    loader.dismiss();

                // arg1 equal to 1 means success; every other value takes the error path.
                if (msg.arg1 == 1) {
                    // Success goes through the back path so the exit animation matches a manual
                    // back press.
                    onBackPressed();
                } else {
                    // signUp leaves the message empty when the server could not be reached.
                    String message = authenticationManager.getErrorMessage();
                    if (message == null || message.equals(""))
                        message = "Unable to connect";
                    Snackbar.make(bottomLayout, message, Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        doLayout();
    }

    private void doLayout() {
        // Each percentage multiplies before dividing to keep precision: a 1080-pixel width gives
        // 1080 * 3 / 100 = 32, where 1080 / 100 * 3 would give 30.
        int padding = width * 3 / 100;

        mainLogoLayout = (RelativeLayout) findViewById(R.id.mainLogoLayout);
        ((RelativeLayout.LayoutParams) mainLogoLayout.getLayoutParams()).height = height * 16 / 100;

        mainLogoImageView = (ImageView) findViewById(R.id.mainLogoImageView);
        ((RelativeLayout.LayoutParams) mainLogoImageView.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) mainLogoImageView.getLayoutParams()).bottomMargin = height * 2 / 100;

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(UILApplication.DefaultTypeFace);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        ((RelativeLayout.LayoutParams) titleTextView.getLayoutParams()).topMargin = height * 3 / 100;
        ((RelativeLayout.LayoutParams) titleTextView.getLayoutParams()).leftMargin = width * 4 / 100;

        firstNameEditText = (EditText) findViewById(R.id.firstNameEditText);
        lastNameEditText = (EditText) findViewById(R.id.lastNameEditText);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);

        // The four fields get the same font, text size, left padding, side margins and a height of
        // 6% of the screen height.
        for (EditText editText : new EditText[]{firstNameEditText, lastNameEditText, emailEditText, passwordEditText}) {
            editText.setTypeface(UILApplication.DefaultTypeFace);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            editText.setPadding(padding, 0, 0, 0);
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).topMargin = height * 2 / 100;
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).leftMargin = width * 4 / 100;
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).rightMargin = width * 4 / 100;
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).height = height * 6 / 100;
        }

        createAccountButton = (Button) findViewById(R.id.createAccountButton);
        createAccountButton.setTypeface(UILApplication.DefaultTypeFace);
        createAccountButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        ((RelativeLayout.LayoutParams) createAccountButton.getLayoutParams()).topMargin = height * 5 / 100;
        ((RelativeLayout.LayoutParams) createAccountButton.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) createAccountButton.getLayoutParams()).rightMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) createAccountButton.getLayoutParams()).height = height * 6 / 100;

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });

        // The Snackbars in the handler and in signUp anchor to this view, so it must be looked up
        // before either can run.
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
    }

    void signUp() {
        // The keyboard is hidden first so it does not cover the Snackbar or dialog that follows.
        Configuration.hideKeyboard(getApplicationContext(), passwordEditText);

        String firstName = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // Only empty text is rejected; a field holding only spaces passes and is sent as typed.
        if (firstName.equals("") || lastName.equals("") || email.equals("") || password.equals("")) {
            Snackbar.make(bottomLayout, "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // A new dialog is made on each attempt; the handler dismisses whichever one was created
        // last.
        loader = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.show();

        // Returns at once; the result comes later through the handler set in onCreate.
        authenticationManager.signUp(firstName, lastName, email, password);
    }

    @Override
    public void onBackPressed() {
        // finish is called before overridePendingTransition so the slide-down applies to this
        // activity closing.
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.activity_slide_down);
    }
}
