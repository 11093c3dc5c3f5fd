/*
 * Shows the patients-and-visitors section as HTML in a WebView. onCreate installs a Handler as the
 * shared DataManager.UIInvocation. onActivityCreated configures the WebView, shows a progress
 * dialog and requests the content; when the reply carries this section's number, the handler
 * dismisses the dialog and loads the HTML string. A WebViewClient keeps followed links inside the
 * same WebView and reports load errors with a toast. A WebChromeClient lets page content take over
 * the whole window and gives it back later. onDestroy releases the handler and closes the dialog.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;

public class PatientVisitorFragment extends Fragment {

    WebView webView;
    MyWebChromeClient chromeClient;
    DataManager dataManager;
    int width;
    int height;
    ProgressDialog loader;
    Handler uiInvocation;
    /**
     * The view the chrome client is currently showing full screen, or null; it stops a second one
     * from being shown and tells onHideCustomView whether there is anything to remove.
     */
    View mCustomView;
    RelativeLayout rLayout;

    public static PatientVisitorFragment newInstance() {
        PatientVisitorFragment patientVisitorFragment = new PatientVisitorFragment();
        return patientVisitorFragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        dataManager = MainActivity.dataManager;

        // Replaces whatever handler DataManager held, so replies reach this fragment until another
        // screen installs its own; the field copy lets onDestroy release this exact handler.
        uiInvocation = DataManager.UIInvocation = new Handler(){
            @Override
            public void handleMessage(Message uiMsg) {


                // Any reply closes the dialog, but only a patients-and-visitors reply changes the
                // page.
                if (loader!=null)
                    loader.dismiss();

                if (uiMsg.arg1 == Configuration.GetSectionNumber(Configuration.Section.PATIENTSANDVISITOR))
                {
                    String content = (String)uiMsg.obj;
                    // The content is an HTML string, handed over as it is, so a '#' or '%' in it
                    // stays part of the page.
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                }
            }
        };

    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels-((displaymetrics.heightPixels*8)/100);

        // doLayout needs the webView bound in onCreateView, and it runs before the request so the
        // clients and JavaScript settings are in place when the HTML arrives.
        doLayout();
        // Registering a listener makes the layout clickable, so taps on its empty area are
        // consumed here rather than reaching views behind it.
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
        dataManager.GetPatientsAndVisitor(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_visitor, container, false);

        webView = (WebView) view.findViewById(R.id.webView);
        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    /**
     * Enables JavaScript, lets scripts open windows on their own, and attaches both clients, so
     * the page's full-screen requests and link clicks are handled by the classes below.
     */
    private void doLayout(){
        chromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new CustomWebViewClient());

    }

    class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Any load failure, including one on a followed link, shows a short "Connection Error"
            // toast.
            Toast.makeText(getActivity(),"Connection Error",Toast.LENGTH_SHORT).show();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        private FullscreenHolder mFullscreenContainer;
        private CustomViewCallback mCustomViewCollback;
        private int mOriginalOrientation;
        FrameLayout decor;

        /**
         * Shows page content full screen by wrapping it in a black FullscreenHolder and adding
         * that holder to the window's decor view; index -1 appends it after the existing children,
         * so it is drawn over the activity. If a custom view is already up, the new request is
         * declined at once through its own callback.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mOriginalOrientation = getActivity().getRequestedOrientation();
            decor = (FrameLayout) getActivity().getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(getActivity());
            mFullscreenContainer.addView(view, -1);
            decor.addView(mFullscreenContainer, -1);
            mCustomView = view;
            mCustomViewCollback = callback;
            getActivity().setRequestedOrientation(mOriginalOrientation);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing unless a custom view is showing. Otherwise it removes the holder,
            // clears mCustomView so a later show is accepted, tells the WebView through the saved
            // callback that the view is gone, and then reloads the page.
            if(mCustomView == null) {
                return;
            }

            decor.removeView(mFullscreenContainer);
            mFullscreenContainer = null;

            mCustomView = null;
            mCustomViewCollback.onCustomViewHidden();
            webView.reload();
        }

        /**
         * Black container for full-screen content; onTouchEvent returns true, so touches its child
         * does not take are consumed here and never reach the activity beneath.
         */
        class FullscreenHolder extends FrameLayout {
            public FullscreenHolder(Context ctx) {
                super(ctx);
                setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
            }

            @Override
            public boolean onTouchEvent(MotionEvent evt) {
                return true;
            }
        }
    }

}
