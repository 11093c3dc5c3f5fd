// Stand-in for the hospital's portal web API, used by the app's tests and start command.
// It serves stubs/portal/portal-data.json, computes every reply from the request and that data,
// and keeps what is sent to it (accounts, contacts, appointments, admissions) in memory.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class PortalServer {
    static final String DATA_FILE = "stubs/portal/portal-data.json";
    static final String[] PROFILE_KEYS = {"fullName", "degree", "photo", "speciality", "subSpecialty", "academicRank",
            "position", "status", "phone_sgh", "mobile", "extension", "email", "fax", "phone_clinic", "homeAddress",
            "department", "sghEmail", "gender", "diplome", "workingHours"};
    static final String[][] ADMISSION_REQUIRED = {{"firstName", "first name"}, {"lastName", "last name"},
            {"dateOfBirth", "date of birth"}, {"mobile", "mobile number"}};

    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject data;
    private final List<String> log = new ArrayList<>();
    private final Map<String, JSONArray> store = new LinkedHashMap<>();
    private final Random random = new Random();
    private Path uploads;

    private PortalServer(HttpServer http, JSONObject data) {
        this.http = http;
        this.data = data;
        this.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "portal"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static PortalServer start(int port) throws IOException {
        Path file = Paths.get(System.getProperty("portal.data", DATA_FILE));
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + file + ": " + e.getMessage(), e);
        }
        PortalServer server = new PortalServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
        server.http.start();
        server.log("Portal stand-in listening on " + server.url() + " with data " + file);
        return server;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public synchronized List<String> log() { return new ArrayList<>(log); }

    public synchronized JSONArray stored(String kind) {
        JSONArray list = store.get(kind);
        try { return new JSONArray(list == null ? "[]" : list.toString()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    public static void main(String[] args) throws Exception {
        PortalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    private synchronized void log(String line) { log.add(line); System.out.println(line); }

    private synchronized JSONObject keep(String kind, JSONObject item) throws JSONException {
        JSONArray list = store.computeIfAbsent(kind, k -> new JSONArray());
        item.put("id", item.has("id") ? item.get("id") : String.valueOf(list.length() + 1));
        list.put(item);
        return item;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        static Reply json(int code, Object json) { return text(code, "application/json; charset=utf-8", json.toString()); }
        static Reply text(int code, String type, String s) { return new Reply(code, type, s.getBytes(StandardCharsets.UTF_8)); }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply reply;
        String action = null;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            List<JSONObject> files = new ArrayList<>();
            if (type.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, type, params, files);
            else for (Map.Entry<String, String> e : parseForm(new String(body, StandardCharsets.UTF_8), new LinkedHashMap<>()).entrySet())
                params.putIfAbsent(e.getKey(), e.getValue());
            action = params.get("action");
            if (path.equals("/api/api.php")) reply = api(action == null ? "" : action, params, files);
            else if (path.startsWith("/images/") && path.endsWith(".png")) reply = new Reply(200, "image/png", png(path));
            else if (path.equals("/feed.rss")) reply = Reply.text(200, "application/rss+xml; charset=utf-8", rss());
            else if (path.equals("/locate")) reply = locate(params.get("name"));
            else if (path.startsWith("/files/") && path.endsWith(".json")) {
                Object section = section(path.substring(7, path.length() - 5));
                reply = section == null ? Reply.json(404, error("No such file")) : Reply.json(200, section);
            } else if (path.matches("/news/\\d+\\.html")) reply = newsPage(path.substring(6, path.length() - 5));
            else reply = Reply.json(404, error("Not found: " + path));
        } catch (Exception e) {
            reply = Reply.json(500, errorQuietly("Server error: " + e));
            e.printStackTrace();
        }
        log(ex.getRequestMethod() + " " + path + (action != null ? " action=" + action : "") + " -> " + reply.code);
        byte[] out = reply.body;
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static Map<String, String> parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return into;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return into;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    /** Splits a multipart body: text parts become params, file parts are described in files (bytes kept in "bytes"). */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, List<JSONObject> files) throws JSONException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length))
            if (i == 0 || body[i - 1] == '\n') marks.add(i);
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = indexOf(body, new byte[]{'\n'}, marks.get(m)) + 1, end = marks.get(m + 1);
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start), skip = 4;
            if (split < 0 || split > end) { split = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start); skip = 2; }
            if (start <= 0 || split < 0 || split > end) continue;
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, Math.min(split + skip, end), end);
            String name = headerAttr(headers, "(?<![A-Za-z])name"), fileName = headerAttr(headers, "filename");
            if (name == null) continue;
            if (fileName == null) params.put(name, new String(content, StandardCharsets.UTF_8));
            else files.add(new JSONObject().put("field", name).put("filename", fileName).put("size", content.length).put("bytes", content));
        }
    }

    private static String headerAttr(String headers, String attr) {
        Matcher m = Pattern.compile(attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- API actions

    private Reply api(String action, Map<String, String> p, List<JSONObject> files) throws Exception {
        Object section = section(action.equals("news") && "health_tips".equals(p.get("type")) ? "health_tips" : action);
        if (section != null) return Reply.json(200, section);
        switch (action) {
            case "login": return Reply.json(200, login(p));
            case "signup": return Reply.json(200, signup(p));
            case "forgotPassword": return Reply.json(200, changePassword(p));
            case "profile": return profile(p.get("id"));
            case "tests": return Reply.json(200, tests(p));
            case "viewTest": return Reply.json(200, viewTest(p));
            case "contact": return Reply.json(200, contact(p));
            case "submitAppointment": return Reply.json(200, submitAppointment(p));
            case "appproveAppointment": return Reply.json(200, approveAppointment(p));
            case "submit_admission": return Reply.json(200, admission(p, files));
            case "submit_donation": return donation(p);
            default: return Reply.json(400, error("Unknown action: " + action));
        }
    }

    /** Replies that need no parameters; also served as /files/<name>.json. Null if name is not one. */
    private Object section(String name) throws JSONException {
        switch (name) {
            case "news": return new JSONObject().put("news", newsList(data.getJSONArray("news")));
            case "health_tips": return new JSONObject().put("news", newsList(data.getJSONArray("healthTips")));
            case "staff": return directory("staffSections", "staff", "sections");
            case "physician": return directory("specialties", "physicians", "specialties");
            case "aboutus": {
                JSONObject a = data.getJSONObject("aboutUs");
                return new JSONObject().put("ceoWord", a.optString("ceoWord")).put("image", image(a.optString("image")))
                        .put("mission", a.optString("mission")).put("vision", a.optString("vision")).put("values", a.optString("values"));
            }
            case "services": {
                JSONObject s = data.getJSONObject("services");
                JSONArray nodes = new JSONArray();
                for (JSONObject n : each(s.getJSONArray("nodes"))) {
                    JSONArray sub = new JSONArray();
                    for (JSONObject c : each(n.optJSONArray("nodes")))
                        sub.put(node(c).put("image", image(c.optString("image"))));
                    nodes.put(node(n).put("nodes", sub));
                }
                return new JSONObject().put("text", s.optString("text")).put("nodes", nodes);
            }
            case "appointmentServices": {
                JSONArray out = new JSONArray();
                for (JSONObject s : each(data.getJSONArray("appointmentServices")))
                    out.put(new JSONObject().put("id", s.optString("id")).put("name", s.optString("name")).put("section", s.optString("section")));
                return out;
            }
            case "patients_visitors": return new JSONObject().put("text", data.optString("patientsVisitors"));
            case "donation": return new JSONObject().put("text", data.optString("donation"));
            case "onlineAdmissionText": return new JSONObject().put("text", data.optString("onlineAdmissionText"));
            default: return null;
        }
    }

    private JSONArray newsList(JSONArray items) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject n : each(items))
            out.put(new JSONObject().put("title", n.optString("title")).put("text", n.optString("text")).put("date", n.optString("date"))
                    .put("thumbnail", image(n.optString("image"))).put("url", url() + "/news/" + n.optString("id") + ".html"));
        return out;
    }

    private static JSONObject node(JSONObject n) throws JSONException {
        return new JSONObject().put("id", n.optString("id")).put("name", n.optString("name"))
                .put("description", n.optString("description")).put("manager", n.optString("manager"));
    }

    /** staff: {"sections":{key:{"name","staff":[..]}}}; physician: {"specialties":{key:{"name","physicians":[..]}}}. */
    private JSONObject directory(String groupsKey, String peopleKey, String replyKey) throws JSONException {
        JSONObject groups = new JSONObject();
        for (JSONObject g : each(data.getJSONArray(groupsKey))) {
            JSONArray people = new JSONArray();
            for (JSONObject m : each(g.getJSONArray(peopleKey))) {
                JSONObject row = new JSONObject().put("id", m.optString("id")).put("name", m.optString("name"))
                        .put("position", m.optString("position")).put("photo", image(m.optString("image")));
                if (m.has("workingHours"))
                    row.put("specialty", g.optString("name")).put("hasWorkingHours", hasHours(m) ? 1 : 0);
                people.put(row);
            }
            groups.put(g.optString("name").toLowerCase().replaceAll("[^a-z0-9]+", "_"), new JSONObject().put("name", g.optString("name")).put(peopleKey, people));
        }
        return new JSONObject().put(replyKey, groups);
    }

    private static boolean hasHours(JSONObject person) {
        JSONArray h = person.optJSONArray("workingHours");
        return h != null && h.length() > 0;
    }

    /** Staff and physicians share one id space. */
    private Reply profile(String id) throws JSONException {
        for (String[] kind : new String[][]{{"staffSections", "staff"}, {"specialties", "physicians"}})
            for (JSONObject g : each(data.getJSONArray(kind[0])))
                for (JSONObject m : each(g.getJSONArray(kind[1]))) {
                    if (!m.optString("id").equals(id == null ? "" : id.trim())) continue;
                    JSONObject prof = new JSONObject(), extra = m.optJSONObject("profile");
                    for (String key : PROFILE_KEYS) prof.put(key, extra == null ? "" : extra.optString(key));
                    boolean physician = m.has("workingHours");
                    String hours = "";
                    if (hasHours(m)) {
                        // the app reads a JSON array in reverse, so the display order is sent backwards
                        JSONArray h = m.getJSONArray("workingHours"), reversed = new JSONArray();
                        for (int i = h.length() - 1; i >= 0; i--) reversed.put(h.get(i));
                        hours = reversed.toString();
                    }
                    prof.put("fullName", m.optString("name")).put("photo", image(m.optString("image")))
                            .put("position", m.optString("position")).put("department", g.optString("name"))
                            .put("speciality", physician ? g.optString("name") : "").put("workingHours", hours);
                    return Reply.json(200, new JSONObject().put("profile", prof));
                }
        return Reply.json(404, error("No staff member or physician with id " + id));
    }

    // ---------------------------------------------------------------- accounts

    private synchronized JSONObject account(String email) throws JSONException {
        for (JSONObject a : each(data.getJSONArray("accounts")))
            if (a.optString("email").equalsIgnoreCase(email == null ? "" : email.trim())) return a;
        return null;
    }

    /** The account for email+password, or an error string. */
    private Object checkLogin(String email, String password) throws JSONException {
        if (blank(email) || blank(password)) return "Please enter your email and password";
        JSONObject a = account(email);
        if (a == null || !a.optString("password").equals(password)) return "Wrong email or password";
        return a;
    }

    private static JSONObject accountReply(JSONObject a, String message) throws JSONException {
        return new JSONObject().put("error", false).put("userId", a.optInt("userId")).put("firstName", a.optString("firstName"))
                .put("lastName", a.optString("lastName")).put("email", a.optString("email"))
                .put("patientId", a.optString("patientId")).put("message", message);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Object a = checkLogin(p.get("email"), p.get("password"));
        if (a instanceof String) return error((String) a);
        JSONObject acc = (JSONObject) a;
        String pid = p.getOrDefault("patientId", "").trim();
        if (!pid.isEmpty() && !pid.equalsIgnoreCase(acc.optString("patientId")))
            return error("This patient ID does not belong to your account");
        return accountReply(acc, "Welcome " + acc.optString("firstName"));
    }

    private synchronized JSONObject signup(Map<String, String> p) throws JSONException {
        String first = p.getOrDefault("firstName", "").trim(), last = p.getOrDefault("lastName", "").trim();
        String email = p.getOrDefault("email", "").trim(), password = p.getOrDefault("password", "");
        if (first.isEmpty() || last.isEmpty() || email.isEmpty() || password.isEmpty()) return error("Please fill in all fields");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("Please enter a valid email address");
        if (p.containsKey("confirmPassword") && !password.equals(p.get("confirmPassword"))) return error("The passwords do not match");
        if (account(email) != null) return error("An account with this email already exists");
        JSONArray accounts = data.getJSONArray("accounts");
        int id = 0;
        for (JSONObject a : each(accounts)) id = Math.max(id, a.optInt("userId"));
        JSONObject acc = new JSONObject().put("userId", id + 1).put("email", email).put("password", password)
                .put("firstName", first).put("lastName", last).put("patientId", "");
        accounts.put(acc);
        keep("account", new JSONObject(acc.toString()).put("event", "signup").put("id", String.valueOf(id + 1)));
        return accountReply(acc, "Your account has been created");
    }

    private synchronized JSONObject changePassword(Map<String, String> p) throws JSONException {
        Object a = checkLogin(p.get("email"), p.get("password"));
        if (a instanceof String) return error((String) a);
        String fresh = p.getOrDefault("newPassword", "");
        if (fresh.isEmpty()) return error("Please enter a new password");
        JSONObject acc = ((JSONObject) a).put("password", fresh);
        keep("account", new JSONObject(acc.toString()).put("event", "passwordChange").put("id", acc.optString("userId")));
        return new JSONObject().put("error", false).put("message", "Your password has been changed");
    }

    /** The patient's account if email, password and patient id all match, else an error string. */
    private Object checkPatient(Map<String, String> p) throws JSONException {
        Object a = checkLogin(p.get("email"), p.get("password"));
        if (a instanceof String) return a;
        String pid = p.getOrDefault("patientId", "").trim();
        if (pid.isEmpty()) return "A patient ID is needed to see test results";
        if (!pid.equalsIgnoreCase(((JSONObject) a).optString("patientId"))) return "This patient ID does not belong to your account";
        return a;
    }

    private JSONObject tests(Map<String, String> p) throws JSONException {
        Object a = checkPatient(p);
        if (a instanceof String) return error((String) a).put("LabResults", new JSONArray());
        JSONArray out = new JSONArray();
        for (JSONObject t : each(data.getJSONArray("labTests")))
            if (t.optString("patientId").equalsIgnoreCase(((JSONObject) a).optString("patientId"))) out.put(testRow(t));
        return new JSONObject().put("error", false).put("LabResults", out);
    }

    private static JSONObject testRow(JSONObject t) throws JSONException {
        return new JSONObject().put("TestId", t.optInt("TestId")).put("SampleType", t.optString("SampleType"))
                .put("TestDescription", t.optString("TestDescription")).put("TestDate", t.optString("TestDate"));
    }

    /** The result rows followed by the test itself: the app reverses the array and skips its first element. */
    private Object viewTest(Map<String, String> p) throws JSONException {
        Object a = checkPatient(p);
        if (a instanceof String) return error((String) a);
        for (JSONObject t : each(data.getJSONArray("labTests"))) {
            if (!t.optString("TestId").equals(p.getOrDefault("id", "").trim())
                    || !t.optString("patientId").equalsIgnoreCase(((JSONObject) a).optString("patientId"))) continue;
            JSONArray out = new JSONArray();
            for (JSONObject r : each(t.optJSONArray("results")))
                out.put(new JSONObject().put("name", r.optString("name")).put("result", r.optString("result")).put("referenceRange", r.optString("referenceRange")));
            return out.put(testRow(t));
        }
        return error("No such test for this patient");
    }

    // ---------------------------------------------------------------- submissions

    private JSONObject contact(Map<String, String> p) throws JSONException {
        String name = p.getOrDefault("fullName", "").trim(), email = p.getOrDefault("email", "").trim();
        if (name.isEmpty()) return error("Please enter your full name");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("Please enter a valid email address");
        JSONObject msg = new JSONObject();
        for (String k : new String[]{"fullName", "email", "phone", "country", "gender", "comment"}) msg.put(k, p.getOrDefault(k, "").trim());
        keep("contact", msg);
        return new JSONObject().put("error", false).put("contactId", msg.getString("id"))
                .put("message", "Thank you " + name + ", your message has been received");
    }

    private synchronized JSONObject submitAppointment(Map<String, String> p) throws JSONException {
        Object a = checkLogin(p.get("loginName"), p.get("password"));
        if (a instanceof String) return error("Please log in again: " + a);
        JSONObject appt = new JSONObject();
        String type = p.getOrDefault("type", "");
        if (type.equals("physicians")) {
            JSONObject doc = null;
            String specialty = "";
            for (JSONObject g : each(data.getJSONArray("specialties")))
                for (JSONObject m : each(g.getJSONArray("physicians")))
                    if (m.optString("id").equals(p.getOrDefault("doctorId", "").trim())) { doc = m; specialty = g.optString("name"); }
            if (doc == null) return error("Unknown physician");
            if (!hasHours(doc)) return error(doc.optString("name") + " does not take appointments");
            appt.put("type", "physicians").put("doctorId", doc.optString("id")).put("physician", doc.optString("name")).put("specialty", specialty);
        } else if (type.equals("services")) {
            JSONObject svc = null;
            for (JSONObject s : each(data.getJSONArray("appointmentServices")))
                if (s.optString("id").equals(p.getOrDefault("serviceId", "").trim())) svc = s;
            if (svc == null) return error("Unknown service");
            appt.put("type", "services").put("serviceId", svc.optString("id")).put("service", svc.optString("name"));
        } else return error("Please choose a physician or a service");
        if (p.getOrDefault("requestedDate1", "").trim().isEmpty()) return error("Please choose at least one date");
        for (String k : new String[]{"firstName", "lastName", "email", "phone", "mobile", "requestedDate1", "requestedDate2", "requestedDate3", "notificationEmail"})
            appt.put(k, p.getOrDefault(k, "").trim());
        int code = 1000 + random.nextInt(9000);
        appt.put("userId", ((JSONObject) a).optInt("userId")).put("loginName", ((JSONObject) a).optString("email"))
                .put("smsCode", String.valueOf(code)).put("status", "pending");
        keep("appointment", appt);
        log("SMS code " + code + " for appointment " + appt.getString("id"));
        return new JSONObject().put("error", false).put("appointmentId", appt.getString("id"));
    }

    private synchronized JSONObject approveAppointment(Map<String, String> p) throws JSONException {
        JSONArray list = store.get("appointment");
        for (JSONObject appt : each(list))
            if (appt.optString("id").equals(p.getOrDefault("id", "").trim()) && appt.optString("smsCode").equals(p.getOrDefault("smsCode", "").trim())) {
                appt.put("status", "approved");
                return new JSONObject().put("error", false).put("message", "Your appointment request is confirmed");
            }
        return error("Wrong code");
    }

    private JSONObject admission(Map<String, String> p, List<JSONObject> files) throws Exception {
        List<String> missing = new ArrayList<>();
        for (String[] f : ADMISSION_REQUIRED) {
            String v = p.getOrDefault(f[0], "").trim();
            if (v.isEmpty() || v.equals("null")) missing.add(f[1]);
        }
        if (!missing.isEmpty())
            return new JSONObject().put("error", "true").put("errorMessage", "Please fill in the patient's " + String.join(", ", missing));
        JSONObject fields = new JSONObject();
        for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("action")) fields.put(e.getKey(), e.getValue());
        JSONArray saved = new JSONArray();
        synchronized (this) { if (uploads == null) uploads = Files.createTempDirectory("portal-uploads"); }
        for (JSONObject f : files) {
            byte[] bytes = (byte[]) f.remove("bytes");
            Path target = uploads.resolve(System.nanoTime() + "-" + f.getString("field") + "-" + f.getString("filename").replaceAll("[^A-Za-z0-9._-]", "_"));
            Files.write(target, bytes);
            saved.put(f.put("path", target.toString()));
        }
        keep("admission", new JSONObject().put("fields", fields).put("files", saved));
        return new JSONObject().put("error", "false");
    }

    private Reply donation(Map<String, String> p) throws JSONException {
        String amount = p.getOrDefault("price", "").trim();
        String donor = (p.getOrDefault("name", "") + " " + p.getOrDefault("lastName", "")).trim();
        boolean valid = amount.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(amount) > 0;
        String body;
        if (!valid) body = "<h1>Donation</h1><p>Please go back and enter a valid amount.</p>";
        else {
            JSONObject d = new JSONObject();
            for (String k : new String[]{"supportType", "price", "supportWay", "name", "lastName", "address", "country", "city", "phone", "email"})
                d.put(k, p.getOrDefault(k, "").trim());
            keep("donation", d);
            body = "<h1>Donation</h1><p>Thank you, " + html(donor.isEmpty() ? "anonymous donor" : donor) + ".</p>"
                    + "<p>Amount: <b>" + html(amount) + "</b></p><p>Support: " + html(p.getOrDefault("supportType", "")) + " / " + html(p.getOrDefault("supportWay", ""))
                    + "</p><p>Reference: donation " + d.getString("id") + "</p><form><button type=\"button\">Confirm payment</button></form>";
        }
        return Reply.text(valid ? 200 : 400, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Donation</title></head><body>" + body + "</body></html>");
    }

    // ---------------------------------------------------------------- library helpers: RSS, url files, pages, images

    private String rss() throws JSONException {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n")
                .append("<title>Hospital News</title>\n<link>").append(url()).append("</link>\n<description>Latest hospital news</description>\n");
        for (JSONObject n : each(newsList(data.getJSONArray("news")))) {
            String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(LocalDate.parse(n.optString("date")).atStartOfDay(ZoneOffset.UTC));
            s.append("<item>\n<title>").append(html(n.optString("title"))).append("</title>\n<link>").append(html(n.optString("url")))
                    .append("</link>\n<description>").append(html(n.optString("text"))).append("</description>\n<pubDate>")
                    .append(date).append("</pubDate>\n</item>\n");
        }
        return s.append("</channel>\n</rss>\n").toString();
    }

    private Reply locate(String name) throws Exception {
        if (blank(name)) return Reply.json(400, error("Missing name"));
        return Reply.text(200, "text/plain; charset=utf-8", url() + "/files/" + URLEncoder.encode(name.trim(), "UTF-8") + ".json");
    }

    private Reply newsPage(String id) throws JSONException {
        for (String list : new String[]{"news", "healthTips"})
            for (JSONObject n : each(data.getJSONArray(list)))
                if (n.optString("id").equals(id))
                    return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + html(n.optString("title"))
                            + "</title></head><body><h1>" + html(n.optString("title")) + "</h1><p>" + html(n.optString("date")) + "</p>"
                            + n.optString("text").replaceAll("</?(html|body)>", "") + "</body></html>");
        return Reply.json(404, error("No such article"));
    }

    private String image(String name) { return blank(name) ? "" : url() + "/images/" + name + (name.endsWith(".png") ? "" : ".png"); }

    /** A 48x48 solid-colour PNG whose colour is derived from the requested path. */
    private static byte[] png(String path) throws IOException {
        int w = 48, h = 48, rgb = path.hashCode() | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, body.length);
        out.write(t);
        out.write(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) { out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v); }

    // ---------------------------------------------------------------- small helpers

    private static List<JSONObject> each(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if (array != null) for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("message", message);
    }

    private static JSONObject errorQuietly(String message) {
        try { return error(message); } catch (JSONException e) { return new JSONObject(); }
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
