/*
 * Stand-in for the app's members server, which can't be had here. It answers every call of the app
 * (login, registration, employee lookup and search, cut-off periods, logout, official time) from an
 * in-memory store seeded from stubs/server/members.json. Start it with
 * `mvn -B test-compile exec:java@server`; tests start their own inside their JVM.
 */
package membersserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class MembersServer {
    /** The port of the app's server_url setting. */
    public static final int PORT = 8765;
    static final String SEED = "stubs/server/members.json";
    static final String[] TIME_KEYS = {"day", "first-time-in", "first-time-out", "sec-time-in", "sec-time-out"};

    private final HttpServer http;
    private final JSONArray projects;
    private final JSONArray employees;
    private final JSONArray members;
    private final List<JSONObject> offTime = new ArrayList<>();

    public MembersServer(int port) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        projects = seed.getJSONArray("projects");
        employees = seed.getJSONArray("employees");
        members = seed.getJSONArray("members");
        JSONArray rows = seed.getJSONArray("off-time");
        for (int i = 0; i < rows.length(); i++) {
            offTime.add(rows.getJSONObject(i));
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new MembersServer(port);
        System.out.println("Members server stand-in listening on http://localhost:" + port + "/");
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            Object body = new JSONTokener(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).nextValue();
            answer = call(exchange.getRequestURI().getPath().substring(1), body);
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("error", "unknown path");
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** Answers one call of the contract; null for a path that it doesn't know. */
    public synchronized JSONObject call(String path, Object body) throws JSONException {
        switch (path) {
            case "member/login": return login((JSONObject) body);
            case "member/register": return register((JSONObject) body);
            case "member/validate": return validate((JSONObject) body);
            case "member/search": return search((JSONObject) body);
            case "member/period": return period((JSONObject) body);
            case "member/logout": return new JSONObject().put("status", 1);
            case "offtime/list": return offTimeList((JSONObject) body);
            case "offtime/get": return offTimeGet((JSONObject) body);
            case "offtime/save": return offTimeSave((JSONArray) body);
            default: return null;
        }
    }

    private JSONObject login(JSONObject body) throws JSONException {
        JSONObject member = find(members, text(body, "emp-code"));
        if (member == null || !member.getString("password").equals(text(body, "password"))) {
            return new JSONObject().put("is_valid", false);
        }
        JSONObject info = new JSONObject()
                .put("emp-code", member.getString("emp-code"))
                .put("m-wmt-id", member.getInt("m-wmt-id"));
        return new JSONObject().put("is_valid", true).put("member", info);
    }

    private JSONObject register(JSONObject body) throws JSONException {
        String code = text(body, "emp-code");
        String email = text(body, "email");
        String password = text(body, "password");
        int status;
        if (find(employees, code) == null || email.isEmpty() || password.isEmpty()) {
            status = 0;
        } else if (find(members, code) != null) {
            status = 2;
        } else {
            members.put(new JSONObject().put("emp-code", code).put("email", email)
                    .put("password", password).put("m-wmt-id", 2));
            status = 1;
        }
        return new JSONObject().put("status", status);
    }

    private JSONObject validate(JSONObject body) throws JSONException {
        JSONObject employee = find(employees, text(body, "emp-code"));
        if (employee == null) {
            return new JSONObject().put("is-exist", 0).put("info", new JSONObject());
        }
        JSONObject info = new JSONObject();
        for (String key : new String[]{"emp-code", "emp-lastname", "emp-firstname", "emp-middlename"}) {
            info.put(key, employee.getString(key));
        }
        JSONObject project = null;
        for (int i = 0; i < projects.length(); i++) {
            if (projects.getJSONObject(i).getInt("project-id") == employee.getInt("project-id")) {
                project = projects.getJSONObject(i);
            }
        }
        return new JSONObject().put("is-exist", 1)
                .put("info", new JSONObject().put("info", info).put("project", project));
    }

    private JSONObject search(JSONObject body) throws JSONException {
        String keyword = text(body, "keyword").toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        for (int i = 0; i < employees.length(); i++) {
            JSONObject employee = employees.getJSONObject(i);
            String name = employee.getString("emp-lastname") + ", " + employee.getString("emp-firstname")
                    + " " + employee.getString("emp-middlename");
            String code = employee.getString("emp-code");
            if (name.toLowerCase(Locale.ROOT).contains(keyword) || code.toLowerCase(Locale.ROOT).contains(keyword)) {
                list.put(new JSONObject().put("name", name).put("emp_code", code));
            }
        }
        return new JSONObject().put("list", list);
    }

    /** The 1st half of a month runs from day 1 to 15, the 2nd from day 16 to its last day. */
    private JSONObject period(JSONObject body) throws JSONException {
        YearMonth month = YearMonth.of(Integer.parseInt(text(body, "year")), body.getInt("month"));
        boolean second = text(body, "period").equals("2nd");
        LocalDate start = month.atDay(second ? 16 : 1);
        LocalDate end = second ? month.atEndOfMonth() : month.atDay(15);
        JSONObject periods = new JSONObject().put("start-cut", start.toString()).put("end-cut", end.toString());
        return new JSONObject().put("periods", periods);
    }

    private JSONObject offTimeList(JSONObject body) throws JSONException {
        String code = text(body, "emp-code");
        Set<String> dates = new TreeSet<>();
        for (JSONObject row : offTime) {
            if (row.getString("emp-code").equals(code)) {
                dates.add(row.getString("offtime-effect-date"));
            }
        }
        JSONArray list = new JSONArray();
        for (String date : dates) {
            list.put(new JSONObject().put("offtime_effect_date", date).put("emp_code", code));
        }
        return new JSONObject().put("off-time", list);
    }

    private JSONObject offTimeGet(JSONObject body) throws JSONException {
        String code = text(body, "emp-code");
        String date = text(body, "offtime-effect-date");
        JSONObject days = new JSONObject();
        for (JSONObject row : offTime) {
            if (row.getString("emp-code").equals(code) && row.getString("offtime-effect-date").equals(date)) {
                JSONObject day = new JSONObject();
                for (String key : TIME_KEYS) {
                    day.put(key, row.getString(key));
                }
                days.put(row.getString("day"), day);
            }
        }
        return new JSONObject().put("off-time", days);
    }

    /** The rows replace the stored rows of each code and date that they name. */
    private JSONObject offTimeSave(JSONArray rows) throws JSONException {
        List<JSONObject> saved = new ArrayList<>();
        Set<String> replaced = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String code = text(row, "emp-code");
            String date = text(row, "offtime-effect-date");
            if (code.isEmpty() || date.isEmpty()) {
                return new JSONObject().put("status", 0);
            }
            JSONObject stored = new JSONObject().put("emp-code", code).put("offtime-effect-date", date);
            for (String key : TIME_KEYS) {
                stored.put(key, text(row, key));
            }
            saved.add(stored);
            replaced.add(code + "\n" + date);
        }
        offTime.removeIf(row -> replaced.contains(row.optString("emp-code") + "\n" + row.optString("offtime-effect-date")));
        offTime.addAll(saved);
        return new JSONObject().put("status", 1).put("saved", saved.size());
    }

    private static JSONObject find(JSONArray records, String code) throws JSONException {
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getString("emp-code").equals(code)) {
                return records.getJSONObject(i);
            }
        }
        return null;
    }

    /** A body's text value: empty when missing or null. */
    private static String text(JSONObject body, String key) {
        return body.isNull(key) ? "" : body.optString(key).trim();
    }
}
