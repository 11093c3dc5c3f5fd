/*
 * Shows one physician's profile: the id passed to newInstance is read back in onActivityCreated
 * and handed to DataManager.GetProfile while a progress dialog is shown. The reply comes back as a
 * Message on the Handler built in onCreate and published in the static DataManager.UIInvocation
 * slot. A message tagged with the PROFILE section carries a Profile, and load fills the rows,
 * hiding each empty one. loadWorkingHours turns the working-hours JSON into indented text. The
 * appointment button is only shown when working hours exist, and it passes an Appointment to the
 * listener set with setOnPhysicianProfileFragmentListener.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zentalix.datamanager.DataObjects.ResponseDictionary;
import me.zentalix.datamanager.Parser.JsonConverter;
import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Appointment;
import me.zentalix.saintgeorgehospital.DataObject.Profile;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

import org.json.JSONException;

/**
 * The views are found in onCreateView and sized in doLayout, which runs from onActivityCreated, so
 * doLayout relies on the framework calling onCreateView first.
 */
public class PhysicianProfileFragment extends Fragment {

    /**
     * Callback the host sets through setOnPhysicianProfileFragmentListener to hear about
     * appointment requests from this screen.
     */
    public interface PhysicianProfileFragmentListener
    {
        /**
         * Receives an Appointment built by the button handler in doLayout, carrying type 1 and
         * this fragment's profile id.
         */
        void onAppointmentClicked(Appointment appointment);
    }

    //region Properties
    DataManager dataManager;
    /**
     * Created and shown in onActivityCreated; dismissed when any message reaches the handler, and
     * again in onDestroy.
     */
    ProgressDialog loader;
    /**
     * The same Handler object is also stored in DataManager.UIInvocation, so this field is what
     * onDestroy passes to DataManager.ReleaseUIInvocation.
     */
    Handler uiInvocation;
    /**
     * Stays null until setOnPhysicianProfileFragmentListener is called; while null, taps on the
     * appointment button do nothing.
     */
    PhysicianProfileFragmentListener delegate;

    /**
     * Built in doLayout and used by load for the photo, so load must not run before doLayout.
     */
    DisplayImageOptions options;

    /**
     * Full screen width in pixels, set in onActivityCreated before doLayout turns it into margins.
     */
    int width;
    /**
     * Screen height less 8 percent, set in onActivityCreated; every vertical size in doLayout is a
     * percentage of this value.
     */
    int height;
    /**
     * Read from the "id" argument. Used both for the profile request and as the id of the
     * Appointment sent to the listener.
     */
    int profileIdentifier;

    /**
     * Last Profile taken from a PROFILE message. load receives it as a parameter rather than
     * reading this field.
     */
    Profile profile;
    //endregion

    //region Layout
    RelativeLayout topLayout;
    RelativeLayout backgroundInfoLayout;
    RelativeLayout specialtyLayout;
    RelativeLayout subSpecialtyLayout;
    RelativeLayout academicRankLayout;
    RelativeLayout positionLayout;
    RelativeLayout statusLayout;
    RelativeLayout sghPhoneLayout;
    RelativeLayout contactInfoLayout;
    RelativeLayout workingHourLayout;
    RelativeLayout internationalPhoneLayout;
    RelativeLayout lebanonPhoneLayout;
    RelativeLayout emailLayout;
    RelativeLayout extensionLayout;
    RelativeLayout mobileLayout;
    RelativeLayout faxLayout;
    RelativeLayout clinicPhoneLayout;
    /**
     * Root container; onActivityCreated gives it an empty click listener.
     */
    RelativeLayout rLayout;

    /**
     * Hidden in onCreateView and shown again by load only when the profile has working hours, so
     * the appointment button inside it is reachable only then.
     */
    RelativeLayout requestAppointmentLayout;
    RelativeLayout profileLayout;

    TextView workingHourTextView;
    /**
     * Multi-line text built by loadWorkingHours; its side margins are set to 4 and 1 percent of
     * the width in doLayout.
     */
    TextView workingHourValueTextView;
    TextView physicianTextView;
    TextView specialtyTitleTextView;
    TextView specialtyTextView;
    TextView subSpecialtyTitleTextView;
    TextView subSpecialtyTextView;
    TextView academicRankTitleTextView;
    TextView academicRankTextView;
    TextView positionTitleTextView;
    TextView positionTextView;
    TextView statusTitleTextView;
    TextView statusTextView;
    TextView phoneTitleTextView;
    TextView backgroundInfoTextView;
    TextView contactInfoTextView;

