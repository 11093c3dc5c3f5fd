/*
 * Builds the home screen: a grid of tappable tiles and three buttons whose sizes are computed at
 * run time as percentages of the display's pixel size. onCreateView inflates the layout and caches
 * every child view in fields. onActivityCreated then reads the display size into width and height
 * and calls doLayout. doLayout applies fonts, text sizes and tile dimensions, and turns each tap
 * into one call on the single HomePageFragmentListener held in delegate. That order matters,
 * because doLayout uses both the cached views and the measured size. The same listener also gets
 * onLoad on every resume.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class HomePageFragment extends Fragment
{

    /**
     * Root of the inflated layout; onActivityCreated gives it a click listener with an empty body,
     * which makes the root clickable so taps on its background are consumed there.
     */
    RelativeLayout rLayout;
    RelativeLayout staffDirectoryLayout;
    ImageView staffDirectoryImageView;
    TextView staffDirectoryTextView;

    RelativeLayout physicianLayout;
    ImageView physicianImageView;
    TextView physicianTextView;

    RelativeLayout donateLayout;
    ImageView donateImageView;
    TextView donateTextView;
    TextView whyDonateTextView;

    RelativeLayout patientAccessLayout;
    ImageView patientAccessImageView;
    TextView patientAccessTextView;

    RelativeLayout servicesLayout;
    ImageView servicesImageView;
    TextView servicesTextView;

    RelativeLayout healthTipsLayout;
    ImageView healthTipsImageView;
    TextView healthTipsTextView;

    RelativeLayout latestNewsLayout;
    ImageView latestNewsImageView;
    TextView latestNewsTextView;

    RelativeLayout patientsVisitorsLayout;
    ImageView patientsVisitorsImageView;
    TextView patientsVisitorsTextView;

    RelativeLayout aboutUsLayout;
    ImageView aboutUsImageView;
    TextView aboutUsTextView;

    RelativeLayout contactUSLayout;
    ImageView contactUsImageView;
    TextView contactUsTextView;

    RelativeLayout donateButtonLayout;

    Button patientAdmissionButton;
    /**
     * Public, unlike the other buttons, so code outside the fragment can reach it; it stays null
     * until onCreateView has run.
     */
    public Button requestAnAppointmentButton;
    Button testResultsButton;

    /**
     * Display size in pixels, read in onActivityCreated; both are 0 before that, and every
     * dimension in doLayout is a percentage of one of them.
     */
    int width;
    int height;

    /**
     * Receives all tile and button callbacks plus onLoad; it may be null, so every use checks it
     * first.
     */
    HomePageFragmentListener delegate;

    /**
     * Puts nothing in the arguments bundle, so the listener set through
     * setOnHomePageFragmentListener is the fragment's only outside configuration.
     */
    public static HomePageFragment newInstance()
    {
        HomePageFragment f = new HomePageFragment();
        return f;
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

        // getActivity() is attached by this lifecycle point; the window manager's default display
        // gives the pixel size the tiles are scaled from, e.g. 1080 by 1920 on a full HD portrait
        // phone.
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        width = size.x;
        height = size.y;

        // Must come after width and height are set, or every computed size would be 0. It also
        // relies on onCreateView having filled the view fields.
        doLayout();

        // The empty handler only makes rLayout clickable, so taps outside the tiles stop at the
        // root instead of reaching anything beneath it.
        rLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);

        // Each lookup expects the id in fragment_homepage; a missing id leaves the field null, and
        // doLayout would then throw when it touches that view.
        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
        staffDirectoryLayout = (RelativeLayout) view.findViewById(R.id.staffDirectoryLayout);
        physicianLayout = (RelativeLayout) view.findViewById(R.id.physicianLayout);
        donateLayout = (RelativeLayout) view.findViewById(R.id.donateLayout);

        donateButtonLayout = (RelativeLayout) view.findViewById(R.id.donateButtonLayout);

        patientAccessLayout = (RelativeLayout) view.findViewById(R.id.patientAccessLayout);
        servicesLayout = (RelativeLayout) view.findViewById(R.id.servicesLayout);
        healthTipsLayout = (RelativeLayout) view.findViewById(R.id.healthTipsLayout);
        latestNewsLayout = (RelativeLayout) view.findViewById(R.id.latestNewsLayout);
        patientsVisitorsLayout = (RelativeLayout) view.findViewById(R.id.patientsVisitorsLayout);
        aboutUsLayout = (RelativeLayout) view.findViewById(R.id.aboutUsLayout);
        contactUSLayout = (RelativeLayout) view.findViewById(R.id.contactUSLayout);

        staffDirectoryImageView = (ImageView) view.findViewById(R.id.staffDirectoryImageView);
        physicianImageView = (ImageView) view.findViewById(R.id.physicianImageView);
        donateImageView = (ImageView) view.findViewById(R.id.donateImageView);
        patientAccessImageView = (ImageView) view.findViewById(R.id.patientAccessImageView);
        servicesImageView = (ImageView) view.findViewById(R.id.servicesImageView);
        healthTipsImageView = (ImageView) view.findViewById(R.id.healthTipsImageView);
        latestNewsImageView = (ImageView) view.findViewById(R.id.latestNewsImageView);
        patientsVisitorsImageView = (ImageView) view.findViewById(R.id.patientsVisitorsImageView);
        aboutUsImageView = (ImageView) view.findViewById(R.id.aboutUsImageView);
        contactUsImageView = (ImageView) view.findViewById(R.id.contactUsImageView);

        staffDirectoryTextView = (TextView) view.findViewById(R.id.staffDirectoryTextView);
        physicianTextView = (TextView) view.findViewById(R.id.physicianTextView);
        donateTextView = (TextView) view.findViewById(R.id.donateTextView);
        whyDonateTextView = (TextView) view.findViewById(R.id.whyDonateTextView);
        patientAccessTextView = (TextView) view.findViewById(R.id.patientAccessTextView);
        servicesTextView = (TextView) view.findViewById(R.id.servicesTextView);
        healthTipsTextView = (TextView) view.findViewById(R.id.healthTipsTextView);
        latestNewsTextView = (TextView) view.findViewById(R.id.latestNewsTextView);
        patientsVisitorsTextView = (TextView) view.findViewById(R.id.patientsVisitorsTextView);
        aboutUsTextView = (TextView) view.findViewById(R.id.aboutUsTextView);
        contactUsTextView = (TextView) view.findViewById(R.id.contactUsTextView);

        patientAdmissionButton = (Button) view.findViewById(R.id.patientAdmissionButton);
        requestAnAppointmentButton = (Button) view.findViewById(R.id.requestAnAppointmentButton);
        testResultsButton = (Button) view.findViewById(R.id.testResultsButton);

        return view;
    }

    /**
     * Edits each view's existing LayoutParams in place rather than passing new ones to
     * setLayoutParams, so the values take effect at the view's next layout pass. The casts require
     * each view's parent to be a RelativeLayout, otherwise a ClassCastException is thrown. Sizes
     * multiply before dividing, so integer truncation happens only once: with height 1920, height
     * * 22 / 100 is 42240 / 100 = 422 pixels, and with width 1080, width * 50 / 100 is 540.
     */
    private void doLayout()
    {
        // set typefaces
        staffDirectoryTextView.setTypeface(UILApplication.DefaultTypeFace);
        physicianTextView.setTypeface(UILApplication.DefaultTypeFace);
        donateTextView.setTypeface(UILApplication.DefaultTypeFace);
        whyDonateTextView.setTypeface(UILApplication.DefaultTypeFace);
        patientAccessTextView.setTypeface(UILApplication.DefaultTypeFace);
        servicesTextView.setTypeface(UILApplication.DefaultTypeFace);
        healthTipsTextView.setTypeface(UILApplication.DefaultTypeFace);
        latestNewsTextView.setTypeface(UILApplication.DefaultTypeFace);
        patientsVisitorsTextView.setTypeface(UILApplication.DefaultTypeFace);
        aboutUsTextView.setTypeface(UILApplication.DefaultTypeFace);
        contactUsTextView.setTypeface(UILApplication.DefaultTypeFace);

        patientAdmissionButton.setTypeface(UILApplication.DefaultTypeFace);
        requestAnAppointmentButton.setTypeface(UILApplication.DefaultTypeFace);
        testResultsButton.setTypeface(UILApplication.DefaultTypeFace);

        // set text sizes
        staffDirectoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // COMPLEX_UNIT_DIP scales with screen density but ignores the user's font-size setting,
        // unlike sp, so these labels keep the same size whatever that setting is.
        physicianTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        donateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        whyDonateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        patientAccessTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        servicesTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        healthTipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        latestNewsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        patientsVisitorsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        aboutUsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        contactUsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // Button labels are 2 dip smaller than the tile labels, in the same unit.
        patientAdmissionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        requestAnAppointmentButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        testResultsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // staff directory
        ((RelativeLayout.LayoutParams) staffDirectoryLayout.getLayoutParams()).height = height * 22 / 100;
        ((RelativeLayout.LayoutParams) staffDirectoryLayout.getLayoutParams()).width = width * 50 / 100;
        // The tile is 22% of the height by 50% of the width. Its icon's width and height both come
        // from height (14%), so it stays square: 268 by 268 pixels at height 1920, with a 38-pixel
        // top margin and a 19-pixel gap above the label.
        staffDirectoryLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // delegate is read when the tap happens, not when the listener is attached, so a
                // listener set after doLayout still gets the call.
                if (delegate != null)
                {
                    delegate.onStaffDirectoryClicked();
                }
            }
        });

        ((RelativeLayout.LayoutParams) staffDirectoryImageView.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) staffDirectoryImageView.getLayoutParams()).height = height * 14 / 100;
        ((RelativeLayout.LayoutParams) staffDirectoryImageView.getLayoutParams()).width = height * 14 / 100;

        ((RelativeLayout.LayoutParams) staffDirectoryTextView.getLayoutParams()).topMargin = height * 1 / 100;

        // physician
        ((RelativeLayout.LayoutParams) physicianLayout.getLayoutParams()).height = height * 22 / 100;
        ((RelativeLayout.LayoutParams) physicianLayout.getLayoutParams()).width = width * 50 / 100;
        // Same percentages as the staff directory tile: a 22% by 50% box with a square icon sized
        // from height, so the two tiles match on any screen.
        physicianLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onPhysicianClicked();
                }
            }
        });

        ((RelativeLayout.LayoutParams) physicianImageView.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) physicianImageView.getLayoutParams()).height = height * 14 / 100;
        ((RelativeLayout.LayoutParams) physicianImageView.getLayoutParams()).width = height * 14 / 100;

        ((RelativeLayout.LayoutParams) physicianTextView.getLayoutParams()).topMargin = height * 1 / 100;

        // donate
        ((RelativeLayout.LayoutParams) donateLayout.getLayoutParams()).height = height * 10 / 100;

        ((RelativeLayout.LayoutParams) donateButtonLayout.getLayoutParams()).topMargin = height * 2 / 100;

        ((RelativeLayout.LayoutParams) whyDonateTextView.getLayoutParams()).rightMargin = width * 4 / 100;

        // Only the height (10%) of this strip is set; its width keeps the layout file's value.
        // whyDonateTextView's right margin is width-based, e.g. 1080 * 4 / 100 = 43 pixels. The
        // tap is handled on donateLayout as a whole; donateButtonLayout gets only a top margin and
        // no listener of its own.
        donateLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onDonateClicked();
                }
            }
        });

        // patient access
        ((RelativeLayout.LayoutParams) patientAccessLayout.getLayoutParams()).height = height * 24 / 100;
        ((RelativeLayout.LayoutParams) patientAccessLayout.getLayoutParams()).width = width * 50 / 100;

        ((RelativeLayout.LayoutParams) patientAccessImageView.getLayoutParams()).topMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) patientAccessImageView.getLayoutParams()).height = height * 14 / 100;
        ((RelativeLayout.LayoutParams) patientAccessImageView.getLayoutParams()).width = height * 14 / 100;

        ((RelativeLayout.LayoutParams) patientAccessTextView.getLayoutParams()).topMargin = height * 1 / 100;

        // patient admission
        ((RelativeLayout.LayoutParams) patientAdmissionButton.getLayoutParams()).width = width * 50 / 100;
        ((RelativeLayout.LayoutParams) patientAdmissionButton.getLayoutParams()).height = height * 8 / 100;
        // The patient access tile (24% high, 50% wide) gets no click listener; its actions come
        // from the three buttons. Each button is 50% of the width by 8% of the height, e.g. 540 by
        // 153 pixels on a 1080 by 1920 display.
        patientAdmissionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onPatientAdmissionClicked();
                }
            }
        });

        // appointment
        ((RelativeLayout.LayoutParams) requestAnAppointmentButton.getLayoutParams()).width = width * 50 / 100;
        ((RelativeLayout.LayoutParams) requestAnAppointmentButton.getLayoutParams()).height = height * 8 / 100;
        // Same size as the admission button; this field is the one exposed publicly.
        requestAnAppointmentButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onRequestAppointmentClicked();
                }
            }
        });

        // test results
        ((RelativeLayout.LayoutParams) testResultsButton.getLayoutParams()).width = width * 50 / 100;
        ((RelativeLayout.LayoutParams) testResultsButton.getLayoutParams()).height = height * 8 / 100;
        // Mapped to onTestResultClicked, whose name is singular unlike the button.
        testResultsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onTestResultClicked();
                }
            }
        });

        // services
        ((RelativeLayout.LayoutParams) servicesLayout.getLayoutParams()).height = height * 11 / 100;
        ((RelativeLayout.LayoutParams) servicesLayout.getLayoutParams()).width = width * 50 / 100;

        ((RelativeLayout.LayoutParams) servicesImageView.getLayoutParams()).leftMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) servicesImageView.getLayoutParams()).height = height * 8 / 100;
        ((RelativeLayout.LayoutParams) servicesImageView.getLayoutParams()).width = height * 8 / 100;

        ((RelativeLayout.LayoutParams) servicesTextView.getLayoutParams()).leftMargin = height * 1 / 100;
        // The row tiles from here down are shorter (11% of height). The icon's left margin is
        // computed from height, not width, so all spacing scales with the same dimension as the 8%
        // square icon: 38-pixel margin and 153-pixel icon at height 1920.
        servicesLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onServicesClicked();
                }
            }
        });

        // health tips
        ((RelativeLayout.LayoutParams) healthTipsLayout.getLayoutParams()).height = height * 11 / 100;
        ((RelativeLayout.LayoutParams) healthTipsLayout.getLayoutParams()).width = width * 50 / 100;

        ((RelativeLayout.LayoutParams) healthTipsImageView.getLayoutParams()).leftMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) healthTipsImageView.getLayoutParams()).height = height * 8 / 100;
        ((RelativeLayout.LayoutParams) healthTipsImageView.getLayoutParams()).width = height * 8 / 100;

        ((RelativeLayout.LayoutParams) healthTipsTextView.getLayoutParams()).leftMargin = height * 1 / 100;
        // Uses the same row sizing as services; only the callback differs.
        healthTipsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onHealthTipsClicked();
                }
            }
        });

        // latest news
        ((RelativeLayout.LayoutParams) latestNewsLayout.getLayoutParams()).height = height * 11 / 100;
        ((RelativeLayout.LayoutParams) latestNewsLayout.getLayoutParams()).width = width * 50 / 100;

        ((RelativeLayout.LayoutParams) latestNewsImageView.getLayoutParams()).leftMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) latestNewsImageView.getLayoutParams()).height = height * 8 / 100;
        ((RelativeLayout.LayoutParams) latestNewsImageView.getLayoutParams()).width = height * 8 / 100;

        ((RelativeLayout.LayoutParams) latestNewsTextView.getLayoutParams()).leftMargin = height * 1 / 100;
        // The callback here is onLatestNewsClick, the one interface method that does not end in
        // Clicked.
        latestNewsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onLatestNewsClick();
                }
            }
        });

        // patients and visitors
        ((RelativeLayout.LayoutParams) patientsVisitorsLayout.getLayoutParams()).height = height * 11 / 100;
        ((RelativeLayout.LayoutParams) patientsVisitorsLayout.getLayoutParams()).width = width * 50 / 100;

        ((RelativeLayout.LayoutParams) patientsVisitorsImageView.getLayoutParams()).leftMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) patientsVisitorsImageView.getLayoutParams()).height = height * 8 / 100;
        ((RelativeLayout.LayoutParams) patientsVisitorsImageView.getLayoutParams()).width = height * 8 / 100;

        ((RelativeLayout.LayoutParams) patientsVisitorsTextView.getLayoutParams()).leftMargin = height * 1 / 100;
        // Same row sizing as the other short tiles, forwarding to onPatientsVisitorsClicked.
        patientsVisitorsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onPatientsVisitorsClicked();
                }
            }
        });

        // about us
        ((RelativeLayout.LayoutParams) aboutUsLayout.getLayoutParams()).height = height * 11 / 100;
        ((RelativeLayout.LayoutParams) aboutUsLayout.getLayoutParams()).width = width * 50 / 100;

        ((RelativeLayout.LayoutParams) aboutUsImageView.getLayoutParams()).leftMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) aboutUsImageView.getLayoutParams()).height = height * 8 / 100;
        ((RelativeLayout.LayoutParams) aboutUsImageView.getLayoutParams()).width = height * 8 / 100;

        ((RelativeLayout.LayoutParams) aboutUsTextView.getLayoutParams()).leftMargin = height * 1 / 100;
        // Same row sizing; any change to these percentages should be made on every short tile, or
        // the rows will no longer line up.
        aboutUsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onAboutUsClicked();
                }
            }
        });

        // contact us
        ((RelativeLayout.LayoutParams) contactUSLayout.getLayoutParams()).height = height * 11 / 100;
        ((RelativeLayout.LayoutParams) contactUSLayout.getLayoutParams()).width = width * 50 / 100;

        ((RelativeLayout.LayoutParams) contactUsImageView.getLayoutParams()).leftMargin = height * 2 / 100;
        ((RelativeLayout.LayoutParams) contactUsImageView.getLayoutParams()).height = height * 8 / 100;
        ((RelativeLayout.LayoutParams) contactUsImageView.getLayoutParams()).width = height * 8 / 100;

        ((RelativeLayout.LayoutParams) contactUsTextView.getLayoutParams()).leftMargin = height * 1 / 100;
        // The last tile; the field is contactUSLayout with capital US, while its image and text
        // fields use contactUs.
        contactUSLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delegate != null)
                {
                    delegate.onContactUSClicked();
                }
            }
        });
    }

    /**
     * Can be called before or after the views exist, because listeners read the field at tap time.
     * It replaces any earlier listener, and passing null silences all callbacks. The field is not
     * saved, so a fragment recreated by the system starts with no listener until it is set again.
     */
    public void setOnHomePageFragmentListener(HomePageFragmentListener delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, including returns from other screens, so onLoad can fire many
        // times. A listener set after the first resume misses that first call.
        if (delegate != null)
        {
            delegate.onLoad();
        }
    }

    /**
     * Callbacks carry no arguments or views: the implementer only learns which tile or button was
     * tapped, or that the screen resumed through onLoad.
     */
    public interface HomePageFragmentListener
    {
        void onStaffDirectoryClicked();

        void onPhysicianClicked();

        void onDonateClicked();

        void onPatientAdmissionClicked();

        void onRequestAppointmentClicked();

        void onServicesClicked();

        void onHealthTipsClicked();

        void onLatestNewsClick();

        void onPatientsVisitorsClicked();

        void onAboutUsClicked();

        void onContactUSClicked();

        void onTestResultClicked();

        void onLoad();
    }
}
