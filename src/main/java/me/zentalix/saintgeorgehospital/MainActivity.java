/*
 * Hosts the whole app in one activity. It builds a top bar and a left sliding menu, both sized
 * from the screen, and shows a splash fragment. When the splash finishes, it shows a home page
 * whose tiles open each section as a fragment stacked in containerLayout. Each load method sets
 * the title, swaps the menu button for the back button, adds its fragment with a back-stack entry
 * and wires that fragment's listener to the next load method, so multi-step flows such as
 * appointment requests and the five-step admission form chain through these callbacks. Login state
 * lives in the static authenticationManager, which gates test results and appointments and picks
 * the menu's login or logout panel on each resume. Back presses close the menu first, then pop
 * pages, restoring the home title as the last one leaves.
 */
package me.zentalix.saintgeorgehospital;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.zentalix.saintgeorgehospital.Activities.SendContactUsMessageActivity;
import me.zentalix.saintgeorgehospital.Configuration.CameraAndStoragePermission;
import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataObject.Admission;
import me.zentalix.saintgeorgehospital.DataObject.Appointment;
import me.zentalix.saintgeorgehospital.DataObject.Physician;
import me.zentalix.saintgeorgehospital.DataObject.Service;
import me.zentalix.saintgeorgehospital.DataObject.Staff;
import me.zentalix.saintgeorgehospital.DataObject.Test;
import me.zentalix.saintgeorgehospital.Fragment.AboutUsFragment;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFormParentLegalGuardianFragment;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFormRegistrationDetailsFragment;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFormRequiredDocumentToUpload;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFormThirdPartyCoverageFragment;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFormWorkContactsFragment;
import me.zentalix.saintgeorgehospital.Fragment.AdmissionFragment;
import me.zentalix.saintgeorgehospital.Fragment.AppointmentDateSelectionFragment;
import me.zentalix.saintgeorgehospital.Fragment.AppointmentPersonalInfoFragment;
import me.zentalix.saintgeorgehospital.Fragment.AppointmentPhysicianSelectionFragment;
import me.zentalix.saintgeorgehospital.Fragment.ContactUsFragment;
import me.zentalix.saintgeorgehospital.Fragment.HealthTipsFragment;
import me.zentalix.saintgeorgehospital.Fragment.HomePageFragment;
import me.zentalix.saintgeorgehospital.Fragment.LatestNewsFragment;
import me.zentalix.saintgeorgehospital.Fragment.PatientVisitorFragment;
import me.zentalix.saintgeorgehospital.Fragment.PhysicianProfileFragment;
import me.zentalix.saintgeorgehospital.Fragment.PhysiciansDirectoryFragment;
import me.zentalix.saintgeorgehospital.Fragment.RequestAppointmentFragment;
import me.zentalix.saintgeorgehospital.Fragment.SMSVerificationFragment;
import me.zentalix.saintgeorgehospital.Fragment.ServiceAppointmentFragment;
import me.zentalix.saintgeorgehospital.Fragment.ServiceListingFragment;
import me.zentalix.saintgeorgehospital.Fragment.ServicesFragment;
import me.zentalix.saintgeorgehospital.Fragment.SetAmountOfDonationFragment;
import me.zentalix.saintgeorgehospital.Fragment.SplashScreenFragment;
import me.zentalix.saintgeorgehospital.Fragment.StaffDirectoryFragment;
import me.zentalix.saintgeorgehospital.Fragment.StaffProfileFragment;
import me.zentalix.saintgeorgehospital.Fragment.TestResultsSearchFragment;
import me.zentalix.saintgeorgehospital.Fragment.TestResultsViewFragment;
import me.zentalix.saintgeorgehospital.Views.SlidingMenu.SlidingMenu;

public class MainActivity extends AppCompatActivity {

    /**
     * Being static, these managers can be reached from other classes without a reference to the
     * activity. Both are replaced by new instances on every onCreate, built on the application
     * context rather than on this activity.
     */
    public static DataManager dataManager;
    public static AuthenticationManager authenticationManager;

    /**
     * Kept in a field because the finish callback must remove this exact fragment instance from
     * splashLayout.
     */
    SplashScreenFragment splashScreenFragment;
    RelativeLayout splashLayout;

    SlidingMenu mSlidingMenu;
    /**
     * Screen size in pixels, read once in onCreate. Every bar, button, margin and menu width below
     * is an integer percentage of one of these two values.
     */
    int width, height;

    RelativeLayout topLayout;
    Button settingButton, backButton;
    TextView mainTitleTextView;

    /**
     * Two panels inside the sliding menu, of which one is shown at a time. logoutLayout is shown
     * while the manager reports no error, loginLayout otherwise. onResume sets them, and the
     * logout button switches them at once.
     */
    RelativeLayout loginLayout, logoutLayout;
    TextView userNameTextView, logoutTextView;

    /**
     * Set only when the admission flow reaches its document upload step.
     * onRequestPermissionsResult forwards granted permissions to it, so it must be assigned before
     * any permission result arrives.
     */
    AdmissionFormRequiredDocumentToUpload admissionFormRequiredDocumentToUpload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Get screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The display size comes back in pixels. On a 1080x1920 portrait screen, width becomes
        // 1080 and height 1920, the figures used in the examples below.
        display.getSize(size);

