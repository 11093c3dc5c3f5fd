/*
 * Shows admission information as HTML in a web view, with a pre-admission button below it.
 * onCreate builds a Handler and publishes it as DataManager.UIInvocation. onCreateView finds the
 * views, and onActivityCreated then sizes them, shows a loading dialog and calls
 * dataManager.AdmissionDescription. When the handler gets a message it closes the dialog and, if
 * arg1 is the admission description section number, renders obj as HTML. onDestroy passes the
 * handler to DataManager.ReleaseUIInvocation and closes the dialog.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class AdmissionFragment extends Fragment {

    RelativeLayout rLayout;
    WebView webView;
    ProgressDialog loader;
    DataManager dataManager;
    Handler uiInvocation;
    
    RelativeLayout bottomLayout;
    Button preAdmissionButton;

    public AdmissionFragment() {

    }

    public static AdmissionFragment newInstance(){

        return new AdmissionFragment();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataManager = MainActivity.dataManager;
        // The same instance is also kept in uiInvocation so onDestroy can release it. It reads
        // loader and webView, which are only set later, in onActivityCreated and onCreateView.
        uiInvocation = DataManager.UIInvocation = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // loader is still null if a message arrives before onActivityCreated has built the
                // dialog.
                if (loader != null) {
                    loader.dismiss();
                }
                
                // A message for any other section still closes the dialog but leaves the page
                // unchanged.
                if (msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.ADMISSIONDESCRIPTION)) {
                    // msg.obj is cast to String, so any other type throws a ClassCastException.
                    webView.loadDataWithBaseURL(null, ((String) msg.obj), "text/html", "UTF-8", null);
                }
            }
        };

    }

    int width;
    int height;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        // Keeps 92 percent of the screen height, in integer math: 1920 pixels gives 1920 - 153 =
        // 1767.
        height = displayMetrics.heightPixels - (8 * displayMetrics.heightPixels / 100);
        
        doLayout();

        // The empty listener makes the root layout clickable, so taps that land on it are consumed
        // there.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.show();

        // The loader stays up until the handler built in onCreate receives a message.
        dataManager.AdmissionDescription(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admission, container, false);

        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setWebViewClient(new WebViewClient());

        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        preAdmissionButton = (Button) view.findViewById(R.id.preAdmissionButton);
        
        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }
    
    private void doLayout()
    {
        // All sizes are integer percentages of the measured screen. With width 1080 and height
        // 1767, padding is 43 pixels, the bottom bar 212 and the button 141 pixels tall.
        int padding = 4 * width / 100;

        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height = 12 * height / 100;
        
        ((RelativeLayout.LayoutParams) preAdmissionButton.getLayoutParams()).topMargin = padding;
        ((RelativeLayout.LayoutParams) preAdmissionButton.getLayoutParams()).leftMargin = padding;
        ((RelativeLayout.LayoutParams) preAdmissionButton.getLayoutParams()).rightMargin = padding;
        ((RelativeLayout.LayoutParams) preAdmissionButton.getLayoutParams()).height = 8 * height / 100;

        preAdmissionButton.setTypeface(UILApplication.DefaultTypeFace);
        preAdmissionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        
        preAdmissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the button does nothing.
                if(delegate!=null)
                {
                    delegate.onPreAdmissionClicked();
                }
            }
        });
    }

    AdmissionFragmentListener delegate;
    public void setOnAdmissionFragmentListener(AdmissionFragmentListener listener)
    {
        delegate=listener;
    }
    
    public interface AdmissionFragmentListener{
        public void onPreAdmissionClicked();
    }
}
