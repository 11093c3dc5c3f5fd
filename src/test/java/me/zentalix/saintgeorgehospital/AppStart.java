/*
 * Launches the app against a local portal server and reports the home screen it settles on. The
 * portal's address goes into the portal.url system property before the activity is built, so the
 * launch sees it. The main looper is then pumped until the splash empties. After that, the visible
 * texts under the container are printed depth-first, and the whole decor view is drawn into a PNG.
 * The server is stopped in every case, including when a wait, cast or file write throws.
 */
package me.zentalix.saintgeorgehospital;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import portal.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the host's part only. It starts the stand-in portal, points the
 * app at it, launches MainActivity as the launcher would, lets the splash finish, prints what the
 * home screen shows and writes a screenshot to target/home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        PortalServer portal = PortalServer.start(0);
        System.setProperty("portal.url", portal.url());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            View splash = activity.findViewById(R.id.splashLayout);
            // The loop waits for the splash layout to have no children. It also stops after twenty
            // seconds without failing, so a stuck splash still produces a printout and screenshot
            // of whatever is showing.
            long end = System.currentTimeMillis() + 20000;
            while (((ViewGroup) splash).getChildCount() > 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // The real-time sleep gives background work a chance to post its replies to the
                // main looper before the next idle handles them.
                Thread.sleep(50);
            }
            // One more idle handles anything posted during the last sleep before the views are
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            System.out.println("Home screen:");
            print(root.findViewById(R.id.containerLayout));
            System.out.println("Title: " + ((TextView) activity.findViewById(R.id.mainTitleTextView)).getText());

            // The config qualifiers fix the screen at 360 by 640 dp at xhdpi, which is two pixels
            // per dp. For a full-screen decor view the bitmap is therefore 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory. If the target directory
            // does not exist, FileOutputStream throws.
            File file = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            portal.stop();
        }
    }

    /**
     * Only TextViews with non-empty text are printed, tagged with their simple class name. Buttons
     * and EditTexts are TextView subclasses, so they show up too.
     */
    static void print(View view) {
        // Returning before the child walk skips the whole subtree of a hidden view, whether
        // INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
