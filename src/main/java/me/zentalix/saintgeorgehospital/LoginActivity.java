/*
 * Shows the login form, sizes its views as percentages of the screen, and hands the entered
 * credentials to the AuthenticationManager held by MainActivity. onCreate installs a Handler on
 * that manager before building the layout. login() shows a progress dialog and starts the request.
 * The Handler then closes the dialog and either shows the manager's error message in a Snackbar or
 * leaves the screen on success. onDestroy detaches the Handler so later replies do not reach a
 * finished screen.
 */
package me.zentalix.saintgeorgehospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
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

public class LoginActivity extends Activity {
    /**
     * Not created here: it is MainActivity's static instance, so login state is shared with the
     * rest of the app, and it must exist before this screen starts.
     */
    AuthenticationManager authenticationManager;
    RelativeLayout mainLogoLayout, bottomLayout;
    ImageView mainLogoImageView, nextButtonImageView;
    TextView mainTextView, loginTextView, continueTextView;
    EditText emailEditText, passwordEditText, patientIdEditText;
    Button loginButton;
    /**
     * A new dialog is created on each valid login tap, and only the latest is kept here for the
     * handler and onDestroy to dismiss.
     */
    ProgressDialog loader;
    Handler loginHandler;

    /**
     * Screen size in pixels, captured in onCreate; every margin and height in doLayout is a
     * percentage of these.
     */
    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Slides this screen up; onBackPressed plays the matching slide down.
        overridePendingTransition(R.anim.activity_slide_up, R.anim.no_change);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        authenticationManager = MainActivity.authenticationManager;
        // The handler is also kept in a field so onDestroy can tell whether the manager still
        // holds this one. Because it is created in onCreate on the main thread, messages posted by
        // the manager's worker thread are handled on the UI thread.
        authenticationManager.setLoginHandler(loginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (loader != null)
                    loader.dismiss();

                // arg1 0 covers every failure: no connection, an error reply, or a reply that
                // cannot be parsed, in which case the message is empty.
                if (msg.arg1 == 0) {
                    Snackbar.make(bottomLayout, authenticationManager.getErrorMessage(), Snackbar.LENGTH_SHORT).show();
                } else {
                    // Success closes the screen through the same path as the back key, with its
                    // slide-down animation.
                    onBackPressed();
                }
            }
        });

        doLayout();
    }

    private void doLayout() {
        // Left text padding for the inputs is 3% of width: 1080 px wide gives 3240 / 100 = 32 px,
        // since integer division drops the fraction.
        int padding = width * 3 / 100;

        // The logo band is 16% of screen height: 1920 px tall gives 307 px.
        mainLogoLayout = (RelativeLayout) findViewById(R.id.mainLogoLayout);
        ((RelativeLayout.LayoutParams) mainLogoLayout.getLayoutParams()).height = height * 16 / 100;

        mainLogoImageView = (ImageView) findViewById(R.id.mainLogoImageView);
        ((RelativeLayout.LayoutParams) mainLogoImageView.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) mainLogoImageView.getLayoutParams()).bottomMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) mainLogoImageView.getLayoutParams()).leftMargin = width * 2 / 100;
        ((RelativeLayout.LayoutParams) mainLogoImageView.getLayoutParams()).rightMargin = width * 2 / 100;

        mainTextView = (TextView) findViewById(R.id.titleTextView);
        mainTextView.setText("Already have an account?");
        // Replaced at the end of doLayout by the dip sizes set there.
        mainTextView.setTextSize(15);
        mainTextView.setTextColor(Color.WHITE);
        ((RelativeLayout.LayoutParams) mainTextView.getLayoutParams()).topMargin = height * 3 / 100;
        ((RelativeLayout.LayoutParams) mainTextView.getLayoutParams()).leftMargin = width * 4 / 100;

        loginTextView = (TextView) findViewById(R.id.loginTextView);
        loginTextView.setText("Login:");
        loginTextView.setTextSize(18);
        loginTextView.setTextColor(Color.WHITE);
        ((RelativeLayout.LayoutParams) loginTextView.getLayoutParams()).topMargin = height * 3 / 100;
        ((RelativeLayout.LayoutParams) loginTextView.getLayoutParams()).leftMargin = width * 4 / 100;

        // The e-mail, password and patient id inputs share one geometry: a 2% top margin, 4% side
        // margins and a height of 6% of the screen.
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        emailEditText.setHint("E-mail");
        emailEditText.setPadding(padding, 0, 0, 0);
        emailEditText.setTextColor(Color.parseColor("#969696"));
        ((RelativeLayout.LayoutParams) emailEditText.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) emailEditText.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) emailEditText.getLayoutParams()).rightMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) emailEditText.getLayoutParams()).height = height * 6 / 100;

        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        passwordEditText.setHint("Password");
        passwordEditText.setPadding(padding, 0, 0, 0);
        passwordEditText.setTextColor(Color.parseColor("#969696"));
        ((RelativeLayout.LayoutParams) passwordEditText.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) passwordEditText.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) passwordEditText.getLayoutParams()).rightMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) passwordEditText.getLayoutParams()).height = height * 6 / 100;

        patientIdEditText = (EditText) findViewById(R.id.patientIdEditText);
        patientIdEditText.setHint("Patient Id");
        patientIdEditText.setPadding(padding, 0, 0, 0);
        patientIdEditText.setTextColor(Color.parseColor("#969696"));
        ((RelativeLayout.LayoutParams) patientIdEditText.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) patientIdEditText.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) patientIdEditText.getLayoutParams()).rightMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) patientIdEditText.getLayoutParams()).height = height * 6 / 100;

        loginButton = (Button) findViewById(R.id.loginButton);
        // Replaced at the end of doLayout as well.
        loginButton.setTextSize(20);
        ((RelativeLayout.LayoutParams) loginButton.getLayoutParams()).topMargin = height * 5 / 100;
        ((RelativeLayout.LayoutParams) loginButton.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) loginButton.getLayoutParams()).rightMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) loginButton.getLayoutParams()).height = height * 6 / 100;

        // A tap runs login(), which checks the fields before sending anything.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        // Snackbars from login() and from the handler are anchored to this view.
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin = height * 5 / 100;

        continueTextView = (TextView) findViewById(R.id.continueTextView);
        continueTextView.setText("COUNTINUE AS GUEST");
        continueTextView.setTextColor(Color.parseColor("#04AAC7"));
        continueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        ((RelativeLayout.LayoutParams) continueTextView.getLayoutParams()).bottomMargin = height * 5 / 100;

        // The next button is square, with both sides 5% of screen height rather than width.
        nextButtonImageView = (ImageView) findViewById(R.id.nextButtonImageView);
        ((RelativeLayout.LayoutParams) nextButtonImageView.getLayoutParams()).rightMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) nextButtonImageView.getLayoutParams()).height = height * 5 / 100;
        ((RelativeLayout.LayoutParams) nextButtonImageView.getLayoutParams()).width = height * 5 / 100;
        ((RelativeLayout.LayoutParams) nextButtonImageView.getLayoutParams()).bottomMargin = height * 5 / 100;

        // Continuing as a guest just closes the screen without logging in.
        nextButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Applies the app's default typeface to the labels, the e-mail and password inputs, and
        // the button.
        mainTextView.setTypeface(UILApplication.DefaultTypeFace);
        loginTextView.setTypeface(UILApplication.DefaultTypeFace);
        emailEditText.setTypeface(UILApplication.DefaultTypeFace);
        passwordEditText.setTypeface(UILApplication.DefaultTypeFace);
        loginButton.setTypeface(UILApplication.DefaultTypeFace);
        continueTextView.setTypeface(UILApplication.DefaultTypeFace);

        // convert all textviews text sizes
        mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // COMPLEX_UNIT_DIP scales with screen density only, not with the user's font scale, unlike
        // the plain setTextSize calls above, which use sp.
        loginTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        emailEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        passwordEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        patientIdEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        continueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    }

    /**
     * Only e-mail and password are required; an empty patient id is sent as an empty parameter.
     * The keyboard is closed before either outcome.
     */
    void login() {
        Configuration.hideKeyboard(getApplicationContext(), passwordEditText);

        if (emailEditText.getText().toString().equals("") || passwordEditText.getText().toString().equals("")) {
            Snackbar.make(bottomLayout, "Check your credentials", Snackbar.LENGTH_SHORT).show();
        } else {
            loader = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            loader.setTitle("");
            loader.setMessage("Loading..");
            loader.show();

            // Returns at once; the outcome arrives later through loginHandler on the UI thread.
            authenticationManager.login(emailEditText.getText().toString(), passwordEditText.getText().toString(), patientIdEditText.getText().toString());
        }
    }

    /**
     * finish() comes before overridePendingTransition so the slide-down animation applies to this
     * screen's exit.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.activity_slide_down);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen: its handler leaves the authentication manager unless a newer
        // screen holds it, and replies already queued for it are dropped.
        if (authenticationManager.getLoginHandler() == loginHandler) authenticationManager.setLoginHandler(null);
        loginHandler.removeCallbacksAndMessages(null);
        // Dismissing here keeps an open dialog from leaking its window when the screen ends while
        // a request is pending.
        if (loader != null) loader.dismiss();
    }
}
