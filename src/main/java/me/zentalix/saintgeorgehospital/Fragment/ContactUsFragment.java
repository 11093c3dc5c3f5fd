/*
 * Shows a contact screen with a map image, the address, a call block with phone numbers, and a
 * send-message button. onCreateView inflates the layout and caches each view. onActivityCreated
 * records the screen width and the height reduced by 8%, then calls doLayout. doLayout sizes the
 * views as percentages of those two values and attaches both button listeners. The call button
 * places a phone call directly once the CALL_PHONE permission is granted. The send-message button
 * forwards to a listener the host sets through setOnContactUSFragmentListener.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

public class ContactUsFragment extends Fragment {

    RelativeLayout rLayout;
    ImageView mapImageView;
    TextView stGeorgeHospitalTextView;
    TextView pOBoxTextView;
    RelativeLayout callLayout;
    RelativeLayout leftCallLayout;
    ImageView phoneImageView;
    Button callButton;
    RelativeLayout rightCallLayout;
    TextView firstPhoneNbrTextView;
    TextView secondPhoneNbrTextView;
    ImageView orImageView;
    TextView lbPhoneNbrTextView;
    TextView insideLBTextView;
    RelativeLayout bottomLayout;
    Button sendMessageButton;

    int width;
    int height;

    /**
     * Kept apart from CameraAndStoragePermission's codes, which MainActivity's result callback
     * hands to the admission form.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 125;

    /**
     * Stays null until setOnContactUSFragmentListener is called, in which case send-message taps
     * do nothing.
     */
    ContactUsFragmentListener delegate;

    /**
     * Callback the host implements to open its message flow when the send-message button is
     * tapped.
     */
    public interface ContactUsFragmentListener {
        public void onSendMessageClicked();
    }

    /**
     * Builds the fragment with no arguments Bundle; all setup happens in the lifecycle callbacks
     * below.
     */
    public static ContactUsFragment newInstance() {
        ContactUsFragment fragment = new ContactUsFragment();
        return fragment;
    }

    public ContactUsFragment() {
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
        // The height is the screen height minus 8%, using integer division. A 1920 px screen gives
        // 1920 - 153 = 1767, which every height percentage in doLayout is based on.
        height = (metrics.heightPixels-(metrics.heightPixels * 8 / 100));
        // Must follow the two assignments above. doLayout also needs the views cached by
        // onCreateView, which the framework calls before onActivityCreated.
        doLayout();

        // An empty listener makes the root clickable, so touches on empty areas stop here instead
        // of passing to whatever lies behind the fragment.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view. Each cast
        // below must match the view type in the layout, or a ClassCastException is thrown.
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        rLayout = (RelativeLayout)view.findViewById(R.id.rLayout);
        mapImageView = (ImageView) view.findViewById(R.id.mapImageView);
        stGeorgeHospitalTextView = (TextView) view.findViewById(R.id.stGeorgeHospitalTextView);
        pOBoxTextView = (TextView) view.findViewById(R.id.pOBoxTextView);
        callLayout = (RelativeLayout) view.findViewById(R.id.callLayout);
        leftCallLayout = (RelativeLayout) view.findViewById(R.id.leftCallLayout);
        phoneImageView = (ImageView) view.findViewById(R.id.phoneImageView);
        callButton = (Button) view.findViewById(R.id.callButton);
        rightCallLayout = (RelativeLayout) view.findViewById(R.id.rightCallLayout);
        firstPhoneNbrTextView = (TextView) view.findViewById(R.id.firstPhoneNbrTextView);
        secondPhoneNbrTextView = (TextView) view.findViewById(R.id.secondPhoneNbrTextView);
        orImageView = (ImageView) view.findViewById(R.id.orImageView);
        lbPhoneNbrTextView = (TextView) view.findViewById(R.id.lbPhoneNbrTextView);
        insideLBTextView = (TextView) view.findViewById(R.id.insideLBTextView);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        sendMessageButton = (Button) view.findViewById(R.id.sendMessageButton);

        return view;
    }

    /**
     * Along with sizing, this method attaches the call and send-message listeners, so both buttons
     * do nothing until onActivityCreated has run. Every margin cast assumes the view's parent is a
     * RelativeLayout.
     */
    private void doLayout(){
        // The base spacing unit, 4% of width: 43 px on a 1080 px screen. The title's top margin
        // below uses 5% of width instead (54 px), and the map image is 35% of height (618 px when
        // height is 1767).
        int firstMargin = width * 4 / 100;
        stGeorgeHospitalTextView.setTypeface(UILApplication.DefaultTypeFace);
        pOBoxTextView.setTypeface(UILApplication.DefaultTypeFace);
        callButton.setTypeface(UILApplication.DefaultTypeFace);
        firstPhoneNbrTextView.setTypeface(UILApplication.DefaultTypeFace);
        secondPhoneNbrTextView.setTypeface(UILApplication.DefaultTypeFace);
        lbPhoneNbrTextView.setTypeface(UILApplication.DefaultTypeFace);
        insideLBTextView.setTypeface(UILApplication.DefaultTypeFace);
        sendMessageButton.setTypeface(UILApplication.DefaultTypeFace);

        ((RelativeLayout.LayoutParams) mapImageView.getLayoutParams()).height = height * 35 / 100;

        ((RelativeLayout.LayoutParams) stGeorgeHospitalTextView.getLayoutParams()).topMargin = width * 5 / 100;
        ((RelativeLayout.LayoutParams) stGeorgeHospitalTextView.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) stGeorgeHospitalTextView.getLayoutParams()).rightMargin = firstMargin;
        // Sizes in dip follow screen density, not the user's font scale.
        stGeorgeHospitalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);

        ((RelativeLayout.LayoutParams) pOBoxTextView.getLayoutParams()).topMargin = firstMargin * 0;
        ((RelativeLayout.LayoutParams) pOBoxTextView.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) pOBoxTextView.getLayoutParams()).rightMargin = firstMargin;
        // The P.O. box line above gets a top margin of firstMargin * 0, which is always 0.
        pOBoxTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13f);

        ((RelativeLayout.LayoutParams) callLayout.getLayoutParams()).height = height * 33 / 100;
        ((RelativeLayout.LayoutParams) callLayout.getLayoutParams()).topMargin = width * 5 / 100;

        ((RelativeLayout.LayoutParams) leftCallLayout.getLayoutParams()).width = width * 40 / 100;
        // The call block above is 33% of height (583 px at 1767), and its left half is 40% of
        // width (432 px at 1080). Top padding here is double the other sides.
        leftCallLayout.setPadding(firstMargin, firstMargin * 2, firstMargin, firstMargin);

        // The right half has no left padding, so its content starts where the left half's padding
        // ends.
        rightCallLayout.setPadding(0, firstMargin*2, firstMargin, firstMargin);

        // The lb number line uses 22 dip, the largest here. The or image below it is 60% of width
        // and 3% of height, for example 648 x 53 px.
        firstPhoneNbrTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
        secondPhoneNbrTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
        lbPhoneNbrTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22f);
        insideLBTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);

        ((RelativeLayout.LayoutParams) firstPhoneNbrTextView.getLayoutParams()).rightMargin = firstMargin;
        ((RelativeLayout.LayoutParams) secondPhoneNbrTextView.getLayoutParams()).rightMargin = firstMargin;
        ((RelativeLayout.LayoutParams) lbPhoneNbrTextView.getLayoutParams()).rightMargin = firstMargin;
        ((RelativeLayout.LayoutParams) insideLBTextView.getLayoutParams()).rightMargin = firstMargin;

        ((RelativeLayout.LayoutParams) orImageView.getLayoutParams()).height = height * 3 / 100;
        ((RelativeLayout.LayoutParams) orImageView.getLayoutParams()).width = width * 60 / 100;
        ((RelativeLayout.LayoutParams) orImageView.getLayoutParams()).topMargin = firstMargin ;

        ((RelativeLayout.LayoutParams) lbPhoneNbrTextView.getLayoutParams()).topMargin = firstMargin ;
        ((RelativeLayout.LayoutParams) insideLBTextView.getLayoutParams()).topMargin = firstMargin * 0 ;

        ((RelativeLayout.LayoutParams) phoneImageView.getLayoutParams()).height = width * 25 / 100;
        ((RelativeLayout.LayoutParams) phoneImageView.getLayoutParams()).width = width * 25 / 100;
        ((RelativeLayout.LayoutParams) phoneImageView.getLayoutParams()).leftMargin = firstMargin;

        // The phone image above is a square 25% of width (270 px at 1080). The call button is 30%
        // of width by 6% of height, for example 324 x 106 px.
        callButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        ((RelativeLayout.LayoutParams) callButton.getLayoutParams()).topMargin = firstMargin;
        ((RelativeLayout.LayoutParams) callButton.getLayoutParams()).height = height * 6 / 100;
        ((RelativeLayout.LayoutParams) callButton.getLayoutParams()).width = width * 30 / 100;
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call without showing the dialer. It needs the CALL_PHONE
                // permission and throws SecurityException without it, so a tap without it asks for
                // it, and the call is placed on a tap once it is granted.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Because this uses the activity, the grant result goes to the activity's
                    // onRequestPermissionsResult, not this fragment's, and no call is started from
                    // this tap.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The integer is concatenated as decimal digits after the tel: scheme, giving
                    // the URI tel:5550100.
                    intent.setData(Uri.parse("tel:" + 5550100));
                    startActivity(intent);
                }
            }
        });

        ((RelativeLayout.LayoutParams) sendMessageButton.getLayoutParams()).topMargin = firstMargin;
        ((RelativeLayout.LayoutParams) sendMessageButton.getLayoutParams()).leftMargin = firstMargin;
        ((RelativeLayout.LayoutParams) sendMessageButton.getLayoutParams()).rightMargin = firstMargin;
        ((RelativeLayout.LayoutParams) sendMessageButton.getLayoutParams()).height = height * 8/100;
        // The button is 8% of height (141 px when height is 1767), with side margins of
        // firstMargin.
        sendMessageButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20f);

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped silently when no listener has been set.
                if (delegate != null)
                    delegate.onSendMessageClicked();
            }
        });

    }

    /**
     * Replaces any earlier listener; passing null stops send-message taps from reaching the host.
     */
    public void setOnContactUSFragmentListener(ContactUsFragmentListener d){
        delegate = d;
    }

}
