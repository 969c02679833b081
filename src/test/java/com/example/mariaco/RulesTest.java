/*
 * Drives the app's screens under Robolectric against the members server and checks the rules for
 * login, registration, search, off-time entry and logout. Each test opens a screen through
 * AppTestBase helpers, types into its fields and clicks. It then reads the latest toast, the next
 * started activity, a view's visibility or the shared preferences. Tests that stop the server
 * first check that a failed request leaves the screen and the login state as they were.
 */
package com.example.mariaco;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void loginRoutesAnAdminToSearchAndShowsTheForgotLinkOnNoMatch() {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("ADM0001");
        ((EditText) login.findViewById(R.id.edit_password)).setText("wrong");
        // ADM0001 is a member, because the second attempt succeeds, but this password does not
        // match, so the server's login answers is_valid false. The app must stay on this screen
        // and must not mark the user as logged in.
        click(login, R.id.login_button);
        assertEquals("No Account Match", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.forgot_password).getVisibility());
        assertNull(started(login));
        assertFalse(prefs().getBoolean(Constant.LOGIN_IS_LOGGED, false));

        ((EditText) login.findViewById(R.id.edit_password)).setText("admin123");
        click(login, R.id.login_button);
        // With the right password this account is routed to the search screen and stored with
        // member type 1, while members created by the server's register get 2.
        assertEquals(EmployeeSearch.class.getName(), started(login));
        assertEquals(1, prefs().getInt(Constant.SUBJECT_MEMBER_TYPE, 0));
    }

    @Test
    public void registerValidatesSixCharacterCodesAndReportsEachStatus() {
        RegisterActivity register = open(RegisterActivity.class);
        EditText code = register.findViewById(R.id.srcode);
        code.setText("EMP10");
        // A five-character code must not start a validation, so no toast appears. The
        // six-character unknown code does reach the server, which answers is-exist 0.
        idle();
        assertNull(ShadowToast.getLatestToast());
        code.setText("ZZZ999");
        idle();
        assertEquals("Employee Code is not valid", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.edit_email)).setText("ana@example.com");
        ((EditText) register.findViewById(R.id.edit_password)).setText("secret");
        // For a code that is not an employee, register answers status 0, which is shown as
        // Registrations Failed, and the forgot link stays hidden.
        click(register, R.id.login_button);
        assertEquals("Registrations Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, register.findViewById(R.id.forgot_password).getVisibility());

        code.setText("EMP1001");
        idle();
        // EMP1001 is already a member, so register answers status 2. The app must show User
        // Already Exist and reveal the forgot link.
        click(register, R.id.login_button);
        assertEquals("User Already Exist", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, register.findViewById(R.id.forgot_password).getVisibility());

        // A code changed after a valid one is no longer registered under the valid one.
        for (String changed : new String[]{"ZZZ999", "EMP10"}) {
            // If the app registered under the validated EMP1002, the server would add it to its
            // members, and the next pass would get status 2 rather than Registrations Failed.
            code.setText("EMP1002");
            idle();
            code.setText(changed);
            idle();
            click(register, R.id.login_button);
            assertEquals(changed, "Registrations Failed", ShadowToast.getTextOfLatestToast());
        }
        // None of the outcomes above may leave the register screen.
        assertNull(started(register));
    }

    @Test
    public void anEmptySearchKeywordSendsNothing() {
        EmployeeSearch search = open(EmployeeSearch.class);
        // The server's search would match every employee for an empty keyword, since every name
        // contains the empty string. A null adapter therefore shows that no request went out.
        click(search, R.id.search_button);
        assertNull(((ListView) search.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void aFailedRequestChangesNothing() {
        // With the server stopped, the connection fails and the request ends in the listener's
        // onError. The login screen must then show no toast, start nothing and keep the forgot
        // link hidden.
        server.stop();
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("EMP1001");
        ((EditText) login.findViewById(R.id.edit_password)).setText("ana123");
        click(login, R.id.login_button);
        assertNull(ShadowToast.getLatestToast());
        assertNull(started(login));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.forgot_password).getVisibility());
    }

    @Test
    public void editLoadFillsEachSavedDaysFields() {
        // EDIT mode loads the saved days of effective date 2026-12-01 into the per-day time
        // fields, and fou_fin must stay empty.
        EffectiveDateOfftimeActivity entry = entry("EDIT", "2026-12-01");
        assertEquals("2026-12-01", text(entry, R.id.eff_date));
        assertEquals("12:30", text(entry, R.id.one_sin));
        assertEquals("11:45", text(entry, R.id.two_fout));
        assertEquals("16:45", text(entry, R.id.two_sout));
        assertEquals("18:00", text(entry, R.id.thr_sout));
        assertEquals("", text(entry, R.id.fou_fin));
    }

    @Test
    public void syncBeforeTheEmployeeIsLoadedDoesNothing() {
        server.stop();
        EffectiveDateOfftimeActivity entry = entry("ADD", "");
        // The server is stopped, so the employee never loads. The sync must change neither the
        // effective date nor the default of 16 standard days.
        sync(entry, 1, 0);
        assertEquals("", text(entry, R.id.eff_date));
        assertEquals(16, entry.standard_days);
    }

    @Test
    public void syncToA16DayHalfKeepsALoadedEffectiveDate() {
        EffectiveDateOfftimeActivity entry = entry("EDIT", "2026-12-01");
        // Here the period is the second half of January 2026, which the server gives as 16 to 31.
        // That is 16 days, so date_1 to date_16 are filled, date_17 stays empty and standard_days
        // is 16.
        sync(entry, 0, 1);
        assertEquals("2026-01-16", text(entry, R.id.date_1));
        assertEquals("2026-01-31", text(entry, R.id.date_16));
        assertEquals("", text(entry, R.id.date_17));
        // Changing the period must not overwrite an effective date that was loaded in EDIT mode.
        assertEquals("2026-12-01", text(entry, R.id.eff_date));
        assertEquals(16, entry.standard_days);
    }

    @Test
    public void fillAndSaveStayWithinA15DayPeriod() throws Exception {
        EffectiveDateOfftimeActivity entry = entry("ADD", "");
        // A first-half period runs from day 1 to day 15, so fill-all reaches fifn_fin and leaves
        // sixn_fin empty.
        sync(entry, 1, 0);
        click(entry, R.id.fill_all);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.fill_am_in)).setText("08:00");
        ok(dialog);
        assertEquals("08:00", text(entry, R.id.fifn_fin));
        assertEquals("", text(entry, R.id.sixn_fin));

        click(entry, R.id.login_button);
        // Saving sends one row per day of the period, so the record read back for 2026-02-01 holds
        // 15 days, and day 15 carries the filled time.
        JSONObject days = saved("2026-02-01");
        assertEquals(15, days.length());
        assertEquals("08:00", days.getJSONObject("15").getString("first-time-in"));
    }

    @Test
    public void timeFilterPassesPrefixesAndRefusesBadMinutesAndLongText() {
        EditText field = entry("ADD", "").findViewById(R.id.one_fin);
        // The filter passes a partial time such as 13: while it is typed. It empties the field for
        // a minute of 60 and refuses any character after 23:59.
        field.setText("13:");
        assertEquals("13:", field.getText().toString());
        field.setText("12:60");
        assertEquals("", field.getText().toString());
        field.setText("23:59");
        field.append("1");
        assertEquals("23:59", field.getText().toString());
    }

    @Test
    public void logoutFromSearchListAndEntryClearsTheLogin() {
        Activity[] screens = {open(EmployeeSearch.class), open(OffTimeActivity.class), entry("ADD", "")};
        for (Activity screen : screens) {
            // The login is written again on each pass because the previous screen's logout cleared
            // it. Without this, the assertions would pass even if the current screen did nothing.
            prefs().edit().putBoolean(Constant.LOGIN_IS_LOGGED, true).putString(Constant.LOGIN_SR_CODE, "EMP1001")
                    .putString(Constant.LOGIN_PASSWORD, "ana123").apply();
            menu(screen, R.id.logout_app);
            // Logout must set the code and password to empty strings rather than remove them,
            // because the null defaults would otherwise be returned. It must also go to
            // HomeActivity.
            assertFalse(prefs().getBoolean(Constant.LOGIN_IS_LOGGED, true));
            assertEquals("", prefs().getString(Constant.LOGIN_SR_CODE, null));
            assertEquals("", prefs().getString(Constant.LOGIN_PASSWORD, null));
            assertEquals(HomeActivity.class.getName(), started(screen));
        }
    }
}
