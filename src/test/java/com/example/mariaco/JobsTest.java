package com.example.mariaco;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the app, through its own screens against the members server stand-in. */
public class JobsTest extends AppTestBase {

    /**
     * Without a saved login, home starts nothing and stays open; with one, member type 1 goes to
     * EmployeeSearch, and type 2 goes to EmpDashActivity with home finishing itself.
     */
    @Test
    public void openTheAppShowsHomeOrRoutesTheLoggedInMember() {
        assertTrue(app() instanceof NetworkIni);
        HomeActivity home = open(HomeActivity.class);
        assertNull(started(home));
        assertFalse(home.isFinishing());

        prefs().edit().putBoolean(Constant.LOGIN_IS_LOGGED, true).putInt(Constant.SUBJECT_MEMBER_TYPE, 1).apply();
        // started reads only the next start recorded by that activity, so each fresh home is
        // checked on its own.
        assertEquals(EmployeeSearch.class.getName(), started(open(HomeActivity.class)));
        prefs().edit().putInt(Constant.SUBJECT_MEMBER_TYPE, 2).apply();
        HomeActivity employeeHome = open(HomeActivity.class);
        assertEquals(EmpDashActivity.class.getName(), started(employeeHome));
        assertTrue(employeeHome.isFinishing());
    }

    @Test
    public void logInSavesTheLoginAndOpensTheDashboard() {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("EMP1001");
        ((EditText) login.findViewById(R.id.edit_password)).setText("ana123");
        // A good login saves the flag, the code, the password and member type 2, the type that
        // home sends to the dashboard.
        click(login, R.id.login_button);

        assertEquals(EmpDashActivity.class.getName(), started(login));
        assertTrue(prefs().getBoolean(Constant.LOGIN_IS_LOGGED, false));
        assertEquals("EMP1001", prefs().getString(Constant.LOGIN_SR_CODE, ""));
        assertEquals("ana123", prefs().getString(Constant.LOGIN_PASSWORD, ""));
        assertEquals(2, prefs().getInt(Constant.SUBJECT_MEMBER_TYPE, 0));
    }

