/*
 * Shows one staff member's profile. The staff id is stored in the arguments by newInstance.
 * onCreate registers a Handler as DataManager's static UIInvocation, and onCreateView binds the
 * views. onActivityCreated measures the screen, styles and sizes every view in doLayout, shows a
 * progress dialog and requests the profile. The reply arrives as a Message on that Handler, which
 * dismisses the dialog and, for a profile-section message, passes the Profile to load. The order
 * matters: doLayout needs the bound views and the measured width and height, and load needs the
 * image options that doLayout builds.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Profile;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class StaffProfileFragment extends Fragment {


    /**
     * Bound in onCreateView and null until then; doLayout and load both dereference them, so
     * neither may run before the view exists.
     */
    RelativeLayout rLayout;
    RelativeLayout topLayout;
    RelativeLayout profileLayout;
    RelativeLayout contactInfoLayout;
    RelativeLayout addressLayout;
    RelativeLayout sghPhoneLayout;
    RelativeLayout faxLayout;
    RelativeLayout emailLayout;

    ImageView profileImageView;

    TextView staffNameTextView;
    TextView positionTextView;
    TextView departmentTextView;
    TextView contactInfoTextView;
    TextView addressTitleTextView;
    TextView addressBodySGHTextView;
    TextView addressBodyUMCTextView;
    TextView sghPhoneTextView;
    TextView sghLocalPhoneTextView;
    TextView sghInternationalPhoneTextView;
    TextView faxTitleTextView;
    TextView faxBodyTextView;
    TextView emailTitleTextView;
    TextView emailBodyTextView;

    /**
     * Screen size in pixels, set in onActivityCreated; every size, margin and padding in doLayout
     * is a whole-number percentage of these two values.
     */
    int width,height;

    /**
     * Copied from MainActivity's static field in onCreate and used once, to request the profile.
     */
    DataManager dataManager;

    /**
     * Progress dialog shown while the profile request is pending; it is dismissed by the first
     * reply message or by onDestroy, whichever comes first.
     */
    ProgressDialog loader;
    Handler uiInvocation;
    DisplayImageOptions options;

    /**
     * The fragment must be created here, because onActivityCreated reads the staff id back from
     * the arguments under the "id" key.
     */
    public static StaffProfileFragment newInstance(int id) {
        StaffProfileFragment fragment = new StaffProfileFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        dataManager = MainActivity.dataManager;
        // The same Handler is kept in the field and in DataManager's static UIInvocation, which is
        // how replies reach this fragment. Because that slot is static, whichever handler was
        // assigned last receives replies. new Handler() binds to the Looper of the thread calling
        // onCreate, the main thread, so handleMessage may touch views.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any reply ends the wait, so the dialog is dismissed before the message type is
                // checked.
                if (loader != null)
                    loader.dismiss();
                // Only a message whose arg1 matches the profile section number carries a Profile
                // in obj. Other messages are ignored after the dialog closes.
                if(msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.PROFILE)){
                    Profile profile = (Profile) msg.obj;
                    load(profile);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

        width = displayMetrics.widthPixels;
        // 8% of the screen height is removed in integer arithmetic. For example, 1920 px gives
        // 1920*8/100 = 153, so height = 1767.
        height = displayMetrics.heightPixels - (displayMetrics.heightPixels*8/100);

        // Must run after width and height are set; otherwise every computed size would be zero.
        doLayout();

        // An empty listener still makes rLayout clickable, so taps on it are handled here instead
        // of falling through to views behind the fragment.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        int staffId = this.getArguments().getInt("id");
        // The dialog is created before the request is sent, so that a reply always finds a dialog
        // to dismiss.
        loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);


        loader.setTitle("");
        loader.setMessage("Loading..");
        // Shown before GetProfile is called so that a quick reply cannot arrive before the dialog
        // is on screen.
        loader.show();
        // The result is not returned here; it comes back later as a Message on uiInvocation.
        dataManager.GetProfile(null,staffId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mainView = inflater.inflate(R.layout.fragment_staff_profile, container, false);
        rLayout = (RelativeLayout) mainView.findViewById(R.id.rLayout);
        topLayout = (RelativeLayout) mainView.findViewById(R.id.topLayout);
        profileImageView = (ImageView) mainView.findViewById(R.id.ProfileImageView);
        positionTextView = (TextView) mainView.findViewById(R.id.positionTextView);
        departmentTextView = (TextView) mainView.findViewById(R.id.departmentTextView);
        contactInfoLayout = (RelativeLayout) mainView.findViewById(R.id.contactInfoLayout);
        addressLayout = (RelativeLayout) mainView.findViewById(R.id.addressLayout);

        contactInfoTextView = (TextView) mainView.findViewById(R.id.contactInfoTextView);
        staffNameTextView = (TextView) mainView.findViewById(R.id.staffNameTextView);
        addressTitleTextView = (TextView) mainView.findViewById(R.id.addressTitleTextView);
        addressBodyUMCTextView = (TextView) mainView.findViewById(R.id.addressBodyUMCTextView);
        sghPhoneLayout = (RelativeLayout) mainView.findViewById(R.id.sghPhoneLayout);
        sghPhoneTextView = (TextView) mainView.findViewById(R.id.sghPhoneTextView);
        sghLocalPhoneTextView = (TextView) mainView.findViewById(R.id.sghLocalPhoneTextView);
        sghInternationalPhoneTextView = (TextView) mainView.findViewById(R.id.sghInternationalPhoneTextView);
        faxLayout = (RelativeLayout) mainView.findViewById(R.id.faxLayout);
        faxTitleTextView = (TextView) mainView.findViewById(R.id.faxTitleTextView);
        faxBodyTextView = (TextView) mainView.findViewById(R.id.faxBodyTextView);
        emailLayout = (RelativeLayout) mainView.findViewById(R.id.emailLayout);
        emailTitleTextView = (TextView) mainView.findViewById(R.id.emailTitleTextView);
        emailBodyTextView = (TextView) mainView.findViewById(R.id.emailBodyTextView);
        addressBodySGHTextView = (TextView) mainView.findViewById(R.id.addressBodySGHTextView);
        profileLayout = (RelativeLayout) mainView.findViewById(R.id.profileLayout);

        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands this fragment's handler back to DataManager, then dismisses the dialog so it does
        // not outlive the fragment.
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    /**
     * With width 1080 and height 1767, the top area is 1767*25/100 = 441 px high and the profile
     * square is 1767*16/100 = 282 px. Left margins come to 1080*4/100 = 43 px, and the value
     * column starts at 1080*35/100 = 378 px.
     */
    private void doLayout(){

        // load uses these options for the photo. The old image is cleared before loading, the file
        // is cached on disk, it is scaled exactly to the view, it is decoded as RGB_565 at two
        // bytes per pixel, and it fades in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        staffNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f);
        positionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        departmentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        contactInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f);
        addressTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        addressBodySGHTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        addressBodyUMCTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        sghPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        sghLocalPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        sghInternationalPhoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        faxTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        faxBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        emailTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        emailBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        staffNameTextView.setTypeface(UILApplication.DefaultTypeFace);
        positionTextView.setTypeface(UILApplication.DefaultTypeFace);
        departmentTextView.setTypeface(UILApplication.DefaultTypeFace);
        contactInfoTextView.setTypeface(UILApplication.DefaultTypeFace);
        addressTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        addressBodySGHTextView.setTypeface(UILApplication.DefaultTypeFace);
        addressBodyUMCTextView.setTypeface(UILApplication.DefaultTypeFace);
        sghPhoneTextView.setTypeface(UILApplication.DefaultTypeFace);
        sghLocalPhoneTextView.setTypeface(UILApplication.DefaultTypeFace);
        sghInternationalPhoneTextView.setTypeface(UILApplication.DefaultTypeFace);
        faxTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        faxBodyTextView.setTypeface(UILApplication.DefaultTypeFace);
        emailTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        emailBodyTextView.setTypeface(UILApplication.DefaultTypeFace);

        ((RelativeLayout.LayoutParams)topLayout.getLayoutParams()).height = (height*25)/100;
        ((RelativeLayout.LayoutParams)profileLayout.getLayoutParams()).width = (height*16)/100;
        ((RelativeLayout.LayoutParams)profileLayout.getLayoutParams()).height = (height*16)/100;
        ((RelativeLayout.LayoutParams)profileLayout.getLayoutParams()).leftMargin = (width*4)/100;

        ((RelativeLayout.LayoutParams)profileImageView.getLayoutParams()).width = (height*16)/100;
        ((RelativeLayout.LayoutParams)profileImageView.getLayoutParams()).height = (height*16)/100;

        // setTextSize(float) uses scaled pixels, so this replaces the 21 dip set above with 20 sp.
        // Position, department and the contact-info header are likewise reset below.
        staffNameTextView.setTextSize(20);
        staffNameTextView.setTextColor(Color.parseColor("#04AAC7"));
        ((RelativeLayout.LayoutParams)staffNameTextView.getLayoutParams()).topMargin = (height*3)/100;
        ((RelativeLayout.LayoutParams)staffNameTextView.getLayoutParams()).leftMargin = (width*4)/100;

        positionTextView.setTextSize(16);
        positionTextView.setTextColor(Color.parseColor("#04AAC7"));
        ((RelativeLayout.LayoutParams)positionTextView.getLayoutParams()).topMargin = (height*3)/100;
        ((RelativeLayout.LayoutParams)positionTextView.getLayoutParams()).leftMargin = (width*4)/100;

        departmentTextView.setTextSize(16);
        departmentTextView.setTextColor(Color.parseColor("#04AAC7"));
        ((RelativeLayout.LayoutParams)departmentTextView.getLayoutParams()).leftMargin = (width*4)/100;

        contactInfoTextView.setTextColor(Color.WHITE);
        contactInfoTextView.setTextSize(22);
        contactInfoTextView.setText("Contact Info");
        // Left padding equals the 4% margin, and top and bottom get half of it. At width 1080 that
        // is 43, 21 and 21 px, inside a header 1767*8/100 = 141 px high.
        contactInfoTextView.setPadding(((width*4)/100), ((width*4)/100)/2,0, ((width*4)/100)/2);
        ((RelativeLayout.LayoutParams)contactInfoTextView.getLayoutParams()).height = (height*8)/100;

        ((RelativeLayout.LayoutParams)addressLayout.getLayoutParams()).topMargin = (height*2)/100;
        ((RelativeLayout.LayoutParams)addressLayout.getLayoutParams()).height = (height*7)/100;

        addressTitleTextView.setText("Address:");
        addressTitleTextView.setTextColor(Color.WHITE);
        ((RelativeLayout.LayoutParams)addressTitleTextView.getLayoutParams()).leftMargin = (width*4)/100;

        // Both address bodies start at 35% of the width, the same column as the phone, fax and
        // email values, so all the values line up.
        addressBodySGHTextView.setTextColor(Color.WHITE);
        ((RelativeLayout.LayoutParams)addressBodySGHTextView.getLayoutParams()).leftMargin = (width*35)/100;

        addressBodyUMCTextView.setTextColor(Color.WHITE);
        ((RelativeLayout.LayoutParams)addressBodyUMCTextView.getLayoutParams()).leftMargin = (width*35)/100;


        ((RelativeLayout.LayoutParams)sghPhoneLayout.getLayoutParams()).topMargin = (height*2)/100;
        ((RelativeLayout.LayoutParams)sghPhoneLayout.getLayoutParams()).height = (height*7)/100;

        sghPhoneTextView.setText("SGH Phone:");
        sghPhoneTextView.setTextColor(Color.WHITE);
        ((RelativeLayout.LayoutParams)sghPhoneTextView.getLayoutParams()).leftMargin = (width*4)/100;

        sghLocalPhoneTextView.setTextColor(Color.WHITE);
        ((RelativeLayout.LayoutParams)sghLocalPhoneTextView.getLayoutParams()).leftMargin = (width*35)/100;

        sghInternationalPhoneTextView.setTextColor(Color.WHITE);
        ((RelativeLayout.LayoutParams)sghInternationalPhoneTextView.getLayoutParams()).leftMargin = (width*35)/100;

        ((RelativeLayout.LayoutParams)faxLayout.getLayoutParams()).topMargin = (height*2)/100;
        ((RelativeLayout.LayoutParams)faxLayout.getLayoutParams()).height = (height*7)/100;

        faxTitleTextView.setTextColor(Color.WHITE);
        faxTitleTextView.setText("Fax:");
        ((RelativeLayout.LayoutParams)faxTitleTextView.getLayoutParams()).leftMargin = (width*4)/100;

        faxBodyTextView.setTextColor(Color.WHITE);
        ((RelativeLayout.LayoutParams)faxBodyTextView.getLayoutParams()).leftMargin = (width*35)/100;

        ((RelativeLayout.LayoutParams)emailLayout.getLayoutParams()).topMargin = (height*2)/100;
        ((RelativeLayout.LayoutParams)emailLayout.getLayoutParams()).height = (height*7)/100;

        emailTitleTextView.setTextColor(Color.WHITE);
        emailTitleTextView.setText("Email:");
        ((RelativeLayout.LayoutParams)emailTitleTextView.getLayoutParams()).leftMargin = (width*4)/100;

        emailBodyTextView.setTextColor(Color.WHITE);
        ((RelativeLayout.LayoutParams)emailBodyTextView.getLayoutParams()).leftMargin = (width*35)/100;

    }

    /**
     * Called only from the handler, after doLayout has built the options. The text fields are
     * filled directly, and the photo URL is handed to ImageLoader, which loads it asynchronously.
     * For each of the four contact rows, an empty string hides the whole row; otherwise its value
     * is written into the row's body view.
     */
    void load(Profile profile){

        staffNameTextView.setText(profile.getFullName());
        positionTextView.setText(profile.getPosition());
        departmentTextView.setText(profile.getDepartment());
        ImageLoader.getInstance().displayImage(profile.getPhoto(), profileImageView, options);

        // GONE, unlike INVISIBLE, removes the row from the layout, so the rows below move up and
        // close the gap.
        if(profile.getEmail().equals("")){
            emailLayout.setVisibility(View.GONE);
        }else{
            emailBodyTextView.setText(profile.getEmail());
        }
        if(profile.getAddress().equals("")){
            addressLayout.setVisibility(View.GONE);
        }else{
            addressBodySGHTextView.setText(profile.getAddress());
        }
        if(profile.getFax().equals("")){
            faxLayout.setVisibility(View.GONE);
        }else{
            faxBodyTextView.setText(profile.getFax());
        }
        if(profile.getPhoneSGH().equals("")){
            sghPhoneLayout.setVisibility(View.GONE);
        }else{
            // Only the local-phone line is filled; the other line in this row keeps whatever text
            // it already has.
            sghLocalPhoneTextView.setText(profile.getPhoneSGH());
        }

    }
}
