/*
 * Lets the user pick one service for an appointment from a list fetched through DataManager, then
 * passes it on. onCreate installs a Handler in the static DataManager.UIInvocation;
 * onActivityCreated lays out the views, shows a progress dialog and calls GetAppointmentServices.
 * The reply lands in the handler, which stores the list and, when it is not null, sorts it and
 * fills the spinner through loadSpinner. Spinner selections update the service field, and the next
 * button hands that field to the registered ServiceAppointmentFragmentListener.
 */
package me.zentalix.saintgeorgehospital.Fragment;

import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.DataManager;
import me.zentalix.saintgeorgehospital.DataObject.Appointment;
import me.zentalix.saintgeorgehospital.MainActivity;
import me.zentalix.saintgeorgehospital.R;
import me.zentalix.saintgeorgehospital.UILApplication;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerDropDownItemView;
import me.zentalix.saintgeorgehospital.Views.SpinnerItem.SpinnerItem;

public class ServiceAppointmentFragment extends Fragment {

    RelativeLayout rLayout, bottomLayout;

    TextView topTitleTextView, serviceTitleTextView, serviceTextView;

    Spinner serviceSpinner;
    Button nextButton;

    int width, height;

    ProgressDialog loader;
    DataManager dataManager;
    Handler uiInvocation;

    ServiceAppointmentFragmentListener delegate;

    /**
     * The fetched list, replaced by its sorted result in loadSpinner; the adapter and the
     * selection listener both index into this field, so its order must not change after
     * loadSpinner.
     */
    ArrayList<Appointment> services;
    /**
     * Current spinner selection, written only by the item-selected listener.
     */
    Appointment service;

    ArrayAdapter serviceSpinnerAdapter;

    public static ServiceAppointmentFragment newInstance() {
        return new ServiceAppointmentFragment();
    }

    public ServiceAppointmentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = MainActivity.dataManager;

        // Stored both in the static DataManager.UIInvocation, which each fragment here overwrites
        // in onCreate, and in uiInvocation so onDestroy releases this instance.
        uiInvocation = DataManager.UIInvocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any reply dismisses the dialog opened in onActivityCreated.
                if (loader != null) {
                    loader.dismiss();
                }

