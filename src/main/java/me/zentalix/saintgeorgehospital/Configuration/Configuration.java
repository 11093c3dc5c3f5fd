/*
 * Static helpers used across the app: a numeric code for each screen section, storing strings and
 * string arrays in shared preferences, sorting lists of staff, physicians, appointments or strings
 * by name without regard to case, grouping tests and physicians into maps keyed by one field,
 * reformatting a date string, hiding the keyboard and copying a file. Arrays written by
 * SaveArrayToSharedPreferences are read back by ReadArrayFromSharedPreferences under the same
 * service name in the same named preferences file. The single-string pair uses the default
 * preferences file instead. The sort methods change the list they receive and return it.
 */
package me.zentalix.saintgeorgehospital.Configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import me.zentalix.saintgeorgehospital.DataObject.Appointment;
import me.zentalix.saintgeorgehospital.DataObject.Physician;
import me.zentalix.saintgeorgehospital.DataObject.Staff;
import me.zentalix.saintgeorgehospital.DataObject.Test;

public class Configuration {

    public enum Section {
        PHYSICIANS, STAFF, PROFILE, DONATION, MAKEDONATION, SERVICES, LATESTNEWS, HEALTHANDTIPS, PATIENTSANDVISITOR,
        TESTRESULTS, TESTVIEW, ABOUTUS, APPOINTMENTSERVICES, SUBMITAPPOINTMENT, APPROVEAPPOINTMENT, ADMISSIONDESCRIPTION, CONTACTUS
    }

    /**
     * Every current Section constant has its own case, so -1 comes back only for a constant added
     * later without a case. A null section throws when the switch runs.
     */
    public static int GetSectionNumber(Section section) {

        switch (section) {
            case PHYSICIANS:
                return 1000;
            case STAFF:
                return 2000;
            case DONATION:
                return 3000;
            case SERVICES:
                return 5000;
            case LATESTNEWS:
                return 4000;
            case HEALTHANDTIPS:
                return 6000;
            case ABOUTUS:
                return 7000;
            case CONTACTUS:
                return 8000;
            case PROFILE:
                return 9000;
            case PATIENTSANDVISITOR:
                return 10000;
            case TESTRESULTS:
                return 11000;
            case TESTVIEW:
                return 12000;
            case MAKEDONATION:
                return 13000;
            case APPOINTMENTSERVICES:
                return 14000;
            case SUBMITAPPOINTMENT:
                return 15000;
            case APPROVEAPPOINTMENT:
                return 16000;
            case ADMISSIONDESCRIPTION:
                return 17000;
            default:
                return -1;
        }
    }

    /**
     * Stores the length under "<name>_size" and each element under "<name>_<index>". For example,
     * name "x" with {"a","b"} writes x_size=2, x_0="a" and x_1="b". Keys left over from a longer
     * earlier array stay in the file, but the reader never reaches them because it stops at the
     * stored size.
     */
    public static boolean SaveArrayToSharedPreferences(String[] values, String serviceName, Context context) {
        SharedPreferences.Editor sharedPrefEditor = context.getSharedPreferences("fol_no_ar", Context.MODE_PRIVATE).edit();
        sharedPrefEditor.putInt(serviceName + "_size", values.length);

        for (int i = 0; i < values.length; i++)
            sharedPrefEditor.putString(serviceName + "_" + i, values[i]);

        return sharedPrefEditor.commit();
    }

    public static String[] ReadArrayFromSharedPreferences(String serviceName, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("fol_no_ar", Context.MODE_PRIVATE);
        // A name that was never saved has no size key, so the result is an empty array rather than
        // null.
        int size = sharedPref.getInt(serviceName + "_size", 0);
        String values[] = new String[size];

        for (int i = 0; i < size; i++)
            values[i] = sharedPref.getString(serviceName + "_" + i, null);

        return values;
    }

    public static boolean SaveToSharedPreferences(Context context, String key, String value) {

        if (context != null) {
            SharedPreferences.Editor sharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            sharedPrefEditor.putString(key,
                    value);
            sharedPrefEditor.commit();
            // Returns true whenever a context is given, whatever commit returned.
            return true;
        } else
            return false;

    }

