/*
 * Displays the about-us screen: a header HTML page and image, plus three collapsible HTML
 * sections, each toggled by its own button. onCreate registers a Handler as the data manager's
 * UIInvocation. onCreateView inflates and sizes the views, and onActivityCreated then calls init,
 * which configures every web view, shows a progress dialog and requests the data. When the handler
 * receives the about-us message, load() fills all the views. onDestroy releases the handler and
 * closes the dialog, while the chrome client can lay a full-screen custom view from the header web
 * view over the window.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.AboutUs;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class AboutUsFragment extends Fragment {
    Button missionButton;
    WebView missionWebView;

    Button visionButton;
    WebView visionWebView;

    Button valuesButton;
    WebView valuesWebView;

    ScrollView scrollView;

    /**
     * Non-null only while a custom view is shown full screen; onShowCustomView and
     * onHideCustomView both read it to decide whether to act.
     */
    private View mCustomView;

    public static AboutUsFragment newInstance() {
        AboutUsFragment fragment = new AboutUsFragment();

        return fragment;
    }

    public AboutUsFragment() {
    }

    WebView webView;
    RelativeLayout rLayout;
    ImageView imageView;

    DataManager dataManager;
    DisplayImageOptions options;
    int width;
    int height;

    ProgressDialog loader;
    AboutUs aboutUs;
    Handler uiInvocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        // Keeps 92% of the screen height, using integer division; for example 1920 - (15360 / 100)
        // = 1920 - 153 = 1767 px.
        height = metrics.heightPixels - ((8 * metrics.heightPixels) / 100);

        dataManager = MainActivity.dataManager;
        // The same handler is kept in the field and set on the shared data manager. Constructed
        // here on the main thread, it binds to that looper, so handleMessage can touch views
        // directly.
        uiInvocation = dataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                // The dialog is dismissed on any incoming message, even one for another section,
                // so it cannot stay up if a different section answers first.
                if (loader != null) {
                    loader.dismiss();
                }
                // Only messages tagged with the ABOUTUS section number carry an AboutUs object, so
                // the cast and load() are limited to them.
                if (inputMessage.arg1 == Configuration.GetSectionNumber(Configuration.Section.ABOUTUS)) {
                    aboutUs = (AboutUs) inputMessage.obj;
                    load();
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init uses the views found in onCreateView, which the fragment lifecycle runs before
        // onActivityCreated.
        init();

        missionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (missionWebView.getVisibility() == View.VISIBLE) {
                    missionWebView.setVisibility(View.GONE);
                } else {
                    missionWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        visionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visionWebView.getVisibility() == View.VISIBLE) {
                    visionWebView.setVisibility(View.GONE);
                } else {
                    visionWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        valuesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valuesWebView.getVisibility() == View.VISIBLE) {
                    valuesWebView.setVisibility(View.GONE);
                } else {
                    valuesWebView.setVisibility(View.VISIBLE);
                    // Only expanding the values section scrolls the ScrollView to its bottom; the
                    // mission and vision toggles leave the scroll position unchanged.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);

        scrollView = (ScrollView) view.findViewById(R.id.aboutUsScrollView);

        // Setting a listener, even an empty one, makes the layout clickable, so taps on it are
        // consumed here.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        webView = (WebView) view.findViewById(R.id.webView);

        imageView = (ImageView) view.findViewById(R.id.imageView);

        missionButton = (Button) view.findViewById(R.id.missionButton);
        // Each button is 10% of the adjusted height; with 1767 px that is 17670 / 100 = 176 px.
        missionButton.getLayoutParams().height = (height * 10) / 100;
        missionButton.setTypeface(UILApplication.DefaultTypeFaceBold);

        visionButton = (Button) view.findViewById(R.id.visionButton);
        visionButton.getLayoutParams().height = (height * 10) / 100;
        visionButton.setTypeface(UILApplication.DefaultTypeFaceBold);

        valuesButton = (Button) view.findViewById(R.id.valuesButton);
        valuesButton.getLayoutParams().height = (height * 10) / 100;
        valuesButton.setTypeface(UILApplication.DefaultTypeFaceBold);

        missionWebView = (WebView) view.findViewById(R.id.missionWebView);
        visionWebView = (WebView) view.findViewById(R.id.visionWebView);
        valuesWebView = (WebView) view.findViewById(R.id.valuesWebView);
        return view;
    }

    void init() {
        // Clears the view before each load, caches on disk, scales exactly to the view, uses
        // RGB_565 (2 bytes per pixel, no alpha) and fades the image in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        {
            // The dialog stays up until the UI handler receives a message from the data manager,
            // or until the screen is destroyed.
            loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            loader.setTitle("");
            loader.setMessage("Loading..");
            loader.show();
        }

        // With a 1080 px width and a 1767 px adjusted height, the image gets 756 x 618 px.
        imageView.getLayoutParams().width = (width * 70) / 100;
        imageView.getLayoutParams().height = (height * 35) / 100;

        // Only the header web view gets the chrome client, so only that view can enter full
        // screen; the three section views use the default chrome behaviour.
        chromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new CustomWebViewClient());

        missionWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        missionWebView.getSettings().setJavaScriptEnabled(true);
        missionWebView.getSettings().setDefaultFontSize(16);
        missionWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        missionWebView.setWebViewClient(new CustomWebViewClient());

        visionWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        visionWebView.getSettings().setJavaScriptEnabled(true);
        visionWebView.getSettings().setDefaultFontSize(16);
        visionWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        visionWebView.setWebViewClient(new CustomWebViewClient());

        valuesWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        valuesWebView.getSettings().setJavaScriptEnabled(true);
        valuesWebView.getSettings().setDefaultFontSize(16);
        valuesWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        valuesWebView.setWebViewClient(new CustomWebViewClient());

        // Must run last, after every view is configured, because the reply reaches the
        // UIInvocation handler and triggers load().
        dataManager.GetAboutUs(null);
    }

    void load() {
        // Loaded as text/html with a null base URL, so a '#' or '%' in the HTML is kept as written.
        webView.loadDataWithBaseURL(null, aboutUs.getText(), "text/html", "UTF-8", null);

        // The listener callbacks are empty, so a failed download just leaves the view blank, as
        // resetViewBeforeLoading cleared it.
        ImageLoader.getInstance().displayImage(aboutUs.getImage(), imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

            }
        });

        // Each section's HTML goes into its own web view whether or not that section is currently
        // expanded, so toggling it later shows content at once.
        missionWebView.loadDataWithBaseURL(null, aboutUs.getMission(), "text/html", "UTF-8", null);

        visionWebView.loadDataWithBaseURL(null, aboutUs.getVision(), "text/html", "UTF-8", null);

        valuesWebView.loadDataWithBaseURL(null, aboutUs.getValues(), "text/html", "UTF-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the handler to DataManager.ReleaseUIInvocation. The dialog is dismissed here too,
        // in case no message ever arrived.
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    /**
     * Shared by all four web views. Links load inside the web view that was tapped, and returning
     * true after loadUrl stops the default handling.
     */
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
            // Any load error in any of the four web views shows the same short toast; errorCode
            // and the failing URL are not used.
            Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
        }
    }

    public interface AboutUsListener {
        void onload(String item);
    }

    MyWebChromeClient chromeClient;

    private class MyWebChromeClient extends WebChromeClient {

        private CustomViewCallback mCustomViewCollback;
        private int mOriginalOrientation;
        private FullscreenHolder mFullscreenContainer;
        FrameLayout decor;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // A second request while one custom view is up is refused by telling its callback it
            // is already hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mOriginalOrientation = getActivity().getRequestedOrientation();

            // The window's decor view is cast to a FrameLayout so the holder can cover the whole
            // window.
            decor = (FrameLayout) getActivity().getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(getActivity());
            // These calls use the addView(View, int index) overload, where MATCH_PARENT is -1,
            // meaning "append". The child therefore goes last and gets the parent's default layout
            // params.
            mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
            decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);

            mCustomView = view;
            mCustomViewCollback = callback;
            getActivity().setRequestedOrientation(mOriginalOrientation);
        }

        @Override
        public void onHideCustomView() {
            // Ignores a hide request when nothing is showing, which also keeps the callback and
            // decor fields from being used before they are set.
            if (mCustomView == null) {
                return;
            }

            // The holder is removed and mCustomView cleared before the callback is notified, so a
            // later onShowCustomView is accepted again.
            decor.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            mCustomViewCollback.onCustomViewHidden();
            // The header web view reloads afterwards, re-rendering its loaded HTML once the
            // full-screen view is gone.
            webView.reload();
        }

        /**
         * Black container for the full-screen view. Returning true from onTouchEvent consumes
         * touches that reach it, so they do not pass to the fragment's views beneath.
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
