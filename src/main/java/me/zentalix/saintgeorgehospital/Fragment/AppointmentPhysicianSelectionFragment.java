/*
 * Lets the user pick a physician for an appointment in two steps: a specialty spinner, then a
 * physician spinner filled with that specialty's doctors, after which the chosen doctor's profile
 * is fetched and shown in a details panel. Physician and profile data arrive asynchronously
 * through a Handler that the fragment installs as the static DataManager.UIInvocation. Each
 * message's arg1 names a section, and the handler sends the payload either to the specialty
 * spinner or to the profile panel. The selected physician id is held in doctorId, and the Next
 * button wraps it in an Appointment for the registered listener. Views must be bound in
 * onCreateView before onActivityCreated sizes them and starts loading.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zentalix.datamanager.DataObjects.ResponseDictionary;
import me.zentalix.datamanager.Parser.JsonConverter;
import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Appointment;
import me.zentalix.saintgeorgehospital.DataObject.Physician;
import me.zentalix.saintgeorgehospital.DataObject.Profile;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerDropDownItemView;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerItem;

import org.json.JSONException;

public class AppointmentPhysicianSelectionFragment extends Fragment {

    /**
     * Id of the physician currently picked in the second spinner; 0 means no choice, and the Next
     * button rejects it.
     */
    int doctorId=0;

    /**
     * Callback through which the host receives the finished appointment, registered with
     * setOnRequestAppointmentPhysicianSelectionFragmentListener; while none is set, a valid Next
     * click does nothing.
     */
    public interface AppointmentPhysicianSelectionFragmentListener{
        void onNextButtonClick(Appointment appointment);
    }
    AppointmentPhysicianSelectionFragmentListener delegate;
    DataManager dataManager;
    /**
     * Screen width and 92% of screen height in pixels, computed in onActivityCreated; every size
     * set in doLayout is a percentage of these two values.
     */
    int width;
    int height;
    /**
     * Physicians grouped by specialty name by Configuration.GetPhysiciansBySpecialties; the keys
     * fill the specialty spinner and each list fills the physician spinner.
     */
    HashMap<String,ArrayList<Physician>> physiciansBySpecialties;
    ArrayAdapter physicianSpinnerAdapter;
    DisplayImageOptions options;
    /**
     * Progress dialog for the pending request; the handler dismisses it on any incoming message,
     * and each new request assigns a fresh dialog here.
     */
    ProgressDialog loader;
    /**
     * Kept so that onDestroy can release the same handler that was registered with DataManager.
     */
    Handler uiInvocation;

    RelativeLayout rLayout;
    RelativeLayout titleLayout;
    TextView titleTextView;
    RelativeLayout spinnersLayout;
    TextView chooseSpecialtyTextView;
    Spinner specialtySpinner;
    Spinner physicianSpinner;
    RelativeLayout physicianLayout;
    ImageView physicianImageView;
    RelativeLayout informationLayout;
    TextView physicianNameTextView;
    TextView specialtyTextView;
    RelativeLayout clinicTelLayout;
    TextView clinicTelTitleTextView;
    TextView clinicTelTextView;
    RelativeLayout workingHourLayout;
    TextView workingHourTextView;
    TextView workingHourValueTextView;
    RelativeLayout bottomLayout;
    Button nextButton;

    ArrayAdapter specialtySpinnerAdapter;

    public static AppointmentPhysicianSelectionFragment newInstance(){
        return new AppointmentPhysicianSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the DataManager held statically by MainActivity, so requests and replies go through
        // that instance.
        dataManager=MainActivity.dataManager;

        // Installs this handler as DataManager's static UI callback. Because it is created in
        // onCreate on the main thread, replies to GetPhysicians and GetProfile are handled on that
        // thread.
        uiInvocation=DataManager.UIInvocation=new Handler(){
            @Override
            public void handleMessage(Message msg) {

                // Any reply ends the wait, so the dialog is closed before the section check; a
                // message with an unrecognised arg1 still closes it.
                if (loader!=null){
                    loader.dismiss();
                }

                // For the physicians section, obj is the full list; it is regrouped by specialty
                // and the specialty spinner is rebuilt from the result.
                if(msg.arg1== Configuration.GetSectionNumber(Configuration.Section.PHYSICIANS)){

                    ArrayList<Physician> physicians=(ArrayList<Physician>) msg.obj;
                    physiciansBySpecialties= Configuration.GetPhysiciansBySpecialties(physicians);
                    loadSpecialtySpinner();
                }
                // For the profile section, obj is a single Profile whose details fill the panel.
                if(msg.arg1== Configuration.GetSectionNumber(Configuration.Section.PROFILE)){
                    Profile profile=(Profile) msg.obj;
                    loadProfile(profile);
                }

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Height leaves out 8% of the screen. For example, 1920 px gives 1920 - 15360/100 = 1920 -
        // 153 = 1767 px.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels - ((displaymetrics.heightPixels*8)/100);

        // doLayout needs the width and height set just above, and the views bound in onCreateView,
        // which runs before this callback.
        doLayout();
        // Physicians already held in DataManager.Physicians are reused. A request is made only
        // when that list is null or empty, and a dialog shows until the handler answers.
        if (DataManager.Physicians==null||DataManager.Physicians.size()==0) {

            loader=new ProgressDialog(getActivity(),ProgressDialog.THEME_HOLO_DARK);
            loader.setTitle("");
            loader.setMessage("Loading..");
            loader.show();

            dataManager.GetPhysicians(null);
        }
        else{

            physiciansBySpecialties= Configuration.GetPhysiciansBySpecialties(DataManager.Physicians);
            loadSpecialtySpinner();
        }

        // Setting a listener makes the root clickable, so taps that land on it are consumed even
        // though the body is empty.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The appointment carries type 1 and the chosen doctor's id. doctorId stays 0
                // until a real physician is picked, so the check below shows a Snackbar instead of
                // calling the listener.
                Appointment appointment=new Appointment();

                appointment.setType(1);
                appointment.setId(doctorId);

                if (appointment.getId()!=0){
                    if(delegate!=null){
                        delegate.onNextButtonClick(appointment);
                    }
                }
                else{
                    Snackbar.make(v,"You must select one physicians",Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * May be called before or after the view exists; the delegate is read only when Next is
     * clicked.
     */
    public void setOnRequestAppointmentPhysicianSelectionFragmentListener(AppointmentPhysicianSelectionFragmentListener delegate){
        this.delegate=delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, since the fragment manager adds the
        // returned view. This method only binds views; fonts, sizes and margins are applied later
        // in doLayout.
        View view=inflater.inflate(R.layout.fragment_appointment_physician_selection,container,false);

        rLayout=(RelativeLayout) view.findViewById(R.id.rLayout);
        titleLayout=(RelativeLayout) view.findViewById(R.id.titleLayout);
        titleTextView=(TextView) view.findViewById(R.id.titleGroupTextView);
        spinnersLayout=(RelativeLayout) view.findViewById(R.id.spinnersLayout);
        chooseSpecialtyTextView=(TextView) view.findViewById(R.id.chooseSpecialtyTextView);
        specialtySpinner=(Spinner) view.findViewById(R.id.specialtySpinner);
        physicianSpinner=(Spinner) view.findViewById(R.id.physiciansSpinner);
        physicianLayout=(RelativeLayout) view.findViewById(R.id.physicianLayout);
        physicianImageView=(ImageView) view.findViewById(R.id.physicianImageView);
        informationLayout=(RelativeLayout) view.findViewById(R.id.informationLayout);
        physicianNameTextView=(TextView) view.findViewById(R.id.physicianNameTextView);
        specialtyTextView=(TextView) view.findViewById(R.id.specialtyTextView);
        clinicTelLayout=(RelativeLayout) view.findViewById(R.id.clinicTelLayout);
        clinicTelTitleTextView=(TextView) view.findViewById(R.id.clinicTelTitleTextView);
        clinicTelTextView=(TextView) view.findViewById(R.id.clinicTelTextView);
        workingHourLayout=(RelativeLayout) view.findViewById(R.id.workingHourLayout);
        workingHourTextView=(TextView) view.findViewById(R.id.workingHourTextView);
        workingHourValueTextView=(TextView) view.findViewById(R.id.workingHoursValueTextView);
        bottomLayout=(RelativeLayout) view.findViewById(R.id.bottomLayout);
        nextButton=(Button) view.findViewById(R.id.nextButton);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the handler from DataManager so that later replies do not reach a destroyed
        // fragment, and closes any dialog still showing.
        DataManager.ReleaseUIInvocation(uiInvocation);
        if (loader != null) loader.dismiss();
    }

    private  void doLayout(){

        // Options for the physician photo: the view is cleared before each load, the image is
        // cached on disk, scaled exactly, decoded as 16-bit RGB_565 and faded in over 300 ms.
        options=new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // Padding is 4% of width; for example, a width of 1080 gives 4320/100 = 43 px. Integer
        // division truncates every percentage in this method.
        int defaultPadding=((width*4)/100);
        int imageSize=(width*30)/100;

        titleTextView.setTypeface(UILApplication.DefaultTypeFace);
        chooseSpecialtyTextView.setTypeface(UILApplication.DefaultTypeFace);
        physicianNameTextView.setTypeface(UILApplication.DefaultTypeFace);
        specialtyTextView.setTypeface(UILApplication.DefaultTypeFace);
        clinicTelTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        clinicTelTextView.setTypeface(UILApplication.DefaultTypeFace);
        workingHourTextView.setTypeface(UILApplication.DefaultTypeFace);
        nextButton.setTypeface(UILApplication.DefaultTypeFace);

        // Text sizes are in dip, so they scale with screen density, while the margins and heights
        // below are raw pixels derived from the screen size.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        chooseSpecialtyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        physicianNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        specialtyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        clinicTelTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        clinicTelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        workingHourTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

        ((RelativeLayout.LayoutParams)titleLayout.getLayoutParams()).height=(height*10)/100;
        titleTextView.setPadding(defaultPadding,0,0,0);
        chooseSpecialtyTextView.setPadding(defaultPadding,defaultPadding/2,defaultPadding,defaultPadding/2);
        // spinner
        ((RelativeLayout.LayoutParams) specialtySpinner.getLayoutParams()).leftMargin=defaultPadding;
        ((RelativeLayout.LayoutParams) specialtySpinner.getLayoutParams()).rightMargin=defaultPadding;
        ((RelativeLayout.LayoutParams) specialtySpinner.getLayoutParams()).height=(height*6)/100;
        ((RelativeLayout.LayoutParams) specialtySpinner.getLayoutParams()).topMargin=defaultPadding;

        ((RelativeLayout.LayoutParams) physicianSpinner.getLayoutParams()).height=(height*6)/100;
        ((RelativeLayout.LayoutParams) physicianSpinner.getLayoutParams()).topMargin=defaultPadding;
        ((RelativeLayout.LayoutParams) physicianSpinner.getLayoutParams()).leftMargin=defaultPadding;
        ((RelativeLayout.LayoutParams) physicianSpinner.getLayoutParams()).rightMargin=defaultPadding;

        ((RelativeLayout.LayoutParams)physicianLayout.getLayoutParams()).topMargin=(height*4)/100;
        ((RelativeLayout.LayoutParams)physicianLayout.getLayoutParams()).bottomMargin=(height*4)/100;
        ((RelativeLayout.LayoutParams) physicianImageView.getLayoutParams()).leftMargin=defaultPadding;
        ((RelativeLayout.LayoutParams) physicianImageView.getLayoutParams()).width=(height*20)/100;
        ((RelativeLayout.LayoutParams) physicianImageView.getLayoutParams()).height=(height*20)/100;

        ((RelativeLayout.LayoutParams) physicianNameTextView.getLayoutParams()).leftMargin=defaultPadding;
        ((RelativeLayout.LayoutParams) specialtyTextView.getLayoutParams()).leftMargin=defaultPadding;
        ((RelativeLayout.LayoutParams) clinicTelLayout.getLayoutParams()).leftMargin=defaultPadding;
        ((RelativeLayout.LayoutParams) clinicTelLayout.getLayoutParams()).topMargin=defaultPadding*2;
        ((RelativeLayout.LayoutParams) clinicTelTextView.getLayoutParams()).leftMargin=5;
        // workingHourValueTextView is not styled here; loadWorkingHours sets its font and size
        // each time a profile loads.
        workingHourTextView.setPadding(defaultPadding,defaultPadding/2,0,defaultPadding/2);
        ((RelativeLayout.LayoutParams) workingHourTextView.getLayoutParams()).height=(height*8)/100;
        ((RelativeLayout.LayoutParams) workingHourTextView.getLayoutParams()).topMargin=(height*1)/100;
        // bottom layout
        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height=(height*12)/100;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).height=(height*8)/100;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).leftMargin=defaultPadding;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).rightMargin=defaultPadding;
    }

    /**
     * Builds the specialty spinner from the map's keys, sorted by Configuration.SortByName, with a
     * "Select Specialty" placeholder inserted at index 0 so that real specialties start at 1.
     * physiciansBySpecialties must already be set, either by the handler or by the cached path in
     * onActivityCreated.
     */
    void loadSpecialtySpinner(){

        ArrayList<String> specialtyArrayList=new ArrayList<>();

        for (HashMap.Entry<String,ArrayList<Physician>> item:physiciansBySpecialties.entrySet()){
            specialtyArrayList.add(item.getKey());
        }

        specialtyArrayList= Configuration.SortByName(specialtyArrayList);
        specialtyArrayList.add(0,"Select Specialty");

        // A final reference lets the anonymous adapter and listener index the same list that the
        // adapter displays.
        final ArrayList<String> finalSpecialtyArrayList = specialtyArrayList;
        specialtySpinnerAdapter=new ArrayAdapter(getContext(), R.layout.spinner_dropdown_view,finalSpecialtyArrayList){

            public View getView(int position, View convertView, ViewGroup parent) {

                SpinnerItem item=new SpinnerItem(getContext());
                // The closed spinner shows the placeholder text at position 0 and the specialty
                // name otherwise. A new item is built on every call, and convertView is not
                // reused.
                if (position==0){
                    item.loadFirstPosition("Select Specialty");
                }
                else{
                    item.load(finalSpecialtyArrayList.get(position));
                }
                item.loadColor(R.drawable.spinner_dropdown_blue_image);
                return item;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                SpinnerDropDownItemView view=new SpinnerDropDownItemView(getContext());
                // Drop-down rows receive both the name and the position, including the placeholder
                // row at 0.
                view.loadSpecialty(finalSpecialtyArrayList.get(position),position);
                return view;
            }
        };

        specialtySpinner.setAdapter(specialtySpinnerAdapter);
        specialtySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Choosing the placeholder rebuilds the physician spinner with index 0 and hides
                // the details panel. Any other position uses the chosen specialty name as the key
                // for its physician list.
                if (position==0){
                    loadPhysicianSpinner(0,"");
                    physicianLayout.setVisibility(View.GONE);
                }
                else{
                    loadPhysicianSpinner(position, finalSpecialtyArrayList.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Rebuilds the physician spinner for one specialty. index is the specialty's spinner position,
     * with 0 meaning the placeholder, and the selection listener captures it. In both branches the
     * list starts with a blank-named Physician at position 0, which is shown as "Select
     * Physician".
     */
    void loadPhysicianSpinner(int index, String specialty){

        final ArrayList<Physician> physiciansArrayList=new ArrayList<>();
        ArrayList<Physician> allPhysicians=physiciansBySpecialties.get(specialty);

        // When no list exists for the key, the spinner gets only the placeholder entry, and the
        // method returns before attaching a selection listener.
        if (allPhysicians==null){
            Physician physician =new Physician();
            physician.setName("");
            physiciansArrayList.add(0,physician);

            physicianSpinnerAdapter=new ArrayAdapter(getContext(), R.layout.spinner_dropdown_view,physiciansArrayList){

                public View getView(int position, View convertView, ViewGroup parent) {

                    SpinnerItem item=new SpinnerItem(getContext());
                    if(position==0){
                        item.loadFirstPosition("Select Physician");
                    }
                    else{

                        item.load(physiciansArrayList.get(position).getName());
                    }
                    item.loadColor(R.drawable.spinner_dropdown_blue_image);
                    return item;
                }

                public View getDropDownView(int position, View convertView, ViewGroup parent) {

                    SpinnerDropDownItemView view=new SpinnerDropDownItemView(getContext());
                    view.loadPhysicianBySpecialty(physiciansArrayList.get(position).getName(),position);
                    return view;
                }
            };
            physicianSpinner.setAdapter(physicianSpinnerAdapter);

            return;
        }

        // The sorted physicians are copied in and the placeholder is then inserted at 0, which
        // shifts them to positions 1..n. For example, sorted [A, B] becomes [blank, A, B], so
        // selecting position 2 picks B.
        ArrayList<Physician> physicianArrayList= Configuration.SortPhysiciansByName(allPhysicians);


        for (Physician physician:physicianArrayList){
            physiciansArrayList.add(physician);
        }

        Physician physician =new Physician();
        physician.setName("");
        physiciansArrayList.add(0,physician);

        physicianSpinnerAdapter=new ArrayAdapter(getContext(), R.layout.spinner_dropdown_view,physiciansArrayList){

            public View getView(int position, View convertView, ViewGroup parent) {

                SpinnerItem item=new SpinnerItem(getContext());
                if(position==0){
                    item.loadFirstPosition("Select Physician");
                    // Drawing the placeholder as the closed-spinner item also hides the details
                    // panel, so returning to position 0 clears the shown profile as soon as the
                    // spinner redraws.
                    physicianLayout.setVisibility(View.GONE);
                }
                else{

                    item.load(physiciansArrayList.get(position).getName());
                }
                item.loadColor(R.drawable.spinner_dropdown_blue_image);
                return item;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                SpinnerDropDownItemView view=new SpinnerDropDownItemView(getContext());
                view.loadPhysicianBySpecialty(physiciansArrayList.get(position).getName(),position);
                return view;
            }
        };
        physicianSpinner.setAdapter(physicianSpinnerAdapter);
        physicianSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only a real physician under a real specialty updates doctorId and requests the
                // profile. Selecting the placeholder clears the choice and hides the details panel.
                if(index!=0&&position!=0){

                    // The id is recorded at once, before the profile arrives; the handler's
                    // profile branch fills the panel later through loadProfile.
                    doctorId=physiciansArrayList.get(position).getId();

                    // A light-themed dialog, unlike the dark one used for the physician list; it
                    // replaces the previous reference held in loader.
                    loader=new ProgressDialog(getActivity(),ProgressDialog.THEME_HOLO_LIGHT);
                    loader.setTitle("");
                    loader.setMessage("Loading..");
                    loader.show();

                    dataManager.GetProfile(null,physiciansArrayList.get(position).getId());
                } else {
                    doctorId=0;
                    physicianLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Makes the panel visible and fills it from the profile delivered by the handler. The photo
     * loads asynchronously through ImageLoader using the options built in doLayout.
     */
    void loadProfile(Profile profile){

        physicianLayout.setVisibility(View.VISIBLE);

        physicianNameTextView.setText(profile.getFullName());
        ImageLoader.getInstance().displayImage(profile.getPhoto(),physicianImageView,options);

        specialtyTextView.setText(profile.getSpeciality());
        clinicTelTextView.setText(profile.getPhoneClinic());

        // Cleared first so that a parse failure in loadWorkingHours leaves the field empty instead
        // of showing the previous physician's hours.
        workingHourValueTextView.setText("");
        loadWorkingHours(profile);
    }
    /**
     * Parses the profile's working-hours JSON with JsonConverter into a sequence of maps. Each key
     * becomes a heading line, and each value is a list of ranges whose string parts are joined
     * with "-". On a JSONException it returns without changing the text.
     */
    void loadWorkingHours(Profile profile){

        ResponseDictionary dictionary;
        workingHourValueTextView.setTypeface(UILApplication.DefaultTypeFace);
        workingHourValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

        String hours=profile.getWorkingHours();
        String text="";

        try{
            dictionary =JsonConverter.Parse(hours);

        }catch (JSONException exception){
            return;
        }

        // For example, a map whose key K holds [[a, b], [c, d]] produces "K", then the indented
        // lines "a-b" and "c-d", and then a single space before the next key.
        for (HashMap<Object, Object> data: dictionary){
            for (HashMap.Entry<Object, Object> item: data.entrySet()){

                text+=item.getKey().toString()+"\n";

                // These casts are unchecked. A value that is not a list of lists, or a part that
                // is not a String, throws ClassCastException, and this method does not catch it.
                List<List<Object>> value=(List<List<Object>>)item.getValue();

                for (List<Object> range:value){
                    text+="      ";
                    for (Object part:range){
                        text+=(String) part+"-";
                    }

                    // Drops the "-" appended after the last part and ends the line.
                    text=text.substring(0,text.length()-1)+"\n";
                }
                // A single space separates one key's block from the next heading.
                text+=" ";
            }
        }
        workingHourValueTextView.setText(text);
    }
}