    /**
     * With a null context the result is "" rather than defValue.
     */
    public static String ReadSharedPreferences(Context context, String key, String defValue) {
        if (context != null)
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key,
                    defValue);
        else
            return "";

    }

    /**
     * Public and not final, so any class can change these shared values at run time.
     */
    public static int ADMISSION_PHOTO_WIDTH = 2000;
    public static int ADMISSION_PHOTO_HEIGHT = 2000;
    public static int ADMISSION_COMPRESS_QUALITY = 100;
    public static int REQUIRED_IMAGE_SIZE = 90;

    /**
     * Sorts in place. Every element must be a Staff with a non-null name, or the comparison
     * throws.
     */
    public static ArrayList SortStaffByName(ArrayList originalList) {
        if (originalList == null)
            return new ArrayList();

        Collections.sort(originalList, new Comparator<Staff>() {
            @Override
            public int compare(Staff lhs, Staff rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        return originalList;
    }

    public static ArrayList SortByName(ArrayList originalList) {
        if (originalList == null)
            return new ArrayList();

        Collections.sort(originalList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        return originalList;
    }

    /**
     * Orders by service name, not by a person's name; a null service name makes the comparison
     * throw.
     */
    public static ArrayList SortAppointmentsByName(ArrayList originalList) {
        if (originalList == null)
            return new ArrayList();

        Collections.sort(originalList, new Comparator<Appointment>() {
            @Override
            public int compare(Appointment lhs, Appointment rhs) {
                return lhs.getServiceName().compareToIgnoreCase(
                        rhs.getServiceName());
            }
        });

        return originalList;
    }

    public static ArrayList SortPhysiciansByName(ArrayList originalList) {
        if (originalList == null)
            return new ArrayList();

        Collections.sort(originalList, new Comparator<Physician>() {
            @Override
            public int compare(Physician lhs, Physician rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        return originalList;
    }

    public static ArrayList SortPhysiciansBySpeciality(ArrayList originalList) {
        if (originalList == null)
            return new ArrayList();

        Collections.sort(originalList, new Comparator<Physician>() {
            @Override
            public int compare(Physician lhs, Physician rhs) {
                return lhs.getSpecialty().compareToIgnoreCase(rhs.getSpecialty());
            }
        });

        return originalList;
    }

    /**
     * Groups tests by their exact date string and keeps the input order inside each list. The
     * HashMap keeps its keys in no order, so callers that need dates in order have to sort the
     * keys themselves. For example, tests dated A, B, A give {A: [first, third], B: [second]}.
     */
    public static HashMap<String, ArrayList<Test>> GetTestResultSortedByDates(
            ArrayList<Test> originalList) {
        if (originalList == null)
            return new HashMap<>();

        HashMap<String, ArrayList<Test>> newList = new HashMap<>();

        for (Test test : originalList) {
            if (newList.containsKey(test.getDate())) {
                ArrayList<Test> list = newList.get(test.getDate());

                if (list == null)
                    list = new ArrayList<>();

                list.add(test);

                newList.remove(test.getDate());
                newList.put(test.getDate(), list);

            } else {
                ArrayList<Test> list = new ArrayList<Test>();
                list.add(test);
                newList.put(test.getDate(), list);
            }
        }

        return newList;
    }

    /**
     * Works the same way as the date grouping, but the key is the description string.
     */
    public static HashMap<String, ArrayList<Test>> GetTestResultSortedByDescription(
            ArrayList<Test> originalList) {
        if (originalList == null)
            return new HashMap<>();

        HashMap<String, ArrayList<Test>> newList = new HashMap<>();

        for (Test test : originalList) {
            if (newList.containsKey(test.getDescription())) {
                ArrayList<Test> list = newList.get(test.getDescription());

                if (list == null)
                    list = new ArrayList<>();

                list.add(test);

                newList.remove(test.getDescription());
                newList.put(test.getDescription(), list);

            } else {
                ArrayList<Test> list = new ArrayList<Test>();
                list.add(test);
                newList.put(test.getDescription(), list);
            }
        }

        return newList;
    }

    /**
     * Only physicians whose getHasWorkingHours() equals 1 are added. A specialty none of whose
     * physicians qualifies gets no key at all, rather than an empty list.
     */
    public static HashMap<String, ArrayList<Physician>> GetPhysiciansBySpecialties(
            ArrayList<Physician> originalList) {
        if (originalList == null)
            return new HashMap<>();

        HashMap<String, ArrayList<Physician>> newList = new HashMap<>();

        for (Physician physician : originalList) {
            if (newList.containsKey(physician.getSpecialty())) {
                ArrayList<Physician> list = newList.get(physician.getSpecialty());

                if (list == null)
                    list = new ArrayList<>();

                if (physician.getHasWorkingHours() == 1) {

                    list.add(physician);

                    newList.remove(physician.getSpecialty());
                    newList.put(physician.getSpecialty(), list);
                }

            } else {
                ArrayList<Physician> list = new ArrayList<>();

                if (physician.getHasWorkingHours() == 1) {

                    list.add(physician);
                    newList.put(physician.getSpecialty(), list);
                }

            }
        }
        return newList;
    }

    /**
     * The input has an extra '-' after the day, followed by a space; the output drops it. Input
     * that does not match the pattern returns "" instead of throwing.
     */
    public static String GetMySqlFormatStartDateString(String oldDateString) {
        final String OLD_FORMAT = "yyyy-MM-dd- HH:mm";
        final String NEW_FORMAT = "yyyy-MM-dd HH:mm";

        Date d = null;
        try {
            d = new SimpleDateFormat(OLD_FORMAT, Locale.getDefault()).parse(oldDateString);
        } catch (ParseException e) {
            return "";
        }

        try {
            return new SimpleDateFormat(NEW_FORMAT, Locale.getDefault()).format(d);
        } catch (Exception e) {
            return "";
        }
    }

    public static void hideKeyboard(Context context, View view) {

        // Without a view there is no window token to hide the keyboard from, so the call does
        // nothing.
        if (view == null)
            return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Does nothing if src is missing, and replaces any existing content of dst. If opening dst
     * fails, the finally block still closes the source channel.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!src.exists())
            return;
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            if (outChannel != null && inChannel != null)
                outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

}
