package me.zentalix.saintgeorgehospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.Callable;

import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import portal.PortalServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the launcher would, against the stand-in portal started once per JVM, and waits
 * for the app's background replies by letting the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final PortalServer portal = startPortal();

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    static PortalServer startPortal() {
        try {
            PortalServer server = PortalServer.start(0);
            System.setProperty("portal.url", server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches MainActivity and waits until the splash has made way for the home page. */
    protected MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitFor("the home page", () -> ((ViewGroup) find(R.id.splashLayout)).getChildCount() == 0
                && ((ViewGroup) find(R.id.containerLayout)).getChildCount() > 0);
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, for up to ten seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Hears every later request's finish. It comes after the reply's message to the screens, so
     * once heard, that reply has landed.
     */
    protected static boolean[] heardReplies() {
        boolean[] heard = {false};
        RemoteResourceHandler handler = new RemoteResourceHandler();
        handler.setDidFinish(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                heard[0] = true;
            }
        });
        MainActivity.dataManager.setExternalHandler(handler);
        return heard;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        T view = (T) activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    protected void tap(int id) {
        find(id).performClick();
        idle();
    }

    protected static void type(Activity in, int id, String text) {
        ((EditText) in.findViewById(id)).setText(text);
    }

    protected String title() {
        return ((TextView) find(R.id.mainTitleTextView)).getText().toString();
    }

    /** The screen on top of the container, the last fragment added. */
    protected Fragment topFragment() {
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** The text of the Snackbar shown in the given activity, or null. */
    protected static String snackbar(Activity in) {
        idle();
        TextView text = in.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The activity that the given one started last, built and shown as the system would. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Logs in through the side menu's Login screen and returns to the home page. */
    protected void login(String email, String password, String patientId) {
        tap(R.id.settingButton);
        tap(R.id.loginButton);
        controller.pause();
        ActivityController<LoginActivity> login = next(activity, LoginActivity.class);
        type(login.get(), R.id.emailEditText, email);
        type(login.get(), R.id.passwordEditText, password);
        type(login.get(), R.id.patientIdEditText, patientId);
        login.get().findViewById(R.id.loginButton).performClick();
        waitFor("the login reply", () -> login.get().isFinishing());
        controller.resume();
        tap(R.id.settingButton);
    }
}