                if (msg.arg1 == Configuration.GetSectionNumber(Configuration.Section.APPOINTMENTSERVICES)) {
                    // The reply's obj is cast unchecked to a list; null means no data came back.
                    services = (ArrayList<Appointment>) msg.obj;

                    if(services == null){
                        Snackbar.make(topTitleTextView, "No data available, check your internet connectivity", Snackbar.LENGTH_SHORT).show();
                        return;
                    }

                    // An empty but non-null list still reaches loadSpinner and gives an empty
                    // spinner, leaving service null.
                    loadSpinner();
                }

            }
        };

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels - (displayMetrics.heightPixels * 8 / 100);
        doLayout();

        rLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Before the list loads, or when it failed or came back empty, service is null and the
        // date screen is not opened.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(service == null)
                    Snackbar.make(v, "You must select one service", Snackbar.LENGTH_SHORT).show();
                else if(delegate != null)
                    delegate.onNextClick(service);
            }
        });

        // Created before the request is sent, so loader is already set when the reply's dismiss
        // runs.
        loader = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        loader.setTitle("");
        loader.setMessage("Loading..");
        loader.show();

        // Only starts the fetch; the list arrives later through the handler from onCreate.
        dataManager.GetAppointmentServices(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_appointment, container, false);

        rLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
        topTitleTextView = (TextView) view.findViewById(R.id.topTitleTextView);
        serviceTitleTextView = (TextView) view.findViewById(R.id.serviceTitleTextView);
        serviceTextView = (TextView) view.findViewById(R.id.serviceTextView);

        serviceSpinner = (Spinner) view.findViewById(R.id.serviceSpinner);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        nextButton = (Button) view.findViewById(R.id.nextButton);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.ReleaseUIInvocation(uiInvocation);
        // Releases the handler installed in onCreate and closes the dialog if the fragment goes
        // away before the reply arrives.
        if (loader != null) loader.dismiss();
    }


    public void setOnServiceAppointmentFragmentListener(ServiceAppointmentFragmentListener l) {
        delegate = l;
    }

    private void doLayout() {
        // 4% of width, e.g. 43 px on a 1080 px screen, reused for paddings and margins below.
        int padding = width * 4 / 100;

        topTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        serviceTitleTextView.setTypeface(UILApplication.DefaultTypeFace);
        serviceTextView.setTypeface(UILApplication.DefaultTypeFace);
        nextButton.setTypeface(UILApplication.DefaultTypeFace);

        topTitleTextView.setPadding(padding, 0, 0, 0);
        topTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        topTitleTextView.setText("Take an appointment for a service:");

        ((RelativeLayout.LayoutParams)topTitleTextView.getLayoutParams()).height = (height * 9 / 100);

        // Half padding top and bottom, e.g. 21 px each when padding is 43.
        serviceTitleTextView.setPadding(padding, padding / 2, padding, padding / 2);
        serviceTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        serviceTitleTextView.setText("Select One Or More Services");

        ((RelativeLayout.LayoutParams)serviceTitleTextView.getLayoutParams()).height = (height * 6 / 100);

        ((RelativeLayout.LayoutParams)serviceTextView.getLayoutParams()).topMargin = (padding);
        serviceTextView.setText("Service:");
        serviceTextView.setPadding(padding, 0, 0, 0);
        serviceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ((RelativeLayout.LayoutParams)serviceSpinner.getLayoutParams()).topMargin = (padding);
        ((RelativeLayout.LayoutParams)serviceSpinner.getLayoutParams()).height = (height * 8 / 100);
        ((RelativeLayout.LayoutParams)serviceSpinner.getLayoutParams()).leftMargin = (padding);
        ((RelativeLayout.LayoutParams)serviceSpinner.getLayoutParams()).rightMargin = (padding);

        ((RelativeLayout.LayoutParams)bottomLayout.getLayoutParams()).height = (height * 12 / 100);
        ((RelativeLayout.LayoutParams)nextButton.getLayoutParams()).height = (height * 8 / 100);
        ((RelativeLayout.LayoutParams)nextButton.getLayoutParams()).leftMargin = (padding);
        ((RelativeLayout.LayoutParams)nextButton.getLayoutParams()).rightMargin = (padding);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

    void loadSpinner() {
        // Sorting happens before the adapter is built, so spinner positions match indexes into
        // services.
        services = Configuration.SortAppointmentsByName(services);

        // The closed spinner shows only the service name over a gray drawable, while the open list
        // shows each whole entry through SpinnerDropDownItemView; both views are built new on
        // every call.
        serviceSpinnerAdapter = new ArrayAdapter(getContext(), R.layout.spinner_dropdown_view, services) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SpinnerItem si = new SpinnerItem(getContext());
                si.load(services.get(position).getServiceName());
                si.loadColor(R.drawable.spinner_dropdown_gray_image);
                return si;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                SpinnerDropDownItemView itemView = new SpinnerDropDownItemView(getContext());
                itemView.load(services.get(position));
                return itemView;
            }
        };

        serviceSpinner.setAdapter(serviceSpinnerAdapter);

        // A Spinner reports its initial selection through this listener once laid out, so with a
        // non-empty list service becomes the first sorted entry without a tap.
        AdapterView.OnItemSelectedListener serviceSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                service =  services.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        };
        serviceSpinner.setOnItemSelectedListener(serviceSelectedListener);

    }

    /**
     * onNextClick receives the selected service, never null.
     */
    public interface ServiceAppointmentFragmentListener {

        public void onNextClick(Appointment service);

    }

}
