package me.zentalix.datamanager.Config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Database name and version, HTTP buffer size and thread pool limits, plus helpers that store
 * strings in the default SharedPreferences.
 */
public class Configuration {
    public static String Files_Database_Name = "aen_sections";
    public static int Files_DataBase_Version = 1;

    /**
     * Initial capacity in bytes of the response accumulator and the input stream buffer in
     * RemoteDataTask; ByteArrayBuffer grows past it, so it does not limit response size.
     */
    public static int Http_Response_Buffer_size = 1024;
    public static int Maximum_Threads_per_core = 1;
    public static int Maximum_Thread_pool_size = 10;

    /**
     * Saves a String for this package to preferences
     */
    public static boolean SaveToPreferences(Context context, String key, String data) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, data);
            // commit() writes before returning. Its result is not checked, so a true return only
            // means a context was given.
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * Returns saved string from preferences for this package
     */
    public static String ReadPreferences(Context context, String key, String defValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            return sharedPreferences.getString(key, defValue);
        }
        return "";
    }


}