    TextView lebanonPhoneTitleTextView;
    TextView lebanonPhoneTextView;

    TextView internationalPhoneTitleTextView;
    TextView internationalPhoneTextView;

    TextView emailTitleTextView;
    TextView emailTextView;

    TextView extensionTitleTextView;
    TextView extensionTextView;

    TextView mobileTitleTextView;
    TextView mobileTextView;

    TextView faxTitleTextView;
    TextView faxTextView;

    TextView clinicPhoneTitletextView;
    TextView clinicPhoneTextView;

    ImageView physicianImageView;

    Button appointmentButton;
    //endregion

    //region Setup View
    public void onCreate(Bundle savedInstanceState) {
        // Attaches to the DataManager held statically by MainActivity and registers the result
        // Handler before any request is made. The Handler is built here on the main thread, so it
        // is bound to that thread's Looper and handleMessage runs on the UI thread, where it may
        // touch views.
        super.onCreate(savedInstanceState);

        dataManager = MainActivity.dataManager;

        // Assigning the static DataManager.UIInvocation replaces whatever handler was there, so
        // the most recently created fragment of this kind receives the messages.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs for every message, including ones for other sections, so any reply ends the
                // spinner.
                if (loader != null) {
                    loader.dismiss();
                }

                // Only messages whose arg1 equals the PROFILE section number are treated as a
                // Profile; the cast of msg.obj relies on that pairing.
                if(msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.PROFILE)) {
                    profile = (Profile)msg.obj;
                    load(profile);
                }
            }
        };
    }

    /**
     * Runs after onCreateView, so all view fields are set. The order inside matters: screen size,
     * then doLayout, then the request, so that layout and image options exist before a reply can
     * call load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        // Integer arithmetic, so for heightPixels 1920 the cut is 1920 * 8 / 100 = 153 and height
        // becomes 1767.
        height = metrics.heightPixels - metrics.heightPixels * 8 / 100;

        doLayout();

        // Setting a click listener makes the view clickable, so taps on it are consumed here
        // instead of passing through to views behind it.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Requires the fragment to have been made by newInstance; otherwise getArguments returns
        // null and this line throws.
        profileIdentifier = getArguments().getInt("id");

        // Shown before the request so the user sees progress until the handler dismisses it.
        loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.show();

        // Only starts the request. The profile is displayed when the handler from onCreate
        // receives the PROFILE message.
        dataManager.GetProfile(null,profileIdentifier);
    }

    /**
     * Factory that stores the physician id under "id" in the arguments bundle, which
     * onActivityCreated reads back. Arguments survive the framework re-creating the fragment,
     * unlike constructor parameters.
     */
    public static PhysicianProfileFragment newInstance(int id) {
        PhysicianProfileFragment pFragment = new PhysicianProfileFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        pFragment.setArguments(args);
        return pFragment;
    }

    /**
     * Only inflates the layout and looks up the views; all sizing, fonts and listeners are left to
     * doLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_physician_profile, container, false);

        rLayout = (RelativeLayout) rootView.findViewById(R.id.rLayout);
        topLayout =  (RelativeLayout) rootView.findViewById(R.id.topLayout);

        physicianTextView = (TextView) rootView.findViewById(R.id.physicianTextView);
        specialtyTitleTextView = (TextView) rootView.findViewById(R.id.specialtyTitleTextView);
        specialtyLayout = (RelativeLayout) rootView.findViewById(R.id.specialtyLayout);

        // The field gets the view whose id is chooseSpecialtyTextView; load writes the specialty
        // into it.
        specialtyTextView = (TextView) rootView.findViewById(R.id.chooseSpecialtyTextView);
        specialtyTextView.setFocusable(true);

        subSpecialtyTitleTextView = (TextView) rootView.findViewById(R.id.subSpecialtyTitleTextView);
        subSpecialtyTextView = (TextView) rootView.findViewById(R.id.subSpecialtyTextView);

        academicRankTitleTextView = (TextView) rootView.findViewById(R.id.academicRankTitleTextView);
        academicRankTextView = (TextView) rootView.findViewById(R.id.academicRankTextView);

        positionTitleTextView = (TextView) rootView.findViewById(R.id.positionTitleTextView);
        positionTextView = (TextView) rootView.findViewById(R.id.positionTextView);

        statusTitleTextView = (TextView) rootView.findViewById(R.id.statusTitleTextView);
        contactInfoTextView = (TextView) rootView.findViewById(R.id.contactInfoTextView);

        statusTextView = (TextView) rootView.findViewById(R.id.statusTextView);

        sghPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.sghPhoneLayout);
        contactInfoLayout = (RelativeLayout) rootView.findViewById(R.id.contactInfoLayout);

        statusLayout = (RelativeLayout) rootView.findViewById(R.id.statusLayout);
        positionLayout = (RelativeLayout) rootView.findViewById(R.id.positionLayout);
        academicRankLayout = (RelativeLayout) rootView.findViewById(R.id.academicRankLayout);
        subSpecialtyLayout = (RelativeLayout) rootView.findViewById(R.id.subSpecialtyLayout);

        backgroundInfoLayout = (RelativeLayout) rootView.findViewById(R.id.backgroundInfoLayout);
        backgroundInfoTextView = (TextView) rootView.findViewById(R.id.backgroundInfoTextView);

        physicianImageView = (ImageView) rootView.findViewById(R.id.physicianImageView);
        lebanonPhoneTitleTextView = (TextView) rootView.findViewById(R.id.lebanonPhoneTitleTextView);
        phoneTitleTextView = (TextView) rootView.findViewById(R.id.phoneTitleTextView);

        appointmentButton = (Button) rootView.findViewById(R.id.appointmentButton);

        lebanonPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.lebanonPhoneLayout);
        lebanonPhoneTextView = (TextView) rootView.findViewById(R.id.lebanonPhoneTextView);

        internationalPhoneTitleTextView = (TextView) rootView.findViewById(R.id.internationalPhoneTitleTextView);
        mobileTitleTextView = (TextView) rootView.findViewById(R.id.mobileTitleTextView);
        mobileLayout = (RelativeLayout) rootView.findViewById(R.id.mobileLayout);
        faxLayout = (RelativeLayout) rootView.findViewById(R.id.faxLayout);
        faxTitleTextView = (TextView) rootView.findViewById(R.id.faxTitleTextView);
        faxTextView = (TextView) rootView.findViewById(R.id.faxTextView);
        mobileTextView = (TextView) rootView.findViewById(R.id.mobileTextView);
        extensionTitleTextView = (TextView) rootView.findViewById(R.id.extensionTitleTextView);
        extensionTextView = (TextView) rootView.findViewById(R.id.extensionTextView);

        internationalPhoneTextView = (TextView) rootView.findViewById(R.id.internationalPhoneTextView);
        extensionLayout = (RelativeLayout) rootView.findViewById(R.id.extensionLayout);

        internationalPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.internationalPhoneLayout);
        clinicPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.clinicPhoneLayout);

        clinicPhoneTitletextView = (TextView) rootView.findViewById(R.id.clinicPhoneTitletextView);

        emailTitleTextView = (TextView) rootView.findViewById(R.id.emailTitleTextView);

        requestAppointmentLayout = (RelativeLayout) rootView.findViewById(R.id.requestAppointmentLayout);
        // Starts hidden so the appointment button cannot appear before load has checked the
        // working hours.
        requestAppointmentLayout.setVisibility(View.GONE);

        profileLayout = (RelativeLayout) rootView.findViewById(R.id.profileLayout);

        workingHourLayout = (RelativeLayout) rootView.findViewById(R.id.workingHourLayout);
        workingHourTextView = (TextView) rootView.findViewById(R.id.workingHourTextView);

        workingHourValueTextView = (TextView) rootView.findViewById(R.id.workingHoursValueTextView);

        emailTextView = (TextView) rootView.findViewById(R.id.emailTextView);
        clinicPhoneTextView = (TextView) rootView.findViewById(R.id.clinicPhoneTextView);

        emailLayout = (RelativeLayout) rootView.findViewById(R.id.emailLayout);

        return rootView;
    }

    /**
     * Hands the handler to DataManager.ReleaseUIInvocation and dismisses the dialog if it is still
     * showing, so a late reply does not leave it open after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    /**
     * Sizes every view relative to the screen, sets fonts and text sizes, and builds the image
     * loading options and the button listener. It must run after width and height are set, because
     * every margin, height and padding below is a percentage of them.
     */
    private void doLayout()
    {
        //region Image Cacher
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        //endregion
        //region Global Macros
        int preferredPadding = width * 4 / 100;

        // Sizes are in density-independent pixels, so 16 and 21 look the same physically on any
        // screen density.
        int textSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
        Typeface preferredTypeFace = UILApplication.DefaultTypeFace;

        int physicianHeaderTextSize = 21;
        int contentTextSize = 16;

        // Shared left offset for the value column of the contact rows; on a 1080 px wide screen it
        // is 1080 * 35 / 100 = 378 px.
        int atLeft = width * 35 / 100;
        //endregion
        //region Configure Page
        physicianTextView.setTextSize(textSizeUnit,physicianHeaderTextSize);
        backgroundInfoTextView.setTextSize(textSizeUnit, physicianHeaderTextSize);

        specialtyTitleTextView.setTextSize(textSizeUnit, contentTextSize);
        specialtyTextView.setTextSize(textSizeUnit,contentTextSize);

        subSpecialtyTitleTextView.setTextSize(textSizeUnit,contentTextSize);
        subSpecialtyTextView.setTextSize(textSizeUnit,contentTextSize);

        academicRankTitleTextView.setTextSize(textSizeUnit,contentTextSize);
        academicRankTextView.setTextSize(textSizeUnit, contentTextSize);

        positionTitleTextView.setTextSize(textSizeUnit, contentTextSize);
        positionTextView.setTextSize(textSizeUnit,contentTextSize);

        statusTitleTextView.setTextSize(textSizeUnit,contentTextSize);
        statusTextView.setTextSize(textSizeUnit,contentTextSize);

        contactInfoTextView.setTextSize(textSizeUnit,physicianHeaderTextSize);
        phoneTitleTextView.setTextSize(textSizeUnit, contentTextSize);

        lebanonPhoneTitleTextView.setTextSize(textSizeUnit,contentTextSize);
        lebanonPhoneTextView.setTextSize(textSizeUnit,contentTextSize);

        internationalPhoneTitleTextView.setTextSize(textSizeUnit,contentTextSize);
        internationalPhoneTextView.setTextSize(textSizeUnit,contentTextSize);

        extensionTitleTextView.setTextSize(textSizeUnit,contentTextSize);
        extensionTextView.setTextSize(textSizeUnit,contentTextSize);

        mobileTitleTextView.setTextSize(textSizeUnit,contentTextSize);
        mobileTextView.setTextSize(textSizeUnit,contentTextSize);

        faxTitleTextView.setTextSize(textSizeUnit,contentTextSize);
        faxTextView.setTextSize(textSizeUnit,contentTextSize);

        clinicPhoneTitletextView.setTextSize(textSizeUnit,contentTextSize);
        clinicPhoneTextView.setTextSize(textSizeUnit,contentTextSize);

        emailTitleTextView.setTextSize(textSizeUnit,contentTextSize);
        emailTextView.setTextSize(textSizeUnit,contentTextSize);

        workingHourTextView.setTextSize(textSizeUnit,physicianHeaderTextSize);

        // The button text uses its own size of 20, between the content size of 16 and the header
        // size of 21.
        appointmentButton.setTextSize(textSizeUnit, 20);

        physicianTextView.setTypeface(preferredTypeFace);
        backgroundInfoTextView.setTypeface(preferredTypeFace);
        specialtyTitleTextView.setTypeface(preferredTypeFace);
        specialtyTextView.setTypeface(preferredTypeFace);
        subSpecialtyTitleTextView.setTypeface(preferredTypeFace);
        subSpecialtyTextView.setTypeface(preferredTypeFace);
        academicRankTitleTextView.setTypeface(preferredTypeFace);
        academicRankTextView.setTypeface(preferredTypeFace);
        positionTitleTextView.setTypeface(preferredTypeFace);
        positionTextView.setTypeface(preferredTypeFace);
        statusTitleTextView.setTypeface(preferredTypeFace);
        statusTextView.setTypeface(preferredTypeFace);
        contactInfoTextView.setTypeface(preferredTypeFace);
        phoneTitleTextView.setTypeface(preferredTypeFace);
        lebanonPhoneTitleTextView.setTypeface(preferredTypeFace);
        lebanonPhoneTextView.setTypeface(preferredTypeFace);
        internationalPhoneTitleTextView.setTypeface(preferredTypeFace);
        internationalPhoneTextView.setTypeface(preferredTypeFace);
        extensionTitleTextView.setTypeface(preferredTypeFace);
        extensionTextView.setTypeface(preferredTypeFace);
        mobileTitleTextView.setTypeface(preferredTypeFace);
        mobileTextView.setTypeface(preferredTypeFace);
        faxTitleTextView.setTypeface(preferredTypeFace);
        faxTextView.setTypeface(preferredTypeFace);
        clinicPhoneTitletextView.setTypeface(preferredTypeFace);
        clinicPhoneTextView.setTypeface(preferredTypeFace);
        emailTitleTextView.setTypeface(preferredTypeFace);
        emailTextView.setTypeface(preferredTypeFace);
        workingHourTextView.setTypeface(preferredTypeFace);

        appointmentButton.setTypeface(preferredTypeFace);

        ((RelativeLayout.LayoutParams) workingHourValueTextView.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) workingHourValueTextView.getLayoutParams()).rightMargin = width * 1 / 100;

        ((RelativeLayout.LayoutParams)topLayout.getLayoutParams()).height = height * 20 / 100;

        ((RelativeLayout.LayoutParams)physicianImageView.getLayoutParams()).width = height * 16 / 100;
        ((RelativeLayout.LayoutParams)physicianImageView.getLayoutParams()).height = height * 16 / 100;

        ((RelativeLayout.LayoutParams)profileLayout.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams) physicianTextView.getLayoutParams()).topMargin = height * 3 / 100;;
        ((RelativeLayout.LayoutParams)physicianTextView.getLayoutParams()).leftMargin = width * 4 / 100;

        // preferredPadding is 4 percent of the width, so on a 1080 px screen this is 43 px on the
        // left and 21 px above and below, with the header 8 percent of height tall.
        backgroundInfoTextView.setPadding(preferredPadding,preferredPadding / 2,0,preferredPadding / 2);
        ((RelativeLayout.LayoutParams)backgroundInfoTextView.getLayoutParams()).height = height * 8 / 100;

        ((RelativeLayout.LayoutParams) specialtyLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) specialtyLayout.getLayoutParams()).leftMargin = width * 4 / 100;

        ((RelativeLayout.LayoutParams) subSpecialtyLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) subSpecialtyLayout.getLayoutParams()).leftMargin = width * 4 / 100;

        ((RelativeLayout.LayoutParams) academicRankLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) academicRankLayout.getLayoutParams()).leftMargin = width * 4 / 100;

        ((RelativeLayout.LayoutParams) positionLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) positionLayout.getLayoutParams()).leftMargin = width * 4 / 100;

        ((RelativeLayout.LayoutParams) statusLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) statusLayout.getLayoutParams()).leftMargin = width * 4 / 100;

        ((RelativeLayout.LayoutParams) contactInfoLayout.getLayoutParams()).topMargin = height * 2 / 100;
        // Same padding and height as the background header, so both section headers match.
        contactInfoTextView.setPadding(preferredPadding,preferredPadding / 2,0,preferredPadding / 2);
        ((RelativeLayout.LayoutParams)contactInfoTextView.getLayoutParams()).height = height * 8 / 100;

        ((RelativeLayout.LayoutParams)sghPhoneLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams)sghPhoneLayout.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams)lebanonPhoneLayout.getLayoutParams()).leftMargin = atLeft;
        ((RelativeLayout.LayoutParams)internationalPhoneLayout.getLayoutParams()).leftMargin = atLeft;

        ((RelativeLayout.LayoutParams)extensionLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams)extensionLayout.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams)extensionTextView.getLayoutParams()).leftMargin = atLeft;

        ((RelativeLayout.LayoutParams)mobileLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams)mobileLayout.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams)mobileTextView.getLayoutParams()).leftMargin = atLeft;

        ((RelativeLayout.LayoutParams)faxLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams)faxLayout.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams)faxTextView.getLayoutParams()).leftMargin = atLeft;

        ((RelativeLayout.LayoutParams)clinicPhoneLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams)clinicPhoneLayout.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams)clinicPhoneTextView.getLayoutParams()).leftMargin = atLeft;

        ((RelativeLayout.LayoutParams)emailLayout.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams)emailLayout.getLayoutParams()).leftMargin = width * 4 / 100;
        ((RelativeLayout.LayoutParams)emailTextView.getLayoutParams()).leftMargin = atLeft;

        // The working-hours header gets the same padding and height as the other headers, plus a
        // top margin of 1 percent of height.
        workingHourTextView.setPadding(preferredPadding,preferredPadding / 2,0,preferredPadding / 2);
        ((RelativeLayout.LayoutParams) workingHourTextView.getLayoutParams()).height = height * 8 / 100;
        ((RelativeLayout.LayoutParams)workingHourTextView.getLayoutParams()).topMargin = height * 1 / 100;

        ((RelativeLayout.LayoutParams)requestAppointmentLayout.getLayoutParams()).height = height * 10/ 100;
        ((RelativeLayout.LayoutParams)requestAppointmentLayout.getLayoutParams()).topMargin = height * 4 / 100;

        ((RelativeLayout.LayoutParams)appointmentButton.getLayoutParams()).height = height * 7 / 100;
        ((RelativeLayout.LayoutParams)appointmentButton.getLayoutParams()).leftMargin = width * 5 / 100;
        ((RelativeLayout.LayoutParams)appointmentButton.getLayoutParams()).rightMargin = width * 5 / 100;

        // The request is built only when the button is tapped, from profileIdentifier, so it works
        // even if the profile reply has not arrived.
        appointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appointment appointment = new Appointment();
                appointment.setType(1);
                appointment.setId(profileIdentifier);

                // Without a listener the tap is silently dropped.
                if (delegate != null) {
                    delegate.onAppointmentClicked(appointment);
                }
            }
        });
        //endregion
    }
    //endregion
    //region Load
    void load(Profile profile)
    {
        // Uses the options built in doLayout: the view is cleared before loading, the file is
        // cached on disk, scaled exactly to the view, decoded as RGB_565 and faded in over 300 ms.
        ImageLoader.getInstance().displayImage(profile.getPhoto(),physicianImageView,options);
        // Name and degree are joined with a dash, for example "Jane Doe" and "MD" give "Jane
        // Doe-MD".
        physicianTextView.setText( profile.getFullName() + "-" + profile.getDegree());

        // Each row below is hidden when its value is the empty string; otherwise its text is set.
        // Only the specialty, sub-specialty and working-hours rows are also set back to VISIBLE;
        // the other rows keep the visibility from the layout.
        if (profile.getSpeciality().equals(""))
        {
            specialtyLayout.setVisibility(View.GONE);
        }
        else
        {
            specialtyLayout.setVisibility(View.VISIBLE);
            specialtyTextView.setText(" " + profile.getSpeciality());
        }

        // Only the empty string hides the row; a value of null reaches equals and throws.
        if (profile.getAcademicRank().equals(""))
        {
            academicRankLayout.setVisibility(View.GONE);
        }
        else
        {
            academicRankTextView.setText(profile.getAcademicRank());
        }

        // Sub-specialty is the one text field here also checked for null, so a missing value hides
        // the row.
        if (profile.getSubSpecialty() == null || profile.getSubSpecialty().equals("")) {
            subSpecialtyLayout.setVisibility(View.GONE);
        } else {
            subSpecialtyLayout.setVisibility(View.VISIBLE);
            subSpecialtyTextView.setText(" " + profile.getSubSpecialty());
        }

        if (profile.getPosition().equals(""))
        {
            positionLayout.setVisibility(View.GONE);
        }
        else
        {
            positionTextView.setText(profile.getPosition());
        }

        if (profile.getStatus().equals(""))
        {
            statusLayout.setVisibility(View.GONE);
        }
        else
        {
            statusTextView.setText(profile.getStatus());
        }

        // The SGH phone shares the row whose value view is lebanonPhoneTextView, so an empty SGH
        // phone hides that whole row.
        if (profile.getPhoneSGH().equals(""))
        {
            sghPhoneLayout.setVisibility(View.GONE);
        }
        else
        {
            lebanonPhoneTextView.setText(profile.getPhoneSGH());
        }

        if (profile.getMobile().equals(""))
        {
            mobileLayout.setVisibility(View.GONE);
        }
        else
        {
            mobileTextView.setText(profile.getMobile());
        }

        // The international phone row is hidden unconditionally, whatever the profile holds.
        internationalPhoneLayout.setVisibility(View.GONE);

        if (profile.getExtension().equals(""))
        {
            extensionLayout.setVisibility(View.GONE);
        }
        else
        {
            extensionTextView.setText(profile.getExtension());
        }

        if (profile.getEmail().equals(""))
        {
            emailLayout.setVisibility(View.GONE);
        }
        else
        {
            emailTextView.setText(profile.getEmail());
        }

        if (profile.getFax().equals(""))
        {
            faxLayout.setVisibility(View.GONE);
        }
        else
        {
            faxTextView.setText(profile.getFax());
        }

        if (profile.getPhoneClinic().equals(""))
        {
            clinicPhoneLayout.setVisibility(View.GONE);
        }
        else
        {
            clinicPhoneTextView.setText(profile.getPhoneClinic());
        }

        // Working hours count as absent when null, empty, or starting with "[]", an empty JSON
        // array. In that case the appointment row is hidden too, so the appointment button is only
        // offered next to listed hours.
        if (profile.getWorkingHours() == null || profile.getWorkingHours().equals("") || profile.getWorkingHours().startsWith("[]"))
        {
            workingHourLayout.setVisibility(View.GONE);
            requestAppointmentLayout.setVisibility(View.GONE);
        }
        else
        {
            // The text is filled before the rows become visible.
            loadWorkingHours(profile);
            workingHourLayout.setVisibility(View.VISIBLE);
            requestAppointmentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the working-hours JSON with JsonConverter.Parse into a ResponseDictionary, whose
     * items are iterated as maps from a heading to a list of time periods. Each heading goes on
     * its own line, and each period is indented six spaces with its parts joined by dashes. For a
     * map with key "Monday" and value [["08:00","12:00"]], the text is "Monday\n
     * 08:00-12:00\n\n", then " " after the entry and "\n" after the map.
     */
    void loadWorkingHours(Profile profile){
        String workingHours = profile.getWorkingHours();
        ResponseDictionary dictionary;
        try {
            dictionary = JsonConverter.Parse(workingHours);
        } catch (JSONException e) {
            // On a parse failure the method returns without touching the text view, so it keeps
            // its earlier content while the section is still made visible by load.
            return;
        }

        String contents = "";
        // Each element of the parsed dictionary is one map; a blank line is added after each map.
        for (HashMap item : dictionary) {

            // Walks the entries from last to first in the order the map's entry set yields them.
            // For a HashMap that order depends on hashing, not on the order of the JSON keys.
            for (int i=  item.entrySet().size() -1 ; i>= 0;i --) {
                // The entry set is copied to a fresh array on each pass so the entry can be picked
                // by index.
                Map.Entry mapingEntry = (Map.Entry) item.entrySet().toArray()[i];

                contents += mapingEntry.getKey().toString() + "\n";
                // The value is cast to a list of lists of strings. Each inner list is one period,
                // such as a start and an end time.
                for (List<String> periode : (List<List<String>>) mapingEntry.getValue()) {
                    contents += "      ";
                    for (String part : periode) {
                        contents += part + "-";
                    }
                    // Drops the final character, which after at least one part is the trailing
                    // dash, and ends the period with a blank line.
                    contents = contents.substring(0,contents.length() - 1) + "\n\n";
                }

                // Appends a single space after each heading's periods.
                contents += " " + "";
            }

            // Separates consecutive maps with a newline.
            contents += "\n";
        }

        // Set only after the whole string is built, so a failure part-way leaves the view
        // unchanged.
        workingHourValueTextView.setText(contents);
    }
    //endregion
    //region Listener
    public void setOnPhysicianProfileFragmentListener( PhysicianProfileFragmentListener listener)
    {
        // Replaces any earlier listener, and the button handler reads this field when tapped, so
        // it can be set before or after the layout is built.
        delegate = listener;
    }
    //endregion
}
