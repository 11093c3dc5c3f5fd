/*
 * Builds one row of a spinner's drop-down list. The constructor records the screen's pixel size,
 * inflates the row layout and calls doLayout, which sizes the row and styles its three text views.
 * The load methods then fill in text. Most take a position and treat position 0 as a prompt row,
 * writing a fixed prompt into firstPositionTextView. Other positions write an item name into
 * nameTextView, or into insuranceTextView for public insurance. doLayout must run before any load
 * call because it looks up the views; the constructor guarantees this order.
 */
package me.zentalix.saintgeorgehospital.Views.SpinnerItem;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.saintgeorgehospital.DataObject.Appointment;
import me.zentalix.saintgeorgehospital.DataObject.BloodGroup;
import me.zentalix.saintgeorgehospital.DataObject.EmployeeStatus;
import me.zentalix.saintgeorgehospital.DataObject.Physician;
import me.zentalix.saintgeorgehospital.DataObject.ProcedureType;
import me.zentalix.saintgeorgehospital.DataObject.PublicInsurance;
import me.zentalix.saintgeorgehospital.DataObject.Specialty;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class SpinnerDropDownItemView extends RelativeLayout{

    RelativeLayout mainLayout;
    TextView firstPositionTextView,nameTextView,insuranceTextView;

    /**
     * Full display size in pixels, read once in the constructor; doLayout sizes the row as a
     * percentage of the screen, not of the spinner.
     */
    int  width,height;


    public SpinnerDropDownItemView(Context context) {
        super(context);
        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();

        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        // The layout is added as a child first so that the findViewById calls in doLayout can find
        // its views.
        addView(View.inflate(getContext(),R.layout.spinner_dropdown_view,null));

        doLayout();
    }

    private void doLayout() {
        // 4% of screen width: on a 1080 px wide screen this is 43 px of horizontal padding and,
        // through integer division, 21 px of vertical padding.
        int padding=width*4/100;

        mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);
        // Row height is 6% of screen height, for example 1920 * 6 / 100 = 115 px, set directly on
        // the existing layout params.
        mainLayout.getLayoutParams().height=height*6/100;

        firstPositionTextView=(TextView)findViewById(R.id.firstPositionTextView);
        // Text sizes are in dip, so they scale with screen density, while padding and height scale
        // with screen pixels.
        firstPositionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        firstPositionTextView.setTypeface(UILApplication.DefaultTypeFaceBold);

        nameTextView=(TextView)findViewById(R.id.nameTextView);
        nameTextView.setTypeface(UILApplication.DefaultTypeFace);
        nameTextView.setPadding(padding,padding/2,padding,padding/2);
        nameTextView.setTextColor(Color.parseColor("#6F6F6E"));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        insuranceTextView=(TextView)findViewById(R.id.insuranceTextView);
        insuranceTextView.setTypeface(UILApplication.DefaultTypeFace);
        insuranceTextView.setPadding(padding,padding/2,padding,padding/2);
        insuranceTextView.setTextColor(Color.parseColor("#6F6F6E"));
        insuranceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

    }

    public void load(Specialty specialty, int position) {
        // At position 0 only the prompt text is set and the specialty argument is never read, so
        // nameTextView keeps whatever text the layout gave it.
        if(position==0){
            firstPositionTextView.setText("Select Specialty");
        }
        else {
            nameTextView.setText(specialty.getName());
        }
    }

    public void load(Physician physician,int position) {
        if(position==0){
            firstPositionTextView.setText("Select Physician Name");
        }
        else {
            nameTextView.setText(physician.getName());
        }
    }

    /**
     * Overloads without a position have no prompt case and always write the name.
     */
    public void load(Appointment appointment) {
        nameTextView.setText(appointment.getServiceName());
    }

    public void load(String specialLabel) {
        nameTextView.setText(specialLabel);
    }

    public void load(Physician physician) {
        nameTextView.setText(physician.getName());
    }

    public void loadPhysician(Physician physician,int position) {
        if(position==0){
            firstPositionTextView.setText("Select Physician Name");
        }
        else {
            nameTextView.setText(physician.getName());
        }
    }

    public void loadProcedureType(ProcedureType procedureType,int position) {
        if(position==0){
            firstPositionTextView.setText("Procedure Type");
        }
        else {
            nameTextView.setText(procedureType.getName());
        }
    }

    public void loadBloodType(BloodGroup bloodType,int position) {
        if(position==0){
            firstPositionTextView.setText("Blood Group");
        }
        else {
            nameTextView.setText(bloodType.getName());
        }
    }

    public void loadSpecialty(String specialty, int position) {
        if(position==0){
            firstPositionTextView.setText("Select Specialty");
        }
        else {
            nameTextView.setText(specialty);
        }
    }

    public void load(EmployeeStatus employeeStatus) {
        // The value from getName() is passed through toString() before display.
        nameTextView.setText(employeeStatus.getName().toString());

    }

    /**
     * Non-prompt rows write to insuranceTextView, leaving nameTextView as the layout set it.
     */
    public void loadPublicInsurance(PublicInsurance publicInsurance,int position) {
        if(position==0){
            firstPositionTextView.setText("Choose Public Insurancey");
        }
        else {
            insuranceTextView.setText(publicInsurance.getName().toString());
        }


    }

    /**
     * Takes a name that is already resolved, and uses the same prompt text as the specialty
     * loaders at position 0.
     */
    public void loadPhysicianBySpecialty(String physicianName,int position) {
        if(position==0){
            firstPositionTextView.setText("Select Specialty");
        }
        else {
            nameTextView.setText(physicianName);
        }


    }
}
