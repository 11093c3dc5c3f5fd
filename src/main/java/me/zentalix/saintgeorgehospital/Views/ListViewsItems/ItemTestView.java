/*
 * Renders one test row with its description and date on a fixed background colour, sized from the
 * width passed to the constructor. The constructor inflates the layout, doLayout looks up and
 * styles the two text views, and load fills them in.
 */
package me.zentalix.saintgeorgehospital.Views.ListViewsItems;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.DataObject.Test;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class ItemTestView  extends RelativeLayout{

    TextView nameTextView, dateTextView;
    RelativeLayout mainLayout;

    int width, height;

    public ItemTestView(Context context, int _width, int _height) {
        super(context);
        width = _width;
        height = _height;

        View v = inflate(getContext(), R.layout.item_test_view, null);

        addView(v);

        doLayout();
    }

    private void doLayout()
    {
        // Padding is 4% of the given width. Half goes above and below the row and the full amount
        // indents the date, so a width of 1080 gives 21 and 43.
        int padding = width * 4/100;

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        dateTextView = (TextView) findViewById(R.id.dateTextView);

        ((RelativeLayout.LayoutParams) mainLayout.getLayoutParams()).width = (width * 100) / 100;
        mainLayout.setBackgroundColor(Color.parseColor("#3abad1"));
        mainLayout.setPadding(0, padding/2, 0, padding/2);

        nameTextView.setTypeface(UILApplication.DefaultTypeFace);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        dateTextView.setTypeface(UILApplication.DefaultTypeFace);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateTextView.setPadding(padding, 0, 0, 0);

    }

    /**
     * The name view shows the test's description rather than a separate name.
     */
    public void load(Test test)
    {
        nameTextView.setText(test.getDescription());
        dateTextView.setText(test.getDate());
    }
}
