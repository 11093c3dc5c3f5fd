/*
 * Lists health tips in an expandable list where a newly expanded group collapses the one opened
 * before it. onCreate puts a Handler into the static DataManager.UIInvocation slot.
 * onActivityCreated measures the screen, shows a progress dialog and calls GetHealthAndTips. The
 * reply Message carries a list of NewsFeed items, which loadArrays turns into index-aligned title,
 * text and image arrays for ExpandableListAdapter. loadPutOnRight moves the expand indicator near
 * the right edge, converting dp to pixels with GetPixelFromDips.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.zentalix.saintgeorgehospital.Adapter.ExpandableListAdapter;
import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.NewsFeed;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;

public class HealthTipsFragment extends Fragment {

    DataManager dataManager;
    ProgressDialog loader;
    Handler uiInvocation;

    RelativeLayout rLayout;

    int width;
    int height;

    ExpandableListView healthTipsExpandableListView;


    /**
     * list of group-items;
     */
    private String[] groups;

    /**
     * list of child-items;
     */
    private String[][] children;
    /**
     * Last list delivered by the Handler; loadArrays reads it, so it must be set before that call.
     */
    ArrayList<NewsFeed> healthAndTips;
    /**
     * Not reset when a group collapses, so it holds the most recently expanded position until
     * another group opens.
     */
    int lastExpandedPosition = -1; // used to collapse the previously expanded group.

    public static HealthTipsFragment newInstance() {
        HealthTipsFragment fragment = new HealthTipsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataManager = MainActivity.dataManager;
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (loader != null) {
                    loader.dismiss();
                }
                // Only the health-tips reply is used; obj is then cast unchecked to
                // ArrayList<NewsFeed>.
                if (msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.HEALTHANDTIPS)) {
                    healthAndTips = (ArrayList<NewsFeed>) msg.obj;
                    loadArrays();
                }
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_tips, container, false);
        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
        healthTipsExpandableListView = (ExpandableListView) view.findViewById(R.id.healthTipsExpandableListView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads DisplayMetrics instead of the Display size, then cuts the height by 8% the same
        // way, e.g. 2000 becomes 2000 - 160 = 1840.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        height = height - ((height * 8) / 100);

        doLayout();

        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumes taps so they don't reach the views underneath
            }
        });

        loader = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.show();
        // The reply arrives through uiInvocation, whose handler calls loadArrays.
        dataManager.GetHealthAndTips(null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    /**
     * Builds one group per item with exactly one child each, e.g. 3 items give groups[3] and
     * children[3][1]; an empty list yields an adapter with no groups.
     */
    void loadArrays()
    {
        groups = new String[healthAndTips.size()];
        children = new String[healthAndTips.size() ][1];
        String[][] childrenImages = new String[healthAndTips.size()][1];
        int i=0;
        for (NewsFeed item : healthAndTips)
        {
            groups[i] = item.getTitle();
            children[i][0] = item.getText();
            childrenImages[i][0] = item.getImage();
            i++;
        }
        loadPutOnRight();
        ExpandableListAdapter adapter = new ExpandableListAdapter(getContext(), groups, children,
                childrenImages, width, height);
        // The image array is still passed in, but the adapter is told to hide photos.
        adapter.setHidePhoto(true);

        healthTipsExpandableListView.setAdapter( adapter );
        healthTipsExpandableListView.setDivider(new ColorDrawable(Color.WHITE));
        healthTipsExpandableListView.setDividerHeight(10);

        // Set again on each loadArrays call; when a different group opens it collapses the
        // previous one, e.g. group 0 open and group 2 expanded collapses 0 and stores 2.
        healthTipsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    healthTipsExpandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;

            }
        });

    }

    /**
     * The indicator spans from 50 dp to 10 dp left of the screen's right edge; at density 3.0 and
     * width 1080, GetPixelFromDips gives 150 and 30, so the bounds are 930 to 1050. From
     * JELLY_BEAN_MR2 on, the relative variant is used, which treats the values as start and end
     * instead of left and right.
     */
    private void loadPutOnRight() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            healthTipsExpandableListView.setIndicatorBounds(width-GetPixelFromDips(50), width- GetPixelFromDips(10));
            healthTipsExpandableListView.setIndicatorBounds(width-GetPixelFromDips(50), width- GetPixelFromDips(10));
        }
        else
        {
            healthTipsExpandableListView.setIndicatorBoundsRelative(width-GetPixelFromDips(50), width- GetPixelFromDips(10));
            healthTipsExpandableListView.setIndicatorBoundsRelative(width-GetPixelFromDips(50), width- GetPixelFromDips(10));
        }
    }

    /**
     * A method to get a pixel value from dips.
     * @param dips value in density-independent pixels
     * @return int
     */
    public int GetPixelFromDips(float dips)
    {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    private void doLayout(){
        int margin = (width * 4)/ 100;


    }

}
