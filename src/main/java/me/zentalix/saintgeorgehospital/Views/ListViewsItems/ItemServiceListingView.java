/*
 * Renders one service as a tappable title bar over a body that shows the description. The
 * constructor inflates the layout, and doLayout finds the views, sizes them from the given width
 * and height, and wires the title tap. load fills in the title and body text.
 */
package me.zentalix.saintgeorgehospital.Views.ListViewsItems;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.DataObject.Service;
import me.zentalix.saintgeorgehospital.R;

public class ItemServiceListingView extends RelativeLayout {

    RelativeLayout mainLayout, titleLayout, bodyLayout;
    TextView titleTextView, bodyTextView;
    ImageView buttonImageView;

    int width, height;

    public ItemServiceListingView(Context context, int _width, int _height) {
        super(context);
        width = _width;
        height = _height;

        View v = inflate(getContext(), R.layout.item_service_listing_view, null);

        addView(v);

        doLayout();
    }

    private void doLayout()
    {

        // Padding is 4% of the given width, and the title gets double on its left, so 1080 gives
        // 86 on the left and 43 elsewhere.
        int padding = width * 4/100;

        //Main layout
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);

        titleTextView = (TextView) findViewById(R.id.titleGroupTextView);
        titleLayout.setPadding(padding * 2, padding, padding, padding);

        bodyTextView = (TextView) findViewById(R.id.bodyTextView);

        // Tapping the title expands the body.
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // buttonImageView is only read when the title is tapped, after doLayout has
                // assigned it further down. Each tap sets the same image, shows the body and
                // applies the same padding, text size and colour, so repeated taps change nothing
                // further.
                buttonImageView.setImageResource(R.drawable.down_white_button);
                ((RelativeLayout.LayoutParams) buttonImageView.getLayoutParams()).height = width * 4/100;
                ((RelativeLayout.LayoutParams) buttonImageView.getLayoutParams()).width = height * 6/100;
                bodyLayout.setVisibility(View.VISIBLE);
                bodyLayout.setPadding(padding, padding, padding, padding);
                bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                bodyTextView.setTextColor(Color.parseColor("#6F6F6E"));
            }
        });


        //titleTextView.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleTextView.setTextColor(Color.WHITE);

        //buttonImageView.
        buttonImageView = (ImageView) findViewById(R.id.buttonImageView);
        ((RelativeLayout.LayoutParams) buttonImageView.getLayoutParams()).width = width * 4/100;
        ((RelativeLayout.LayoutParams) buttonImageView.getLayoutParams()).height = height * 6/100;

    }

    /**
     * Sets both texts at once, so the description is already in place when a title tap reveals the
     * body.
     */
    public void load(Service service)
    {
        titleTextView.setText(service.getName());
        bodyTextView.setText(service.getDescription());
    }
}
