/*
 * Shows a donation-options screen and forwards its donate button to a host-supplied listener.
 * onCreateView inflates the layout and caches every view in fields. onActivityCreated then reads
 * the screen size into width and height, and doLayout turns those into pixel margins, heights and
 * font sizes. The calls must run in that order, because doLayout reads both the cached views and
 * the two size fields. The only action wired up is the donate button, which reaches the host
 * through the listener given to setOnChooseWayToMakeADonationFragmentListener.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class ChooseWayToMakeADonationFragment extends Fragment {

    /**
     * Callback the host implements to respond when the donate button is tapped; it has one method
     * and receives no arguments.
     */
    public interface ChooseWayToMakeADonationFragmentListener {
        public void onDonateNowClick();
    }

    /**
     * Stays null until the setter is called; taps on the donate button are ignored while it is
     * null.
     */
    ChooseWayToMakeADonationFragmentListener delegate;

    RelativeLayout rLayout;
    TextView joinTheCommunityTextView;
    TextView howCanYouHelpTextView;
    TextView corporationTextView;
    TextView allDonorsTextView;
    TextView makeAPledgeTextView;
    RelativeLayout bankTransferLayout;
    ImageView bankTransferButton;
    TextView bankTransferTitleTextView;
    TextView bankNameTextView;
    TextView accountNumberTextView;
    TextView iBanTextView;
    TextView swiftCodeTextView;
    RelativeLayout creditCardLayout;
    ImageView creditCardButton;
    TextView creditCardTextView;
    RelativeLayout bottomLayout;
    Button donateNowButton;

    /**
     * Pixel sizes set in onActivityCreated and read only by doLayout. height is the screen height
     * reduced by 8%, not the full screen height.
     */
    int width;
    int height;

    /**
     * Creates the fragment without an arguments Bundle, so nothing needs restoring from arguments.
     */
    public static ChooseWayToMakeADonationFragment newInstance() {
        ChooseWayToMakeADonationFragment fragment = new ChooseWayToMakeADonationFragment();
        return fragment;
    }

    public ChooseWayToMakeADonationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        // Uses integer arithmetic, so fractions are dropped. For example, 1920 px gives 1920 * 8 /
        // 100 = 153 (153.6 truncated), and height becomes 1767.
        height = (metrics.heightPixels-(metrics.heightPixels * 8 / 100));
        // Must come after width and height are assigned; otherwise every derived margin and height
        // would be 0.
        doLayout();
        // An empty listener still makes the root view clickable, so touches on its background are
        // consumed here rather than passed to views behind the fragment.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The only button with behaviour on this screen; the bank-transfer and credit-card views
        // get no listeners here.
        donateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null)
                    delegate.onDonateNowClick();
            }
        });
    }

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself. Every findViewById result is cached for doLayout, and each cast must match
     * the view type declared in the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_choose_way_to_make_donation, container, false);
        rLayout = (RelativeLayout)view.findViewById(R.id.rLayout);
        joinTheCommunityTextView = (TextView) view.findViewById(R.id.joinTheCommunityTextView);
        howCanYouHelpTextView = (TextView) view.findViewById(R.id.howCanYouHelpTextView);
        corporationTextView = (TextView) view.findViewById(R.id.corporationTextView);
        allDonorsTextView = (TextView) view.findViewById(R.id.allDonorsTextView);
        makeAPledgeTextView = (TextView) view.findViewById(R.id.makeAPledgeTextView);
        bankTransferLayout = (RelativeLayout) view.findViewById(R.id.bankTransferLayout);
        bankTransferButton = (ImageView) view.findViewById(R.id.bankTransferButton);
        bankTransferTitleTextView = (TextView) view.findViewById(R.id.bankTransferTitleTextView);
        bankNameTextView = (TextView) view.findViewById(R.id.bankNameTextView);
        accountNumberTextView = (TextView) view.findViewById(R.id.accountNumberTextView);
        iBanTextView = (TextView) view.findViewById(R.id.iBanTextView);
        swiftCodeTextView = (TextView) view.findViewById(R.id.swiftCodeTextView);
        creditCardLayout = (RelativeLayout) view.findViewById(R.id.creditCardLayout);
        creditCardButton =  (ImageView) view.findViewById(R.id.creditCardButton);
        creditCardTextView = (TextView) view.findViewById(R.id.creditCardTextView);
        // This id is capitalised, unlike the other ids looked up here, and must match the layout's
        // spelling exactly.
        bottomLayout = (RelativeLayout) view.findViewById(R.id.BottomLayout);
        donateNowButton = (Button) view.findViewById(R.id.donateNowButton);
        return view;
    }

    /**
     * Every margin-setting line below casts to RelativeLayout.LayoutParams, so each of these views
     * must sit directly inside a RelativeLayout. The values mutate the params created at
     * inflation, before the first layout pass.
     */
    private void doLayout(){
        // 4% of the screen width is the base spacing unit. On a 1080 px wide screen it is 43 px
        // (43.2 truncated). The section headings use twice this value as their top margin (86 px).
        int firstMargin = width * 4 / 100;
        // 3% of the width (32 px at 1080), used for the credit-card check's square size. Added to
        // firstMargin it gives the bank block's left indent, 32 + 43 = 75 px.
        int triMarginSmall = width * 3 / 100;
        // All twelve text views and the button share the application-wide typeface held in a
        // static field of UILApplication.
        joinTheCommunityTextView.setTypeface(UILApplication.DefaultTypeFace);
        howCanYouHelpTextView.setTypeface(UILApplication.DefaultTypeFace);
        corporationTextView.setTypeface(UILApplication.DefaultTypeFace);
        allDonorsTextView.setTypeface(UILApplication.DefaultTypeFace);
        makeAPledgeTextView.setTypeface(UILApplication.DefaultTypeFace);
        bankTransferTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        bankNameTextView.setTypeface(UILApplication.DefaultTypeFace);
        accountNumberTextView.setTypeface(UILApplication.DefaultTypeFace);
        iBanTextView.setTypeface(UILApplication.DefaultTypeFace);
        swiftCodeTextView.setTypeface(UILApplication.DefaultTypeFace);
        creditCardTextView.setTypeface(UILApplication.DefaultTypeFace);
        donateNowButton.setTypeface(UILApplication.DefaultTypeFace);

        // Sizes in dip scale with screen density but ignore the user's font-size setting.
        joinTheCommunityTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        howCanYouHelpTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        corporationTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        allDonorsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        makeAPledgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        bankTransferTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        bankNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        accountNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        iBanTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        swiftCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        creditCardTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        donateNowButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20f);

        ((RelativeLayout.LayoutParams) joinTheCommunityTextView.getLayoutParams()).topMargin = firstMargin;
        ((RelativeLayout.LayoutParams) joinTheCommunityTextView.getLayoutParams()).leftMargin = firstMargin;

        ((RelativeLayout.LayoutParams) howCanYouHelpTextView.getLayoutParams()).topMargin = firstMargin;
        ((RelativeLayout.LayoutParams) howCanYouHelpTextView.getLayoutParams()).leftMargin = firstMargin;

        ((RelativeLayout.LayoutParams) corporationTextView.getLayoutParams()).topMargin = firstMargin*2;
        ((RelativeLayout.LayoutParams) corporationTextView.getLayoutParams()).leftMargin = firstMargin;

        ((RelativeLayout.LayoutParams) allDonorsTextView.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) allDonorsTextView.getLayoutParams()).topMargin = firstMargin * 2;

        ((RelativeLayout.LayoutParams) makeAPledgeTextView.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) makeAPledgeTextView.getLayoutParams()).topMargin = firstMargin * 2;

        ((RelativeLayout.LayoutParams) bankTransferLayout.getLayoutParams()).leftMargin = (triMarginSmall + firstMargin);
        ((RelativeLayout.LayoutParams) bankTransferLayout.getLayoutParams()).topMargin = firstMargin;

        // GONE removes the bank-transfer button from layout entirely, so it takes no space and
        // siblings positioned relative to it reflow.
        bankTransferButton.setVisibility(View.GONE);

        ((RelativeLayout.LayoutParams) bankTransferTitleTextView.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) bankNameTextView.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) accountNumberTextView.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) iBanTextView.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) swiftCodeTextView.getLayoutParams()).leftMargin = firstMargin;


        ((RelativeLayout.LayoutParams) creditCardLayout.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) creditCardButton.getLayoutParams()).height = triMarginSmall;
        ((RelativeLayout.LayoutParams) creditCardButton.getLayoutParams()).width = triMarginSmall;
        ((RelativeLayout.LayoutParams) creditCardButton.getLayoutParams()).topMargin = (height * 1 / 100);
        // The check mark above is a square triMarginSmall px on each side, nudged down by 1% of
        // height (17 px when height is 1767).
        creditCardButton.setBackgroundResource(R.drawable.checked_gray_button);

        ((RelativeLayout.LayoutParams) creditCardTextView.getLayoutParams()).leftMargin = firstMargin;

        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height = height * 12 / 100;

        ((RelativeLayout.LayoutParams) donateNowButton.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) donateNowButton.getLayoutParams()).rightMargin = firstMargin;
        ((RelativeLayout.LayoutParams) donateNowButton.getLayoutParams()).height = height * 8/100;
        // The one-argument setTextSize uses scaled pixels (sp), so this replaces the 20 dip set
        // earlier and lets the button text follow the user's font scale. The bottom bar above is
        // 12% of height (212 px at 1767) and the button 8% (141 px).
        donateNowButton.setTextSize(20);


    }

    /**
     * Replaces any earlier listener; passing null stops donate taps from being forwarded.
     */
    public void setOnChooseWayToMakeADonationFragmentListener(ChooseWayToMakeADonationFragmentListener d){
        delegate = d;
    }

}
