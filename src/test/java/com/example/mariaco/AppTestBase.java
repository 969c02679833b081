package com.example.mariaco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import membersserver.MembersServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh members server stand-in on the port of the app's server_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MembersServer server;

    @Before
    public void startServer() throws Exception {
        server = new MembersServer(port());
    }

    /** The port of the app's server_url setting. */
    static int port() {
        return Uri.parse(app().getString(R.string.server_url)).getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(Constant.LOGIN_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view in one row of the screen's list, as the list shows it. */
    static void clickRow(ListView list, int row, int id) {
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
        idle();
    }

    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Picks an item of the screen's options menu, as built by the screen itself. */
    static void menu(Activity activity, int id) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** An entry screen for the seeded employee, in ADD mode or in EDIT mode for the given date. */
    static EffectiveDateOfftimeActivity entry(String action, String date) {
        prefs().edit().putString(Constant.SUBJECT_EMP_CODE, "EMP1001").putString(Constant.SUBJECT_ACTION_TYPE, action)
                .putString(Constant.SUBJECT_EFFECTIVE_DATE, date).apply();
        return open(EffectiveDateOfftimeActivity.class);
    }

    /** Syncs the entry screen to a cut-off: year 2026, the month's index, FIRST (0) or SECOND (1) half. */
    static void sync(EffectiveDateOfftimeActivity entry, int month, int half) {
        click(entry, R.id.sync_dtr);
        AlertDialog dialog = dialog();
        ((Spinner) dialog.findViewById(R.id.sync_year_spin)).setSelection(2026 - 2010);
        ((Spinner) dialog.findViewById(R.id.sync_month_spin)).setSelection(month);
        ((Spinner) dialog.findViewById(R.id.sync_period_spin)).setSelection(half);
        idle();
        ok(dialog);
    }

    /** The days that the server holds for the seeded employee at that effective date. */
    JSONObject saved(String date) throws Exception {
        return server.call("offtime/get", new JSONObject().put("emp-code", "EMP1001").put("offtime-effect-date", date))
                .getJSONObject("off-time");
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
