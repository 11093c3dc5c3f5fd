/*
 * Builds a dropdown made of a button and a panel holding a SearchView and a ListView; tapping the
 * button shows or hides the panel. Both constructors read the screen size, cut 8% off the height,
 * inflate the layout and then call doLayout, which sizes the children as percentages of those two
 * numbers. The adapter made in setCustomAdapter reads filteredData for its rows, while its Filter
 * searches customArrayList and swaps the result into filteredData.
 */
package me.zentalix.saintgeorgehospital.Views.ListViewsItems;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.saintgeorgehospital.R;

public class CustomDropdownListView  extends RelativeLayout{

    Button spinnerButton;
    SearchView dropdownSearchView;
    ListView dropdownListView;
    ImageView arrowImageView;
    RelativeLayout mainLayout, searchLayout;

    /**
     * Screen size in pixels, with height already reduced by 8%. The sizes in doLayout and the row
     * padding are derived from these.
     */
    int width, height;

    /**
     * filteredData is what the list shows and customArrayList is the full list the filter
     * searches. setCustomAdapter sets both, and customArrayList stays null until then.
     */
    ArrayList filteredData = new ArrayList(), customArrayList;

    public CustomDropdownListView(Context context) {
        super(context);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Keeps about 92% of the screen height using integer arithmetic: on a 1920-pixel screen,
        // 1920*8/100 is 153, which leaves 1767.
        height -= ((height * 8)/100);

        View v = inflate(getContext(), R.layout.item_dropdown_list_view, null);

        addView(v);

        doLayout();
    }

    public CustomDropdownListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        height -= ((height * 8)/100);

        View v = inflate(getContext(), R.layout.item_dropdown_list_view, null);

        addView(v);

        doLayout();
    }

    /**
     * Looks up children by id, so it must run after the inflated layout has been added. It sizes
     * them from width and height and installs the show/hide toggle on the button.
     */
    private void doLayout()
    {
        int margin = width * 4/100;

        mainLayout = (RelativeLayout) findViewById(R.id.rLayout);
        dropdownSearchView = (SearchView) findViewById(R.id.dropdownSearchView);
        dropdownListView = (ListView) findViewById(R.id.dropdownListView);
        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        // The dropdown panel takes 60% of the trimmed height, so 1767 gives 1060 pixels.
        searchLayout.getLayoutParams().height = (height * 60)/100;
        arrowImageView = (ImageView) findViewById(R.id.arrowImageView);
        spinnerButton = (Button) findViewById(R.id.spinnerButton);

        spinnerButton.getLayoutParams().height = (height * 8)/100;

        //Dropdown arrow image.
        ((RelativeLayout.LayoutParams) arrowImageView.getLayoutParams()).height = (height * 2)/100;
        ((RelativeLayout.LayoutParams) arrowImageView.getLayoutParams()).width = (height * 4)/100;
        ((RelativeLayout.LayoutParams) arrowImageView.getLayoutParams()).rightMargin = margin;

        arrowImageView.setImageResource(R.drawable.spinner_dropdown_blue_image);

        spinnerButton.setTextColor(Color.parseColor("#6F6F6E"));
        spinnerButton.setBackgroundColor(Color.WHITE);

        spinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any state other than VISIBLE opens the panel, so each tap alternates between
                // shown and GONE.
                if(searchLayout.getVisibility() == View.VISIBLE)
                {
                    searchLayout.setVisibility(View.GONE);
                }
                else
                {
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setDefaultName(String name)
    {
        spinnerButton.setText(name);
    }

    /**
     * Both fields start as the same list. Filtering then replaces filteredData, while
     * customArrayList keeps the full set that every query is run against.
     */
    public void setCustomAdapter(ArrayList customArrayList)
    {
        // Both fields hold the caller's list object itself, not a copy.
        this.filteredData = customArrayList;
        this.customArrayList = customArrayList;

        // The adapter is given customArrayList, but getItem and getCount are overridden to read
        // filteredData, so the rows shown follow the last filter result.
        ArrayAdapter customAdapter = new ArrayAdapter(getContext(), R.layout.item_custom_list_view, customArrayList) {

            @Override
            public Object getItem(int position) {
                return filteredData.get(position);
            }

            @Override
            public int getCount() {
                return filteredData.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = View.inflate(getContext(), R.layout.item_custom_list_view, null);

                RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);

                int pad = (width * 4)/100;

                TextView nameTextView = (TextView) v.findViewById(R.id.titleTextView);
                // Rows show each object's toString(), the same string the filter matches against.
                nameTextView.setText(getItem(position).toString());
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

                itemLayout.setPadding(pad, pad, pad, pad);

                return v;
            }

            @Override
            public Filter getFilter() {
                // A new Filter is built on each call. It keeps no state of its own and reads both
                // lists from the outer view.
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence charSequence) {

                        FilterResults filterResults = new FilterResults();

                        // A null or empty query restores the full list rather than returning
                        // nothing.
                        if (charSequence != null && charSequence.length() != 0)
                        {
                            ArrayList<Object> filteredList = new ArrayList<Object>();
                            // Every item of the full list is scanned, not only those shown now, so
                            // a shorter query widens the result again. The test is a
                            // case-insensitive prefix test.
                            for(int i=0;i<CustomDropdownListView.this.customArrayList.size();i++)
                            {
                                // For the query "car", "Cardiology" matches because "cardiology"
                                // starts with "car". "Oncardia" does not match, because only the
                                // start of the string is tested.
                                Object object = CustomDropdownListView.this.customArrayList.get(i);

                                // we do the filtering in a case-insensitive way
                                if(object.toString().toLowerCase().startsWith(charSequence.toString().toLowerCase()))
                                {
                                    filteredList.add(object);
                                }
                            }
                            filterResults.values = filteredList;
                            filterResults.count = filteredList.size();
                        }
                        else
                        {
                            // The full list object itself becomes the result, so filteredData and
                            // customArrayList are again the same list.
                            filterResults.values = CustomDropdownListView.this.customArrayList;
                            filterResults.count = CustomDropdownListView.this.customArrayList.size();
                        }

                        return filterResults;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, FilterResults filterResults)
                    {
                        // performFiltering runs on a worker thread, while publishResults runs on
                        // the UI thread. Swapping the list and notifying here is therefore where
                        // the visible rows change.
                        filteredData = (ArrayList) filterResults.values;
                        notifyDataSetChanged();
                    }
                };
            }
        };

        // Attaching the adapter is what fills the list; until this call the list shows nothing.
        dropdownListView.setAdapter(customAdapter);

    }
}
