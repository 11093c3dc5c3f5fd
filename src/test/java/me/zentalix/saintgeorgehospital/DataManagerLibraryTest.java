/*
 * Exercises the Manager request pipeline and AuthenticationManager's password change and login
 * replies under Robolectric, against the portal server whose url, request log and stored records
 * the tests read. Each test builds a Manager through manager(...) or an AuthenticationManager and
 * fires an asynchronous request. It then polls with waitFor until a Heard listener or a recorder
 * Handler has collected the expected number of callbacks. Finally it checks portal log lines,
 * files in the app's internal file directory, or the portal's stored accounts. In these tests a
 * recorder's arg1 of 1 is a success and 0 a failure. Some tests repoint a URL (the portal.url
 * system property, LOGIN_URL) for one call.
 */
package me.zentalix.saintgeorgehospital;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.zentalix.datamanager.Manager;
import me.zentalix.datamanager.RemoteResourcesManager;
import me.zentalix.datamanager.Manager.DataType;
import me.zentalix.datamanager.Manager.RemoteRequestOption;
import me.zentalix.datamanager.Manager.RequestMethod;
import me.zentalix.datamanager.DataObjects.ResponseDictionary;
import me.zentalix.datamanager.DataObjects.Descriptors.RequestDescriptor;
import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import me.zentalix.datamanager.Parser.RSSConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The me.zentalix.datamanager library and AuthenticationManager's replies (changePassword, login) against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerLibraryTest extends AppTestBase {

    /**
     * The Robolectric application context, so getFileStreamPath reads the same internal files
     * directory where the Manager's stored copies appear in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a Manager reported to its listener. */
    private static class Heard implements Manager.ManagerListener {
        /**
         * Filled on the main looper by the Manager's callbacks; the tests read them only after
         * waitFor has seen the expected count.
         */
        final List<String> ids = new ArrayList<>(), failures = new ArrayList<>();
        final List<ResponseDictionary> data = new ArrayList<>();
        /**
         * Identifier and dictionary are appended together, so ids.get(i) always pairs with
         * data.get(i); extras are not kept.
         */
        public void DidReceiveData(String identifier, Object extras, ResponseDictionary dic) { ids.add(identifier); data.add(dic); }
        public void DidFail(String errorMessage) { failures.add(errorMessage); }
        /**
         * Success and failure are counted together, so waitFor can wait for the nth reply of
         * either kind, e.g. count() == 3 after one success and two failures.
         */
        int count() { return data.size() + failures.size(); }
    }

    // ---------------------------------------------------------------- job 22: changePassword; job 3: login replies

    @Test
    public void changePasswordSendsTheStoredCredentialsSoOnlyTheNewPasswordLogsIn() {
        // nanoTime makes the email unique, so the sign-up cannot clash with an account the portal
        // already stored in an earlier test or run.
        String email = "change." + System.nanoTime() + "@example.com";
        AuthenticationManager signUp = new AuthenticationManager(context);
        List<Integer> signedUp = new ArrayList<>();
        signUp.setSignUpHandler(recorder(signedUp));
        signUp.signUp("Pat", "Changer", email, "oldSecret1");
        waitFor("the sign-up reply", () -> signedUp.equals(Arrays.asList(1)));

        // A second instance, built after sign-up finished, so changePassword can only get the
        // email and old password from what sign-up saved.
        AuthenticationManager auth = new AuthenticationManager(context);
        List<Integer> heard = new ArrayList<>();
        auth.changePassword("newSecret2", recorder(heard));
        waitFor("the password change at the stand-in", () -> passwordChanged(email));
        waitFor("the success reported", () -> heard.equals(Arrays.asList(1)));
        // A third fresh instance reads the saved password, which shows the new one was persisted
        // and not just held in memory.
        assertEquals("newSecret2", new AuthenticationManager(context).getPassword());

        // The old password is now refused with 0, and login returns the error message the manager
        // kept.
        assertEquals("Wrong email or password", login(auth, email, "oldSecret1", 0));
        login(auth, email, "newSecret2", 1);
        // Replacing the saved password with a wrong one makes the next change fail at the server,
        // so heard grows from [1] to [1, 0].
        auth.setPassword("notTheSecret");
        auth.changePassword("third3", recorder(heard));
        waitFor("the refusal reported", () -> heard.equals(Arrays.asList(1, 0)));
        assertEquals("Wrong email or password", auth.getErrorMessage());
    }

    @Test
    public void changePasswordReportsAConnectionFailureToItsHandler() throws Exception {
        AuthenticationManager auth = new AuthenticationManager(context);
        auth.setUsername("patient@example.com");
        auth.setPassword("patient123");
        List<Integer> heard = new ArrayList<>();
        // The property is read when changePassword is called, so restoring it in finally leaves
        // the in-flight request on the closed port while later tests reach the portal again.
        System.setProperty("portal.url", closedUrl());
        try {
            auth.changePassword("neverSent9", recorder(heard));
        } finally {
            System.setProperty("portal.url", portal.url());
        }
        waitFor("the failure", () -> heard.equals(Arrays.asList(0)));
        // The old credentials still log in, so the failed change altered nothing at the portal.
        login(auth, "patient@example.com", "patient123", 1);
    }

    @Test
    public void aLaterLoginAnsweredWithoutJsonFailsAndSavesNothing() {
        AuthenticationManager auth = new AuthenticationManager(context);
        login(auth, "patient@example.com", "patient123", 1);
        // Login is pointed at the RSS feed, which answers 200 with XML; the manager must report
        // failure (0) rather than take it as an account.
        auth.LOGIN_URL = portal.url() + "/feed.rss?action=login"; // a server answering a page, not JSON
        login(auth, "second.patient@example.com", "second123", 0);
        // A fresh instance still reads the first email, so the failed login overwrote no saved
        // credentials.
        assertEquals("patient@example.com", new AuthenticationManager(context).getUsername());
    }

    // ---------------------------------------------------------------- job 23: Manager.requestData

    @Test
    public void jsonByGetSendsTheQueryAndByPostTheBody() {
        Heard heard = new Heard();
        Manager manager = manager(DataType.JSON, RequestMethod.Get, RemoteRequestOption.DirectRequest, heard);
        // With Get the name-value pairs go into the query string. The reply's first row is the
        // account object, with error false and patientId P1002.
        manager.requestData("login", api(), 10, new BasicNameValuePair("action", "login"),
                new BasicNameValuePair("email", "second.patient@example.com"), new BasicNameValuePair("password", "second123"));
        waitFor("the GET reply", () -> heard.count() == 1);
        assertEquals(Arrays.asList("login"), heard.ids);
        HashMap<Object, Object> account = heard.data.get(0).get(0);
        assertEquals(false, account.get("error"));
        assertEquals("P1002", account.get("patientId"));

        // The same manager is reused with only the method changed; the portal log line proves the
        // pairs now arrive as a POST body.
        manager.setRequestMethod(RequestMethod.Post);
        manager.requestData("profile", api(), 10, new BasicNameValuePair("action", "profile"), new BasicNameValuePair("id", "211"));
        waitFor("the POST reply", () -> heard.count() == 2);
        assertEquals("profile", heard.ids.get(1));
        // The profile row nests a second map, so the name sits one level down under "profile".
        assertEquals("Dr. Sample Child", ((HashMap) heard.data.get(1).get(0).get("profile")).get("fullName"));
        assertTrue(heard.failures.isEmpty());
        assertTrue(portal.log().contains("POST /api/api.php action=profile -> 200"));
    }

    @Test
    public void theRequestPriorityIsSetOnTheWorkerNotTheCaller() {
        List<Integer> workerPriority = new ArrayList<>();
        RemoteResourceHandler handler = new RemoteResourceHandler();
        // The Handler is created on the test's main thread. Its sendMessageAtTime override runs on
        // whichever thread posts the result, so it captures the worker thread's priority at that
        // moment.
        handler.setDidFinish(new Handler() {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // runs on the worker that ran the task
                workerPriority.add(Process.getThreadPriority(Process.myTid()));
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        });
        RequestDescriptor rd = new RequestDescriptor();
        rd.setIdentifier("staff");
        rd.setUri(api());
        rd.setRequestMethod(RequestMethod.Get);
        rd.setParams(new ArrayList<>(Arrays.asList(new BasicNameValuePair("action", "staff"))));
        rd.setHandler(handler);
        // Request is called with -1 as its last argument. The calling thread's priority must stay
        // at default, while the captured worker priority must be THREAD_PRIORITY_BACKGROUND.
        new RemoteResourcesManager(context).Request(rd, -1);
        assertEquals("the caller keeps its priority", Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
        waitFor("the reply", () -> !workerPriority.isEmpty());
        assertEquals(Arrays.asList(Process.THREAD_PRIORITY_BACKGROUND), workerPriority);
    }

    @Test
    public void rssGivesTheItemsOfTheFirstChannel() throws Exception {
        Heard heard = new Heard();
        manager(DataType.RSS, RequestMethod.Get, RemoteRequestOption.DirectRequest, heard)
                .requestData("rss", Uri.parse(portal.url() + "/feed.rss"), 10);
        waitFor("the feed", () -> heard.count() == 1);
        // The expected items come from the portal's own data file, in file order. Each title maps
        // to title, text to description, and id to a link ending in /news/<id>.html.
        JSONArray news = new JSONObject(new String(Files.readAllBytes(new File("stubs/portal/portal-data.json").toPath()))).getJSONArray("news");
        ResponseDictionary items = heard.data.get(0);
        assertEquals(news.length(), items.size());
        for (int i = 0; i < news.length(); i++) {
            assertEquals(news.getJSONObject(i).getString("title"), items.get(i).get("title"));
            assertEquals(news.getJSONObject(i).getString("text"), items.get(i).get("description"));
            assertTrue(String.valueOf(items.get(i).get("link")).endsWith("/news/" + news.getJSONObject(i).getInt("id") + ".html"));
        }

        // Two channels are parsed, but only the first channel's two items come back; the item
        // under the second channel is dropped.
        ResponseDictionary two = RSSConverter.Parse("<rss><channel><title>A</title><item><title>first</title></item>"
                + "<item><title>second</title></item></channel><channel><item><title>other</title></item></channel></rss>");
        assertEquals(Arrays.asList("first", "second"), Arrays.asList(two.get(0).get("title"), two.get(1).get("title")));
    }

    @Test
    public void urlRequestFetchesAndStoresTheNamedFileThenAnswersTheStoredCopy() {
        Heard heard = new Heard();
        Manager manager = manager(DataType.JSON, RequestMethod.Get, RemoteRequestOption.UrlRequest, heard);
        // The portal log grows across tests, so the counts are taken first and later checks
        // compare deltas.
        int downloads = count("GET /files/services.json -> 200"), locates = count("GET /locate -> 200");
        // UrlRequest asks /locate for the file named "services". The named file is then
        // downloaded, saved as services.json, and answered; its first row has 6 nodes.
        manager.requestData("svc", Uri.parse(portal.url() + "/locate"), 10, new BasicNameValuePair("name", "services"));
        waitFor("the file", () -> heard.count() == 1);
        assertEquals(Arrays.asList("svc"), heard.ids);
        assertEquals(6, ((List) heard.data.get(0).get(0).get("nodes")).size());
        assertEquals(downloads + 1, count("GET /files/services.json -> 200"));
        assertTrue(context.getFileStreamPath("services.json").length() > 0);

        // The second request still asks /locate (locates + 2) but answers the saved copy: the
        // download count stays at one more than before, and both replies are equal.
        manager.requestData("svc", Uri.parse(portal.url() + "/locate"), 10, new BasicNameValuePair("name", "services"));
        waitFor("the stored copy", () -> heard.count() == 2);
        assertEquals(heard.data.get(0), heard.data.get(1));
        assertEquals(locates + 2, count("GET /locate -> 200"));
        assertEquals("no second download", downloads + 1, count("GET /files/services.json -> 200"));
        assertTrue(heard.failures.isEmpty());
    }

    @Test
    public void urlRequestFailureAnswersTheOldCopyOrFailsWithoutOne() throws Exception {
        Heard heard = new Heard();
        Manager manager = manager(DataType.JSON, RequestMethod.Post, RemoteRequestOption.UrlRequest, heard);
        manager.requestData("about", Uri.parse(portal.url() + "/locate"), 10, new BasicNameValuePair("name", "aboutus"));
        waitFor("the file", () -> heard.count() == 1);

        // /locate is unreachable on the closed port, so the listener gets the previously saved
        // aboutus copy under the same identifier instead of a failure.
        manager.requestData("about", Uri.parse(closedUrl() + "/locate"), 10, new BasicNameValuePair("name", "aboutus"));
        waitFor("the old copy", () -> heard.count() == 2);
        assertEquals(Arrays.asList("about", "about"), heard.ids);
        assertEquals(heard.data.get(0), heard.data.get(1));

        // A blank name yields nothing usable: the listener gets "Parsing error", and no identifier
        // is recorded.
        manager.requestData("never", Uri.parse(portal.url() + "/locate"), 10, new BasicNameValuePair("name", " "));
        waitFor("the failure", () -> heard.count() == 3);
        assertEquals(Arrays.asList("Parsing error"), heard.failures);
    }

    @Test
    public void requestDataRefusesAMissingTypeIdentifierOrMethod() {
        Heard heard = new Heard();
        Manager manager = new Manager(context);
        manager.setManagerListener(heard);
        // The checks run in a fixed order: data type first, then identifier (empty and null
        // alike), then method. That is why the same call fails with a different message once JSON
        // is set.
        assertEquals("No data type selected", assertThrows(IllegalArgumentException.class, () -> manager.requestData("id", api(), 10)).getMessage());
        manager.setDataType(DataType.JSON);
        assertEquals("No Identifier found", assertThrows(IllegalArgumentException.class, () -> manager.requestData("", api(), 10)).getMessage());
        assertEquals("No Identifier found", assertThrows(IllegalArgumentException.class, () -> manager.requestData(null, api(), 10)).getMessage());
        assertEquals("No Remote Method specified", assertThrows(IllegalArgumentException.class, () -> manager.requestData("id", api(), 10)).getMessage());
        // idle drains the main looper to show the rejected calls never reached the listener.
        idle();
        assertEquals(0, heard.count());
    }

    @Test
    public void aNon200ReplyOrABodyThatIsNotJsonFailsAndReplacesNoStoredCopy() throws Exception {
        Heard heard = new Heard();
        Manager manager = manager(DataType.JSON, RequestMethod.Get, RemoteRequestOption.DirectRequest, heard);
        manager.requestData("staff", api(), 10, new BasicNameValuePair("action", "staff"));
        waitFor("the staff", () -> heard.count() == 1);
        // The staff reply is saved under the URI's last segment, api.php. The file holds the raw
        // JSON with a sections key.
        File stored = context.getFileStreamPath("api.php");
        String staff = new String(Files.readAllBytes(stored.toPath()));
        assertTrue(new JSONObject(staff).has("sections"));

        // A profile id the portal does not know is answered with 404. It is reported as "Parsing
        // error" like the non-JSON feed below.
        manager.requestData("missing", api(), 10, new BasicNameValuePair("action", "profile"), new BasicNameValuePair("id", "999"));
        waitFor("the 404", () -> heard.count() == 2);
        assertTrue(portal.log().contains("GET /api/api.php action=profile -> 404"));
        manager.requestData("feed", Uri.parse(portal.url() + "/feed.rss"), 10);
        waitFor("the parse error", () -> heard.count() == 3);

        assertEquals(Arrays.asList("staff"), heard.ids);
        assertEquals(Arrays.asList("Parsing error", "Parsing error"), heard.failures);
        // Neither failure replaced api.php, and the unparsable feed was never saved as feed.rss.
        assertEquals(staff, new String(Files.readAllBytes(stored.toPath())));
        assertFalse(context.getFileStreamPath("feed.rss").exists());
    }

    @Test
    public void aRequestThatAllowsNoCacheLeavesNoStoredCopy() {
        // UIInvocation is cleared, so the call runs with no screen set.
        DataManager.UIInvocation = null;
        List<Integer> rows = new ArrayList<>();
        RemoteResourceHandler shown = new RemoteResourceHandler();
        shown.setDidFinish(recorder(rows));
        // GetTestView reports one row through the given handler. It leaves no api.php, so this
        // request was not saved even though it uses the same endpoint.
        new DataManager(context).GetTestView(shown, "patient@example.com", "patient123", "P1001", "502");
        waitFor("the result rows", () -> rows.size() == 1);
        assertFalse(context.getFileStreamPath("api.php").exists());
    }

    @Test
    public void cancelAllSilencesTheListenerForRequestsInFlight() {
        Heard heard = new Heard();
        Manager manager = manager(DataType.JSON, RequestMethod.Get, RemoteRequestOption.DirectRequest, heard);
        List<Integer> finished = new ArrayList<>();
        RemoteResourceHandler external = new RemoteResourceHandler();
        external.setDidFinish(recorder(finished));
        manager.setExternalHandler(external);
        // Six requests are queued and cancelled at once. The external handler still sees all six
        // finish, but the listener hears none of them.
        for (int i = 0; i < 6; i++) manager.requestData("physician" + i, api(), 10, new BasicNameValuePair("action", "physician"));
        manager.cancelAll();
        // cancelAll must not interrupt the calling thread.
        assertFalse("the caller is not interrupted", Thread.currentThread().isInterrupted());
        waitFor("the requests to end", () -> finished.size() == 6);
        assertEquals(0, heard.count());
    }

    // ---------------------------------------------------------------- helpers

    private Manager manager(DataType type, RequestMethod method, RemoteRequestOption option, Heard heard) {
        Manager manager = new Manager(context);
        manager.setDataType(type);
        manager.setRequestMethod(method);
        manager.setRequestRemoteOption(option);
        manager.setManagerListener(heard);
        return manager;
    }

    private static Uri api() {
        return Uri.parse(portal.url() + "/api/api.php");
    }

    private static int count(String line) {
        int n = 0;
        for (String l : portal.log()) if (l.equals(line)) n++;
        return n;
    }

    /**
     * The OS picks a free port, and the socket closes on return, so connections to this URL are
     * normally refused.
     */
    private static String closedUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * The Handler binds to the test thread's main looper, so messages are recorded only as the
     * looper runs. Only arg1 (the outcome) is kept.
     */
    private static Handler recorder(List<Integer> into) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                into.add(msg.arg1);
            }
        };
    }

    /** Logs in with the given handler, waits for the expected outcome and returns the error message. */
    private static String login(AuthenticationManager auth, String email, String password, int expected) {
        // A fresh list and handler per call, so earlier replies on the same manager cannot satisfy
        // this wait. The third login argument is left empty.
        List<Integer> heard = new ArrayList<>();
        auth.setLoginHandler(recorder(heard));
        auth.login(email, password, "");
        waitFor("the login reply", () -> !heard.isEmpty());
        assertEquals(Arrays.asList(expected), heard);
        return auth.getErrorMessage();
    }

    /**
     * True once the portal has stored an account record for this email with the event
     * passwordChange.
     */
    private static boolean passwordChanged(String email) throws Exception {
        JSONArray accounts = portal.stored("account");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (email.equals(a.optString("email")) && "passwordChange".equals(a.optString("event"))) return true;
        }
        return false;
    }
}
