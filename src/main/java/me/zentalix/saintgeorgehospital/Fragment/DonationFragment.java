/*
 * Shows a donation screen with a fixed heading, fixed body text and a button, all sized from
 * screen measurements, plus HTML text fetched through the shared DataManager and shown in a
 * WebView. onCreate puts a Handler into the static DataManager.UIInvocation slot. onCreateView
 * binds the views. onActivityCreated then sizes them, shows a progress dialog and requests the
 * description. The reply arrives as a Message on that Handler, which closes the dialog and loads
 * the HTML. Button taps go to an optional listener set through setOnDonationFragmentListener.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class DonationFragment extends Fragment {


    /**
     * Callback the host sets to react to the donate button; the fragment itself does nothing else
     * on that tap.
     */
    public interface DonationFragmentListener {
        void onMakeDonationButtonClick();
    }

    /**
     * May stay null; the click handler checks it before calling.
     */
    DonationFragmentListener delegate;

    DataManager dataManager;
    ProgressDialog loader;
    /**
     * Same Handler object stored in DataManager.UIInvocation, kept here so onDestroy can pass
     * exactly this instance to ReleaseUIInvocation.
     */
    Handler uiInvocation;

    /**
     * Screen size in pixels, filled in onActivityCreated before doLayout reads it; height holds
     * the reduced value, not the raw display height.
     */
    int width;
    int height;

    RelativeLayout rLayout;
    ImageView donationMainImageView;
    TextView titleTextView;
    TextView bodyTextView;
    Button makeDonationButton;
    RelativeLayout bottomLayout;

    WebView webView;

    public static DonationFragment newInstance() {
        DonationFragment fragment = new DonationFragment();
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataManager = MainActivity.dataManager;
        // Assigning the static slot makes this Handler the target for DataManager replies and
        // replaces whichever Handler was there before; replies for other sections only close the
        // dialog.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (loader != null){
                    loader.dismiss();
                }
                // arg1 carries the section number of the reply, so only the donation reply is
                // rendered, and obj is then cast to the HTML string.
                if (msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.DONATION)) {
                    String donationDescription = (String)msg.obj;
                    // Loaded as text/html with a null base URL, so a '#' or '%' in the HTML is kept
                    // as written.
                    webView.loadDataWithBaseURL(null, donationDescription, "text/html", "UTF-8", null);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        // Drops 8% of the display height with integer arithmetic before doLayout applies its
        // percentages, e.g. 1920 becomes 1920 - 153 = 1767.
        height = height - ((height * 8) / 100);

        // Runs after onCreateView, so every view field it touches is already bound.
        doLayout();

        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes taps so they don't reach the views underneath
            }
        });

        makeDonationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onMakeDonationButtonClick();
                }
            }
        });

        // The dialog is shown before the request so the Handler has something to dismiss when the
        // reply arrives.
        loader = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.show();
        // The result comes back as a Message on uiInvocation rather than as a return value.
        dataManager.GetDonationDescription(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_donation, container, false);

        rLayout = (RelativeLayout)view.findViewById(R.id.rLayout);
        donationMainImageView = (ImageView)view.findViewById(R.id.donationMainImageView);
        titleTextView = (TextView)view.findViewById(R.id.titleGroupTextView);
        bodyTextView = (TextView)view.findViewById(R.id.bodyTextView);
        makeDonationButton = (Button)view.findViewById(R.id.makeDonationButton);
        bottomLayout = (RelativeLayout)view.findViewById(R.id.bottomLayout);
        webView = (WebView)view.findViewById(R.id.textWebView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes this Handler to DataManager.ReleaseUIInvocation when the fragment is destroyed,
        // and closes the dialog in case no reply came.
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    /**
     * Sizes are percentages of the reduced height or of width, e.g. with height 1767 the image is
     * 1767*30/100 = 530 px tall and the button 1767*8/100 = 141 px.
     */
    private void doLayout(){
        titleTextView.setTypeface(UILApplication.DefaultTypeFace);
        bodyTextView.setTypeface(UILApplication.DefaultTypeFace);
        makeDonationButton.setTypeface(UILApplication.DefaultTypeFace);

        ((RelativeLayout.LayoutParams)donationMainImageView.getLayoutParams()).height = (height * 30) / 100;

        ((RelativeLayout.LayoutParams)webView.getLayoutParams()).topMargin = (height * 5) / 100;


        // Heading, body and button labels are fixed strings; only the WebView content comes from
        // DataManager.
        titleTextView.setText("THE PATIENT SUPPORT FUND");
        titleTextView.setTextColor(Color.parseColor("#04AAC7"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        ((RelativeLayout.LayoutParams)titleTextView.getLayoutParams()).topMargin = (height * 3) / 100;
        ((RelativeLayout.LayoutParams)titleTextView.getLayoutParams()).leftMargin = (width * 4) / 100;

        bodyTextView.setText("Riverside Medical Center has many humane stories to tell " +
                "of giving. As a non-profit community hospital owned by the Orthodox Church of Beirut, it has proven its capacity for compassionate care and the support of the needy. Today, government welfare programs and the hospital contributions support over sixty percent of inpatients.");
        bodyTextView.setTextColor(Color.parseColor("#6F6F6E"));
        bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);


        ((RelativeLayout.LayoutParams)bodyTextView.getLayoutParams()).topMargin = (height * 4) / 100;
        ((RelativeLayout.LayoutParams)bodyTextView.getLayoutParams()).leftMargin = (width * 4) / 100;
        ((RelativeLayout.LayoutParams)bodyTextView.getLayoutParams()).rightMargin = (width * 4) / 100;

        makeDonationButton.setText("MAKE A DONATION");
        makeDonationButton.setTextColor(Color.WHITE);
        makeDonationButton.setBackgroundColor(Color.parseColor("#04AAC7"));
        makeDonationButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);


        ((RelativeLayout.LayoutParams)makeDonationButton.getLayoutParams()).height = (height * 8) / 100;
        ((RelativeLayout.LayoutParams)makeDonationButton.getLayoutParams()).leftMargin = (width * 4) / 100;
        ((RelativeLayout.LayoutParams)makeDonationButton.getLayoutParams()).rightMargin = (width * 4) / 100;


        ((RelativeLayout.LayoutParams)bottomLayout.getLayoutParams()).topMargin = (width * 8) / 100;


    }

    /**
     * Should be called before the user can tap the button; taps while no listener is set are
     * ignored.
     */
    public void setOnDonationFragmentListener(DonationFragmentListener delegate) {
        this.delegate = delegate;
    }
}
