/*
 * Keeps the signed-in user's account state and sends login, signup and password-change requests to
 * the portal API as GET requests on background threads. It stores the results in shared
 * preferences through Configuration. Each request method builds a query URL from its arguments and
 * fields, then starts a thread that fetches the body through GetRemoteData and OpenHttpConnection.
 * The thread parses the JSON reply and posts a Message to a handler, with arg1 set to 1 for
 * success and 0 otherwise. The fields are shared between the caller's thread and these worker
 * threads, and the constructor reloads them from preferences so a saved session is present before
 * any request.
 */
package me.zentalix.saintgeorgehospital;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import me.zentalix.saintgeorgehospital.Configuration.Configuration;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationManager {

    Context mContext;

    /**
     * Both endpoints share one base, read from the portal.url system property with a built-in
     * default, and differ only in the action parameter; each request appends its own query
     * parameters to a copy held in url.
     */
    String LOGIN_URL = System.getProperty("portal.url", "https://www.hospital-portal.example") + "/api/api.php?action=login";
    String SIGNUP_URL = System.getProperty("portal.url", "https://www.hospital-portal.example") + "/api/api.php?action=signup";

    /**
     * Each request posts one Message to its handler, with arg1 1 for success or 0 for any failure;
     * when the handler is null, the outcome shows only in the fields.
     */
    Handler loginHandler;
    Handler signUpHandler;

    /**
     * Holds the last request URL: each request method overwrites it before starting its thread,
     * and that thread reads it back when it runs.
     */
    String url;

    /**
     * The -1 lasts only until the constructor reads preferences, where a missing value becomes 0;
     * parseLoginJson later sets it from the reply's userId.
     */
    int identifier = -1;
    String firstName = "", lastName = "", username = "", password = "", patientIdentifier = "";
    String displayName = "";
    /**
     * error reads as true when nothing is stored, so a fresh install is in the error state until a
     * successful login saves 0; errorMessage carries the server's message or a connection failure
     * text for the UI.
     */
    boolean error = false;
    String errorMessage = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String s) {
        username = s;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String s) {
        password = s;
    }

    public Handler getLoginHandler() {
        return loginHandler;
    }

    public void setLoginHandler(Handler loginHandler) {
        this.loginHandler = loginHandler;
    }

    public Handler getSignUpHandler() {
        return signUpHandler;
    }

    public void setSignUpHandler(Handler signUpHandler) {
        this.signUpHandler = signUpHandler;
    }

    public void setErrorMessage(String s) {
        errorMessage = s;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPatientIdentifier() {
        return patientIdentifier;
    }

    public void setPatientIdentifier(String patientIdentifier) {
        this.patientIdentifier = patientIdentifier;
    }

    /**
     * Reading preferences here means hasError, getDisplayName and the credentials reflect the last
     * saved session as soon as the object exists.
     */
    public AuthenticationManager(Context context) {
        mContext = context;
        readDescriptorFromPreferences();
    }

    /**
     * Resends the saved credentials; the outcome arrives through loginHandler like any other
     * login.
     */
    public void loginFromSharedPreferences() {
        readDescriptorFromPreferences();
        login(username, password, patientIdentifier);
    }

    /**
     * Called only after a reply with error false, so the stored error flag becomes 0 here. An
     * empty display name falls back to the username: a reply without both names stores the e-mail
     * as the display name.
     */
    void saveDescriptorToSharedPreferences() {

        Configuration.SaveToSharedPreferences(mContext, "username", username);
        Configuration.SaveToSharedPreferences(mContext, "password", password);
        if (displayName.equals("")) {
            displayName = username;
        }
        Configuration.SaveToSharedPreferences(mContext, "displayName", displayName);
        if (error) {
            Configuration.SaveToSharedPreferences(mContext, "error", String.valueOf(1));
        } else {
            Configuration.SaveToSharedPreferences(mContext, "error", String.valueOf(0));
        }
        Configuration.SaveToSharedPreferences(mContext, "identifier", String.valueOf(identifier));
        Configuration.SaveToSharedPreferences(mContext, "patientIdentifier", patientIdentifier);
    }

    /**
     * Missing keys give empty strings, identifier 0 and error 1. Integer.valueOf throws
     * NumberFormatException if a stored identifier or error value is not a number.
     */
    void readDescriptorFromPreferences() {
        username = Configuration.ReadSharedPreferences(mContext, "username", "");
        password = Configuration.ReadSharedPreferences(mContext, "password", "");
        displayName = Configuration.ReadSharedPreferences(mContext, "displayName", "");
        identifier = Integer.valueOf(Configuration.ReadSharedPreferences(mContext, "identifier", String.valueOf(0)));
        patientIdentifier = Configuration.ReadSharedPreferences(mContext, "patientIdentifier", "");

        // Any stored value other than 1 clears the flag, so 0 and 2 both mean no error.
        int e = Integer.valueOf(Configuration.ReadSharedPreferences(mContext, "error", String.valueOf(1)));
        if (e == 1) {
            error = true;
        } else {
            error = false;
        }
    }

    /**
     * Writes error 1 and identifier 0 to preferences, which matches what
     * readDescriptorFromPreferences yields for an empty store. The in-memory identifier and
     * patientIdentifier, and the stored patientIdentifier, keep their values.
     */
    public void logout() {
        username = "";
        Configuration.SaveToSharedPreferences(mContext, "username", "");
        password = "";
        Configuration.SaveToSharedPreferences(mContext, "password", "");
        Configuration.SaveToSharedPreferences(mContext, "profilePhoto", "");
        Configuration.SaveToSharedPreferences(mContext, "displayName", "");
        Configuration.SaveToSharedPreferences(mContext, "deviceIdentifier", "");
        displayName = "";
        error = true;
        Configuration.SaveToSharedPreferences(mContext, "error", String.valueOf(1));
        Configuration.SaveToSharedPreferences(mContext, "identifier", String.valueOf(0));
    }

    /**
     * The credentials go into the fields first so that a later saveDescriptorToSharedPreferences
     * writes what was sent. errorMessage is reset so an old message is not shown again. An
     * encoding failure returns without notifying the handler.
     */
    public void login(String un, String pass, String pI) {
        password = pass;
        username = un;
        patientIdentifier = pI;
        errorMessage = "";

        url = LOGIN_URL;
        try {
            url += "&email=" + URLEncoder.encode(username, "UTF-8") + "&patientId=" + URLEncoder.encode(patientIdentifier, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }

        // The network call runs off the calling thread; a Handler delivers the Message on the
        // thread whose Looper it was created with.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] rawData;


                rawData = GetRemoteData(url);
                if (rawData == null) {
                    if (loginHandler != null) {
                        Message msg = new Message();
                        msg.arg1 = 0;
                        // Only this branch writes its own text. A reply that is not JSON leaves
                        // errorMessage empty, because login cleared it and parseLoginJson returns
                        // before reading any message.
                        errorMessage = "Unable to connect";
                        loginHandler.sendMessage(msg);
                    }
                } else {
                    // Decodes with the platform default charset.
                    String jsonString = new String(rawData);
                    try {
                        parseLoginJson(jsonString);

                        // error holds the reply's error key, or its earlier value when the key is
                        // missing.
                        if (error) {
                            if (loginHandler != null) {
                                Message msg = new Message();
                                msg.arg1 = 0;
                                loginHandler.sendMessage(msg);
                            }
                        } else {
                            // Preferences are written only on success, so a failed attempt leaves
                            // the last saved session in storage while the fields keep the
                            // attempted credentials.
                            saveDescriptorToSharedPreferences();
                            if (loginHandler != null) {
                                Message msg = new Message();
                                msg.arg1 = 1;
                                loginHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        if (loginHandler != null) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            loginHandler.sendMessage(msg);
                        }
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Follows the same flow as login, but sends the first and last name and the password twice,
     * the second time as confirmPassword. patientIdentifier is not sent, so
     * saveDescriptorToSharedPreferences stores its earlier value. Unlike login, a connection
     * failure leaves errorMessage empty.
     */
    public void signUp(String fN, String lN, String un, String pass) {
        firstName = fN;
        lastName = lN;
        password = pass;
        username = un;
        errorMessage = "";

        url = SIGNUP_URL;
        try {
            url += "&firstName=" + URLEncoder.encode(firstName, "UTF-8") + "&lastName=" + URLEncoder.encode(lastName, "UTF-8") + "&email=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&confirmPassword=" + URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] rawData;


                rawData = GetRemoteData(url);
                if (rawData == null) {
                    if (signUpHandler != null) {
                        Message msg = new Message();
                        msg.arg1 = 0;
                        signUpHandler.sendMessage(msg);
                    }
                } else {
                    String jsonString = new String(rawData);
                    try {
                        // The signup reply goes through the login parser, so userId, the names and
                        // the message fill the same fields.
                        parseLoginJson(jsonString);

                        if (!error) {
                            saveDescriptorToSharedPreferences();

                            if (signUpHandler != null) {
                                Message msg = new Message();
                                msg.arg1 = 1;
                                signUpHandler.sendMessage(msg);
                            }
                        } else {
                            if (signUpHandler != null) {
                                Message msg = new Message();
                                msg.arg1 = 0;
                                signUpHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        if (signUpHandler != null) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            signUpHandler.sendMessage(msg);
                        }
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Sends the stored username and current password together with the new one, p. The reply goes
     * to the handler h passed in, not to a stored handler. A connection failure sends arg1 0 and
     * leaves errorMessage as it was.
     */
    public void changePassword(String p, final Handler h) {
        url = System.getProperty("portal.url", "https://shop-service.example") + "/api/api.php?action=forgotPassword";
        try {
            url += "&email=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&newPassword=" + URLEncoder.encode(p, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] rawData;


                rawData = GetRemoteData(url);
                if (rawData == null) {
                    if (h != null) {
                        Message msg = new Message();
                        msg.arg1 = 0;
                        h.sendMessage(msg);
                    }
                } else {
                    // The reply says whether the server took the new password; only then is it the
                    // stored one, as the next login and every later call send it.
                    Message msg = new Message();
                    try {
                        // Any JSON problem, including a missing error key, gives arg1 0; optString
                        // yields an empty message when the key is absent.
                        JSONObject json = new JSONObject(new String(rawData));
                        errorMessage = json.optString("message");
                        msg.arg1 = json.getBoolean("error") ? 0 : 1;
                    } catch (JSONException e) {
                        msg.arg1 = 0;
                    }
                    if (msg.arg1 == 1) {
                        password = p;
                        Configuration.SaveToSharedPreferences(mContext, "password", password);
                    }
                    if (h != null) {
                        h.sendMessage(msg);
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Each key is read in its own try, so one missing key does not stop the others, and a missing
     * key leaves its field untouched. Only input that is not a JSON object forces error to true.
     */
    void parseLoginJson(String jsonString) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e1) {
            error = true;
            return;
        }

        try {
            error = json.getBoolean("error");
        } catch (JSONException e) {

        }

        try {
            this.identifier = json.getInt("userId");
        } catch (JSONException e) {

        }

        // The display name is set only when both names are non-empty:
        // {"firstName":"A","lastName":""} clears it, and saveDescriptorToSharedPreferences then
        // falls back to the username. If either key is missing, the name stays as it was.
        try {
            String name = json.getString("firstName");
            String surname = json.getString("lastName");
            if (!name.equals("") && !surname.equals(""))
                this.displayName = json.getString("firstName") + " " + json.getString("lastName");
            else
                this.displayName = "";
        } catch (JSONException e) {

        }

        try {
            this.errorMessage = json.getString("message");
        } catch (JSONException e) {

        }
    }

    /**
     * Reads the whole body into memory one byte at a time through a 1024-byte buffered reader. It
     * returns null when the connection is not HTTP, the status is not 200, or any IOException
     * occurs. The try-with-resources closes the stream on every path.
     */
    private byte[] GetRemoteData(String url) {
        byte[] outputBuffer;

        try (InputStream in = OpenHttpConnection(url)) {

            if (in != null) {
                BufferedInputStream reader = new BufferedInputStream(in, 1024);

                ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                int b;
                while ((b = reader.read()) != -1) {
                    baf.append((byte) b);
                }

                outputBuffer = baf.toByteArray();
                in.close();
                baf.clear();
            } else {
                return null;
            }

        } catch (IOException e) {
            return null;
        }

        return outputBuffer;
    }

    /**
     * Returns the body stream only for HTTP 200, after following redirects; any other status gives
     * null, and exceptions during connect become null too.
     */
    private InputStream OpenHttpConnection(String urlString) throws IOException {
        InputStream in = null;
        int response = -1;

        // new URL and openConnection throw IOException (MalformedURLException among them), which
        // GetRemoteData catches.
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        if (!(conn instanceof HttpURLConnection)) {
            return null;
        }

        try {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.addRequestProperty("Accept-Encoding", "UTF-8");
            httpConn.connect();
            response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        } catch (Exception ex) {
            return null;
        }

        return in;
    }

    // Returns the lowercase hex MD5 digest of the given string
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString
                // gives ff rather than ffffffff; the loop pads single digits, so 10 becomes 0a.
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when MD5 is unavailable; the caller then gets an empty string.
        return "";
    }
}
