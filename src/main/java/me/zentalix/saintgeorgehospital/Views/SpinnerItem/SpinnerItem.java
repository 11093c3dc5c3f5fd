/*
 * Builds the collapsed spinner view: a prompt text, an item text and a drop-down arrow image. The
 * constructor records the screen size, inflates the layout and runs doLayout, which sizes the row
 * and arrow and styles both texts. Callers then use the setters. None of them clears the other
 * text view, so the caller decides which text is shown.
 */
package me.zentalix.saintgeorgehospital.Views.SpinnerItem;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class SpinnerItem extends RelativeLayout {


    RelativeLayout mainLayout;
    TextView itemTextView,firstItemTextView;
    ImageView dropdownImageView;

    int  width,height;

    public SpinnerItem(Context context) {
        super(context);
        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();

        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        addView(inflate(getContext(), R.layout.spinner_item_view, null));

        doLayout();
    }

    private void doLayout() {

        // This is 4% of screen width and is used only as the arrow's right margin.
        int padding=width*4/100;

        mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);
        mainLayout.getLayoutParams().height=height*6/100;

        firstItemTextView=(TextView)findViewById(R.id.firstItemTextView);
        firstItemTextView.setTextColor(Color.parseColor("#6F6F6E"));
        firstItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        firstItemTextView.setTypeface(UILApplication.DefaultTypeFaceBold);

        itemTextView=(TextView)findViewById(R.id.itemTextView);
        itemTextView.setTextColor(Color.parseColor("#6F6F6E"));
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        itemTextView.setTypeface(UILApplication.DefaultTypeFace);

        dropdownImageView=(ImageView)findViewById(R.id.dropdownImageView);
        // Both arrow dimensions come from screen height, which keeps a 2:1 width-to-height ratio;
        // a 1920 px tall screen gives 38 px high and 76 px wide.
        dropdownImageView.getLayoutParams().height=height*2/100;
        dropdownImageView.getLayoutParams().width=height*4/100;
        ((LayoutParams) dropdownImageView.getLayoutParams()).rightMargin=padding;

    }

    public void load(String specialLabel) {
        itemTextView.setText(specialLabel);
    }

    /**
     * Replaces the arrow's image with the given drawable resource id.
     */
    public void loadColor(int resource) {
        dropdownImageView.setImageResource(resource);
    }

    public void loadFirstPosition(String firstPosition) {
        firstItemTextView.setText(firstPosition);
    }

    /**
     * Writes to the same text view as load(String).
     */
    public void loadPhysician(String phyName) {
        itemTextView.setText(phyName);
    }
}
