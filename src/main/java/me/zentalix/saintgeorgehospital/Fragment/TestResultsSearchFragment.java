/*
 * Shows a patient's test results through a two-step filter. Once set up, it shows a loading dialog
 * and asks the shared DataManager for the patient's tests, and a Handler installed as
 * DataManager.UIInvocation receives the reply. The reply is grouped by date into the date spinner.
 * Picking a date regroups that date's tests by description into the description spinner, and
 * picking a description fills the list. Tapping a list row hands that Test to the registered
 * listener, while the credentials and patient identifier travel in the fragment arguments from
 * newInstance to onActivityCreated.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Test;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;
import me.zentalix.saintgeorgehospital.Views.ListViewsItems.ItemTestView;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerDropDownItemView;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerItem;

public class TestResultsSearchFragment extends Fragment {

    RelativeLayout rLayout;

    TextView searchTestTextView;
    Spinner descriptionSpinner;
    Spinner dateSpinner;
    ListView testListView;

    /**
     * Usable screen size in pixels, set in onActivityCreated; every size below is a percentage of
     * these, so they are zero until then.
     */
    int width;
    int height;
    /**
     * Last tapped test, the same object handed to the delegate.
     */
    Test test;

    ArrayAdapter descriptionSpinnerAdapter;
    ArrayAdapter dateSpinnerAdapter;

    ProgressDialog loader;
    Handler uiInvocation;

    /**
     * Filled from the arguments in onActivityCreated; the empty strings are only defaults until
     * then.
     */
    String username = "";
    String password = "";
    String patientIdentifier = "";

    RelativeLayout spinnersLayout;

    HashMap<String, ArrayList<Test>> testsByDescriptions = new HashMap<>();
    DataManager dataManager;
    /**
     * Packs the three strings into the arguments bundle under the keys that onActivityCreated
     * reads back, so the keys must stay identical on both sides.
     */
    public static TestResultsSearchFragment newInstance(String username, String password, String patientIdentifier){
        TestResultsSearchFragment fragment = new TestResultsSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("patientIdentifier", patientIdentifier);
        bundle.putSerializable("username", username);
        bundle.putSerializable("password", password);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = MainActivity.dataManager;

        // The handler is kept both here and in the static DataManager.UIInvocation, and it is
        // built before onActivityCreated sends the request so a reply has a receiver; onDestroy
        // passes this same instance to ReleaseUIInvocation.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any message closes the loading dialog, even one tagged for another section.
                if(loader != null){
                    loader.dismiss();
                }
                // Only messages tagged with the TESTRESULTS section number are treated as results,
                // with obj cast to a list of Test.
                if(msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.TESTRESULTS)){
                    ArrayList<Test> tests = (ArrayList<Test>)msg.obj;
                    // Grouping by date happens once per reply; each key later becomes one date
                    // spinner entry.
                    HashMap<String, ArrayList<Test>> TestResultSortedByDates = Configuration.GetTestResultSortedByDates(tests);
                    loadDateSpinner(TestResultSortedByDates);
                }
            }
        };

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        width = metrics.widthPixels;
        // Takes 8% off the screen height, e.g. 1920 px gives 1920 - 153 = 1767, which all layout
        // percentages then use.
        height = metrics.heightPixels - (8*metrics.heightPixels)/100;

        // Runs after width and height are set and after onCreateView has bound the views that
        // doLayout sizes.
        doLayout();

        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows clicks so they don't reach the views underneath.
            }
        });

        // Keys match those written by newInstance; a fragment created without these arguments gets
        // null strings here.
        Bundle bundle = getArguments();
        username = bundle.getString("username");
        password = bundle.getString("password");
        patientIdentifier = bundle.getString("patientIdentifier");

        loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        // The dialog stays up until the handler receives a message or the fragment is destroyed.
        loader.show();

        // Starts the fetch; the tests are taken from the handler message, not from a return value.
        dataManager.GetTestResult(null, username, password, patientIdentifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are only looked up here; sizing waits for onActivityCreated, where the screen
        // metrics are read.
        View view = inflater.inflate(R.layout.fragment_test_result_search, container, false);

        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);

        spinnersLayout = (RelativeLayout) view.findViewById(R.id.spinnersLayout);

        searchTestTextView = (TextView) view.findViewById(R.id.searchTestTextView);
        descriptionSpinner =(Spinner) view.findViewById(R.id.descriptionSpinner);
        dateSpinner =(Spinner) view.findViewById(R.id.dateSpinner);
        testListView = (ListView) view.findViewById(R.id.testListView);

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the handler registered in onCreate and closes the dialog in case no reply
        // arrived.
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    private void doLayout(){


        // Padding is 4% of screen width, e.g. 43 px on a 1080 px wide screen.
        int padding = (4*width)/100;

        searchTestTextView.setTypeface(UILApplication.DefaultTypeFace);

        spinnersLayout.setPadding(padding, padding, padding,padding);

        ((RelativeLayout.LayoutParams)searchTestTextView.getLayoutParams()).height = (9*height)/100;
        // Text size is fixed in dip, while the box height set above is 9% of the usable height.
        searchTestTextView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 18f);
        searchTestTextView.setPadding(padding, 0,padding,0);

        ((RelativeLayout.LayoutParams)descriptionSpinner.getLayoutParams()).topMargin = (2*height)/100;
        ((RelativeLayout.LayoutParams)dateSpinner.getLayoutParams()).topMargin = (3*height)/100;

        ((RelativeLayout.LayoutParams)descriptionSpinner.getLayoutParams()).height = (6*height)/100;
        ((RelativeLayout.LayoutParams)dateSpinner.getLayoutParams()).height = (6*height)/100;

        ((RelativeLayout.LayoutParams)testListView.getLayoutParams()).topMargin = (height*1/2*1)/100;
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.parseColor("#ffffff"));
        // A white ColorDrawable, 2 px high, separates the test rows.
        testListView.setDivider(colorDrawable);
        testListView.setDividerHeight(2);

        testListView.setPadding(padding, 0, padding, 0);

    }

    /**
     * Builds a new adapter on every call, so each description pick replaces the whole list.
     */
    void loadTest(final ArrayList<Test> tests){

        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.item_test_view, tests){
            @Override
            public Object getItem(int position) {
                return super.getItem(position);
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A fresh row view is built for each position without reusing convertView; each
                // row spans the full width and 20% of usable height, e.g. 353 px of 1767.
                ItemTestView itemTestView = new ItemTestView(getContext(), width, (20*height)/100);
                Test item = (Test)getItem(position);
                itemTestView.load(item);

                return itemTestView;
            }
        };

        testListView.setAdapter(adapter);

        testListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter shows, so the tapped row and the Test
                // match.
                test = tests.get(position);
                // With no listener registered, a tap only updates the test field.
                if(delegate != null) {
                    delegate.onItemClicked(test);
                }
            }
        });
    }

    /**
     * Fills the date spinner from the grouped map and wires each selection to the description
     * step.
     */
    void loadDateSpinner(final HashMap<String, ArrayList<Test>> TestResultSortedByDates){

        final ArrayList<String> dates = new ArrayList<>();

        // HashMap iteration order is unspecified, so dates appear in that order rather than
        // sorted; each list entry is a key taken from the map, so a position always maps back to
        // an existing group.
        for (HashMap.Entry<String, ArrayList<Test>> entry : TestResultSortedByDates.entrySet()) {
            String date = entry.getKey();
            dates.add(date);
        }

        dateSpinnerAdapter = new ArrayAdapter(getContext(), R.layout.spinner_dropdown_view, dates){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Collapsed view shows the date text over the blue dropdown drawable.
                SpinnerItem spinnerItem = new SpinnerItem(getContext());
                spinnerItem.load((String) getItem(position));
                spinnerItem.loadColor(R.drawable.spinner_dropdown_blue_image);
                return spinnerItem;
            }

            @NonNull
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                SpinnerDropDownItemView spinnerDropDownItemView = new SpinnerDropDownItemView(getContext());
                spinnerDropDownItemView.load((String) getItem(position));
                return spinnerDropDownItemView;
            }
        };
        dateSpinner.setAdapter(dateSpinnerAdapter);

        // A Spinner also reports its initial selection once laid out, so a non-empty date list
        // cascades into the description spinner and the list without a user tap; an empty reply
        // leaves both untouched.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The key comes from the map itself, so testsOfDate is never null here.
                String key = dates.get(position);
                ArrayList<Test> testsOfDate = TestResultSortedByDates.get(key);
                // Regrouping runs on each date pick, so only descriptions from the chosen date are
                // offered.
                HashMap<String, ArrayList<Test>> TestResultSortedByDescription = Configuration.GetTestResultSortedByDescription(testsOfDate);
                loadDescriptionSpinner(TestResultSortedByDescription);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Same pattern as the date spinner one level down: the key list is built from this map, and a
     * pick looks its tests up again by key.
     */
    void loadDescriptionSpinner(final HashMap<String, ArrayList<Test>> TestResultSortedByDescription){

        final ArrayList<String> descriptions = new ArrayList<>();

        for (HashMap.Entry<String, ArrayList<Test>> entry : TestResultSortedByDescription.entrySet()) {
            String description = entry.getKey();
            descriptions.add(description);
        }

        descriptionSpinnerAdapter = new ArrayAdapter(getContext(), R.layout.spinner_dropdown_view, descriptions){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SpinnerItem spinnerItem = new SpinnerItem(getContext());
                spinnerItem.load((String) getItem(position));
                spinnerItem.loadColor(R.drawable.spinner_dropdown_blue_image);
                return spinnerItem;
            }
            @NonNull
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                SpinnerDropDownItemView spinnerDropDownItemView = new SpinnerDropDownItemView(getContext());
                spinnerDropDownItemView.load((String) getItem(position));
                return spinnerDropDownItemView;
            }
        };

        descriptionSpinner.setAdapter(descriptionSpinnerAdapter);

        descriptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String key = descriptions.get(position);
                ArrayList<Test> tests = TestResultSortedByDescription.get(key);

                // Passes the tests for this date and description to the list, replacing the
                // previous rows.
                loadTest(tests);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Set from outside through setOnTestResultsSearchFragmentListener and may stay null.
     */
    TestResultsSearchFragmentListener delegate;

    public void setOnTestResultsSearchFragmentListener(TestResultsSearchFragmentListener delegate){
        this.delegate = delegate;
    }

    /**
     * Callback receiving the Test behind a tapped row.
     */
    public interface TestResultsSearchFragmentListener{
        void onItemClicked(Test test);
    }
}
