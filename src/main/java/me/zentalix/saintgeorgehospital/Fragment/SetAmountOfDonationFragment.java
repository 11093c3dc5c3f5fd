/*
 * Collects a donation amount and the donor's details, then turns them into a URL for the listener.
 * onCreate takes the shared DataManager, and onCreateView binds the eight text fields and the
 * button. onActivityCreated measures the screen, sizes the views and wires the button to
 * donateNow. donateNow checks the required fields and asks DataManager for the URL. The amount,
 * donor details and the fixed values "donation" and "creditCard" go into it, and the URL is passed
 * to the listener. Nothing is kept between taps; each press builds a new URL from the current
 * text.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

/**
 * Donation form: the amount and the donor's details. "Donate now" builds the submit_donation URL
 * (credit card, the only way ChooseWayToMakeADonationFragment offers) and hands it to the listener;
 * no request is made here.
 */
public class SetAmountOfDonationFragment extends Fragment {

    /**
     * Receives the URL on each press that passes the check. Presses with missing fields show a
     * Snackbar and never reach it.
     */
    public interface SetAmountOfDonationFragmentListener {
        void onDonateNowClicked(String url);
    }

    /**
     * Null until set; a valid press with no listener builds the URL and then drops it.
     */
    SetAmountOfDonationFragmentListener delegate;

    DataManager dataManager;

    RelativeLayout rLayout, bottomLayout;
    TextView titleTextView;
    EditText amountEditText, firstNameEditText, lastNameEditText, addressEditText, countryEditText, cityEditText, phoneEditText, emailEditText;
    Button donateNowButton;

    /**
     * Set in onActivityCreated; height leaves out 8% of the screen, e.g. 2000 px gives 1840.
     */
    int width;
    int height;

    /**
     * Takes no arguments; all input comes from the form itself.
     */
    public static SetAmountOfDonationFragment newInstance() {
        return new SetAmountOfDonationFragment();
    }

    public SetAmountOfDonationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed by donateNow to build the URL.
        dataManager = MainActivity.dataManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = (metrics.heightPixels - (metrics.heightPixels * 8 / 100));
        // doLayout needs the views bound in onCreateView and the sizes set just above, so it runs
        // after both.
        doLayout();
        // An empty listener makes the root clickable, so taps do not fall through to views
        // underneath.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        donateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donateNow();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.fragment_set_amount_of_donation, container, false);
        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
        titleTextView = (TextView) view.findViewById(R.id.titleGroupTextView);
        amountEditText = (EditText) view.findViewById(R.id.amountEditText);
        firstNameEditText = (EditText) view.findViewById(R.id.firstNameEditText);
        lastNameEditText = (EditText) view.findViewById(R.id.lastNameEditText);
        addressEditText = (EditText) view.findViewById(R.id.addressEditText);
        countryEditText = (EditText) view.findViewById(R.id.countryEditText);
        cityEditText = (EditText) view.findViewById(R.id.cityEditText);
        phoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
        emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.BottomLayout);
        donateNowButton = (Button) view.findViewById(R.id.donateNowButton);
        return view;
    }

    private void doLayout() {
        // 4% of the width, e.g. 43 px on a 1080 px screen, used for every side margin and for the
        // title's top margin.
        int firstMargin = width * 4 / 100;

        titleTextView.setTypeface(UILApplication.DefaultTypeFace);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        ((RelativeLayout.LayoutParams) titleTextView.getLayoutParams()).topMargin = firstMargin;
        ((RelativeLayout.LayoutParams) titleTextView.getLayoutParams()).leftMargin = firstMargin;

        // Each field is 7% of the usable height with a 1% gap, e.g. 128 px and 18 px when the
        // usable height is 1840.
        for (EditText editText : new EditText[]{amountEditText, firstNameEditText, lastNameEditText, addressEditText, countryEditText, cityEditText, phoneEditText, emailEditText}) {
            editText.setTypeface(UILApplication.DefaultTypeFace);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).height = height * 7 / 100;
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).topMargin = height * 1 / 100;
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).leftMargin = firstMargin;
            ((RelativeLayout.LayoutParams) editText.getLayoutParams()).rightMargin = firstMargin;
        }

        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height = height * 12 / 100;

        // The button is 8% of the usable height inside a bottom bar of 12%, e.g. 147 px inside 220
        // px.
        donateNowButton.setTypeface(UILApplication.DefaultTypeFace);
        donateNowButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        ((RelativeLayout.LayoutParams) donateNowButton.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) donateNowButton.getLayoutParams()).rightMargin = firstMargin;
        ((RelativeLayout.LayoutParams) donateNowButton.getLayoutParams()).height = height * 8 / 100;
    }

    private void donateNow() {
        Configuration.hideKeyboard(getActivity(), donateNowButton);

        String price = amountEditText.getText().toString();
        String name = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String email = emailEditText.getText().toString();

        // Only amount, names, phone and email are required; address, country and city may be empty
        // and are passed as typed. The amount is never parsed, so any text that is not empty is
        // accepted.
        if (price.equals("") || name.equals("") || lastName.equals("") || phone.equals("") || email.equals("")) {
            Snackbar.make(donateNowButton, "Some Fields Are Missing", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The kind "donation" and the way "creditCard" are fixed. The order of the remaining
        // arguments matters: amount, first name, last name, address, country, city, phone, email.
        String url = dataManager.GetSubmitDonationUrl("donation", price, "creditCard", name, lastName,
                addressEditText.getText().toString(), countryEditText.getText().toString(),
                cityEditText.getText().toString(), phone, email);

        if (delegate != null)
            delegate.onDonateNowClicked(url);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnSetAmountOfDonationFragmentListener(SetAmountOfDonationFragmentListener l) {
        delegate = l;
    }
}
