/*
 * Renders one service as a row with its name and a next-arrow image, sized from the width and
 * height passed in. The constructor inflates the layout before doLayout looks up and styles the
 * views, and load sets only the name.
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
import me.zentalix.saintgeorgehospital.UILApplication;

public class ItemServicesView extends RelativeLayout {

    RelativeLayout rLayout;
    TextView titleTextView;
    ImageView nextButtonImageView;

    int width, height;

    public ItemServicesView(Context context, int w, int h) {
        super(context);

        width = w;
        height = h;

        View v = inflate(getContext(), R.layout.item_services_view, null);

        addView(v);

        doLayout();
    }

    private void doLayout()
    {

        //Main layout.
        int padding = width * 4/100;

        rLayout = (RelativeLayout) findViewById(R.id.rLayout);
        rLayout.setPadding(padding * 2, padding, padding, padding);

        //title text view.
        titleTextView = (TextView) findViewById(R.id.titleGroupTextView);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTypeface(UILApplication.DefaultTypeFace);

        //nextButtonImageView.
        nextButtonImageView = (ImageView) findViewById(R.id.nextButtonImageView);
        ((RelativeLayout.LayoutParams) nextButtonImageView.getLayoutParams()).height = height * 5/100;
        ((RelativeLayout.LayoutParams) nextButtonImageView.getLayoutParams()).width = width * 4/100;
        // The arrow sized just above is 5% of the given height tall and 4% of the given width
        // wide.
        nextButtonImageView.setImageResource(R.drawable.white_button_next);
    }

    public void load(Service service)
    {
        titleTextView.setText(service.getName());
    }
}
