/*
 * Shows a list of services under an HTML title. onCreate installs a Handler as DataManager's
 * shared UIInvocation. onActivityCreated shows a progress dialog and calls GetServices. When a
 * message tagged with the SERVICES section number arrives, the handler dismisses the dialog,
 * splits off the title, renders it in the WebView and fills the list. Taps reach the registered
 * listener as a fixed URL for positions 0 and 3, or as the tapped Service otherwise.
 */
package me.zentalix.saintgeorgehospital.Fragment;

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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Service;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.Views.ListViewsItems.ItemServicesView;

public class ServicesFragment extends Fragment {

    DataManager dataManager;
    ServicesFragmentListener delegate;

    int width,height;

    /**
     * Raw list from the handler message; once its first element is removed, it holds only Service
     * objects, and list positions map directly to its indices.
     */
    ArrayList services;

    RelativeLayout rLayout;
    ListView serviceListView;
    ProgressDialog loader;
    /**
     * Kept so that onDestroy passes the same handler instance that onCreate installed.
     */
    Handler uiInvocation;

    WebView titleWebView;
    String text;


    public static ServicesFragment newInstance() {
        ServicesFragment fragment = new ServicesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = MainActivity.dataManager;

        // DataManager.UIInvocation is static, so replies go to whichever fragment assigned it
        // last. The handler is created in onCreate on the main thread, so its view updates run
        // there.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(loader != null)
                    loader.dismiss();
                // Messages for other sections still dismiss the loader but change nothing else.
                if(msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.SERVICES)) {
                    // The first entry is the title text, the rest are the services
                    services = (ArrayList) msg.obj;
                    // For a list ["<b>Title</b>", s1, s2], text becomes the HTML string and
                    // services becomes [s1, s2].
                    text = (String) services.get(0);
                    services.remove(0);
                    // Loaded as text/html with a null base URL, so a '#' or '%' in the HTML is kept
                    // as written.
                    titleWebView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
                    try {
                        loadListView();
                    } catch (Exception e){

                    }
                }
            }
        };

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        // Integer arithmetic gives 92% of the screen height, for example 1920 - 153 = 1767.
        height = dm.heightPixels - (dm.heightPixels*8/100);

        doLayout();

        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The dialog is shown before the request so it covers the wait; the handler dismisses it
        // when the reply arrives.
        loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.show();

        // The result is not returned here; it arrives later through the UIInvocation handler.
        dataManager.GetServices(null);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_services, container, false);

        rLayout = (RelativeLayout) v.findViewById(R.id.rLayout);
        serviceListView = (ListView) v.findViewById(R.id.serviceListView);
        titleWebView = (WebView)v.findViewById(R.id.titleWebView);
        return v;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    private void doLayout() {

        rLayout.setBackgroundColor(Color.WHITE);

        // These margins are changed in place on the existing params. With height 1767, the title
        // gets a 35 px top margin and the list gets 17 px.
        RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams )titleWebView.getLayoutParams();
        params.topMargin = height*2/100;

        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams)serviceListView.getLayoutParams();
        listParams.topMargin = height * 1/100;

        ColorDrawable colorDrawable= new ColorDrawable();
        colorDrawable.setColor(Color.parseColor("#FFFFFF"));

        serviceListView.setDivider(colorDrawable);
        serviceListView.setDividerHeight(10);



    }


    /**
     * Falls back to an empty list when services is null. getView is overridden to build a new
     * ItemServicesView for every row without reusing convertView, so the layout id given to the
     * constructor is not used for rows.
     */
    void loadListView() {

        ArrayAdapter adapter =  new ArrayAdapter(getContext(),R.layout.item_services_view,services!= null ? services : new ArrayList()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ItemServicesView view = new ItemServicesView(getContext(),width,height);
                Service service = (Service)getItem(position);
                view.load(service);
                return view;

            }
        };

        serviceListView.setAdapter(adapter);
        // Positions count from the first Service, because the title entry was already removed.
        // Positions 0 and 3 send fixed URLs, and every other position sends its Service. Nothing
        // happens while no delegate is set.
        serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Service service = (Service)services.get(position);
                if(position == 0){
                    if(delegate != null)
                        delegate.onWebServiceItemClicked("https://www.hospital.example/services/admin_dep");
                }
                else if(position == 3) {
                    if(delegate != null)
                        delegate.onWebServiceItemClicked("https://www.hospital.example/services/nursing");
                } else {
                    if(delegate != null)
                        delegate.onServiceItemClicked(service);
                }


            }
        });

    }

    /**
     * Must be called for taps on list rows to have any effect.
     */
    public void setOnServicesFragmentListener(ServicesFragmentListener delegate) {
        this.delegate = delegate;
    }

    public interface ServicesFragmentListener {
        void onServiceItemClicked(Service service);
        void onWebServiceItemClicked(String url);
    }


}
