/*
 * Shows the first step of requesting an appointment: a title and two buttons whose taps are
 * forwarded to a registered RequestAppointmentFragmentListener as onPhysicianClicked or
 * onServiceClicked. onCreateView inflates the layout and binds the views, then onActivityCreated
 * reads the screen size and doLayout sizes everything as percentages of it and wires the buttons.
 * The listener can be set at any time through setOnRequestAppointmentFragmentListener, since the
 * click handlers read delegate only when tapped.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class RequestAppointmentFragment extends Fragment {

    Button physicianButton , serviceButton;
    TextView titleTextView;

    RelativeLayout mainLayout;

    /**
     * Screen width and usable height in pixels, set in onActivityCreated before doLayout reads
     * them; every size in doLayout is an integer percentage of these.
     */
    int width, height;

    RequestAppointmentFragmentListener delegate;


    public static RequestAppointmentFragment newInstance() {
        RequestAppointmentFragment fragment = new RequestAppointmentFragment();
        return fragment;
    }

    public RequestAppointmentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        // Takes 8% off the raw height with integer division, e.g. a 1920 px screen gives 1920 -
        // 153 = 1767.
        height = displayMetrics.heightPixels - (displayMetrics.heightPixels * 8 / 100);
        // Runs here rather than in onCreateView because it needs width and height; the views it
        // touches were already bound by onCreateView, which runs first.
        doLayout();

        // An empty listener still makes the layout clickable, so taps on blank areas are consumed
        // here instead of reaching views underneath.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_request_appointment, container, false);

        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);

        titleTextView = (TextView) view.findViewById(R.id.titleGroupTextView);
        physicianButton = (Button) view.findViewById(R.id.physicianButton);
        serviceButton = (Button) view.findViewById(R.id.serviceButton);

        return view;
    }

    private void doLayout() {
        // 4% of width, e.g. 1080 px gives 43; applied to left, top and right of mainLayout, with
        // the bottom left at 0.
        int padding = width * 4 / 100;

        titleTextView.setTypeface(UILApplication.DefaultTypeFace);
        physicianButton.setTypeface(UILApplication.DefaultTypeFace);
        serviceButton.setTypeface(UILApplication.DefaultTypeFace);

        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        physicianButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        serviceButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        mainLayout.setPadding(padding, padding, padding, 0);
        ((RelativeLayout.LayoutParams)titleTextView.getLayoutParams()).topMargin = (height * 3 / 100);
        ((RelativeLayout.LayoutParams)physicianButton.getLayoutParams()).height = (height * 8 / 100);
        ((RelativeLayout.LayoutParams)physicianButton.getLayoutParams()).topMargin = (height * 4 / 100);

        physicianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered the tap does nothing.
                if(delegate != null)
                    delegate.onPhysicianClicked();
            }
        });

        ((RelativeLayout.LayoutParams)serviceButton.getLayoutParams()).height = (height * 8 / 100);
        ((RelativeLayout.LayoutParams)serviceButton.getLayoutParams()).topMargin = (height * 3 / 100);

        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delegate != null)
                    delegate.onServiceClicked();
            }
        });
    }

    public void setOnRequestAppointmentFragmentListener(RequestAppointmentFragmentListener l) {
        delegate = l;
    }

    public interface RequestAppointmentFragmentListener {

        public void onPhysicianClicked();

        public void onServiceClicked();

    }

}
