package me.zentalix.saintgeorgehospital;

import android.app.Application;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application class: initialises the image loader and holds the app-wide typefaces.
 */
public class UILApplication extends Application {

    public static Typeface DefaultTypeFace;
    public static Typeface DefaultTypeFaceBold;

    @Override
    public void onCreate() {
        super.onCreate();

        // displayImage throws if the loader is not initialised; the default configuration has a disk cache.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // There is no regular font asset, so the system default is used for regular text.
        DefaultTypeFace = Typeface.DEFAULT;
        DefaultTypeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/System San Francisco Display Bold.ttf");
    }
}
