/*
 * Shows the result lines of one test chosen elsewhere. newInstance stores the credentials and
 * patient identifier, plus the test's id as a string and its description as the header.
 * onActivityCreated reads them back, shows a loading dialog and asks DataManager for that test's
 * results. The Handler installed in onCreate as DataManager.UIInvocation stores a TESTVIEW-tagged
 * reply in testArrayList, then builds the list adapter from it.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Test;
import me.zentalix.saintgeorgehospital.DataObject.TestResult;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;
import me.zentalix.saintgeorgehospital.Views.ListViewsItems.ItemTestResultView;

public class TestResultsViewFragment extends Fragment {

    RelativeLayout rLayout;
    TextView testTitleTextView;
    ListView testResultListView;
    ProgressDialog loader;
    Handler uiInvocation;

    int width;
    int height;

    /**
     * Set only by the handler; loadTest reads it, so loadTest must run after a reply has arrived.
     */
    ArrayList<TestResult> testArrayList;
    String patientIdentifier;
    DataManager dataManager;

    /**
     * t must be non-null, since its id and description are read here.
     */
    public static TestResultsViewFragment newInstance(String username, String password, String patientIdentifier, Test t){
        TestResultsViewFragment fragment = new TestResultsViewFragment();
        Bundle bundle = new Bundle();
        // The id is stored as a string alongside the other arguments and later passed to
        // GetTestView as testIdentifier.
        bundle.putString("testIdentifier", String.valueOf(t.getId()));
        bundle.putString("patientIdentifier", patientIdentifier);
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("header", t.getDescription());
        fragment.setArguments(bundle);
        return fragment;
    }

    String username = "";
    String password = "";
    String testIdentifier = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = MainActivity.dataManager;
        // Registered before onActivityCreated sends the request, so the reply has a receiver;
        // onDestroy releases this same instance.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any incoming message closes the dialog, but only a TESTVIEW-tagged one replaces
                // the data.
                if(loader != null){
                    loader.dismiss();
                }
                if(msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.TESTVIEW)){
                    testArrayList = (ArrayList<TestResult>)msg.obj;
                    loadTest();
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        width = metrics.widthPixels;
        // Usable height is 92% of the screen, e.g. 1920 px gives 1920 - 153 = 1767.
        height = metrics.heightPixels - (8*metrics.heightPixels)/100;

        doLayout();

        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.parseColor("#ffffff"));
        testResultListView.setDivider(colorDrawable);
        // A white 10 px gap separates the result rows.
        testResultListView.setDividerHeight(10);

        Bundle bundle = getArguments();
        username = bundle.getString("username");
        password = bundle.getString("password");
        patientIdentifier = bundle.getString("patientIdentifier");
        testIdentifier = bundle.getString("testIdentifier");
        // The header is the test description taken from newInstance.
        testTitleTextView.setText(bundle.getString("header"));

        loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.show();

        // The results arrive through the handler message, not from this call.
        dataManager.GetTestView(null, username, password, patientIdentifier, testIdentifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_test_view, container, false);
        testTitleTextView = (TextView) view.findViewById(R.id.testTitleTextView);
        testResultListView = (ListView) view.findViewById(R.id.testResultListView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the handler from onCreate and closes the dialog in case no reply came.
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    private void doLayout(){

        // 4% of width, e.g. 43 px for 1080 px, used for the title's sides and all four list edges.
        int padding = (4*width)/100;

        testTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        testTitleTextView.setPadding(padding, 0, padding, 0);
        testTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        testResultListView.setPadding(padding, padding, padding, padding);

        ((RelativeLayout.LayoutParams)testTitleTextView.getLayoutParams()).height = (6*height)/100;

    }

    void loadTest(){

        // The adapter is backed by testArrayList, and getView reads that same list by position, so
        // rows and data stay aligned.
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.item_test_result_view, testArrayList){
            @Override
            public Object getItem(int position) {
                return super.getItem(position);
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // No view reuse: each row is a new view sized to the full width and 20% of usable
                // height, e.g. 353 px of 1767.
                ItemTestResultView itemTestResultView = new ItemTestResultView(getContext(), width, (20*height)/100);
                itemTestResultView.load(testArrayList.get(position));
                return itemTestResultView;
            }
        };
        testResultListView.setAdapter(adapter);
    }
}
