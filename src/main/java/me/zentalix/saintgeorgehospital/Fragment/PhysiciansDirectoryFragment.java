/*
 * Lists physicians sorted by name or by specialty, with a search box that narrows the list and a
 * tap that passes the chosen physician to a listener. onActivityCreated uses DataManager's cached
 * list when it holds entries; otherwise it shows a progress dialog and requests the list, and the
 * Handler from onCreate later sorts the reply by name and rebuilds the adapter. Each rebuild
 * copies physicians into filteredData, which the adapter, its filter and the click listener all
 * read. The toggle buttons re-sort, rebuild and clear the query, and bySpeciality picks the field
 * that searches match.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import java.util.ArrayList;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Physician;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;
import me.zentalix.saintgeorgehospital.Views.ListViewsItems.ItemDirectoryView;

public class PhysiciansDirectoryFragment extends Fragment{

    RelativeLayout toggleButtonLayout,searchLayout,separatorLayout,rLayout;
    int width;
    int height;
    ListView physicianListView;
    DataManager dataManager;
    ArrayList<Physician> physicians = new ArrayList<Physician>();
    SearchView staffSearchView;
    Button nameButton,specialtyButton;
    /**
     * Chooses the field that the search matches: false for name, true for specialty. Only the
     * toggle buttons change it.
     */
    boolean bySpeciality = false;
    /**
     * Physicians currently shown. The adapter's getItem and getCount read this field, the filter
     * replaces it, and item clicks index into it, so a row position refers to this list.
     */
    ArrayList filteredData = new ArrayList();
    /**
     * Static, so one listener serves every instance of this fragment and stays set after a
     * fragment is destroyed; while it is null, taps only hide the keyboard.
     */
    static PhysiciansDirectoryFragmentListener delegate;
    ProgressDialog loader;
    Handler uiInvocation;

    public static PhysiciansDirectoryFragment newInstance() {
        PhysiciansDirectoryFragment physiciansDirectoryFragment = new PhysiciansDirectoryFragment();

        return physiciansDirectoryFragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        dataManager = MainActivity.dataManager;

        // Takes over the shared DataManager slot; only replies tagged with the physicians section
        // rebuild the list, though any reply closes the dialog.
        uiInvocation = DataManager.UIInvocation = new Handler(){
            @Override
            public void handleMessage(Message uiMsg) {


                if (loader!=null)
                    loader.dismiss();

                if (uiMsg.arg1 == Configuration.GetSectionNumber(Configuration.Section.PHYSICIANS))
                {
                    // The delivered list is sorted by name, matching the name button's initial
                    // styling, before the adapter is rebuilt.
                    physicians =  (ArrayList<Physician>) uiMsg.obj;
                    physicians = Configuration.SortPhysiciansByName(physicians);

                    loadPhysiciansDirectory();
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

        doLayout();
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Fetches only when the cache is null or empty. Otherwise it uses the cached list and
        // shows no dialog, so loader stays null and neither the handler nor onDestroy has one to
        // dismiss.
        if (DataManager.Physicians == null ||DataManager.Physicians.size()==0)
        {
            //load loader
            loader = new ProgressDialog(getActivity(),ProgressDialog.THEME_HOLO_LIGHT);
            loader.setTitle("");
            loader.setMessage("Loading..");
            loader.show();

            dataManager.GetPhysicians(null);
        }
        else
            physicians = DataManager.Physicians;

        // Runs in both branches. On a new fragment with a fetch pending, physicians is still the
        // empty list from its field initialiser, so the directory starts empty until the handler
        // fills it.
        physicians = Configuration.SortPhysiciansByName(physicians);

        loadPhysiciansDirectory();

        // Name toggle: restyles both buttons, re-sorts by name and rebuilds the adapter, then
        // clears the query so the new list shows unfiltered.
        nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Configuration.hideKeyboard(getContext(),view);
                specialtyButton.setTextColor(Color.parseColor("#089ea7"));
                specialtyButton.setBackgroundResource(R.drawable.button_right_round_corner_white);

                nameButton.setBackgroundResource(R.drawable.button_left_round_corner_blue);
                nameButton.setTextColor(Color.WHITE);

                physicians = Configuration.SortPhysiciansByName(physicians);
                loadPhysiciansDirectory();

                bySpeciality = false;
                staffSearchView.setQuery("",false);
            }
        });

        // Specialty toggle: the mirror of the name button, sorting by specialty and switching
        // searches to match the specialty field.
        specialtyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Configuration.hideKeyboard(getContext(),view);
                nameButton.setTextColor(Color.parseColor("#089ea7"));
                nameButton.setBackgroundResource(R.drawable.button_left_round_corner_white);

                specialtyButton.setBackgroundResource(R.drawable.button_right_round_corner_blue);
                specialtyButton.setTextColor(Color.WHITE);

                physicians = Configuration.SortPhysiciansBySpeciality(physicians);
                loadPhysiciansDirectory();

                staffSearchView.setQuery("",false);
                bySpeciality = true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_physician_directory, container, false);

        toggleButtonLayout = (RelativeLayout) view.findViewById(R.id.toggleButtonLayout);
        nameButton = (Button) view.findViewById(R.id.nameButton);
        specialtyButton = (Button) view.findViewById(R.id.specialtyButton);

        searchLayout = (RelativeLayout) view.findViewById(R.id.searchLayout);
        staffSearchView = (SearchView) view.findViewById(R.id.staffSearchView);

        separatorLayout = (RelativeLayout) view.findViewById(R.id.separatorLayout);

        physicianListView = (ListView) view.findViewById(R.id.physicianListView);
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
     * Sizes the controls from the width and height computed in onActivityCreated, so it must run
     * after them. With a width of 1080, padding is 43 px; each toggle is 40% of the width and 6%
     * of the height, and the search view is 80% wide. The separator comes to roughly height/400:
     * for 1767, 1767/4 = 441 and 441/100 = 4 px.
     */
    private void doLayout(){
        specialtyButton.setTextColor(Color.parseColor("#089ea7"));

        int padding = ((width * 4) / 100);
        toggleButtonLayout.setPadding(padding,padding,padding,padding/2);
        searchLayout.setPadding(padding, padding/2, padding, padding/2);

        nameButton.setTypeface(UILApplication.DefaultTypeFace);
        specialtyButton.setTypeface(UILApplication.DefaultTypeFace);

        nameButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        specialtyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);

        ((RelativeLayout.LayoutParams) nameButton.getLayoutParams()).height = ((height * 6) / 100);
        ((RelativeLayout.LayoutParams) specialtyButton.getLayoutParams()).height = ((height * 6) / 100);
        ((RelativeLayout.LayoutParams) specialtyButton.getLayoutParams()).width =((width * 40) / 100);
        ((RelativeLayout.LayoutParams) nameButton.getLayoutParams()).width =((width * 40) / 100);
        ((RelativeLayout.LayoutParams) staffSearchView.getLayoutParams()).height = ((height*6)/100);
        ((RelativeLayout.LayoutParams) staffSearchView.getLayoutParams()).width = ((width*80)/100);

        ((RelativeLayout.LayoutParams) separatorLayout.getLayoutParams()).height = ((( (height*1)/4) * 1)/100);

        // Uses the same side padding as the controls above, so list rows line up with them.
        physicianListView.setPadding(padding,0,padding,0);

        ColorDrawable divcolor = new ColorDrawable();
        divcolor.setColor(Color.parseColor("#B0B0B0"));

        physicianListView.setDivider(divcolor);
        physicianListView.setDividerHeight(2);

    }

    /**
     * Rebuilds the adapter from physicians each time the list is delivered or re-sorted.
     * filteredData gets a fresh copy, so the first search replaces that copy and leaves physicians
     * as it is.
     */
    void loadPhysiciansDirectory(){
        filteredData = new ArrayList();
        for (Physician t : physicians)
            filteredData.add(t);

        // Counting and item lookup are overridden to read the filteredData field rather than the
        // list passed to the constructor, because publishResults swaps that field for a new list.
        final ArrayAdapter physicianAdapter = new ArrayAdapter(getContext(), R.layout.item_test_result_view , filteredData)
        {
            @Override
            public Object getItem(int i) {
                return filteredData.get(i);
            }

            @Override
            public int getCount() {
                return filteredData.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Each row is the full width and 20% of the adjusted height, for example 2*1767/10
                // = 353 px.
                ItemDirectoryView itemView = new ItemDirectoryView(getContext(),width,(2*height)/10);
                itemView.load((Physician) getItem(position));
                return itemView;
            }

            @Override
            public Filter getFilter() {
                return new Filter()
                {

                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        final FilterResults oReturn = new FilterResults();
                        ArrayList results = new ArrayList();

                        if ((constraint != null) && (constraint.length() != 0))
                        {
                            // search the full list so that shortening the query widens the results again
                            for (int i=0; i<physicians.size();i++)
                            {
                                Physician item = physicians.get(i);

                                if (bySpeciality)
                                {
                                    if (item.getSpecialty().toLowerCase().contains(constraint.toString().toLowerCase()))
                                    {
                                        results.add(item);
                                    }
                                }
                                else
                                {
                                    if (item.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                    {
                                        results.add(item);
                                    }
                                }
                            }
                            oReturn.values = results;
                            oReturn.count = results.size();                          //These are the results of our filtering operation
                        }
                        else
                        {
                            oReturn.values = physicians;
                            oReturn.count = physicians.size();
                        }
                        return oReturn;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // Runs on the UI thread; swapping the field and notifying the adapter
                        // redraws the list from the new results.
                        filteredData = (ArrayList) results.values;
                        notifyDataSetChanged();
                    }
                };
            }
        };

        physicianListView.setAdapter(physicianAdapter);
        // Position i indexes filteredData, so the tapped row maps to the physician shown there
        // even after a search has narrowed the list.
        physicianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Configuration.hideKeyboard(getContext(),staffSearchView);
                staffSearchView.clearFocus();

                Physician physician = (Physician) filteredData.get(i);
                if (delegate != null)
                delegate.onPhysicianListClick(physician);
            }
        });

        // Filters on every keystroke; returning false from both callbacks leaves SearchView's
        // default handling in place.
        staffSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                physicianAdapter.getFilter().filter(newText);
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    /**
     * Sets the static listener shared by all instances; passing null stops clicks from being
     * forwarded.
     */
    public static void setOnPhysiciansDirectoryFragmentListener(PhysiciansDirectoryFragmentListener listener){
        delegate = listener;
    }

    /**
     * Receives the physician from the row the user tapped.
     */
    public interface PhysiciansDirectoryFragmentListener
    {
        void onPhysicianListClick(Physician physician);
    }
}
