/*
 * Shows a searchable staff directory sorted by name. onActivityCreated uses the cached
 * DataManager.Staff when it is non-empty. Otherwise it shows a progress dialog and calls GetStaff,
 * and the Handler that onCreate installed as DataManager.UIInvocation rebuilds the list when a
 * STAFF-tagged message arrives. The list always displays filteredData, which the search filter
 * replaces on each query change, while staff keeps the full sorted list that the filter searches.
 * A row tap hides the keyboard and passes the displayed Staff to the listener.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import java.util.ArrayList;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Staff;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.Views.ListViewsItems.ItemDirectoryView;

public class StaffDirectoryFragment extends Fragment {

    DataManager dataManager;
    StaffDirectoryFragmentListener delegate;

    /**
     * Holds what the list displays, and row positions index into it. It starts as a copy of staff
     * and is replaced by each filter result.
     */
    ArrayList filteredData = new ArrayList();
    /**
     * Full, sorted list; the filter always searches this list, never filteredData.
     */
    ArrayList<Staff> staff = new ArrayList<>();
    int width,height;

    ProgressDialog loader;
    Handler uiInvocation;
    RelativeLayout rLayout,searchLayout,separatorLayout;
    ListView staffListView;
    SearchView staffSearchView;


    public static StaffDirectoryFragment newInstance() {
        StaffDirectoryFragment fragment = new StaffDirectoryFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = MainActivity.dataManager;

        // The static DataManager.UIInvocation routes replies to whichever fragment assigned it
        // last, and this handler runs on the main thread, where it was created.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(loader != null)
                    loader.dismiss();
                if(msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.STAFF)) {
                    // Replaces staff with the delivered list; loadStaffDirectory then sorts it and
                    // attaches a new adapter.
                    staff = (ArrayList<Staff>)msg.obj;
                    loadStaffDirectory();

                }

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels - (dm.heightPixels*8/100);

        doLayout();

        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Reads filteredData at tap time, so the tap follows the current filter: with query "an"
        // showing [Ann, Dan], position 1 gives Dan.
        staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the keyboard and drops focus from the search box before handing the tap
                // on.
                Configuration.hideKeyboard(getContext(),staffSearchView);
                staffSearchView.clearFocus();
                Staff staff = (Staff)filteredData.get(position);

                if(delegate != null)
                    delegate.onItemClick(staff);

            }
        });

        // With cached data there is no request and no loader, so the list is built immediately
        // from the cache.
        if(DataManager.Staff != null && DataManager.Staff.size() != 0) {
            staff = DataManager.Staff;
        }
         else {
            loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            loader.setTitle("");
            loader.setMessage("Loading..");
            loader.show();

            dataManager.GetStaff(null);
        }

        // Runs in both branches. While a request is pending, staff still holds its initial empty
        // list unless a reply has already arrived, so the list fills once the handler calls this
        // again.
        loadStaffDirectory();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_staff_directory, container, false);

        searchLayout = (RelativeLayout)v.findViewById(R.id.searchLayout);
        staffSearchView =(SearchView) v.findViewById(R.id.staffSearchView);
        separatorLayout = (RelativeLayout)v.findViewById(R.id.separatorLayout);
        staffListView = (ListView) v.findViewById(R.id.staffListView);
        rLayout = (RelativeLayout) v.findViewById(R.id.rLayout);

        return v;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    private void doLayout() {

        // Margins are 4% of the width. The search view gets 6% of the height and 80% of the width.
        int MARGINS = width * 4/100;
        searchLayout.setPadding(MARGINS,MARGINS/2,MARGINS,MARGINS/2);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)staffSearchView.getLayoutParams();
        params.height = height*6/100;
        params.width = width*80/100;

        RelativeLayout.LayoutParams separatorParams = (RelativeLayout.LayoutParams)separatorLayout.getLayoutParams();
        // Evaluated left to right in integers, so 1767 * 1 / 4 * 1 / 100 = 4 px, about 0.25% of
        // the height.
        separatorParams.height = height*1/4*1/100;

        staffListView.setPadding(MARGINS,0,MARGINS,0);

        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.parseColor("#B0B0B0"));
        staffListView.setDivider(colorDrawable);
        staffListView.setDividerHeight(2);

    }

    /**
     * Sorts staff, appends every entry to filteredData so that an empty query shows everyone, and
     * attaches a new adapter and query listener.
     */
    void loadStaffDirectory() {
        staff = Configuration.SortStaffByName(staff);
        for(Staff st : staff)
            filteredData.add(st);

        // getItem and getCount read filteredData instead of the list given to the constructor, so
        // the rows show whatever the filter last published.
        ArrayAdapter staffAdapter = new ArrayAdapter(getContext(),R.layout.item_test_result_view, staff) {
            @Override
            public Object getItem(int position) {
                return filteredData.get(position);
            }

            @Override
            public int getCount() {
                return filteredData.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row height is 20% of height, so 1767 gives 353 px; a new row view is built for
                // each position.
                ItemDirectoryView directoryView = new ItemDirectoryView(getContext(),width,(height*20/100 ));
                Staff st = (Staff)getItem(position);
                directoryView.load(st);

                return directoryView;
            }

            @Override
            public Filter getFilter() {
                return new Filter() {
                    // Filter runs performFiltering on a worker thread and publishResults on the
                    // main thread, so only publishResults touches the adapter state.
                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        FilterResults results = new FilterResults();
                        // We implement here the filter logic
                        if (constraint == null || constraint.length() == 0) {
                            // No filter implemented we return all the list
                            results.values = staff;
                            results.count = staff.size();
                        }
                        else {
                            // We perform filtering operation
                            ArrayList<Staff> filteredStaff = new ArrayList();

                            for (int i = 0; i < staff.size(); i++) {
                                Staff s = staff.get(i);

                                // Case-insensitive substring match on the name: the query "AN"
                                // matches both "Dana" and "Ann".
                                if (s.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                    filteredStaff.add(s);

                            }

                            results.values = filteredStaff;
                            results.count = filteredStaff.size();

                        }

                        return results;
                    }


                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // Swaps in the result list by reference; notifyDataSetChanged then redraws
                        // using the new count.
                        filteredData =  (ArrayList<Staff>) results.values;
                        notifyDataSetChanged();
                    }

                };
            }
        };

        staffListView.setAdapter(staffAdapter);


        // Each text change re-runs the filter. Returning false from both methods leaves the
        // SearchView's default handling in place.
        staffSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { return false; }

            @Override
            public boolean onQueryTextChange(String newText) {
                staffAdapter.getFilter().filter(newText);
                return false;
            }
        });

    }


    /**
     * Without a listener, row taps still hide the keyboard but go nowhere.
     */
    public void setOnStaffDirectoryFragmentListener(StaffDirectoryFragmentListener delegate) {
        this.delegate = delegate;
    }


    public interface StaffDirectoryFragmentListener {
        void onItemClick(Staff staff);
    }


}