    @Test
    public void registerValidatesTheCodeThenLogsInToTheOfficialTime() {
        RegisterActivity register = open(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.srcode)).setText("EMP1002");
        // Entering the code alone starts validation; no button is pressed, and idle lets the
        // answer's toast show.
        idle();
        assertEquals("Employee Code is valid", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.edit_email)).setText("ben@example.com");
        ((EditText) register.findViewById(R.id.edit_password)).setText("ben123");
        click(register, R.id.login_button);

        assertEquals("Registration Accepted", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean(Constant.LOGIN_IS_LOGGED, false));
        assertEquals("EMP1002", prefs().getString(Constant.LOGIN_SR_CODE, ""));
        // After registering, the new member is logged in and goes to the official-time list, not
        // the dashboard.
        assertEquals(OffTimeActivity.class.getName(), started(register));
    }

    @Test
    public void findAnEmployeeListsMatchesAndViewsOne() {
        EmployeeSearch search = open(EmployeeSearch.class);
        ((EditText) search.findViewById(R.id.searchText)).setText("santos");
        click(search, R.id.search_button);

        ListView list = search.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // The list holds RowItems, and the keyword gives one match.
        assertEquals("Santos, Ben Lim", ((RowItem) list.getAdapter().getItem(0)).getName());
        clickRow(list, 0, R.id.view_button);
        // The view button stores the row's code as the login code, which the official-time list
        // then shows.
        assertEquals("EMP1002", prefs().getString(Constant.LOGIN_SR_CODE, ""));
        assertEquals(OffTimeActivity.class.getName(), started(search));
    }

    @Test
    public void dashboardOpensOfficialTimeAndThePortal() {
        prefs().edit().putString(Constant.LOGIN_SR_CODE, "EMP1001").putString(Constant.LOGIN_PASSWORD, "ana123").apply();
        EmpDashActivity dash = open(EmpDashActivity.class);
        // Both dashboard tiles open the same official-time list.
        click(dash, R.id.time_entry);
        assertEquals(OffTimeActivity.class.getName(), started(dash));
        click(dash, R.id.official_time);
        assertEquals(OffTimeActivity.class.getName(), started(dash));

        click(dash, R.id.personal_info);
        // The portal is an implicit view intent with no component, so it is read here rather than
        // through started, which needs a component.
        Intent browser = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The portal address carries the saved code and password in its path.
        assertEquals(Uri.parse("https://members-portal.example/members/app_login/EMP1001/ana123"), browser.getData());
    }

    @Test
    public void officialTimeListShowsTheEmployeeAndOpensEntries() {
        prefs().edit().putString(Constant.LOGIN_SR_CODE, "EMP1001").apply();
        OffTimeActivity list = open(OffTimeActivity.class);
        assertEquals("Reyes, Ana Cruz [EMP1001]", text(list, R.id.emp_name));
        assertEquals("Harbor Tower", text(list, R.id.proj_name));
        ListView dates = list.findViewById(R.id.offtime_lister);
        // Two effective dates are listed; row 1's view button opens that date in EDIT mode.
        assertEquals(2, dates.getAdapter().getCount());

        clickRow(dates, 1, R.id.view_button);
        assertEquals("EDIT", prefs().getString(Constant.SUBJECT_ACTION_TYPE, ""));
        assertEquals("2026-12-01", prefs().getString(Constant.SUBJECT_EFFECTIVE_DATE, ""));
        assertEquals(EffectiveDateOfftimeActivity.class.getName(), started(list));

        // A fresh list screen checks the add path: ADD mode, with the subject code taken from the
        // login code.
        OffTimeActivity again = open(OffTimeActivity.class);
        click(again, R.id.add_button);
        assertEquals("ADD", prefs().getString(Constant.SUBJECT_ACTION_TYPE, ""));
        assertEquals("EMP1001", prefs().getString(Constant.SUBJECT_EMP_CODE, ""));
        assertEquals(EffectiveDateOfftimeActivity.class.getName(), started(again));
        menu(again, R.id.offtie_emp_dash);
        assertEquals(EmpDashActivity.class.getName(), started(again));
    }

    @Test
    public void officialTimeEntryLoadsAndSavesTheDays() throws Exception {
        EffectiveDateOfftimeActivity entry = entry("EDIT", "2026-12-01");
        // EDIT mode loads the saved days for that date before anything is typed.
        assertEquals("07:30", text(entry, R.id.one_fin));
        ((EditText) entry.findViewById(R.id.one_fin)).setText("06:15");
        // login_button is this screen's save button.
        click(entry, R.id.login_button);

        assertEquals("Official Time Saved", ShadowToast.getTextOfLatestToast());
        JSONObject days = saved("2026-12-01");
        // The whole period of 16 days is saved, not only the edited field: day 1 holds the new
        // time, while day 3 keeps its loaded value.
        assertEquals(16, days.length());
        assertEquals("06:15", days.getJSONObject("1").getString("first-time-in"));
        assertEquals("09:00", days.getJSONObject("3").getString("first-time-in"));
    }

    @Test
    public void fillAllCopiesTheFourTimesIntoEveryDayOfThePeriod() {
        EffectiveDateOfftimeActivity entry = entry("ADD", "");
        click(entry, R.id.fill_all);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.fill_am_in)).setText("08:00");
        ((EditText) dialog.findViewById(R.id.fill_am_out)).setText("12:00");
        ((EditText) dialog.findViewById(R.id.fill_pm_in)).setText("13:00");
        ((EditText) dialog.findViewById(R.id.fill_pm_out)).setText("17:00");
        ok(dialog);

        assertEquals("08:00", text(entry, R.id.one_fin));
        assertEquals("12:00", text(entry, R.id.twe_fout));
        assertEquals("13:00", text(entry, R.id.fifn_sin));
        assertEquals("17:00", text(entry, R.id.sixn_sout));
        // one_fin through sixn_sout are filled, but sevn_fin stays empty, so the fill stops before
        // that field.
        assertEquals("", text(entry, R.id.sevn_fin));
    }

    @Test
    public void syncLabelsTheDaysWithTheCutOff() {
        EffectiveDateOfftimeActivity entry = entry("ADD", "");
        // Month index 1 with half 0 means the second month's first half: date_1 to date_15 get
        // dates, date_16 stays empty, eff_date takes the first one, and standard_days becomes 15.
        sync(entry, 1, 0);

        assertEquals("2026-02-01", text(entry, R.id.date_1));
        assertEquals("2026-02-15", text(entry, R.id.date_15));
        assertEquals("", text(entry, R.id.date_16));
        assertEquals("2026-02-01", text(entry, R.id.eff_date));
        assertEquals(15, entry.standard_days);
    }

    @Test
    public void timeFieldsTakeOnlyA24HourTime() {
        EditText field = entry("ADD", "").findViewById(R.id.one_fin);
        field.setText("23:59");
        assertEquals("23:59", field.getText().toString());
        // A time outside 00:00 to 23:59 is not kept: 23:59 stays, while 24:00 leaves the field
        // empty.
        field.setText("24:00");
        assertEquals("", field.getText().toString());
    }

    @Test
    public void logOutClearsTheLoginAndTellsTheServer() throws Exception {
        List<String> calls = new ArrayList<>();
        server.stop();
        HttpServer probe = HttpServer.create(new InetSocketAddress("localhost", port()), 0);
        probe.createContext("/", exchange -> {
            calls.add(exchange.getRequestURI().getPath());
            byte[] answer = "{\"status\": 1}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        probe.start();
        try {
            prefs().edit().putBoolean(Constant.LOGIN_IS_LOGGED, true).putString(Constant.LOGIN_SR_CODE, "EMP1001")
                    .putString(Constant.LOGIN_PASSWORD, "ana123").apply();
            EmpDashActivity dash = open(EmpDashActivity.class);
            menu(dash, R.id.logout_app);

            // The flag becomes false and the code and password empty strings, which the defaults
            // true and null tell apart from absent keys.
            assertFalse(prefs().getBoolean(Constant.LOGIN_IS_LOGGED, true));
            assertEquals("", prefs().getString(Constant.LOGIN_SR_CODE, null));
            assertEquals("", prefs().getString(Constant.LOGIN_PASSWORD, null));
            assertEquals(HomeActivity.class.getName(), started(dash));
            assertEquals("[/member/logout]", calls.toString());
        } finally {
            // Stopped even when an assertion fails, so the port is free for the next test.
            probe.stop(0);
        }
    }

    @Test
    public void quitClosesEveryScreen() {
        Class<?>[] screens = {HomeActivity.class, LoginActivity.class, RegisterActivity.class, EmpDashActivity.class,
                EmployeeSearch.class, OffTimeActivity.class, EffectiveDateOfftimeActivity.class};
        // Each screen is opened fresh and must offer the quit item in its options menu; quitting
        // only has to finish that screen.
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class));
            menu(activity, R.id.quit_app);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
