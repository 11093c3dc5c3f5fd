/*
 * Shows news items as an expandable list: each group row is a title, and its single child row
 * holds that item's text and image. onCreate installs a Handler into the shared
 * DataManager.UIInvocation slot. onActivityCreated shows a progress dialog and asks the
 * DataManager for news. The handler then dismisses the dialog and, for a message tagged with the
 * latest-news section number, builds the list from the delivered NewsFeed items. onCreateView
 * binds the views before onActivityCreated runs, and onDestroy hands the handler back to
 * DataManager and closes any dialog still showing.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.zentalix.saintgeorgehospital.Adapter.ExpandableListAdapter;
import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.NewsFeed;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;

public class LatestNewsFragment extends Fragment{
    DataManager dataManager;
    Button moreNewsButton;
    ExpandableListView latestNewsExpandableListView;
    WebView firstWebView;
    RelativeLayout bottomLayout,rLayout;
    int width;
    int height;
    /**
     * Index of the group expanded last; -1 means none has been expanded yet, so the expand
     * listener has nothing to collapse.
     */
    int lastExpandedPosition=-1;
    ProgressDialog loader;
    Handler uiInvocation;
    private String groups[];
    private String children[][];

    ArrayList<NewsFeed> latestNews;

    public static LatestNewsFragment newInstance() {
        LatestNewsFragment latestNewsFragment = new LatestNewsFragment();
        return latestNewsFragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        dataManager = MainActivity.dataManager;

        // The handler is stored both here and in the static DataManager slot, so replies go to
        // whichever fragment installed its handler last; keeping this reference lets onDestroy
        // release exactly this one.
        uiInvocation = DataManager.UIInvocation = new Handler(){
            @Override
            public void handleMessage(Message uiMsg) {

                // Any reply dismisses the dialog, even one for another section, but only
                // latest-news replies replace the list.
                if (loader!=null)
                    loader.dismiss();

                if (uiMsg.arg1 == Configuration.GetSectionNumber(Configuration.Section.LATESTNEWS))
                {
                    latestNews = (ArrayList<NewsFeed>) uiMsg.obj;

                    loadArrays();

                }

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        // Keeps 92% of the screen height using integer arithmetic: for 1920 px, 1920*8/100 = 153,
        // so height is 1767.
        height = displaymetrics.heightPixels-((displaymetrics.heightPixels*8)/100);

        // Registering a listener makes the layout clickable, so taps on its empty area stop here
        // instead of passing through to views behind it.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //load loader
        loader = new ProgressDialog(getActivity(),ProgressDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.show();

        // The loader stays up until a message reaches the handler installed in onCreate, or until
        // the screen is destroyed.
        dataManager.GetLatestNews(null);
    }

    /**
     * Flattens the news list into three parallel arrays indexed alike: group i is item i's title,
     * and row 0 of children[i] and images[i] holds its text and image. It needs latestNews set and
     * the list view bound; an empty news list gives zero-length arrays and an empty list view.
     */
    void loadArrays(){

        groups = new String[latestNews.size()];
        children = new String[latestNews.size()][1];
        final String images[][] = new String[latestNews.size()][1];

        int i = 0;
        for (NewsFeed item : latestNews) {
            groups[i] = item.getTitle();
            children[i][0] = item.getText();
            images[i][0] = item.getImage();

            i++;
        }

        // The indicator bounds depend on width, which onActivityCreated sets before making the
        // request whose reply leads here.
        loadPutOnRight();

        latestNewsExpandableListView.setAdapter(new ExpandableListAdapter(getContext(), groups, children, images,width,height));
        latestNewsExpandableListView.setDivider(new ColorDrawable(Color.WHITE));
        latestNewsExpandableListView.setDividerHeight(10);

        latestNewsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding group 3 while group 1 is open collapses
                // group 1 and records 3.
                if(lastExpandedPosition != -1 && groupPosition != lastExpandedPosition){
                    latestNewsExpandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest_news, container, false);

        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
        latestNewsExpandableListView = (ExpandableListView) view.findViewById(R.id.latestNewsExpandableListView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    /**
     * Places the group indicator near the right edge, between 50 dp and 10 dp from it; with a
     * width of 1080 px and density 3, that is x = 930 to 1050. setIndicatorBoundsRelative is used
     * only from API 18 (Jelly Bean MR2) up, where it exists; older versions use
     * setIndicatorBounds.
     */
    private void loadPutOnRight(){
        int currentapiVersion = Build.VERSION.SDK_INT;
        try {

            if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                latestNewsExpandableListView.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
                latestNewsExpandableListView.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
            } else {
                latestNewsExpandableListView.setIndicatorBoundsRelative(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
                latestNewsExpandableListView.setIndicatorBoundsRelative(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
            }
        }
        catch(Exception e){

        }
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before truncating so the result
     * rounds to nearest: 50 dips at density 1.5 gives 75.5, which becomes 75.
     */
    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }
}
