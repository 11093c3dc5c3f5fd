/*
 * Shows the sub-services of one Service in an expandable list, with one group per sub-service and
 * its description as that group's single child. newInstance stores the Service in the fragment
 * arguments. onCreateView binds the views. onActivityCreated then measures the screen, styles the
 * views, reads the Service back, sets the title and builds the arrays handed to
 * ExpandableListAdapter. An expand listener keeps at most one group open by remembering the last
 * expanded position.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.Adapter.ExpandableListAdapter;
import me.zentalix.saintgeorgehospital.DataObject.Service;
import me.zentalix.saintgeorgehospital.R;

public class ServiceListingFragment extends Fragment {

    /**
     * Read back from the arguments in onActivityCreated; the entries of its getServicesListing
     * become the list groups.
     */
    Service service;

    ExpandableListView serviceExpandableListView;
    RelativeLayout rLayout;

    /**
     * groups[i] holds the name of the i-th sub-service and children[i][0] its description, so
     * every group has exactly one child.
     */
    String[] groups;
    String[][] children;

    /**
     * width is the full screen width in pixels; height is 92% of the screen height, and both are
     * passed to the adapter.
     */
    int height,width;

    /**
     * -1 means that no group has been expanded yet.
     */
    int lastExpandedPosition = -1;

    TextView titleTextView;


    /**
     * Stores the Service under the key "Service", which onActivityCreated reads back with the same
     * key.
     */
    public static ServiceListingFragment newInstance(Service service) {
        ServiceListingFragment fragment = new ServiceListingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Service",service);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        // Integer arithmetic: a 1920 px screen gives 1920 - 153 = 1767.
        height = dm.heightPixels - (dm.heightPixels*8/100);

        // doLayout needs the views bound in onCreateView and the width computed just above, so it
        // must come after the metrics lines.
        doLayout();

        // Registering a listener makes the layout clickable, so taps on empty areas stop here
        // instead of reaching the views underneath.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        service = (Service) getArguments().get("Service");
        // An empty manager string hides the title; otherwise the title reads the name, then "
        // Manager:", then the manager.
        if(service.getManager().equals("")) titleTextView.setVisibility(View.GONE);
        else
            titleTextView.setText(service.getName()+" Manager:"+service.getManager());
        loadArrays();


    }

    /**
     * Copies each sub-service into three parallel arrays by iteration order, so group i, child i
     * and url i always describe the same service. An empty listing gives zero-length arrays and an
     * empty list.
     */
    void loadArrays() {

        groups = new String[service.getServicesListing().size()];
        children = new String[service.getServicesListing().size()][1];

        String[][] urls = new String[service.getServicesListing().size()][1];

        int i = 0;

        for(Service s : service.getServicesListing()) {
            groups[i] = s.getName();
            children[i][0] = s.getDescription();
            urls[i][0] = s.getImage();
            i++;
        }

        // The indicator bounds depend on width, so they are set before the adapter is attached.
        loadPutOnRight();

        serviceExpandableListView.setAdapter(new ExpandableListAdapter(getContext(),groups,children,
                                                                                                        urls,width,height));

    }


    /**
     * Places the group indicator in a strip from 50 dp to 10 dp short of the screen width. With
     * width 1080 at density 3, that is 930 to 1050 px. From API 18 on, the relative variant
     * measures from the start edge, so the indicator follows the layout direction.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void loadPutOnRight() {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            serviceExpandableListView.setIndicatorBounds(width - GetPixelFromDips(50), width
                    - GetPixelFromDips(10));
            serviceExpandableListView.setIndicatorBounds(width - GetPixelFromDips(50), width
                    - GetPixelFromDips(10));
        } else {
            serviceExpandableListView.setIndicatorBoundsRelative(width - GetPixelFromDips(50),
                             width - GetPixelFromDips(10));
            serviceExpandableListView.setIndicatorBoundsRelative(width - GetPixelFromDips(50), width
                    - GetPixelFromDips(10));
        }

    }


    /**
     * The argument is in dp, and the result is rounded to the nearest pixel. For example, 50 dp at
     * density 1.5 gives (int)(75.5) = 75.
     */
    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }



    /**
     * Only binds the views here; styling waits for onActivityCreated, once the screen width is
     * known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_service_listing, container, false);

        rLayout = (RelativeLayout) v.findViewById(R.id.rLayout);

        titleTextView = (TextView)v.findViewById(R.id.titleGroupTextView);

        serviceExpandableListView = (ExpandableListView) v.findViewById(R.id.serviceExpandableListView);

        return v;
    }

    private void doLayout() {

        // Padding is 4% of the screen width, so a 1080 px screen gives 43 px on each side.
        int MARGINS = width*4/100;
        titleTextView.setTextColor(Color.parseColor("#04AAC7"));
        titleTextView.setPadding(MARGINS,MARGINS,MARGINS,MARGINS);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);

        serviceExpandableListView.setDivider(new ColorDrawable(Color.WHITE));
        serviceExpandableListView.setDividerHeight(10);

        // Keep only one group expanded at a time
        serviceExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: expanding group 2 while group 0 is open collapses 0 and records 2;
                // re-expanding the recorded group collapses nothing.
                if(lastExpandedPosition != -1 && groupPosition != lastExpandedPosition){
                    serviceExpandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

    }


}
