package me.zentalix.saintgeorgehospital.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.zentalix.saintgeorgehospital.AuthenticationManager;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;

/**
 * Preloads staff and physicians and starts sign-in from shared preferences. It tells the delegate
 * onFinish when both data replies have arrived, or onDelay after about 15 s.
 */
public class SplashScreenFragment extends Fragment {

    SplashScreenListener delegate;

    DataManager dataManager;
    AuthenticationManager authenticationManager;
    int totalSectionsCounter = 0;
    int currentSectionIndex = 0;

    IdleTimeOut idleTimeOut;


    public static SplashScreenFragment newInstance() {
        SplashScreenFragment fragment = new SplashScreenFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash_screen, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = MainActivity.dataManager;
        authenticationManager = MainActivity.authenticationManager;

        // This handler is created on the main thread, so onDelay runs there even though
        // IdleTimeOut sends from a background thread.
        Handler operationDelayed = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (delegate != null)
                    delegate.onDelay();
            }
        };
        //initialize idle time out
        idleTimeOut = new IdleTimeOut();
        idleTimeOut.setOnOperationDelayed(operationDelayed);
        // The timer starts in onCreate, before load runs, so it covers the whole load.
        new Thread(idleTimeOut).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (delegate != null)
            delegate.onCreated();
        load();

    }

    void load() {

        DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Every message counts as one finished section, whatever its arg1. The sign-in
                // call is not counted.
                currentSectionIndex++;
                // Using == means extra messages past the count never call onFinish again.
                if(totalSectionsCounter == currentSectionIndex) {
                    if (delegate != null)
                        delegate.onFinish();
                    //notify idle timer that functionality has finished
                    idleTimeOut.setOperationFinished();
                }
            }
        };

        if (delegate != null)
            delegate.onStartProcessing();
        // The value 2 matches the two data requests below, so change both together.
        totalSectionsCounter = 2;
        dataManager.GetStaff(null);
        dataManager.GetPhysicians(null);
        authenticationManager.loginFromSharedPreferences();

    }


    public void setSplashScreenListener(SplashScreenListener delegate) {
        this.delegate = delegate;
    }

    public interface SplashScreenListener {
        void onCreated();
        void onStartProcessing();
        void onFinish();
        void onDelay();
    }

    class IdleTimeOut implements Runnable {
        /*
            Idle Time out is for network calls, if the network call doesn't return in the specified time
        then the application is forced to continue!
     */

        Handler delayedDelegate;
        int idleTimeOutTracker = 0;
        volatile boolean cancelFlag = false; //this is to set a flag outside the execution thread while preventing it from
        // being enclosed in a synchronized block!


        @Override
        public void run() {
            /*
                This function is used to calculate the time that operation have been waiting, if it exceed the idle timeout
            time then delayedDelegate is notified!
               To notify this thread that the task has finished, call setOperationFinished

             */

            while(!cancelFlag) {
                try {
                    Thread.sleep(100); //wait for a period so that thread wont execute that much
                    //but still slightly accurate
                } catch (InterruptedException e) {
                }

                // The tracker counts 100 ms ticks, so 150 ticks is about 15 s, a bit longer with
                // sleep overhead. Without a delegate handler the loop keeps running until it is
                // cancelled.
                if(idleTimeOutTracker * 100 >= 15000) { //converted to ms
                    if (delayedDelegate != null) {
                        // Sending through the handler delivers the message on the handler's own
                        // thread.
                        delayedDelegate.sendMessage(new Message());
                        cancelFlag = true;
                        return;
                    }
                }
                idleTimeOutTracker++;
            }

        }

        public void setOperationFinished() {
            // The loop ends at its next check of the flag, within one tick.
            cancelFlag = true;
        }

        public void setOnOperationDelayed(Handler delayedDelegate) {
            this.delayedDelegate = delayedDelegate;

        }


    }

}