        width = size.x;
        height = size.y;

        // New managers on every creation, including a re-creation after a configuration change, so
        // onResume always reads a manager built for this instance.
        dataManager = new DataManager(getApplicationContext());
        authenticationManager = new AuthenticationManager(getApplicationContext());

        // doLayout and loadSlidingMenu size views from width and height, so the size is read
        // first. doLeftMenu looks up views in the menu, so loadSlidingMenu must run before it. The
        // splash is loaded last, once the bar and menu exist.
        doLayout();

        loadSlidingMenu();
        doLeftMenu();

        loadSplash();
    }

    /**
     * Opens the message form as a separate activity rather than a fragment, so it never appears on
     * this activity's fragment back stack.
     */
    private void loadSendMessageActivity(){
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, SendContactUsMessageActivity.class);
        startActivity(intent);
    }

    private void loadSplash(){
        // The listener is attached before the fragment is committed, so it is in place whenever
        // the splash calls back. onCreated, onStartProcessing and onDelay do no navigation. Only
        // onFinish moves on to the home page.
        splashScreenFragment = SplashScreenFragment.newInstance();
        splashScreenFragment.setSplashScreenListener(new SplashScreenFragment.SplashScreenListener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onStartProcessing() {

            }

            @Override
            public void onFinish() {
                try {
                    // The splash may finish after the activity's state was saved (the app left while
                    // loading), so the removal and the home page are committed allowing state loss.
                    // If the removal still fails, the method returns early, so the home page is
                    // added only after the removal was accepted.
                    getSupportFragmentManager().beginTransaction().remove(splashScreenFragment).commitAllowingStateLoss();
                } catch (Exception e){
                    return;
                }
                loadHomePageFragment();
            }

            @Override
            public void onDelay() {
                try {
                    // Building or showing the slow-download notice can fail, for example while the
                    // activity is going away. Any exception is swallowed so the notice stays a
                    // hint and never interrupts loading. The null check guards the returned toast.
                    Toast toast = Toast.makeText(getApplicationContext(), "The download is taking too long, please wait..", Toast.LENGTH_LONG);
                    if(toast != null) {
                        toast.show();
                    }
                } catch (Exception e){

                }
            }
        });

        // The splash goes into its own splashLayout with replace and no back-stack entry, so back
        // can never return to it. A plain commit is enough here because this runs from onCreate,
        // before any state has been saved.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.splashLayout, splashScreenFragment);
        fragmentTransaction.commit();
    }


    /**
     * Sizes the top bar from the screen. The bar is 8% of the height and the menu button is a
     * square 5% of the height on each side. On a 1080x1920 screen that is a 153 px bar and a 96 x
     * 96 px button, placed 32 px (3% of the width) from the left.
     */
    private void doLayout(){
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        ((RelativeLayout.LayoutParams) topLayout.getLayoutParams()).height = (height * 8 / 100);
        topLayout.setBackgroundColor(Color.parseColor("#F6F9FB"));
        
        splashLayout = (RelativeLayout) findViewById(R.id.splashLayout);

        settingButton = (Button) findViewById(R.id.settingButton);
        ((RelativeLayout.LayoutParams) settingButton.getLayoutParams()).height = (height * 5 / 100);
        ((RelativeLayout.LayoutParams) settingButton.getLayoutParams()).width = (height * 5 / 100);
        ((RelativeLayout.LayoutParams) settingButton.getLayoutParams()).leftMargin = (width * 3 / 100);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingMenu.toggle(true);
            }
        });

        mainTitleTextView = (TextView) findViewById(R.id.mainTitleTextView);
        // Home title. loadHomePageFragment and onBackPressed set it back to this same text when
        // the home page is visible again.
        mainTitleTextView.setText("Welcome");
        mainTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        mainTitleTextView.setTextColor(Color.parseColor("#016A7D"));
        mainTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);


        // Hidden until a page is pushed. Each load method that opens a section shows it and hides
        // settingButton, and loadHomePageFragment and onBackPressed reverse that. It is narrower
        // than it is tall: 57 x 96 px on 1080x1920, placed 54 px from the left.
        backButton = (Button) findViewById(R.id.backButton);
        backButton.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).height = (height * 5 / 100);
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).width = (height * 3 / 100);
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).leftMargin = (width * 5 / 100);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same back handling as the hardware key, then hides the soft
                // keyboard that a form page may have left open.
                onBackPressed();
                Configuration.hideKeyboard(getApplicationContext(), v);
            }
        });
    }

    /**
     * Builds the left menu from menu_behind_layout and attaches it to this activity. The open,
     * opened, scroll, close and closed listeners registered below are all empty, so moving the
     * menu triggers nothing in this class.
     */
    void loadSlidingMenu(){
        mSlidingMenu = new SlidingMenu(getApplicationContext());
        mSlidingMenu.setMenu(R.layout.menu_behind_layout);

        // 1 - for right
        // 0 - for left
        mSlidingMenu.setMode(0);
        mSlidingMenu.setTouchModeAbove(0);

        // No shadow
        mSlidingMenu.setShadowDrawable(null);
        mSlidingMenu.setSecondaryShadowDrawable(null);
        mSlidingMenu.setShadowWidth(0);
        // The menu covers 85% of the screen width, 918 px on a 1080-pixel-wide screen, leaving
        // part of the page visible beside it.
        mSlidingMenu.setBehindWidth(width * 85 / 100);

        // Fade out
        mSlidingMenu.setFadeDegree(0.35f);

        // Attached only after every setting above is applied. doLeftMenu runs after this and looks
        // up the menu's views.
        mSlidingMenu.attachToActivity(MainActivity.this, 0);

        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {

            }
        });

        mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {

            }
        });

        mSlidingMenu.setOnScrollListener(new SlidingMenu.OnPageScrollListener() {
            @Override
            public void onScroll(int position, float offset, int offsetPixels) {

            }
        });

        mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {

            }
        });

        mSlidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {

            }
        });
    }

    /**
     * Styles the menu's login panel (prompt, login and create-account buttons), its logout panel
     * (prompt, user name, logout button) and the footer. Which panel is visible is decided later,
     * in onResume. Text sizes are in dip, while heights and margins are screen percentages. For
     * example, each button is 6% of the height, 115 px on a 1920-pixel screen.
     */
    void doLeftMenu(){

        loginLayout = (RelativeLayout) findViewById(R.id.loginContentLayout);
        logoutLayout = (RelativeLayout) findViewById(R.id.logoutContentLayout);

        // This local variable shadows the field of the same name. It is the menu's own bar, looked
        // up inside the menu, while the field keeps the activity's top bar that onBackPressed uses
        // for hiding the keyboard.
        RelativeLayout topLayout = (RelativeLayout) mSlidingMenu.findViewById(R.id.topLayout);
        ((RelativeLayout.LayoutParams) topLayout.getLayoutParams()).height = (height * 8 / 100);

        TextView loginTextView = (TextView) findViewById(R.id.loginTextView);
        loginTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        loginTextView.setTypeface(UILApplication.DefaultTypeFace);
        loginTextView.getLayoutParams().width =  width * 45 / 100;
        ((RelativeLayout.LayoutParams) loginTextView.getLayoutParams()).topMargin = (height * 7 / 100);

        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        loginButton.setTypeface(UILApplication.DefaultTypeFace);
        loginButton.getLayoutParams().height =  height * 6 / 100;
        ((RelativeLayout.LayoutParams) loginButton.getLayoutParams()).topMargin = (height * 8 / 100);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login runs as its own activity. When it closes, onResume re-reads the login
                // state and switches the menu panels, so no result is passed back here.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        TextView createAccountTextView = (TextView) findViewById(R.id.createAccountTextView);
        createAccountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        createAccountTextView.setTypeface(UILApplication.DefaultTypeFace);
        createAccountTextView.getLayoutParams().width =  width * 40 / 100;
        ((RelativeLayout.LayoutParams) createAccountTextView.getLayoutParams()).topMargin = (height * 5 / 100);

        Button createAccountButton = (Button) findViewById(R.id.createAccountButton);
        createAccountButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        createAccountButton.setTypeface(UILApplication.DefaultTypeFace);
        createAccountButton.getLayoutParams().height =  height * 6 / 100;
        ((RelativeLayout.LayoutParams) createAccountButton.getLayoutParams()).topMargin = (height * 3 / 100);
        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Account creation also runs as a separate activity, and its outcome is picked up
                // the same way through onResume.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), CreateAccountActivity.class);
                startActivity(intent);
            }
        });

        logoutTextView = (TextView) findViewById(R.id.logoutTextView);
        logoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        logoutTextView.setTypeface(UILApplication.DefaultTypeFace);
        logoutTextView.getLayoutParams().width =  width * 50 / 100;
        ((RelativeLayout.LayoutParams) logoutTextView.getLayoutParams()).topMargin = (height * 8 / 100);

        userNameTextView = (TextView) findViewById(R.id.userNameTextView);
        userNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        userNameTextView.setTypeface(UILApplication.DefaultTypeFace);
        userNameTextView.getLayoutParams().width =  width * 50 / 100;
        ((RelativeLayout.LayoutParams) userNameTextView.getLayoutParams()).topMargin = (height * 2 / 100);

        Button logoutButton = (Button) findViewById(R.id.logoutButton);
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        logoutButton.setTypeface(UILApplication.DefaultTypeFace);
        logoutButton.getLayoutParams().height =  height * 6 / 100;
        ((RelativeLayout.LayoutParams) logoutButton.getLayoutParams()).topMargin = (height * 5 / 100);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out switches the panels immediately instead of waiting for the next
                // onResume. The pages already on the back stack are left as they are.
                authenticationManager.logout();
                loginLayout.setVisibility(View.VISIBLE);
                logoutLayout.setVisibility(View.GONE);
            }
        });

        TextView versionTextView = (TextView) findViewById(R.id.versionTextView);
        versionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        versionTextView.setTypeface(UILApplication.DefaultTypeFace);
        versionTextView.setText(getString(R.string.app_version));

        TextView applicationTextView = (TextView) findViewById(R.id.applicationTextView);
        applicationTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        applicationTextView.setTypeface(UILApplication.DefaultTypeFace);
        applicationTextView.setText("Application by");

        // Logo sized to 21% of the width by 10% of the height, 226 x 192 px on a 1080x1920 screen.
        ImageView imageView = (ImageView) findViewById(R.id.zentalixImageView);
        imageView.getLayoutParams().width = width * 21 / 100;
        imageView.getLayoutParams().height = height * 10 / 100;
    }


    /**
     * Resets the bar to its home state and adds a new home page to containerLayout without a
     * back-stack entry, so a back press never pops it. It is committed allowing state loss because
     * it is called from callbacks that may run after state was saved: the splash finish and the
     * end of the donation, SMS and admission flows.
     */
    private void loadHomePageFragment(){
        settingButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        mainTitleTextView.setText("Welcome");

        HomePageFragment homePageFragment = HomePageFragment.newInstance();
        // Each home tile maps to exactly one load method in this class. onLoad is ignored.
        homePageFragment.setOnHomePageFragmentListener(new HomePageFragment.HomePageFragmentListener() {
            @Override
            public void onRequestAppointmentClicked() {
                loadRequestAppointmentFragment();
            }

            @Override
            public void onDonateClicked() {
                loadDonationPage();
            }

            @Override
            public void onContactUSClicked() {
                loadContactUS();
            }

            @Override
            public void onAboutUsClicked() {
                loadAboutUs();
            }

            @Override
            public void onLatestNewsClick() {
                loadLatestNews();
            }

            @Override
            public void onPatientsVisitorsClicked() {
                loadPatientsVisitors();
            }

            @Override
            public void onHealthTipsClicked() {
                loadHealthTips();
            }

            @Override
            public void onServicesClicked() {
                loadServicesFragment();
            }

            @Override
            public void onPatientAdmissionClicked() {
                loadPatientAdmission();
            }

            @Override
            public void onTestResultClicked() {
                loadSearchTestResult();
            }

            @Override
            public void onStaffDirectoryClicked() {
                loadStaffDirectory();
            }

            @Override
            public void onPhysicianClicked() {
                loadPhysiciansDirectoryFragment();
            }

            @Override
            public void onLoad() {

            }
        });
        // add rather than replace, so later pages are stacked over this fragment, and popping them
        // reveals it again.
        getSupportFragmentManager().beginTransaction().add(R.id.containerLayout, homePageFragment).commitAllowingStateLoss();
    }

    /**
     * Opens the physician list. Tapping a physician pushes that physician's profile on top, with
     * the title left as set here.
     */
    private void loadPhysiciansDirectoryFragment(){
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        mainTitleTextView.setText("Physician Directory");

        PhysiciansDirectoryFragment physiciansDirectoryFragment = PhysiciansDirectoryFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("Physician Directory").add(R.id.containerLayout, physiciansDirectoryFragment).commit();
        // commit only schedules the transaction, so a listener set right after it is already in
        // place when the fragment is attached on a later main-thread pass. The other load methods
        // rely on the same order.
        PhysiciansDirectoryFragment.setOnPhysiciansDirectoryFragmentListener(new PhysiciansDirectoryFragment.PhysiciansDirectoryFragmentListener() {
            @Override
            public void onPhysicianListClick(Physician physician) {
                loadPhysicianProfile(physician);
            }
        });
    }

    private void loadPhysicianProfile(Physician physician){
        // The profile receives only the physician's id, not the object.
        PhysicianProfileFragment physicianProfileFragment = PhysicianProfileFragment.newInstance(physician.getId());
        getSupportFragmentManager().beginTransaction().addToBackStack("Physician Profile").add(R.id.containerLayout, physicianProfileFragment).commit();
        physicianProfileFragment.setOnPhysicianProfileFragmentListener(new PhysicianProfileFragment.PhysicianProfileFragmentListener() {
            @Override
            public void onAppointmentClicked(Appointment appointment) {
                // The two queued pops remove the profile and then the directory, and the date
                // page's transaction is queued after them, so they run in that order. Example:
                // home plus [directory, profile] becomes home plus [date selection], with no
                // physician pages left to return to.
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().popBackStack();
                loadAppointmentPhysicianDateSelectionFragment(appointment);
            }
        });
    }

    /**
     * Opens the staff list. Tapping a member pushes their profile, the same pattern as the
     * physician directory but with no further step.
     */
    private void loadStaffDirectory(){
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        mainTitleTextView.setText("Staff Directory");

        StaffDirectoryFragment staffDirectoryFragment = StaffDirectoryFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("Staff Directory").add(R.id.containerLayout, staffDirectoryFragment).commit();
        staffDirectoryFragment.setOnStaffDirectoryFragmentListener(new StaffDirectoryFragment.StaffDirectoryFragmentListener() {
            @Override
            public void onItemClick(Staff staff) {
                loadStaffProfile(staff);
            }
        });
    }

    private void loadStaffProfile(Staff staff){
        StaffProfileFragment staffProfileFragment = StaffProfileFragment.newInstance(staff.getId());
        // The back-stack name is only a label here. No code in this class pops by name.
        getSupportFragmentManager().beginTransaction().addToBackStack("Test Results").add(R.id.containerLayout, staffProfileFragment).commit();
    }

    /**
     * Test results need a full login with a patient identifier. If the manager reports an error,
     * or the username, password or identifier is empty, nothing is pushed. Instead a dialog
     * appears whose OK opens the menu with its login button. Otherwise the search page receives
     * all three values directly.
     */
    private void loadSearchTestResult(){
        if (authenticationManager.hasError() || authenticationManager.getUsername().equals("") || authenticationManager.getPassword().equals("") || authenticationManager.getPatientIdentifier().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("Login Required");
            builder.setMessage("Please login with your Patient ID to access your Test Result");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mSlidingMenu.toggle(true);
                }
            });
            builder.create().show();

        } else {
            settingButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            mainTitleTextView.setText("Test Results");

            TestResultsSearchFragment testResultsSearchFragment = TestResultsSearchFragment.newInstance(authenticationManager.getUsername(), authenticationManager.getPassword(), authenticationManager.getPatientIdentifier());
            getSupportFragmentManager().beginTransaction().addToBackStack("Test Results").add(R.id.containerLayout, testResultsSearchFragment).commit();
            testResultsSearchFragment.setOnTestResultsSearchFragmentListener(new TestResultsSearchFragment.TestResultsSearchFragmentListener() {
                @Override
                public void onItemClicked(Test test) {
                    loadTestResultsDetailResult(test);
                }
            });
        }
    }


    /**
     * Pushes one test's details, passing the same three credentials along with the chosen test
     * object.
     */
    private void loadTestResultsDetailResult(Test test){
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        TestResultsViewFragment testResultsViewFragment = TestResultsViewFragment.newInstance(authenticationManager.getUsername(), authenticationManager.getPassword(), authenticationManager.getPatientIdentifier(), test);
        mainTitleTextView.setText("Test Results");
        getSupportFragmentManager().beginTransaction().addToBackStack("Services").add(R.id.containerLayout, testResultsViewFragment).commit();
    }

    /**
     * Opens the services list, which has two kinds of item: native services push a listing page,
     * and web-based ones leave the activity for a web view.
     */
    private void loadServicesFragment(){
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        mainTitleTextView.setText("Services");

        ServicesFragment servicesFragment = ServicesFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("Services").add(R.id.containerLayout, servicesFragment).commit();
        servicesFragment.setOnServicesFragmentListener(new ServicesFragment.ServicesFragmentListener() {
            @Override
            public void onServiceItemClicked(Service service) {
                loadServiceListing(service);
            }

            @Override
            public void onWebServiceItemClicked(String url) {
                // The address is passed under the "Url" extra. No "Header" extra is sent here,
                // unlike the donation page.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("Url", url);
                startActivity(intent);
            }
        });
    }


    /**
     * Pushes the listing for the chosen service on top of the services page, keeping the
     * "Services" title.
     */
    private void loadServiceListing(Service service){
        mainTitleTextView.setText("Services");
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        ServiceListingFragment serviceListingFragment = ServiceListingFragment.newInstance(service);
        getSupportFragmentManager().beginTransaction().addToBackStack("Services").add(R.id.containerLayout, serviceListingFragment).commit();
    }


    /**
     * The plain content pages follow one pattern: put the bar in its page state, set the title,
     * and push the fragment with a back-stack entry so back returns to the page beneath.
     */
    private void loadHealthTips(){
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        mainTitleTextView.setText("Health Tips");

        HealthTipsFragment healthTipsFragment = HealthTipsFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("Health Tips").add(R.id.containerLayout, healthTipsFragment).commit();
    }


    private void loadPatientsVisitors(){
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        mainTitleTextView.setText("Patients & Visitors");

        PatientVisitorFragment patientVisitorFragment = PatientVisitorFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("Patients & Visitors").add(R.id.containerLayout, patientVisitorFragment).commit();
    }


    private void loadLatestNews(){
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        mainTitleTextView.setText("Latest News");

        LatestNewsFragment latestNewsFragment = LatestNewsFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("Latest News").add(R.id.containerLayout, latestNewsFragment).commit();
    }


    private void loadAboutUs(){
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        mainTitleTextView.setText("About Us");

        AboutUsFragment aboutUsFragment = AboutUsFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("About Us").add(R.id.containerLayout, aboutUsFragment).commit();
    }

    /**
     * Donation happens on a web page inside WebViewActivity. The header and address are passed
     * under the "Header" and "Url" extras.
     */
    private void loadDonationPage(){
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, WebViewActivity.class);
        intent.putExtra("Header", "Make A Donation");
        intent.putExtra("Url", "https://www.hospital.example/donation");
        startActivity(intent);
    }

    /**
     * Builds the same intent as loadDonationPage.
     */
    private void loadMakeADonation(){
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, WebViewActivity.class);
        intent.putExtra("Header", "Make A Donation");
        intent.putExtra("Url", "https://www.hospital.example/donation");
        startActivity(intent);
    }

    /**
     * Pushes a page for choosing an amount. Its donate callback clears the back stack, adds a new
     * home page and then hands the returned URL to an outside viewer.
     */
    private void loadAmountOfDonation(){
        SetAmountOfDonationFragment setAmountOfDonationFragment = SetAmountOfDonationFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("Make A Donation").add(R.id.containerLayout, setAmountOfDonationFragment).commit();
        setAmountOfDonationFragment.setOnSetAmountOfDonationFragmentListener(new SetAmountOfDonationFragment.SetAmountOfDonationFragmentListener() {
            @Override
            public void onDonateNowClicked(String url) {
                FragmentManager fm = getSupportFragmentManager();

                // popBackStack only queues a pop, so the entry count does not fall while this loop
                // runs, and one pop is queued per entry. With three entries, three pops are
                // queued. They run before the new home page is added, because that transaction is
                // queued afterwards.
                for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    fm.popBackStack();
                }

                loadHomePageFragment();

                // The URL is opened by whichever installed app handles ACTION_VIEW for it.
                // startActivity throws if no app can handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }


    /**
     * Appointments need a username and password but, unlike test results, no patient identifier.
     * When the check passes, the chooser page offers two routes that both end on the date
     * selection: by physician or by service.
     */
    private void loadRequestAppointmentFragment(){
        if (authenticationManager.hasError() || authenticationManager.getUsername().equals("") || authenticationManager.getPassword().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("Login Required");
            builder.setMessage("Please login to request an appointment");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mSlidingMenu.toggle(true);
                }
            });
            builder.create().show();

        } else {
            settingButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            mainTitleTextView.setText("Request An Appointment");

            RequestAppointmentFragment requestAppointmentFragment = RequestAppointmentFragment.newInstance();
            getSupportFragmentManager().beginTransaction().addToBackStack("Request An Appointment").add(R.id.containerLayout, requestAppointmentFragment).commit();
            requestAppointmentFragment.setOnRequestAppointmentFragmentListener(new RequestAppointmentFragment.RequestAppointmentFragmentListener() {
                @Override
                public void onPhysicianClicked() {
                    loadPhysicianAppointment();
                }

                @Override
                public void onServiceClicked() {
                    loadServiceAppointment();
                }
            });
        }
    }

    /**
     * Pushes service selection. It leaves the bar buttons as the chooser already set them and
     * passes the built appointment to the date step.
     */
    public void loadServiceAppointment(){
        mainTitleTextView.setText("Request An Appointment");

        ServiceAppointmentFragment serviceAppointmentFragment = ServiceAppointmentFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("Request An Appointment").add(R.id.containerLayout, serviceAppointmentFragment).commit();
        serviceAppointmentFragment.setOnServiceAppointmentFragmentListener(new ServiceAppointmentFragment.ServiceAppointmentFragmentListener() {
            @Override
            public void onNextClick(Appointment appointment) {
                loadAppointmentPhysicianDateSelectionFragment(appointment);
            }
        });
    }

    /**
     * Pushes physician selection. Its next button hands the partly filled appointment to the date
     * step.
     */
    public void loadPhysicianAppointment(){
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        mainTitleTextView.setText("Request An Appointment");

        AppointmentPhysicianSelectionFragment appointmentPhysicianSelectionFragment = AppointmentPhysicianSelectionFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("Request An Appointment").add(R.id.containerLayout, appointmentPhysicianSelectionFragment).commit();
        appointmentPhysicianSelectionFragment.setOnRequestAppointmentPhysicianSelectionFragmentListener(new AppointmentPhysicianSelectionFragment.AppointmentPhysicianSelectionFragmentListener() {
            @Override
            public void onNextButtonClick(Appointment appointment) {
                loadAppointmentPhysicianDateSelectionFragment(appointment);
            }
        });
    }

    /**
     * Login is checked again because this step is also reached from a physician profile, which
     * never passes through the chooser's check. When it passes, the appointment goes to the date
     * page, whose next button leads to personal information.
     */
    private void loadAppointmentPhysicianDateSelectionFragment(Appointment appointment){
        if (authenticationManager.hasError() || authenticationManager.getUsername().equals("") || authenticationManager.getPassword().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("Login Required");
            builder.setMessage("Please login to request an appointment");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mSlidingMenu.toggle(true);
                }
            });
            builder.create().show();

        } else {
            mainTitleTextView.setText("Request An Appointment");

            AppointmentDateSelectionFragment appointmentDateSelectionFragment = AppointmentDateSelectionFragment.newInstance(appointment);
            getSupportFragmentManager().beginTransaction().addToBackStack("Request An Appointment").add(R.id.containerLayout, appointmentDateSelectionFragment).commit();
            appointmentDateSelectionFragment.setOnAppointmentPhysicianDateSelectionFragmentListener(new AppointmentDateSelectionFragment.AppointmentPhysicianDateSelectionFragmentListener() {
                @Override
                public void onNextButtonClick(Appointment appointment) {
                    loadEnterPersonalInformation(appointment);
                }
            });
        }
    }


    /**
     * Final appointment step. After the SMS is sent, every back-stack entry is popped and a new
     * home page is added, using the same queued-pop loop as the donation callback.
     */
    private void loadSMSVerificationFragment(String appointmentId){
        mainTitleTextView.setText("Request An Appointment");

        SMSVerificationFragment smsVerificationFragment = SMSVerificationFragment.newInstance(appointmentId);
        // Here the listener is set before the commit, the reverse of the other steps. Either order
        // works because the commit is deferred.
        smsVerificationFragment.setOnSMSVerificationFragmentListener(new SMSVerificationFragment.SMSVerificationFragmentListener() {
            @Override
            public void onSendSMSClicked() {
                FragmentManager fm = getSupportFragmentManager();

                for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    fm.popBackStack();
                }

                loadHomePageFragment();
            }
        });
        getSupportFragmentManager().beginTransaction().addToBackStack("Request An Appointment").add(R.id.containerLayout, smsVerificationFragment).commit();
    }

    /**
     * Pushes the personal information form with the current username and password. Submitting
     * yields an appointment id, which is handed to the SMS verification step.
     */
    private void loadEnterPersonalInformation(Appointment appointment){
        mainTitleTextView.setText("Request An Appointment");

        // Recreates the manager if the static field is null at this point. The other methods use
        // authenticationManager without such a check.
        if(authenticationManager ==null ){
            authenticationManager = new AuthenticationManager(getApplicationContext());
        }

        AppointmentPersonalInfoFragment appointmentPhysicianEnterPersonalInfoFragment = AppointmentPersonalInfoFragment.newInstance(appointment, authenticationManager.getUsername(), authenticationManager.getPassword());
        getSupportFragmentManager().beginTransaction().addToBackStack("Request An Appointment").add(R.id.containerLayout, appointmentPhysicianEnterPersonalInfoFragment).commit();
        appointmentPhysicianEnterPersonalInfoFragment.setOnAppointmentPhysicianEnterPersonalInfoFragmentListener(new AppointmentPersonalInfoFragment.AppointmentPhysicianEnterPersonalInfoFragmentListener() {
            @Override
            public void onSubmitButtonClick(String appointmentId) {
                loadSMSVerificationFragment(appointmentId);
            }
        });
    }

    private void loadContactUS(){
        // The contact page's send-message button leaves this activity for
        // SendContactUsMessageActivity instead of pushing another fragment.
        ContactUsFragment contactUsFragment = ContactUsFragment.newInstance();
        mainTitleTextView.setText("Contact Us");
        backButton.setVisibility(View.VISIBLE);
        settingButton.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().addToBackStack("Contact Us").add(R.id.containerLayout, contactUsFragment).commit();
        contactUsFragment.setOnContactUSFragmentListener(new ContactUsFragment.ContactUsFragmentListener() {
            @Override
            public void onSendMessageClicked() {
                loadSendMessageActivity();
            }
        });
    }


    // ==================================== ADMISSION ==================================== //
    private void loadPatientAdmission(){
        // Admission starts from an intro page whose pre-admission button opens step 1. From there,
        // each step's callback supplies an Admission object that the next step receives, so the
        // form data travels through the five fragments in order.
        settingButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        AdmissionFragment admissionFragment = AdmissionFragment.newInstance();
        mainTitleTextView.setText("Admission Form");
        getSupportFragmentManager().beginTransaction().addToBackStack("Admission").add(R.id.containerLayout, admissionFragment).commit();
        admissionFragment.setOnAdmissionFragmentListener(new AdmissionFragment.AdmissionFragmentListener() {
            @Override
            public void onPreAdmissionClicked() {
                loadAdmissionFormRegistrationDetailsFragment();
            }
        });
    }

    // Step 1
    private void loadAdmissionFormRegistrationDetailsFragment(){
        // Step 1 starts without an Admission. Its submit callback supplies the first one.
        mainTitleTextView.setText("Admission Form");
        AdmissionFormRegistrationDetailsFragment admissionFormRegistrationDetailsFragment = AdmissionFormRegistrationDetailsFragment.newInstance();
        getSupportFragmentManager().beginTransaction().addToBackStack("Admission Form").add(R.id.containerLayout, admissionFormRegistrationDetailsFragment).commit();
        admissionFormRegistrationDetailsFragment.setOnAdmissionFormRegistrationDetailsFragmentListener(new AdmissionFormRegistrationDetailsFragment.AdmissionFormRegistrationDetailsFragmentListener() {
            @Override
            public void onSubmitRegistrationClicked(Admission admission) {
                loadAdmissionFormWorkContactsFragment(admission);
            }
        });
    }

    // Step 2
    private void loadAdmissionFormWorkContactsFragment(Admission admission){
        mainTitleTextView.setText("Admission Form");
        AdmissionFormWorkContactsFragment admissionFormWorkDetailsFragment = AdmissionFormWorkContactsFragment.newInstance(admission);
        // The back-stack labels are numbered per step. They only name entries and are never used
        // for popping.
        getSupportFragmentManager().beginTransaction().addToBackStack("Admission Form 1").add(R.id.containerLayout, admissionFormWorkDetailsFragment).commit();
        admissionFormWorkDetailsFragment.setOnAdmissionFormWorkContactsFragmentListener(new AdmissionFormWorkContactsFragment.AdmissionFormWorkContactsFragmentListener() {
            @Override
            public void onNextWorkContactsClicked(Admission admission) {
                loadAdmissionFormParentLegalGuardianFragment(admission);
            }
        });
    }

    // Step 3
    private void loadAdmissionFormParentLegalGuardianFragment(Admission admission){
        mainTitleTextView.setText("Admission Form");
        AdmissionFormParentLegalGuardianFragment admissionFormParentLegalGuardianFragment = AdmissionFormParentLegalGuardianFragment.newInstance(admission);
        getSupportFragmentManager().beginTransaction().addToBackStack("Admission Form 2").add(R.id.containerLayout, admissionFormParentLegalGuardianFragment).commit();
        admissionFormParentLegalGuardianFragment.setOnAdmissionFormParentLegalGuardianFragmentListener(new AdmissionFormParentLegalGuardianFragment.AdmissionFormParentLegalGuardianFragmentListener() {
            @Override
            public void onAdmissionThirdPartyNextClicked(Admission admission) {
                loadAdmissionFormThirdPartyCoverageFragment(admission);
            }
        });
    }

    // Step 4
    private void loadAdmissionFormThirdPartyCoverageFragment(Admission admission){
        mainTitleTextView.setText("Admission Form");
        AdmissionFormThirdPartyCoverageFragment admissionFormThirdPartyCoverageFragment = AdmissionFormThirdPartyCoverageFragment.newInstance(admission);
        getSupportFragmentManager().beginTransaction().addToBackStack("Admission Form 3").add(R.id.containerLayout, admissionFormThirdPartyCoverageFragment).commit();
        admissionFormThirdPartyCoverageFragment.setOnAdmissionFormThirdPartyCoverageFragmentListener(new AdmissionFormThirdPartyCoverageFragment.AdmissionFormThirdPartyCoverageFragmentListener() {
            @Override
            public void onNextButtonClick(Admission admission) {
                loadRequiredDocumentToUpload(admission);
            }
        });
    }

    // Step 5
    private void loadRequiredDocumentToUpload(Admission admission){
        mainTitleTextView.setText("Admission Form");

        // Kept in a field, unlike the other steps, so that permission results delivered to this
        // activity can be forwarded to this page.
        admissionFormRequiredDocumentToUpload = AdmissionFormRequiredDocumentToUpload.newInstance(admission);
        getSupportFragmentManager().beginTransaction().addToBackStack("Admission Form 4").add(R.id.containerLayout, admissionFormRequiredDocumentToUpload).commit();
        admissionFormRequiredDocumentToUpload.setOnAdmissionFormRequiredDocumentToUploadListener(new AdmissionFormRequiredDocumentToUpload.AdmissionFormRequiredDocumentToUploadListener() {
            @Override
            public void loadHomePage() {
                // Shows the thank-you dialog, then clears the back stack and adds a new home page.
                // The dialog sits above the activity, so the pages change behind it while it is
                // open.
                loadPopUpMessage();
                popAdmissionFragmentsFromStack();
                loadHomePageFragment();
            }
        });
    }

    void popAdmissionFragmentsFromStack(){

        // With a null name and the inclusive flag, every back-stack entry is popped, not only the
        // admission steps. The only page left in the container is the home page that was added
        // without an entry.
        getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Builds a titleless dialog from item_popup_dialog. The OK button's top margin is 2% of the
     * height, 38 px on a 1920-pixel screen. dialog is final so the click listener can dismiss it.
     */
    private void loadPopUpMessage(){
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_popup_dialog);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        TextView descriptionTextView = (TextView) dialog.findViewById(R.id.messageTextView);

        titleTextView.setText("Thank You");
        titleTextView.setTypeface(UILApplication.DefaultTypeFaceBold);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        titleTextView.setTextColor(Color.parseColor("#016A7D"));

        descriptionTextView.setText("We will review your request and get back to you within 24 hours");
        descriptionTextView.setTypeface(UILApplication.DefaultTypeFace);
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);

        ((RelativeLayout.LayoutParams) okButton.getLayoutParams()).topMargin = (height * 2 / 100);
        okButton.setTypeface(UILApplication.DefaultTypeFaceBold);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        okButton.setTextColor(Color.parseColor("#016A7D"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CameraAndStoragePermission.MY_PERMISSIONS_REQUEST_CAMERA:
                // grantResults is empty when the request is interrupted, so its length is checked
                // before the first result is read. A grant under either request code marks the
                // upload page as allowed, which needs admissionFormRequiredDocumentToUpload to be
                // set already.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    admissionFormRequiredDocumentToUpload.setPermissionaccepted(true);
                }

            case CameraAndStoragePermission.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    admissionFormRequiredDocumentToUpload.setPermissionaccepted(true);
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and each time the activity comes back, for example after
        // LoginActivity or CreateAccountActivity closes. This keeps the menu panels and the shown
        // user name in line with the manager's error flag.
        if (!authenticationManager.error) {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
            userNameTextView.setText(authenticationManager.getDisplayName());
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
        }
    }



        @Override
        public void onBackPressed() {
            // The keyboard is hidden through the activity's top bar view, so this works whichever
            // page or field currently has focus.
            Configuration.hideKeyboard(getApplicationContext(), topLayout);

            // An open menu takes the back press first and is closed without leaving the current
            // page.
            if (mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.toggle(true);

            } else {
                // With one entry left, this press pops the last page and reveals the home page
                // beneath, so the bar is reset to its home state before the pop.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mainTitleTextView.setText("Welcome");
                    backButton.setVisibility(View.GONE);
                    settingButton.setVisibility(View.VISIBLE);
                }

                // The default back handling pops the top fragment entry when there is one. With
                // none left, it finishes the activity.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    super.onBackPressed();
                } else {
                    super.onBackPressed();
                }
            }
        }
}
