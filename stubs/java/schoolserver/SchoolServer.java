/*
 * SchoolServer: a stand-in for the school's server, for running and testing the app here.
 * It is NOT the real server. It answers the actions the app's code calls (login, classes,
 * assignment list, question and answer downloads, submissions with marking, error book, the
 * statistics and portal pages) under any context root (/cloudmate, /portal, /service, /app ...),
 * bound to 127.0.0.1 only, from a small data folder:
 *   students.json     accounts with passwords, userId, userName and their classes with classRole
 *   school.json       the classes and the subjects (schemaTextList rows)
 *   assignments.json  each class's assignments with their questions and keys; times are offsets
 *                     from the moment the server starts ("-2d", "+1h", "-30m"; "0" = none)
 *   html/<questionId>.html  each question's page
 * What it is sent (submissions, error books, tokens) is kept in memory only and is gone on stop();
 * the data folder is only read.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=schoolserver.SchoolServer
 *      -Dexec.arguments=8080,stubs/data     Tests: SchoolServer.start(0, dataDir) ... stop().
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.*;

import org.json.*;

public final class SchoolServer {

    /**
     * Status numbers as AssignmentAdapter shows them: 1 new, 8 sent back, 9 sent back and its
     * marked answers downloaded by the student, 10 finished.
     */
    static final int NEW = 1, SENT_BACK = 8, RECEIVED = 9, FINISHED = 10;

    private static final String[] LIST_KEYS = {"assignmentId", "assignmentName", "assignmentType",
            "chapterId", "assignTime", "fromUserId", "finishTime", "startTime", "limitTime",
            "remindTime", "schemaId", "sectionId", "subjectId", "cycleCount"};
    private static final String[] INI_KEYS = {"assignmentId", "assignmentName", "creatorId",
            "assignmentType", "score", "createTime", "startTime", "finishTime", "limitTime",
            "remindTime", "chapterId", "sectionId"};
    private static final String[] QUESTION_KEYS = {"questionId", "assignmentId", "questionName",
            "questionType", "questionNum", "score", "subScore", "optionsNum", "answer"};

    /** The actions answered, as "<action name>.<query key>". */
    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("StudentLogin.login",
            "StudentGetUserClass.getUserClass", "StudentAssignment.getAssignList",
            "StudentAssignment.downloadAssignQuestions", "StudentAssignment.submitAssignAnswers",
            "StudentAssignment.downloadAssignAnswers", "StudentUserError.addUserError",
            "StudentUserError.getUserErrorListByAssignment"));
    private static final Pattern OFFSET = Pattern.compile("([+-]?\\d+)([dhm]?)");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** One student's stored submission of one assignment: the marked json.ini and the images. */
    private static final class Submission {
        int status;
        JSONObject marked;
        final Map<String, byte[]> images = new LinkedHashMap<>();
    }

    private final File dataDir;
    private final long startSeconds = System.currentTimeMillis() / 1000;
    private final Map<String, JSONObject> studentsByAccount = new LinkedHashMap<>();
    private final Map<String, JSONObject> studentsById = new LinkedHashMap<>();
    private final Map<String, JSONObject> classes = new LinkedHashMap<>();
    private final Map<String, JSONObject> subjects = new LinkedHashMap<>();
    private final Map<String, JSONObject> assignments = new LinkedHashMap<>();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Submission> submissions = new LinkedHashMap<>();
    private final Map<String, Set<String>> errorBooks = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private SchoolServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        try {
            loadData();
        } catch (JSONException | RuntimeException e) {
            throw new IOException("bad data in " + dataDir + ": " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) serving the given data folder. */
    public static SchoolServer start(int port, File dataDir) throws IOException {
        return new SchoolServer(port, dataDir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base address the app's server setting should hold, e.g. http://127.0.0.1:8080 */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        SchoolServer server = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("School server stand-in listening on " + server.getUrl()
                + " (data: " + data.getAbsolutePath() + ")");
    }

    // ---------------------------------------------------------------- data

    private void loadData() throws IOException, JSONException {
        for (JSONObject s : objects(readJson("students.json").getJSONArray("students"))) {
            studentsByAccount.put(s.getString("account"), s);
            studentsById.put(s.getString("userId"), s);
        }
        JSONObject school = readJson("school.json");
        for (JSONObject c : objects(school.getJSONArray("classes"))) classes.put(c.getString("classId"), c);
        for (JSONObject s : objects(school.getJSONArray("subjects"))) subjects.put(s.getString("subjectId"), s);
        for (JSONObject a : objects(readJson("assignments.json").getJSONArray("assignments"))) {
            String assignTime = String.valueOf(at(a.getString("assignTime")));
            a.put("assignTime", assignTime).put("createTime", assignTime)
                    .put("creatorId", a.getString("fromUserId"))
                    .put("startTime", optionalTime(a.getString("startTime")))
                    .put("finishTime", optionalTime(a.getString("finishTime")))
                    .put("schemaId", subjects.get(a.getString("subjectId")).getString("schemaId"));
            double total = 0;
            int num = 1;
            for (JSONObject q : objects(a.getJSONArray("questions"))) {
                q.put("assignmentId", a.getString("assignmentId")).put("questionNum", String.valueOf(num++))
                        .put("subScore", q.optString("subScore", "0"));
                total += Double.parseDouble(q.getString("score"));
                if (!html(q).isFile()) throw new IOException("missing " + html(q));
            }
            a.put("score", number(total));
            assignments.put(a.getString("assignmentId"), a);
        }
    }

    private JSONObject readJson(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private File html(JSONObject question) throws JSONException {
        return new File(dataDir, "html/" + question.getString("questionId") + ".html");
    }

    /** An offset such as "-2d", "+1h", "-30m" or "0" from the server's start, in epoch seconds. */
    private long at(String offset) {
        Matcher m = OFFSET.matcher(offset.trim());
        if (!m.matches()) throw new IllegalArgumentException("bad time offset: " + offset);
        long unit = m.group(2).equals("d") ? 86400 : m.group(2).equals("h") ? 3600 : 60;
        return startSeconds + Long.parseLong(m.group(1).replace("+", "")) * unit;
    }

    private String optionalTime(String offset) {
        return offset.trim().equals("0") ? "0" : String.valueOf(at(offset));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new LinkedHashMap<>(query);
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) parseMultipart(body, type, p, uploads);
            else parseForm(new String(body, StandardCharsets.ISO_8859_1), p);

            if (path.startsWith("/files/") && files.containsKey(path)) {
                send(ex, 200, "application/zip", files.get(path));
            } else if (action.equals("AssignmentStatistics.action") && query.containsKey("assignmentStatisticsOfStudent")) {
                String page = statisticsPage(p.get("assignmentId"), p.get("studentId"));
                if (page == null) notFound(ex);
                else send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (action.endsWith(".action")) {
                JSONObject result = action(action, query, p, uploads, ex.getRequestHeaders().getFirst("Host"));
                if (result == null) notFound(ex);
                else send(ex, 200, "application/json; charset=UTF-8", result.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/([^/.]+/?)?")) {
                send(ex, 200, "text/html; charset=UTF-8", portalPage().getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the action named by the path's last segment and the query's key; null = unknown. */
    private JSONObject action(String action, Map<String, String> query, Map<String, String> p,
                              Map<String, byte[]> uploads, String host) throws Exception {
        String name = action.substring(0, action.length() - ".action".length()), op = null;
        for (String key : query.keySet()) if (ACTIONS.contains(name + "." + key)) op = name + "." + key;
        if (op == null) return null;
        if (op.equals("StudentLogin.login")) return login(p);
        JSONObject user = tokens.get(String.valueOf(p.get("tokenId")));
        if (user == null) return fail("Your login has expired, please log in again");
        if (op.equals("StudentGetUserClass.getUserClass")) return userClasses(user);
        if (op.equals("StudentAssignment.getAssignList")) return assignList(user, p);
        JSONObject a = assignments.get(String.valueOf(p.get("assignmentId")));
        if (a == null || classRole(user, a.getString("classId")) == null) return fail("No such assignment");
        String classId = p.get("classId");
        if (classId != null && !classId.equals(a.getString("classId")))
            return fail("The assignment is not for this class");
        String userId = user.getString("userId");
        String aid = a.getString("assignmentId");
        synchronized (this) {
            Submission sub = submissions.get(userId + "/" + aid);
            switch (op) {
                case "StudentAssignment.downloadAssignQuestions":
                    return fileUrl(host, aid + ".zip", questionZip(a));
                case "StudentAssignment.downloadAssignAnswers":
                    if (sub == null) return fail("No answers have been submitted yet");
                    if (sub.status == SENT_BACK) sub.status = RECEIVED;
                    return fileUrl(host, aid + "_a.zip", answerZip(sub));
                case "StudentAssignment.submitAssignAnswers":
                    return submit(user, a, sub, p, uploads.get("uploadFile"));
                case "StudentUserError.addUserError":
                    if (question(a, p.get("questionId")) == null) return fail("No such question");
                    errorBooks.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(aid + "/" + p.get("questionId"));
                    return ok();
                default:
                    return errorList(user, a);
            }
        }
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject s = studentsByAccount.get(String.valueOf(p.get("account")));
        if (s == null || !s.getString("password").equals(p.get("pwd"))) return fail("Wrong account or password");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s);
        return ok().put("tokenId", token).put("userId", s.getString("userId")).put("userName", s.getString("userName"));
    }

    private JSONObject userClasses(JSONObject user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject membership : objects(user.getJSONArray("classes"))) {
            JSONObject c = new JSONObject(classes.get(membership.getString("classId")).toString());
            list.put(c.put("classRole", membership.getString("classRole")));
        }
        JSONArray schemas = new JSONArray();
        for (JSONObject s : subjects.values()) schemas.put(s);
        return ok().put("userClassList", list).put("schemaTextList", schemas);
    }

    private JSONObject assignList(JSONObject user, Map<String, String> p) throws JSONException {
        String classId = String.valueOf(p.get("classId"));
        if (classRole(user, classId) == null) return fail("You are not in this class");
        String subjectId = p.getOrDefault("subjectId", "0");
        long from = Long.parseLong(p.getOrDefault("startTime", String.valueOf(Long.MIN_VALUE)));
        long to = Long.parseLong(p.getOrDefault("endTime", String.valueOf(Long.MAX_VALUE)));
        JSONArray list = new JSONArray();
        for (JSONObject a : assignments.values()) {
            long assigned = Long.parseLong(a.getString("assignTime")) * 1000;
            int status = status(user, a);
            if (a.getString("classId").equals(classId) && assigned >= from && assigned <= to
                    && (subjectId.equals("0") || subjectId.equals(a.getString("subjectId")))
                    && statusMatches(p.getOrDefault("statusType", "0"), status)) {
                list.put(copy(a, LIST_KEYS).put("statusId", String.valueOf(status)));
            }
        }
        return ok().put("assignList", list);
    }

    /** statusType as SortOrderPickerListener sends it: "2" new, "3" in progress, "1" finished, else all. */
    static boolean statusMatches(String statusType, int status) {
        switch (statusType) {
            case "2": return status <= NEW;
            case "3": return status > NEW && status < FINISHED;
            case "1": return status == FINISHED;
            default: return true;
        }
    }

    private synchronized int status(JSONObject user, JSONObject a) throws JSONException {
        Submission sub = submissions.get(user.getString("userId") + "/" + a.getString("assignmentId"));
        return sub == null ? NEW : sub.status;
    }

    /**
     * A first submission is marked (see mark) and sent back (8), or finished (10) when nothing is
     * left to correct. The app writes corrected ("2") answers back as "1", so any later submission
     * while sent back (8, or 9 once downloaded) is the corrected one: its "1" questions become "2",
     * the marks stay, and the assignment is finished (10). Nothing is taken after that.
     */
    private JSONObject submit(JSONObject user, JSONObject a, Submission sub, Map<String, String> p,
                              byte[] zip) throws IOException, JSONException {
        if (zip == null) return fail("No answer file was sent");
        if (sub != null && sub.status == FINISHED) return fail("This assignment is already finished");
        Map<String, byte[]> entries = unzip(zip);
        byte[] ini = entries.remove("json.ini");
        JSONObject sent;
        try {
            sent = new JSONObject(new String(ini == null ? new byte[0] : ini, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return fail("The answer file has no readable json.ini");
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        if (sub == null) {
            sub = new Submission();
            sub.marked = mark(user, a, sent, p, now);
            sub.status = FINISHED;
            for (JSONObject answer : objects(sub.marked.getJSONArray("answerList"))) {
                if (answer.getString("needCorrect").equals("1")) sub.status = SENT_BACK;
            }
            submissions.put(user.getString("userId") + "/" + a.getString("assignmentId"), sub);
        } else {
            for (JSONObject answer : objects(sub.marked.getJSONArray("answerList"))) {
                if (answer.getString("needCorrect").equals("1")) answer.put("needCorrect", "2");
            }
            sub.marked.put("beginSubmitTime", now).put("endSubmitTime", now);
            sub.status = FINISHED;
        }
        sub.marked.put("statusId", String.valueOf(sub.status));
        sub.images.putAll(entries);
        return ok();
    }

    /**
     * The json.ini handed back: the assignment, the times, and per question the student's answer
     * marked against the key: a match scores the question and is "0", anything else scores 0 and
     * is "1" (to be corrected); written questions are always "1".
     */
    private JSONObject mark(JSONObject user, JSONObject a, JSONObject sent, Map<String, String> p,
                            String now) throws JSONException {
        Map<String, JSONObject> answers = new HashMap<>();
        JSONArray sentList = sent.optJSONArray("answerList");
        for (int i = 0; sentList != null && i < sentList.length(); i++) {
            answers.put(sentList.getJSONObject(i).optString("questionId"), sentList.getJSONObject(i));
        }
        JSONArray marked = new JSONArray();
        for (JSONObject q : objects(a.getJSONArray("questions"))) {
            JSONObject given = answers.getOrDefault(q.getString("questionId"), new JSONObject());
            String answer = given.optString("studentObjAnswer", "0");
            boolean right = isRight(q.getString("questionType"), q.getString("answer"), answer);
            marked.put(copy(q, QUESTION_KEYS).put("objAnswer", q.getString("answer"))
                    .put("studentObjAnswer", answer)
                    .put("studentSubjFile", q.getString("questionId") + "_a.kdl")
                    .put("studentScore", right ? q.getString("score") : "0")
                    .put("needCorrect", right ? "0" : "1")
                    .put("answerTime", given.optString("answerTime", "0"))
                    .put("remark", "0"));
        }
        return copy(a, INI_KEYS).put("schemaId", a.getString("schemaId")).put("subjectId", a.getString("subjectId"))
                .put("classId", a.getString("classId")).put("fromUserId", a.getString("fromUserId"))
                .put("assignTime", a.getString("assignTime")).put("userId", user.getString("userId"))
                .put("beginAnswerTime", sent.optString("beginAnswerTime", p.getOrDefault("beginAnswerTime", "0")))
                .put("endAnswerTime", sent.optString("endAnswerTime", p.getOrDefault("endAnswerTime", "0")))
                .put("beginSubmitTime", now).put("endSubmitTime", now)
                .put("beginSendbackTime", now).put("endSendbackTime", now)
                .put("answerList", marked);
    }

    /** Single choice and one-choice-per-blank must match the key exactly; multiple choice as a set. */
    static boolean isRight(String questionType, String key, String answer) {
        String given = answer.trim().toUpperCase(Locale.ROOT);
        switch (questionType) {
            case "1":
            case "3": return given.equals(key);
            case "2": return sorted(given).equals(sorted(key));
            default: return false;
        }
    }

    private static String sorted(String letters) {
        char[] chars = letters.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    private JSONObject errorList(JSONObject user, JSONObject a) throws JSONException {
        Set<String> book = errorBooks.getOrDefault(user.getString("userId"), new LinkedHashSet<>());
        JSONArray list = new JSONArray();
        for (JSONObject q : objects(a.getJSONArray("questions"))) {
            if (!book.contains(a.getString("assignmentId") + "/" + q.getString("questionId"))) continue;
            list.put(copy(a, "assignmentId", "assignmentName", "schemaId", "subjectId", "chapterId", "sectionId")
                    .put("questionId", q.getString("questionId")).put("userId", user.getString("userId")));
        }
        return ok().put("userErrorList", list);
    }

    // ---------------------------------------------------------------- zips

    private byte[] questionZip(JSONObject a) throws IOException, JSONException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        JSONObject ini = copy(a, INI_KEYS);
        JSONArray list = new JSONArray();
        for (JSONObject q : objects(a.getJSONArray("questions"))) {
            list.put(copy(q, QUESTION_KEYS));
            String qid = q.getString("questionId");
            entries.put(qid + "/" + qid + ".html", Files.readAllBytes(html(q).toPath()));
        }
        entries.put(a.getString("assignmentId") + ".ini", ini.put("questionList", list).toString().getBytes(StandardCharsets.UTF_8));
        return zip(entries);
    }

    private byte[] answerZip(Submission sub) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("json.ini", sub.marked.toString().getBytes(StandardCharsets.UTF_8));
        entries.putAll(sub.images);
        return zip(entries);
    }

    /** Keeps the zip for download and answers {"fileUrl"} pointing at it on this server. */
    private JSONObject fileUrl(String host, String name, byte[] zip) throws JSONException {
        String path = "/files/" + UUID.randomUUID().toString().replace("-", "") + "/" + name;
        files.put(path, zip);
        return ok().put("fileUrl", "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + path);
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** The files of an uploaded zip by their names without folders; folder entries are skipped. */
    private static Map<String, byte[]> unzip(byte[] data) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                String name = e.getName().replace('\\', '/');
                entries.put(name.substring(name.lastIndexOf('/') + 1), readAll(zip));
            }
        }
        return entries;
    }

    // ---------------------------------------------------------------- pages

    private String portalPage() {
        StringBuilder html = new StringBuilder(page("School portal (stand-in)"));
        html.append("<p>This is a stand-in for the school's server, for running and testing the app. "
                + "It is not the real server.</p>\n<ul>\n");
        for (JSONObject c : classes.values()) {
            html.append("<li>").append(esc(c.optString("schoolName"))).append(": ").append(esc(c.optString("className"))).append("</li>\n");
        }
        return html.append("</ul>\n</body></html>\n").toString();
    }

    private synchronized String statisticsPage(String assignmentId, String studentId) throws JSONException {
        JSONObject a = assignments.get(String.valueOf(assignmentId));
        JSONObject student = studentsById.get(String.valueOf(studentId));
        if (a == null || student == null || classRole(student, a.getString("classId")) == null) return null;
        StringBuilder html = new StringBuilder(page(a.getString("assignmentName")));
        html.append("<p>Student: ").append(esc(student.getString("userName"))).append("</p>\n");
        Submission sub = submissions.get(studentId + "/" + assignmentId);
        if (sub == null) return html.append("<p>No answers submitted yet.</p>\n</body></html>\n").toString();
        html.append("<table border=\"1\">\n<tr><th>No.</th><th>Question</th><th>Answer</th><th>Key</th>"
                + "<th>Score</th><th>Full marks</th><th>State</th></tr>\n");
        double total = 0;
        for (JSONObject q : objects(sub.marked.getJSONArray("answerList"))) {
            String state = q.getString("needCorrect");
            total += Double.parseDouble(q.getString("studentScore"));
            html.append("<tr><td>").append(q.getString("questionNum")).append("</td><td>").append(esc(q.getString("questionName")))
                    .append("</td><td>").append(esc(q.getString("studentObjAnswer"))).append("</td><td>").append(esc(q.getString("objAnswer")))
                    .append("</td><td>").append(q.getString("studentScore")).append("</td><td>").append(q.getString("score"))
                    .append("</td><td>").append(state.equals("0") ? "right" : state.equals("1") ? "to be corrected" : "corrected")
                    .append("</td></tr>\n");
        }
        return html.append("</table>\n<p>Total: ").append(number(total)).append(" / ").append(a.getString("score"))
                .append("</p>\n</body></html>\n").toString();
    }

    private static String page(String title) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- helpers

    private static String classRole(JSONObject user, String classId) throws JSONException {
        for (JSONObject m : objects(user.getJSONArray("classes"))) {
            if (m.getString("classId").equals(classId)) return m.getString("classRole");
        }
        return null;
    }

    private static JSONObject question(JSONObject a, String questionId) throws JSONException {
        for (JSONObject q : objects(a.getJSONArray("questions"))) {
            if (q.getString("questionId").equals(questionId)) return q;
        }
        return null;
    }

    private static JSONObject[] objects(JSONArray array) throws JSONException {
        JSONObject[] result = new JSONObject[array.length()];
        for (int i = 0; i < result.length; i++) result[i] = array.getJSONObject(i);
        return result;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String k : keys) to.put(k, from.getString(k));
        return to;
    }

    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("resultCode", "1");
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("resultCode", "0").put("msg", msg);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Adds the pairs of an urlencoded UTF-8 string (query or form body) to into. */
    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: parts with a filename go to uploads, the others (UTF-8 text) to fields. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> fields,
                                       Map<String, byte[]> uploads) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundary.find()) throw new IOException("multipart without boundary");
        // ISO-8859-1 maps each byte to one char, so the body can be cut as text and turned back into bytes
        String data = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        for (String part : data.split(Pattern.quote("\r\n--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue; // the preamble and the closing "--"
            String headers = part.substring(0, headersEnd);
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) continue;
            byte[] content = part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) uploads.put(name.group(1), content);
            else fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
