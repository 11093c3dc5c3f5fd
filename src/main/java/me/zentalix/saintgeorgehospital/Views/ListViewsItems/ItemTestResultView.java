/*
 * Renders one test-result row: the test name, labelled reference-range and result lines, and a
 * result image. The constructor stores the size, inflates the layout and runs doLayout, which
 * looks up all the views first and then styles them. load copies three strings from a TestResult
 * into the value views.
 */
package me.zentalix.saintgeorgehospital.Views.ListViewsItems;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.DataObject.TestResult;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class ItemTestResultView  extends RelativeLayout{

    RelativeLayout mainLayout;
    TextView testNameTextView, referenceRangeTitleTextView, resultTitleTextView, referenceRangeTextView, resultTextView;
    ImageView resultImageView;

    int width, height;

    public ItemTestResultView(Context context, int _width, int _height) {
        super(context);
        width = _width;
        height = _height;

        View v = inflate(getContext(), R.layout.item_test_result_view, null);

        addView(v);

        doLayout();
    }

    private void doLayout()
    {

        // All lookups come first because the margin assignments below act on several views at
        // once.
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        testNameTextView = (TextView) findViewById(R.id.testNameTextView);
        referenceRangeTitleTextView = (TextView) findViewById(R.id.referenceRangeTitleTextView);
        resultTitleTextView = (TextView) findViewById(R.id.resultTitleTextView);
        referenceRangeTextView = (TextView) findViewById(R.id.referenceRangeTextView);
        resultTextView = (TextView) findViewById(R.id.resultTextView);

        // Both values come from the given width. A width of 1080 gives padding 43, of which half
        // (21) goes above and below the row, and a margin of 21 for the left and right insets.
        int padding = width * 4/100;
        int margin = width * 2/100;

        //Main layout
        mainLayout.setPadding(0, padding/2, 0, padding/2);

        //testNameTextView.
        testNameTextView.setTypeface(UILApplication.DefaultTypeFace);
        testNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        testNameTextView.setTextColor(Color.parseColor("#04aac7"));
        ((RelativeLayout.LayoutParams) testNameTextView.getLayoutParams()).leftMargin = margin;

        ((RelativeLayout.LayoutParams) referenceRangeTitleTextView.getLayoutParams()).leftMargin = margin;
        ((RelativeLayout.LayoutParams) resultTitleTextView.getLayoutParams()).leftMargin = margin;

        //referenceRangeTitleTextView.
        referenceRangeTitleTextView.setTextColor(Color.parseColor("#04aac7"));
        referenceRangeTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The label texts are set in code, so every row shows the same labels.
        referenceRangeTitleTextView.setText("Reference range:");

        //resultTitleTextView.
        resultTitleTextView.setTextColor(Color.parseColor("#04aac7"));
        resultTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        resultTitleTextView.setText("Result:");

        //referenceRangeTextView.
        referenceRangeTextView.setTextColor(Color.parseColor("#04aac7"));
        referenceRangeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        //resultTextView.
        resultTextView.setTextColor(Color.parseColor("#04aac7"));
        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        //resultImageView
        resultImageView = (ImageView) findViewById(R.id.resultImageView);
        ((RelativeLayout.LayoutParams) resultImageView.getLayoutParams()).rightMargin = margin;

    }

    /**
     * The name, range and result are shown exactly as TestResult returns them. Nothing here
     * compares the result with the range or changes resultImageView.
     */
    public void load(TestResult testResult)
    {
        testNameTextView.setText(testResult.getName());
        referenceRangeTextView.setText(testResult.getReferenceRange());
        resultTextView.setText(testResult.getResult());
    }
}
