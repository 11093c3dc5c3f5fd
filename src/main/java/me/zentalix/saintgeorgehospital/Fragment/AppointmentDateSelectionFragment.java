/*
 * Collects up to three preferred appointment slots, each a date plus a time, and writes them into
 * the Appointment given to newInstance before handing it to a listener. onCreateView finds the
 * views, and onActivityCreated sizes and labels them, reads the Appointment argument and wires
 * each date or time label to its own picker dialog. The pickers are static nested DialogFragments;
 * each writes its chosen value into the static label for its slot and marks that label selected.
 * loadNextButton uses those selected flags to require at least one complete slot and no
 * half-filled slot, then stores all three slots.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import me.zentalix.saintgeorgehospital.DataObject.Appointment;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;

public class AppointmentDateSelectionFragment extends Fragment {

    RelativeLayout rLayout;
    
    RelativeLayout titleLayout;
    TextView titleTextView;
    RelativeLayout bodyLayout;
    TextView selectPreferredTextView;
    TextView appointmentTitleTextView;
    RelativeLayout dateTimePickerLayout;
    /**
     * These are static so the static nested picker dialogs can write into them. They always refer
     * to the views from the latest onCreateView, and are let go when this screen is destroyed.
     */
    static TextView date1PickerTextView;
    static TextView time1PickerTextView;
    static TextView date2PickerTextView;
    static TextView time2PickerTextView;
    static TextView date3PickerTextView;
    static TextView time3PickerTextView;
    RelativeLayout bottomLayout;
    Button nextButton;
    
    int width;
    int height;
    
    /**
     * Read back from the arguments in onActivityCreated. loadNextButton fills its three date
     * fields and passes this same instance to the listener.
     */
    Appointment appointment;
    
    public static AppointmentDateSelectionFragment newInstance(Appointment appointment){
        AppointmentDateSelectionFragment fragment = new AppointmentDateSelectionFragment();
        Bundle args = new Bundle();
        // Stored with putSerializable under the key "Appointment", the same key onActivityCreated
        // reads it back with.
        args.putSerializable("Appointment", appointment);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        // Keeps 92 percent of the screen height, rounded down: 2000 pixels gives 2000 - 160 =
        // 1840. All sizes in doLayout are percentages of this and of width.
        height = displayMetrics.heightPixels - (8 * displayMetrics.heightPixels / 100);

        // doLayout relies on the views found in onCreateView, which runs before onActivityCreated.
        doLayout();

        // The empty listener makes the root layout clickable, so taps on blank areas are consumed
        // there.
        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        
        // Read before any listener is attached, so appointment is already set by the time the next
        // button can call loadNextButton.
        appointment = (Appointment) getArguments().get("Appointment");

        // Each of the six labels opens the dialog class for its own slot. The show methods ignore
        // their View argument.
        date1PickerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDate1PickerDialog(v);
                
            }
        });
        
        date2PickerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate2PickerDialog(v);
            }
        });
        
        date3PickerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate3PickerDialog(v);
            }
        });

        time1PickerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime1PickerDialog(v);
            }
        });

        time2PickerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime2PickerDialog(v);
            }
        });

        time3PickerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime3PickerDialog(v);
            }
        });

        // Validation and saving happen only on this tap. Picking values just updates the labels
        // and their selected flags.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextButton();
            }
        });
    }
    
    private void loadNextButton()
    {
        // isSelected serves as the "value chosen" flag, and only the picker callbacks set it.
        // Each slot's date and time must be chosen together, so date 1 with only time 2 fails.
        if(!date1PickerTextView.isSelected()&&!date2PickerTextView.isSelected()&&!date3PickerTextView.isSelected())
        {
            // getView() is the root inflated in onCreateView. Only the first failing check shows a
            // message.
            Snackbar.make(getView(), "You Must Choose At Least One Appointment Date", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        else if(!time1PickerTextView.isSelected()&&!time2PickerTextView.isSelected()&&!time3PickerTextView.isSelected())
        {
            // Reached only when some date is picked but no time at all, for example date 1 alone.
            Snackbar.make(getView(), "You Must Choose At Least One Appointment Time", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        else if(date1PickerTextView.isSelected()!=time1PickerTextView.isSelected()||date2PickerTextView.isSelected()!=time2PickerTextView.isSelected()||date3PickerTextView.isSelected()!=time3PickerTextView.isSelected())
        {
            // A slot with a date but no time, or a time but no date.
            Snackbar.make(getView(), "You Must Choose Both A Date And A Time For Each Appointment", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        else
        {
            // Slots never picked still hold both placeholder labels and are stored as they are,
            // e.g. "Date 2 Time".
            appointment.setDate1(date1PickerTextView.getText().toString() + " " + time1PickerTextView.getText().toString());
            // Unlike check three, this writes every slot, so a complete slot 3 with empty slots 1
            // and 2 still passes, leaving placeholders in date1 and date2.
            appointment.setDate2(date2PickerTextView.getText().toString() + " " + time2PickerTextView.getText().toString());
            appointment.setDate3(date3PickerTextView.getText().toString() + " " + time3PickerTextView.getText().toString());
            
            // With no listener set, the appointment is still filled in, but nothing is told about
            // it.
            if (delegate!=null) {
                delegate.onNextButtonClick(appointment);
            }
        }
    }

    /**
     * Stays null until setOnAppointmentPhysicianDateSelectionFragmentListener is called, and
     * loadNextButton checks for that.
     */
    AppointmentPhysicianDateSelectionFragmentListener delegate;

    public void setOnAppointmentPhysicianDateSelectionFragmentListener(AppointmentPhysicianDateSelectionFragmentListener listener)
    {
        delegate = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each inflation finds fresh views and overwrites the six static label fields with them.
        View view = inflater.inflate(R.layout.fragment_appointment_physician_date_selection, container, false);
        
        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);

        titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        titleTextView = (TextView) view.findViewById(R.id.titleGroupTextView);
        bodyLayout = (RelativeLayout) view.findViewById(R.id.bodyLayout);
        selectPreferredTextView = (TextView) view.findViewById(R.id.selectPreferredTextView);
        appointmentTitleTextView = (TextView) view.findViewById(R.id.appointmentTitleTextView);
        dateTimePickerLayout = (RelativeLayout) view.findViewById(R.id.dateTimePickerLayout);
        date1PickerTextView = (TextView) view.findViewById(R.id.date1PickerTextView);
        time1PickerTextView = (TextView) view.findViewById(R.id.time1PickerTextView);
        date2PickerTextView = (TextView) view.findViewById(R.id.date2PickerTextView);
        time2PickerTextView = (TextView) view.findViewById(R.id.time2PickerTextView);
        date3PickerTextView = (TextView) view.findViewById(R.id.date3PickerTextView);
        time3PickerTextView = (TextView) view.findViewById(R.id.time3PickerTextView);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        nextButton = (Button) view.findViewById(R.id.nextButton);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static slots would otherwise keep this screen's views, and with them the activity.
        date1PickerTextView = time1PickerTextView = date2PickerTextView = time2PickerTextView = date3PickerTextView = time3PickerTextView = null;
    }
    
    private void doLayout()
    {
        // With width 1080, padding is 43. Each row then uses a date label of 648, a 21 margin and
        // a time label of 324, which totals 993. Adding the container's 43 padding on each side
        // gives 1079, so a row fills the width.
        int padding = 4 * width / 100;
        int minimumWidth = 30 * width / 100;
        
        titleTextView.setTypeface(UILApplication.DefaultTypeFace);
        selectPreferredTextView.setTypeface(UILApplication.DefaultTypeFace);
        appointmentTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        date1PickerTextView.setTypeface(UILApplication.DefaultTypeFace);
        time1PickerTextView.setTypeface(UILApplication.DefaultTypeFace);
        date2PickerTextView.setTypeface(UILApplication.DefaultTypeFace);
        time2PickerTextView.setTypeface(UILApplication.DefaultTypeFace);
        date3PickerTextView.setTypeface(UILApplication.DefaultTypeFace);
        time3PickerTextView.setTypeface(UILApplication.DefaultTypeFace);
        nextButton.setTypeface(UILApplication.DefaultTypeFace);
        
        ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).height = 10 * height / 100;
        titleTextView.setPadding(padding, 0, 0, 0);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        
        ((RelativeLayout.LayoutParams) selectPreferredTextView.getLayoutParams()).height = 6 * height / 100;
        selectPreferredTextView.setPadding(padding, padding/2, padding, padding/2);
        selectPreferredTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        
        appointmentTitleTextView.setPadding(padding,0, 0, 0);
        appointmentTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        
        // The bottom padding is doubled to leave extra room under the last row of pickers.
        dateTimePickerLayout.setPadding(padding, padding, padding, 2 * padding);
        
        ((RelativeLayout.LayoutParams) date1PickerTextView.getLayoutParams()).height = 8 * height / 100;
        ((RelativeLayout.LayoutParams) date1PickerTextView.getLayoutParams()).width = 60 * width / 100;
        ((RelativeLayout.LayoutParams) date1PickerTextView.getLayoutParams()).topMargin = 2 * height / 100;
        date1PickerTextView.setPadding(padding, 0, 0, 0);
        date1PickerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // setText replaces whatever text the layout file holds. This placeholder stays until the
        // slot's date dialog writes a value.
        date1PickerTextView.setText("Date 1");

        ((RelativeLayout.LayoutParams) date2PickerTextView.getLayoutParams()).height = 8 * height / 100;
        ((RelativeLayout.LayoutParams) date2PickerTextView.getLayoutParams()).width = 60 * width / 100;
        ((RelativeLayout.LayoutParams) date2PickerTextView.getLayoutParams()).topMargin = 2 * height / 100;
        date2PickerTextView.setPadding(padding, 0, 0, 0);
        date2PickerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        date2PickerTextView.setText("Date 2");

        ((RelativeLayout.LayoutParams) date3PickerTextView.getLayoutParams()).height = 8 * height / 100;
        ((RelativeLayout.LayoutParams) date3PickerTextView.getLayoutParams()).width = 60 * width / 100;
        ((RelativeLayout.LayoutParams) date3PickerTextView.getLayoutParams()).topMargin = 2 * height / 100;
        date3PickerTextView.setPadding(padding, 0, 0, 0);
        date3PickerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        date3PickerTextView.setText("Date 3");

        ((RelativeLayout.LayoutParams) time1PickerTextView.getLayoutParams()).height = 8 * height / 100;
        ((RelativeLayout.LayoutParams) time1PickerTextView.getLayoutParams()).width = 30 * width / 100;
        ((RelativeLayout.LayoutParams) time1PickerTextView.getLayoutParams()).topMargin = 2 * height / 100;
        ((RelativeLayout.LayoutParams) time1PickerTextView.getLayoutParams()).leftMargin = 2 * width / 100;
        time1PickerTextView.setPadding(padding, 0, 0, 0);
        time1PickerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // All three time placeholders read "Time", so unpicked slots differ only in their date
        // text.
        time1PickerTextView.setText("Time");

        ((RelativeLayout.LayoutParams) time2PickerTextView.getLayoutParams()).height = 8 * height / 100;
        ((RelativeLayout.LayoutParams) time2PickerTextView.getLayoutParams()).width = 30 * width / 100;
        ((RelativeLayout.LayoutParams) time2PickerTextView.getLayoutParams()).topMargin = 2 * height / 100;
        ((RelativeLayout.LayoutParams) time2PickerTextView.getLayoutParams()).leftMargin = 2 * width / 100;
        time2PickerTextView.setPadding(padding, 0, 0, 0);
        time2PickerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        time2PickerTextView.setText("Time");

        ((RelativeLayout.LayoutParams) time3PickerTextView.getLayoutParams()).height = 8 * height / 100;
        ((RelativeLayout.LayoutParams) time3PickerTextView.getLayoutParams()).width = 30 * width / 100;
        ((RelativeLayout.LayoutParams) time3PickerTextView.getLayoutParams()).topMargin = 2 * height / 100;
        ((RelativeLayout.LayoutParams) time3PickerTextView.getLayoutParams()).leftMargin = 2 * width / 100;
        time3PickerTextView.setPadding(padding, 0, 0, 0);
        time3PickerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        time3PickerTextView.setText("Time");

        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height= 12 * height / 100;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).height= 8 * height / 100;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).topMargin = 2 * padding;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).leftMargin = padding;
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).rightMargin = padding;
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        
    }

    /**
     * A static nested class, as the framework needs to recreate a DialogFragment. It has no link
     * to the outer fragment and reaches slot 1's label only through the static field.
     */
    public static class Date1PickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens on today's date in the device's default time zone.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(getActivity(),this,year,month,day);

            // The minimum is one second before now, so today stays selectable and earlier days are
            // blocked.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear starts at 0, so 1 is added. Month and day are not zero-padded, so month
            // index 0 and day 7 are written as year-1-7.
            date1PickerTextView.setText(year + "-" +(monthOfYear+1) + "-" + dayOfMonth);
            // This flag is what loadNextButton checks. The text alone would not count as a choice.
            date1PickerTextView.setSelected(true);
        }
    }

    /**
     * Same as Date1PickerFragment, except the result goes to slot 2's date label.
     */
    public static class Date2PickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(getActivity(),this,year,month,day);
            dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            date2PickerTextView.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
            date2PickerTextView.setSelected(true);
        }
    }
    
    /**
     * Same as Date1PickerFragment, except the result goes to slot 3's date label.
     */
    public static class Date3PickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(getActivity(),this,year,month,day);
            dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            date3PickerTextView.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
            date3PickerTextView.setSelected(true);
        }
    }
    
    /**
     * The time dialog for slot 1. It is static for the same reason as the date dialogs and writes
     * only through time1PickerTextView.
     */
    public static class Time1PickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // The dialog starts at the current hour and minute. The 12- or 24-hour display follows
            // the device setting, but onTimeSet always receives hourOfDay from 0 to 23.
            return new TimePickerDialog(getActivity(),this,hour,minute, DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only the minute is padded. Hour 9 and minute 5 give "9:05", hour 14 and minute 30
            // give "14:30", and midnight gives "0:00".
            if (minute < 10) {
                time1PickerTextView.setText(hourOfDay + ":0" + minute);
            } else {
                time1PickerTextView.setText(hourOfDay + ":" + minute);
            }
            
            time1PickerTextView.setSelected(true);
        }
    }

    /**
     * Same as Time1PickerFragment, except the result goes to slot 2's time label.
     */
    public static class Time2PickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            return new TimePickerDialog(getActivity(),this,hour,minute, DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (minute < 10) {
                time2PickerTextView.setText(hourOfDay + ":0" + minute);
            } else {
                time2PickerTextView.setText(hourOfDay + ":" + minute);
            }

            time2PickerTextView.setSelected(true);
        }
    }

    /**
     * Same as Time1PickerFragment, except the result goes to slot 3's time label.
     */
    public static class Time3PickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            return new TimePickerDialog(getActivity(),this,hour,minute, DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (minute < 10) {
                time3PickerTextView.setText(hourOfDay + ":0" + minute);
            } else {
                time3PickerTextView.setText(hourOfDay + ":" + minute);
            }
            time3PickerTextView.setSelected(true);
        }
    }

    /**
     * Each tap creates a new dialog. All three date dialogs share the tag "datePicker", so the
     * slot a dialog fills is set by its class, not by the tag.
     */
    public void showDate1PickerDialog(View view) {
        DialogFragment date1Fragment = new Date1PickerFragment();
        date1Fragment.show(getFragmentManager(),"datePicker");
    }
    
    public void showDate2PickerDialog(View view) {
        DialogFragment date2Fragment = new Date2PickerFragment();
        date2Fragment.show(getFragmentManager(),"datePicker");
    }
    
    public void showDate3PickerDialog(View view) {
        DialogFragment date3Fragment = new Date3PickerFragment();
        date3Fragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * The three time dialogs likewise share the tag "timePicker". Each tap shows a new instance of
     * the slot's own class.
     */
    public void showTime1PickerDialog(View view) {

        DialogFragment time1Fragment = new Time1PickerFragment();
        time1Fragment.show(getFragmentManager(),"timePicker");
    }
    
    public void showTime2PickerDialog(View view) {

        DialogFragment time2Fragment = new Time2PickerFragment();
        time2Fragment.show(getFragmentManager(),"timePicker");
    }

    public void showTime3PickerDialog(View view) {

        DialogFragment time3Fragment = new Time3PickerFragment();
        time3Fragment.show(getFragmentManager(),"timePicker");
    }

    /**
     * Called only after validation passes, with date1, date2 and date3 already set on the
     * Appointment passed in.
     */
    public interface AppointmentPhysicianDateSelectionFragmentListener{
        void onNextButtonClick(Appointment appointment);
    }
}
