/*
 * Renders one directory row showing a name above a second line of text, for either staff or
 * physicians. The constructor stores the given size, inflates the row layout, and then doLayout
 * styles the two text views. An overloaded load fills them from a Staff or a Physician.
 */
package me.zentalix.saintgeorgehospital.Views.ListViewsItems;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.DataObject.Physician;
import me.zentalix.saintgeorgehospital.DataObject.Staff;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class ItemDirectoryView extends RelativeLayout {

    RelativeLayout mainLayout;
    TextView nameTextView, specialtyTextView;

    int width, height;

    public ItemDirectoryView(Context context, int _width, int _height) {
        super(context);
        width = _width;
        height = _height;

        View v = inflate(getContext(), R.layout.item_directory_view, null);

        addView(v);

        doLayout();
    }

    private void doLayout()
    {

        // Padding is 4% of the given width, and the sides get half of it, so a width of 1080 gives
        // 43 top and bottom and 21 at the sides.
        int padding = width * 4/100;

        //Main layout
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        mainLayout.setPadding(padding/2, padding, padding/2, padding);

        //nameTextView.
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        nameTextView.setTypeface(UILApplication.DefaultTypeFace);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        nameTextView.setTextColor(Color.parseColor("#016A7D"));

        //specialtyTextView.
        specialtyTextView = (TextView) findViewById(R.id.specialtyTextView);
        specialtyTextView.setTypeface(UILApplication.DefaultTypeFace);
        specialtyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        specialtyTextView.setTextColor(Color.parseColor("#7E7E7E"));

    }

    /**
     * Staff rows show the position on the second line, while physician rows show the specialty in
     * the same text view.
     */
    public void load(Staff staff)
    {
        nameTextView.setText(staff.getName());
        specialtyTextView.setText(staff.getPosition());
    }

    public void load(Physician physician)
    {
        nameTextView.setText(physician.getName());
        specialtyTextView.setText(physician.getSpecialty());
    }
}
