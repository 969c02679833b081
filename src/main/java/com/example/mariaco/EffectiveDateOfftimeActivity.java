/*
 * Edits one employee's official time as a grid of 19 day rows, each with four HH:MM fields, and
 * sends the grid to OfficialTimeViewModel as a JSON array on save. onCreate reads the employee
 * code and action type from login_shared_prefs, gives every field one shared time filter,
 * registers LiveData observers and asks MemberViewModel to validate the member. In EDIT mode it
 * also loads the stored schedule for the saved effective date into the rows. Period data from
 * MemberViewModel writes each day of a cut-off into the labels date_1 onward and sets
 * standard_days, which decides how many rows past the twelfth are saved or auto-filled. The sync
 * dialog picks a year, month and half for a period search, and the fill dialog copies one set of
 * four times into every active row.
 */
package com.example.mariaco;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.mariaco.ViewModel.MemberViewModel;
import com.example.mariaco.ViewModel.OfficialTimeViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in fields: the views found in onCreate, the member's project, the spinner
 * choices and the day count of the current period, which the save handler and both dialogs read
 * long after onCreate returns.
 */
public class EffectiveDateOfftimeActivity extends AppCompatActivity {
    /**
     * Save builds and sends the rows, fill opens the auto-fill dialog and sync opens the cut-off
     * picker; all three are bound in onCreate.
     */
    Button saveButton, syncButton, fillButton;
    /**
     * One filter instance, built by setFilterForTime, is shared by all 76 grid fields and the four
     * fill-dialog fields, so all of them follow the same HH:MM typing rule.
     */
    InputFilter timeFilter;
    /**
     * Nineteen day rows of four fields each, plus eff_date. The row prefixes run from one through
     * ninn for days 1 to 19, and the _fin, _fout, _sin and _sout fields carry the JSON keys
     * first-time-in, first-time-out, sec-time-in and sec-time-out, both when a schedule is loaded
     * and when it is saved. eff_date holds the effective date and has no time filter.
     */
    EditText one_fin,
            one_fout,
            one_sin,
            one_sout,
            two_fin,
            two_fout,
            two_sin,
            two_sout,
            thr_fin,
            thr_fout,
            thr_sin,
            thr_sout,
            fou_fin,
            fou_fout,
            fou_sin,
            fou_sout,
            fif_fin,
            fif_fout,
            fif_sin,
            fif_sout,
            six_fin,
            six_fout,
            six_sin,
            six_sout,
            sev_fin,
            sev_fout,
            sev_sin,
            sev_sout,
            eig_fin,
            eig_fout,
            eig_sin,
            eig_sout,
            nin_fin,
            nin_fout,
            nin_sin,
            nin_sout,
            ten_fin,
            ten_fout,
            ten_sin,
            ten_sout,
            ele_fin,
            ele_fout,
            ele_sin,
            ele_sout,
            twe_fin,
            twe_fout,
            twe_sin,
            twe_sout,
            thrn_fin,
            thrn_fout,
            thrn_sin,
            thrn_sout,
            foun_fin,
            foun_fout,
            foun_sin,
            foun_sout,
            fifn_fin,
            fifn_fout,
            fifn_sin,
            fifn_sout,
            sixn_fin,
            sixn_fout,
            sixn_sin,
            sixn_sout,
            sevn_fin,
            sevn_fout,
            sevn_sin,
            sevn_sout,
            eign_fin,
            eign_fout,
            eign_sin,
            eign_sout,
            ninn_fin,
            ninn_fout,
            ninn_sin,
            ninn_sout,
            eff_date;
    /**
     * emp_code comes from subjt_emp_code in preferences and goes into validation, the EDIT load
     * and every saved row; date_effective starts from subjt_effective_date in EDIT mode and is
     * overwritten from eff_date on each save.
     */
    String emp_code = "",
            date_effective = "";
    /**
     * Empty until the member validation response fills it. syncDialog reads its project-id, so a sync
     * before that response does nothing.
     */
    JSONObject project = new JSONObject();
    /**
     * Created anew each time syncDialog runs, taken from that dialog's layout rather than the
     * activity's.
     */
    Spinner spinYear, spinMonth, spinPeriod;
    /**
     * Set only by the sync dialog's spinner listeners and read by its Sync button; they stay null
     * until a spinner reports a selection.
     */
    String year_selected, month_selected,period_selected;
    /**
     * Provides the effective-date load and the save call together with the LiveData each one's
     * results are observed on.
     */
    OfficialTimeViewModel officialTimeViewModel;
    /**
     * Header labels written by the member validation observer.
     */
    private TextView emp_name, proj_name;

    /**
     * Number of days in the last period received, counted inclusively from start-cut to end-cut;
     * it stays 16 until a period arrives. Rows 1 to 12 are saved and filled regardless, while row
     * N from 13 to 19 is included only when standard_days is at least N.
     */
    int standard_days = 16;

    /**
     * Flag read by timeFilter when a single change brings in more than one character.
     */
    private boolean doneOnce = true;

    /**
     * Each fillDialog call replaces this builder; nothing outside that method reads it.
     */
    AlertDialog.Builder fill_builder;
    /**
     * Supplies member validation, the period search and logout, plus the LiveData for validation
     * and period replies.
     */
    MemberViewModel memberViewModel;
    /**
     * Views of the fill dialog currently open, reassigned each time it opens; the Fill All button
     * reads them.
     */
    EditText am_in_fill, am_out_fill, pm_in_fill, pm_out_fill;
    /**
     * Snapshot of the four fill-dialog texts taken when Fill All is pressed, then written into the
     * grid rows.
     */
    String am_in_value, pm_in_value, am_out_value, pm_out_value;

    /**
     * Binds every view and listener, then starts network work through the view models. Order
     * matters where noted: the time filter must exist before any setFilters call, and the
     * validation and EDIT-load observers are registered before their requests are made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effective_date_offtime);

        // Must run before the setFilters calls below, since each one wraps the timeFilter field,
        // which is null until this method assigns it.
        setFilterForTime();

        // eff_date gets no filter; it holds a yyyy-MM-dd text, either from preferences in EDIT
        // mode or from the first day of a loaded period.
        eff_date = findViewById(R.id.eff_date);

        // Each grid field is looked up by id and given the shared time filter, so typed text must
        // follow the HH:MM rule; rows two to nineteen repeat this pattern with their own prefixes.
        one_fin = findViewById(R.id.one_fin);
        one_fin.setFilters(new InputFilter[]{timeFilter});
        one_fout = findViewById(R.id.one_fout);
        one_fout.setFilters(new InputFilter[]{timeFilter});
        one_sin = findViewById(R.id.one_sin);
        one_sin.setFilters(new InputFilter[]{timeFilter});
        one_sout = findViewById(R.id.one_sout);
        one_sout.setFilters(new InputFilter[]{timeFilter});

        two_fin = findViewById(R.id.two_fin);
        two_fin.setFilters(new InputFilter[]{timeFilter});
        two_fout = findViewById(R.id.two_fout);
        two_fout.setFilters(new InputFilter[]{timeFilter});
        two_sin = findViewById(R.id.two_sin);
        two_sin.setFilters(new InputFilter[]{timeFilter});
        two_sout = findViewById(R.id.two_sout);
        two_sout.setFilters(new InputFilter[]{timeFilter});

        thr_fin = findViewById(R.id.thr_fin);
        thr_fin.setFilters(new InputFilter[]{timeFilter});
        thr_fout = findViewById(R.id.thr_fout);
        thr_fout.setFilters(new InputFilter[]{timeFilter});
        thr_sin = findViewById(R.id.thr_sin);
        thr_sin.setFilters(new InputFilter[]{timeFilter});
        thr_sout = findViewById(R.id.thr_sout);
        thr_sout.setFilters(new InputFilter[]{timeFilter});

        fou_fin = findViewById(R.id.fou_fin);
        fou_fin.setFilters(new InputFilter[]{timeFilter});
        fou_fout = findViewById(R.id.fou_fout);
        fou_fout.setFilters(new InputFilter[]{timeFilter});
        fou_sin = findViewById(R.id.fou_sin);
        fou_sin.setFilters(new InputFilter[]{timeFilter});
        fou_sout = findViewById(R.id.fou_sout);
        fou_sout.setFilters(new InputFilter[]{timeFilter});

        fif_fin = findViewById(R.id.fif_fin);
        fif_fin.setFilters(new InputFilter[]{timeFilter});
        fif_fout = findViewById(R.id.fif_fout);
        fif_fout.setFilters(new InputFilter[]{timeFilter});
        fif_sin = findViewById(R.id.fif_sin);
        fif_sin.setFilters(new InputFilter[]{timeFilter});
        fif_sout = findViewById(R.id.fif_sout);
        fif_sout.setFilters(new InputFilter[]{timeFilter});

        six_fin = findViewById(R.id.six_fin);
        six_fin.setFilters(new InputFilter[]{timeFilter});
        six_fout = findViewById(R.id.six_fout);
        six_fout.setFilters(new InputFilter[]{timeFilter});
        six_sin = findViewById(R.id.six_sin);
        six_sin.setFilters(new InputFilter[]{timeFilter});
        six_sout = findViewById(R.id.six_sout);
        six_sout.setFilters(new InputFilter[]{timeFilter});

        sev_fin = findViewById(R.id.sev_fin);
        sev_fin.setFilters(new InputFilter[]{timeFilter});
        sev_fout = findViewById(R.id.sev_fout);
        sev_fout.setFilters(new InputFilter[]{timeFilter});
        sev_sin = findViewById(R.id.sev_sin);
        sev_sin.setFilters(new InputFilter[]{timeFilter});
        sev_sout = findViewById(R.id.sev_sout);
        sev_sout.setFilters(new InputFilter[]{timeFilter});

        eig_fin = findViewById(R.id.eig_fin);
        eig_fin.setFilters(new InputFilter[]{timeFilter});
        eig_fout = findViewById(R.id.eig_fout);
        eig_fout.setFilters(new InputFilter[]{timeFilter});
        eig_sin = findViewById(R.id.eig_sin);
        eig_sin.setFilters(new InputFilter[]{timeFilter});
        eig_sout = findViewById(R.id.eig_sout);
        eig_sout.setFilters(new InputFilter[]{timeFilter});

        nin_fin = findViewById(R.id.nin_fin);
        nin_fin.setFilters(new InputFilter[]{timeFilter});
        nin_fout = findViewById(R.id.nin_fout);
        nin_fout.setFilters(new InputFilter[]{timeFilter});
        nin_sin = findViewById(R.id.nin_sin);
        nin_sin.setFilters(new InputFilter[]{timeFilter});
        nin_sout = findViewById(R.id.nin_sout);
        nin_sout.setFilters(new InputFilter[]{timeFilter});

        ten_fin = findViewById(R.id.ten_fin);
        ten_fin.setFilters(new InputFilter[]{timeFilter});
        ten_fout = findViewById(R.id.ten_fout);
        ten_fout.setFilters(new InputFilter[]{timeFilter});
        ten_sin = findViewById(R.id.ten_sin);
        ten_sin.setFilters(new InputFilter[]{timeFilter});
        ten_sout = findViewById(R.id.ten_sout);
        ten_sout.setFilters(new InputFilter[]{timeFilter});

        ele_fin = findViewById(R.id.ele_fin);
        ele_fin.setFilters(new InputFilter[]{timeFilter});
        ele_fout = findViewById(R.id.ele_fout);
        ele_fout.setFilters(new InputFilter[]{timeFilter});
        ele_sin = findViewById(R.id.ele_sin);
        ele_sin.setFilters(new InputFilter[]{timeFilter});
        ele_sout = findViewById(R.id.ele_sout);
        ele_sout.setFilters(new InputFilter[]{timeFilter});

        twe_fin = findViewById(R.id.twe_fin);
        twe_fin.setFilters(new InputFilter[]{timeFilter});
        twe_fout = findViewById(R.id.twe_fout);
        twe_fout.setFilters(new InputFilter[]{timeFilter});
        twe_sin = findViewById(R.id.twe_sin);
        twe_sin.setFilters(new InputFilter[]{timeFilter});
        twe_sout = findViewById(R.id.twe_sout);
        twe_sout.setFilters(new InputFilter[]{timeFilter});

        thrn_fin = findViewById(R.id.thrn_fin);
        thrn_fin.setFilters(new InputFilter[]{timeFilter});
        thrn_fout = findViewById(R.id.thrn_fout);
        thrn_fout.setFilters(new InputFilter[]{timeFilter});
        thrn_sin = findViewById(R.id.thrn_sin);
        thrn_sin.setFilters(new InputFilter[]{timeFilter});
        thrn_sout = findViewById(R.id.thrn_sout);
        thrn_sout.setFilters(new InputFilter[]{timeFilter});

        foun_fin = findViewById(R.id.foun_fin);
        foun_fin.setFilters(new InputFilter[]{timeFilter});
        foun_fout = findViewById(R.id.foun_fout);
        foun_fout.setFilters(new InputFilter[]{timeFilter});
        foun_sin = findViewById(R.id.foun_sin);
        foun_sin.setFilters(new InputFilter[]{timeFilter});
        foun_sout = findViewById(R.id.foun_sout);
        foun_sout.setFilters(new InputFilter[]{timeFilter});

        fifn_fin = findViewById(R.id.fifn_fin);
        fifn_fin.setFilters(new InputFilter[]{timeFilter});
        fifn_fout = findViewById(R.id.fifn_fout);
        fifn_fout.setFilters(new InputFilter[]{timeFilter});
        fifn_sin = findViewById(R.id.fifn_sin);
        fifn_sin.setFilters(new InputFilter[]{timeFilter});
        fifn_sout = findViewById(R.id.fifn_sout);
        fifn_sout.setFilters(new InputFilter[]{timeFilter});

        sixn_fin = findViewById(R.id.sixn_fin);
        sixn_fin.setFilters(new InputFilter[]{timeFilter});
        sixn_fout = findViewById(R.id.sixn_fout);
        sixn_fout.setFilters(new InputFilter[]{timeFilter});
        sixn_sin = findViewById(R.id.sixn_sin);
        sixn_sin.setFilters(new InputFilter[]{timeFilter});
        sixn_sout = findViewById(R.id.sixn_sout);
        sixn_sout.setFilters(new InputFilter[]{timeFilter});

        sevn_fin = findViewById(R.id.sevn_fin);
        sevn_fin.setFilters(new InputFilter[]{timeFilter});
        sevn_fout = findViewById(R.id.sevn_fout);
        sevn_fout.setFilters(new InputFilter[]{timeFilter});
        sevn_sin = findViewById(R.id.sevn_sin);
        sevn_sin.setFilters(new InputFilter[]{timeFilter});
        sevn_sout = findViewById(R.id.sevn_sout);
        sevn_sout.setFilters(new InputFilter[]{timeFilter});

        eign_fin = findViewById(R.id.eign_fin);
        eign_fin.setFilters(new InputFilter[]{timeFilter});
        eign_fout = findViewById(R.id.eign_fout);
        eign_fout.setFilters(new InputFilter[]{timeFilter});
        eign_sin = findViewById(R.id.eign_sin);
        eign_sin.setFilters(new InputFilter[]{timeFilter});
        eign_sout = findViewById(R.id.eign_sout);
        eign_sout.setFilters(new InputFilter[]{timeFilter});

        ninn_fin = findViewById(R.id.ninn_fin);
        ninn_fin.setFilters(new InputFilter[]{timeFilter});
        ninn_fout = findViewById(R.id.ninn_fout);
        ninn_fout.setFilters(new InputFilter[]{timeFilter});
        ninn_sin = findViewById(R.id.ninn_sin);
        ninn_sin.setFilters(new InputFilter[]{timeFilter});
        ninn_sout = findViewById(R.id.ninn_sout);
        ninn_sout.setFilters(new InputFilter[]{timeFilter});


        // Both stay blank until the validation reply arrives.
        emp_name = findViewById(R.id.emp_name);
        proj_name = findViewById(R.id.proj_name);


        // action_type chooses between EDIT, which loads an existing schedule, and any other value,
        // which leaves the grid empty; a missing key reads as an empty string and so takes the
        // non-EDIT path.
        SharedPreferences sharedpref = getSharedPreferences("login_shared_prefs", Context.MODE_PRIVATE);
        String action = sharedpref.getString("action_type", "");
        // subjt_emp_code names the employee whose schedule is shown here; an absent key yields an
        // empty code that is still sent.
        emp_code = sharedpref.getString("subjt_emp_code", "");

        // ViewModelProviders.of(this) scopes the view model to this activity, so the same instance
        // survives configuration changes while the activity lives.
        officialTimeViewModel = ViewModelProviders.of(this).get(OfficialTimeViewModel.class);
        Log.d("ACTION", action);

        // Only EDIT mode reads subjt_effective_date and fetches the stored schedule; otherwise
        // eff_date is left empty for the period observer to fill with the first day of the period.
        if (action.equals("EDIT")) {

            // The reply holds an off-time object keyed by the strings 1 to 19; each entry has a
            // day value and four time strings that go into the row matching that day.
            officialTimeViewModel.getEffectiveDateOfficialTimeLive().observe(this, new Observer<JSONObject>() {
                @Override
                public void onChanged(JSONObject jsonObject) {

                    try {
                        Log.d("HTTP RETURN", jsonObject.toString());

                        // Keys are read in order 1 to 19. JSONObject.get throws JSONException on a
                        // missing key, which the catch below logs, so a reply holding only keys 1
                        // to 15 fills those rows and stops at key 16.
                        JSONObject off_time = (JSONObject) jsonObject.get("off-time");
                        for (int i = 1; i < 20; i++) {
                            JSONObject day_off_time = (JSONObject) off_time.get(String.valueOf(i));
                            // The row is chosen by the entry's day value, not by its key, so an
                            // entry under key 3 with day 5 lands in row five. String.valueOf lets
                            // a numeric day and a string day compare the same way.
                            String day = String.valueOf(day_off_time.get("day"));

                            if (day.equals("1")) {
                                Log.d("DAY", day);
                                // setText runs the field's time filter, so a stored value that
                                // fails the HH:MM rule, such as one longer than five characters,
                                // shows as empty; the cast to CharSequence expects each time as a
                                // JSON string.
                                one_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                one_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                one_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                one_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("2")) {
                                two_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                two_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                two_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                two_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("3")) {
                                thr_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                thr_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                thr_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                thr_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("4")) {
                                fou_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                fou_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                fou_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                fou_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("5")) {
                                fif_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                fif_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                fif_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                fif_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("6")) {
                                six_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                six_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                six_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                six_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("7")) {
                                sev_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                sev_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                sev_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                sev_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("8")) {
                                eig_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                eig_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                eig_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                eig_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("9")) {
                                nin_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                nin_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                nin_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                nin_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("10")) {
                                ten_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                ten_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                ten_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                ten_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("11")) {
                                ele_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                ele_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                ele_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                ele_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("12")) {
                                Log.d("d", "hell");
                                twe_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                twe_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                twe_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                twe_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("13")) {
                                thrn_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                thrn_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                thrn_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                thrn_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("14")) {
                                foun_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                foun_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                foun_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                foun_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("15")) {
                                fifn_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                fifn_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                fifn_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                fifn_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("16")) {
                                sixn_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                sixn_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                sixn_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                sixn_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("17")) {
                                sevn_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                sevn_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                sevn_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                sevn_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("18")) {
                                eign_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                eign_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                eign_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                eign_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            } else if (day.equals("19")) {
                                ninn_fin.setText((CharSequence) day_off_time.get("first-time-in"));
                                ninn_fout.setText((CharSequence) day_off_time.get("first-time-out"));
                                ninn_sin.setText((CharSequence) day_off_time.get("sec-time-in"));
                                ninn_sout.setText((CharSequence) day_off_time.get("sec-time-out"));
                            }

                        }


                    } catch (JSONException e) {
                        // A malformed reply leaves the rows filled so far as they are and tells
                        // the user nothing.
                        e.printStackTrace();
                    }

                }
            });

            // The effective date shown, and later saved unless edited, starts as the one stored in
            // preferences.
            date_effective = sharedpref.getString("subjt_effective_date", "");
            eff_date.setText(date_effective);
            try {
                // Requests the schedule for this employee and date; the call declares
                // JSONException, which is only logged.
                officialTimeViewModel.getEffectiveDateOfficialTime(emp_code, date_effective);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Every value posted to the save LiveData is logged and shown as the same toast, whatever
        // its content.
        officialTimeViewModel.saveOfficialTimeLive().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                Log.d("Save OffTime", jsonObject.toString());
                Toast.makeText(getApplicationContext(), "Official Time Saved", Toast.LENGTH_LONG).show();
            }
        });


        // The save button is bound through the layout's login_button id.
        saveButton = findViewById(R.id.login_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The effective date is re-read at click time, so any edit to eff_date after
                // loading is what gets saved.
                date_effective = String.valueOf(eff_date.getText());

                // One JSON object per day, in day order. Each carries emp-code, the day number as
                // a string, the four time texts as they stand, and offtime-effect-date.
                JSONArray to_send = new JSONArray();

                try{

                    // Days 1 to 12 are added whatever the period length.
                    JSONObject one = new JSONObject();
                    one.put("emp-code", emp_code);
                    one.put("day", "1");
                    one.put("first-time-in", one_fin.getText());
                    one.put("first-time-out", one_fout.getText());
                    one.put("sec-time-in", one_sin.getText());
                    one.put("sec-time-out", one_sout.getText());
                    one.put("offtime-effect-date", date_effective);
                    to_send.put(one);

                    JSONObject two = new JSONObject();
                    two.put("emp-code", emp_code);
                    two.put("day", "2");
                    two.put("first-time-in", two_fin.getText());
                    two.put("first-time-out", two_fout.getText());
                    two.put("sec-time-in", two_sin.getText());
                    two.put("sec-time-out", two_sout.getText());
                    two.put("offtime-effect-date", date_effective);
                    to_send.put(two);

                    JSONObject three = new JSONObject();
                    three.put("emp-code", emp_code);
                    three.put("day", "3");
                    three.put("first-time-in", thr_fin.getText());
                    three.put("first-time-out", thr_fout.getText());
                    three.put("sec-time-in", thr_sin.getText());
                    three.put("sec-time-out", thr_sout.getText());
                    three.put("offtime-effect-date", date_effective);
                    to_send.put(three);

                    JSONObject four = new JSONObject();
                    four.put("emp-code", emp_code);
                    four.put("day", "4");
                    four.put("first-time-in", fou_fin.getText());
                    four.put("first-time-out", fou_fout.getText());
                    four.put("sec-time-in", fou_sin.getText());
                    four.put("sec-time-out", fou_sout.getText());
                    four.put("offtime-effect-date", date_effective);
                    to_send.put(four);

                    JSONObject five = new JSONObject();
                    five.put("emp-code", emp_code);
                    five.put("day", "5");
                    five.put("first-time-in", fif_fin.getText());
                    five.put("first-time-out", fif_fout.getText());
                    five.put("sec-time-in", fif_sin.getText());
                    five.put("sec-time-out", fif_sout.getText());
                    five.put("offtime-effect-date", date_effective);
                    to_send.put(five);

                    JSONObject six = new JSONObject();
                    six.put("emp-code", emp_code);
                    six.put("day", "6");
                    six.put("first-time-in", six_fin.getText());
                    six.put("first-time-out", six_fout.getText());
                    six.put("sec-time-in", six_sin.getText());
                    six.put("sec-time-out", six_sout.getText());
                    six.put("offtime-effect-date", date_effective);
                    to_send.put(six);

                    JSONObject seven = new JSONObject();
                    seven.put("emp-code", emp_code);
                    seven.put("day", "7");
                    seven.put("first-time-in", sev_fin.getText());
                    seven.put("first-time-out", sev_fout.getText());
                    seven.put("sec-time-in", sev_sin.getText());
                    seven.put("sec-time-out", sev_sout.getText());
                    seven.put("offtime-effect-date", date_effective);
                    to_send.put(seven);

                    JSONObject eight = new JSONObject();
                    eight.put("emp-code", emp_code);
                    eight.put("day", "8");
                    eight.put("first-time-in", eig_fin.getText());
                    eight.put("first-time-out", eig_fout.getText());
                    eight.put("sec-time-in", eig_sin.getText());
                    eight.put("sec-time-out", eig_sout.getText());
                    eight.put("offtime-effect-date", date_effective);
                    to_send.put(eight);

                    JSONObject nine = new JSONObject();
                    nine.put("emp-code", emp_code);
                    nine.put("day", "9");
                    nine.put("first-time-in", nin_fin.getText());
                    nine.put("first-time-out", nin_fout.getText());
                    nine.put("sec-time-in", nin_sin.getText());
                    nine.put("sec-time-out", nin_sout.getText());
                    nine.put("offtime-effect-date", date_effective);
                    to_send.put(nine);

                    JSONObject ten = new JSONObject();
                    ten.put("emp-code", emp_code);
                    ten.put("day", "10");
                    ten.put("first-time-in", ten_fin.getText());
                    ten.put("first-time-out", ten_fout.getText());
                    ten.put("sec-time-in", ten_sin.getText());
                    ten.put("sec-time-out", ten_sout.getText());
                    ten.put("offtime-effect-date", date_effective);
                    to_send.put(ten);

                    JSONObject eleven = new JSONObject();
                    eleven.put("emp-code", emp_code);
                    eleven.put("day", "11");
                    eleven.put("first-time-in", ele_fin.getText());
                    eleven.put("first-time-out", ele_fout.getText());
                    eleven.put("sec-time-in", ele_sin.getText());
                    eleven.put("sec-time-out", ele_sout.getText());
                    eleven.put("offtime-effect-date", date_effective);
                    to_send.put(eleven);

                    JSONObject twelve = new JSONObject();
                    twelve.put("emp-code", emp_code);
                    twelve.put("day", "12");
                    twelve.put("first-time-in", twe_fin.getText());
                    twelve.put("first-time-out", twe_fout.getText());
                    twelve.put("sec-time-in", twe_sin.getText());
                    twelve.put("sec-time-out", twe_sout.getText());
                    twelve.put("offtime-effect-date", date_effective);
                    to_send.put(twelve);

                    JSONObject thrten = new JSONObject();
                    thrten.put("emp-code", emp_code);
                    thrten.put("day", "13");
                    thrten.put("first-time-in", thrn_fin.getText());
                    thrten.put("first-time-out", thrn_fout.getText());
                    thrten.put("sec-time-in", thrn_sin.getText());
                    thrten.put("sec-time-out", thrn_sout.getText());
                    thrten.put("offtime-effect-date", date_effective);
                    // From day 13 on, each row is built but added only when the period covers it.
                    // Example: a 15-day period sets standard_days to 15, so days 13, 14 and 15 are
                    // added and days 16 to 19 left out, giving 15 objects; with the default of 16
                    // before any period arrives, 16 objects are sent.
                    if(standard_days >= 13)to_send.put(thrten);

                    JSONObject foten = new JSONObject();
                    foten.put("emp-code", emp_code);
                    foten.put("day", "14");
                    foten.put("first-time-in", foun_fin.getText());
                    foten.put("first-time-out", foun_fout.getText());
                    foten.put("sec-time-in", foun_sin.getText());
                    foten.put("sec-time-out", foun_sout.getText());
                    foten.put("offtime-effect-date", date_effective);
                    // Day 14 needs a period of at least 14 days.
                    if(standard_days >= 14)to_send.put(foten);

                    JSONObject fiften = new JSONObject();
                    fiften.put("emp-code", emp_code);
                    fiften.put("day", "15");
                    fiften.put("first-time-in", fifn_fin.getText());
                    fiften.put("first-time-out", fifn_fout.getText());
                    fiften.put("sec-time-in", fifn_sin.getText());
                    fiften.put("sec-time-out", fifn_sout.getText());
                    fiften.put("offtime-effect-date", date_effective);
                    if(standard_days >= 15)to_send.put(fiften);

                    JSONObject sixten = new JSONObject();
                    sixten.put("emp-code", emp_code);
                    sixten.put("day", "16");
                    sixten.put("first-time-in", sixn_fin.getText());
                    sixten.put("first-time-out", sixn_fout.getText());
                    sixten.put("sec-time-in", sixn_sin.getText());
                    sixten.put("sec-time-out", sixn_sout.getText());
                    sixten.put("offtime-effect-date", date_effective);
                    // Day 16 is included by default because standard_days starts at 16.
                    if(standard_days >= 16)to_send.put(sixten);

                    JSONObject sevten = new JSONObject();
                    sevten.put("emp-code", emp_code);
                    sevten.put("day", "17");
                    sevten.put("first-time-in", sevn_fin.getText());
                    sevten.put("first-time-out", sevn_fout.getText());
                    sevten.put("sec-time-in", sevn_sin.getText());
                    sevten.put("sec-time-out", sevn_sout.getText());
                    sevten.put("offtime-effect-date", date_effective);
                    if(standard_days >= 17)to_send.put(sevten);

                    JSONObject eiten = new JSONObject();
                    eiten.put("emp-code", emp_code);
                    eiten.put("day", "18");
                    eiten.put("first-time-in", eign_fin.getText());
                    eiten.put("first-time-out", eign_fout.getText());
                    eiten.put("sec-time-in", eign_sin.getText());
                    eiten.put("sec-time-out", eign_sout.getText());
                    eiten.put("offtime-effect-date", date_effective);
                    if(standard_days >= 18)to_send.put(eiten);

                    JSONObject niten = new JSONObject();
                    niten.put("emp-code", emp_code);
                    niten.put("day", "19");
                    niten.put("first-time-in", ninn_fin.getText());
                    niten.put("first-time-out", ninn_fout.getText());
                    niten.put("sec-time-in", ninn_sin.getText());
                    niten.put("sec-time-out", ninn_sout.getText());
                    niten.put("offtime-effect-date", date_effective);
                    // Day 19 is sent only for a period of 19 days or more.
                    if(standard_days >= 19)to_send.put(niten);

                    Log.d("to send", to_send.toString());
                    // The whole array goes to the view model in one call.
                    officialTimeViewModel.saveOfficialTime(to_send);

                }catch(JSONException e){
                    // A put failure stops the build before saveOfficialTime is reached, so nothing
                    // is sent.
                    e.printStackTrace();
                }
            }
        });

        fillButton = findViewById(R.id.fill_all);
        fillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fillDialog shows the dialog and returns at once, so the log line below runs
                // before the user acts.
                fillDialog();
                Log.d("DIALOG: ", "Called");
            }
        });

        syncButton = findViewById(R.id.sync_dtr);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The picker's Sync button asks MemberViewModel for a period by project, month,
                // year and half.
                syncDialog();
                Log.d("DIALOG: ", "Called");
            }
        });

        // The same activity-scoped instance serves validation, period search and logout.
        memberViewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        // The validation reply nests info inside info: the inner object holds the name parts and
        // emp-code, and info.project holds project-name and project-id.
        memberViewModel.getValidationStatus().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                try {

                    JSONObject member_info = (JSONObject) jsonObject.get("info");

                    JSONObject member_name = (JSONObject) member_info.get("info");
                    // Replaces the empty placeholder object; any later validation reply replaces
                    // it again.
                    project = (JSONObject) member_info.get("project");

                    // Builds lastname, comma, firstname, middlename, then the code in brackets,
                    // e.g. L, F M [C]. String concatenation turns each value into text, so a JSON
                    // null shows as the word null.
                    String emp_full_name = member_name.get("emp-lastname") + ", " + member_name.get("emp-firstname") + " " + member_name.get("emp-middlename") + " [" + member_name.get("emp-code") + "]";
                    // project-name must arrive as a JSON string for this cast to succeed.
                    String proj_full_name = (String) project.get("project-name");

                    Log.d("Employee Info", member_info.toString());

                    emp_name.setText(emp_full_name);
                    proj_name.setText(proj_full_name);

                }catch(JSONException e){
                    e.printStackTrace();
                }


            }
        });


        // Validation for the employee from preferences starts as soon as the screen opens,
        // whatever the action type.
        memberViewModel.validateMember(emp_code);

        // Period replies carry a periods object with start-cut and end-cut as yyyy-MM-dd strings;
        // they relabel the date column and reset standard_days.
        memberViewModel.getPeriodReturn().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                try{
                    JSONObject period = (JSONObject) jsonObject.get("periods");
                    // The same pattern parses the cut-offs and prints each day label.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Log.d("period", period.toString());

                    // Both casts expect the cut-offs as JSON strings; text not matching the
                    // pattern throws ParseException before any label is cleared.
                    Date sDate =  formatter.parse((String) period.get("start-cut"));
                    Date eDate = formatter.parse((String) period.get("end-cut"));

                    // Labels date_1 to date_19 are looked up by name and blanked first, so a
                    // shorter period does not leave dates from a longer earlier one in the lower
                    // rows.
                    for(int i = 1; i < 20; i ++){
                        int resourceId = getResources().getIdentifier("date_"+(i),
                                "id", getPackageName());
                        final TextView myTextView = findViewById(resourceId);
                        myTextView.setText("");
                    }

                    // Walks day by day from start-cut through end-cut inclusive; both calendars
                    // start at midnight values from the same parser. Example: a start-cut on the
                    // 1st and an end-cut on the 15th of a month give 15 labels, date_1 to date_15,
                    // and days ends at 15.
                    Calendar start = Calendar.getInstance();
                    start.setTime(sDate);
                    Calendar end = Calendar.getInstance();
                    end.setTime(eDate);
                    Date current = start.getTime();
                    // hit picks the label number and days counts iterations; both step together,
                    // so days equals hit minus 1 when the loop ends.
                    int hit = 1;
                    int days = 0;


                    // before() excludes the end-cut day itself; the equals test takes it in, and
                    // Calendar.equals also compares settings such as the time zone, which match
                    // because both calendars come from getInstance.
                    while (start.before(end) || start.equals(end))
                    {
                        String sDateFormatted = formatter.format(current);
                        Log.d("Format", sDateFormatted);
                        int resourceId = getResources().getIdentifier("date_"+(hit),
                                "id", getPackageName());
                        final TextView myTextView = findViewById(resourceId);
                        myTextView.setText(sDateFormatted);

                        // Only the first date, and only when eff_date is still empty, becomes the
                        // effective date; in EDIT mode the stored date is kept.
                        if(hit == 1 && eff_date.getText().length() == 0){
                            eff_date.setText(sDateFormatted);
                        }

                        hit++;
                        days++;
                        // Calendar.add rolls over month and year ends, so the last day of a month
                        // steps to the 1st of the next.
                        start.add(Calendar.DATE, 1);
                        current = start.getTime();
                    }

                    // Set only after the whole walk finishes; this is the count the save and fill
                    // handlers compare against 13 to 19.
                    standard_days = days;


                }catch(JSONException e){
                    // Either failure, a missing key or an unparsable date, happens before the
                    // labels are touched, leaving the labels, eff_date and standard_days as they
                    // were.
                    e.printStackTrace();
                }
                catch(ParseException e){
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Builds and shows a dialog with year, month and half spinners, then fills the spinners once
     * the dialog is on screen. The Sync button turns the month name back into a number and asks
     * MemberViewModel to search for a period of the stored project.
     */
    public void syncDialog() {
        AlertDialog.Builder syncBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        // Inflated with a null parent because the dialog supplies its own container.
        syncBuilder.setView(inflater.inflate(R.layout.dialog_sync, null))
                .setTitle("Sync by Specific Cut-0ff")
                .setPositiveButton("Sync", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try{
                            // The month spinner shows names, so the choice is parsed back with
                            // pattern MMM in the default locale and only the month field of the
                            // parsed date is used. Example: in an English locale Mar parses to
                            // Calendar.MONTH 2, and adding 1 gives 3.
                            SimpleDateFormat inputFormat = new SimpleDateFormat("MMM");
                            Date inputDate = inputFormat.parse(month_selected);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(inputDate);

                            int month = cal.get(Calendar.MONTH) + 1;
                            String prd = (period_selected == "SECOND")?"2nd":"1st";

                            // project-id must be a JSON integer for the Integer cast; the year
                            // goes as the spinner's text.
                            memberViewModel.searchPeriod( (Integer) project.get("project-id"), month, year_selected,prd);
                        }catch(JSONException e){
                            e.printStackTrace();
                        }catch(ParseException e){
                            e.printStackTrace();
                        }


                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; the spinner fields keep their last
                        // values.
                        dialog.cancel();
                    }
                });

        // show() must come before the findViewById calls below, since the dialog's content view is
        // installed when it is created and shown, and dialog.findViewById returns null before
        // that.
        AlertDialog dialog = syncBuilder.create();
        dialog.show();

        List<String> listYear = new ArrayList<String>();
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        int len = 0;

        // Years run from 2010 through next year and len counts them, so for a current year Y there
        // are Y − 2008 entries and index len − 1 preselects Y + 1.
        for (int i = 2010 ; i <= currentYear + 1 ; ++i){
            listYear.add(Integer.toString(i));
            len++;
        }

        ArrayAdapter yearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listYear);
        spinYear = dialog.findViewById(R.id.sync_year_spin);
        spinYear.setAdapter(yearAdapter);
        spinYear.setSelection(len - 1);


        List<String> listMonth = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        // Builds twelve short month names, January first, matching Calendar's zero-based months.
        for(int i = 0; i<= 11; i++){

            // The full set that follows overrides this one and pins the day to the 1st, so a month
            // shorter than today's day of month cannot roll into the next month and repeat a name.
            cal.set(Calendar.MONTH, i);
            cal.set(2020, i, 1);
            // LLL gives the stand-alone short name in the default locale, the text that Sync later
            // parses with MMM.
            listMonth.add(new SimpleDateFormat("LLL", Locale.getDefault()).format(cal.getTime()));
        }

        ArrayAdapter monthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listMonth);
        spinMonth = dialog.findViewById(R.id.sync_month_spin);
        spinMonth.setAdapter(monthAdapter);


        List<String> listPeriod = new ArrayList<String>();
        // Two halves are offered; the chosen text is kept in period_selected.
        listPeriod.add("FIRST");
        listPeriod.add("SECOND");


        ArrayAdapter periodAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listPeriod);
        spinPeriod = dialog.findViewById(R.id.sync_period_spin);
        spinPeriod.setAdapter(periodAdapter);

        // Each listener copies the chosen text into its field. A Spinner reports its initial
        // selection through onItemSelected once laid out, so the fields hold the shown defaults
        // even if the user changes nothing.
        spinYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                year_selected = parent.getItemAtPosition(pos).toString();
            }

            // Nothing-selected keeps the previous value.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                month_selected = parent.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                period_selected = parent.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows a four-field dialog and, on Fill All, copies the same first in, first out, second in
     * and second out texts into each active row of the grid. Rows 1 to 12 are written regardless;
     * rows 13 to 19 follow the same standard_days rule as the save handler, so rows outside the
     * period keep their text.
     */
    public void fillDialog() {
        fill_builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        fill_builder.setView(inflater.inflate(R.layout.dialog_fill, null))
                .setTitle("Auto Fill All")
                .setPositiveButton("Fill All", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog fields are read only when Fill All is pressed; they were
                        // found after show() below, so they are set by then.
                        am_in_value = am_in_fill.getText().toString();
                        am_out_value = am_out_fill.getText().toString();
                        pm_in_value = pm_in_fill.getText().toString();
                        pm_out_value = pm_out_fill.getText().toString();

                        // setText passes each value through the row's time filter again; text
                        // typed through the same filter passes unchanged, and an empty fill field
                        // clears the matching field in each row.
                        one_fin.setText(am_in_value);
                        one_fout.setText(am_out_value);
                        one_sin.setText(pm_in_value);
                        one_sout.setText(pm_out_value);

                        two_fin.setText(am_in_value);
                        two_fout.setText(am_out_value);
                        two_sin.setText(pm_in_value);
                        two_sout.setText(pm_out_value);

                        thr_fin.setText(am_in_value);
                        thr_fout.setText(am_out_value);
                        thr_sin.setText(pm_in_value);
                        thr_sout.setText(pm_out_value);

                        fou_fin.setText(am_in_value);
                        fou_fout.setText(am_out_value);
                        fou_sin.setText(pm_in_value);
                        fou_sout.setText(pm_out_value);

                        fif_fin.setText(am_in_value);
                        fif_fout.setText(am_out_value);
                        fif_sin.setText(pm_in_value);
                        fif_sout.setText(pm_out_value);

                        six_fin.setText(am_in_value);
                        six_fout.setText(am_out_value);
                        six_sin.setText(pm_in_value);
                        six_sout.setText(pm_out_value);

                        sev_fin.setText(am_in_value);
                        sev_fout.setText(am_out_value);
                        sev_sin.setText(pm_in_value);
                        sev_sout.setText(pm_out_value);

                        eig_fin.setText(am_in_value);
                        eig_fout.setText(am_out_value);
                        eig_sin.setText(pm_in_value);
                        eig_sout.setText(pm_out_value);

                        nin_fin.setText(am_in_value);
                        nin_fout.setText(am_out_value);
                        nin_sin.setText(pm_in_value);
                        nin_sout.setText(pm_out_value);

                        ten_fin.setText(am_in_value);
                        ten_fout.setText(am_out_value);
                        ten_sin.setText(pm_in_value);
                        ten_sout.setText(pm_out_value);

                        ele_fin.setText(am_in_value);
                        ele_fout.setText(am_out_value);
                        ele_sin.setText(pm_in_value);
                        ele_sout.setText(pm_out_value);

                        twe_fin.setText(am_in_value);
                        twe_fout.setText(am_out_value);
                        twe_sin.setText(pm_in_value);
                        twe_sout.setText(pm_out_value);

                        // Example: with standard_days at 15, rows 13 to 15 get the values and rows
                        // 16 to 19 keep what they had.
                        if(standard_days >= 13){
                            thrn_fin.setText(am_in_value);
                            thrn_fout.setText(am_out_value);
                            thrn_sin.setText(pm_in_value);
                            thrn_sout.setText(pm_out_value);
                        }

                        if(standard_days >= 14){
                            foun_fin.setText(am_in_value);
                            foun_fout.setText(am_out_value);
                            foun_sin.setText(pm_in_value);
                            foun_sout.setText(pm_out_value);
                        }

                        if(standard_days >= 15){
                            fifn_fin.setText(am_in_value);
                            fifn_fout.setText(am_out_value);
                            fifn_sin.setText(pm_in_value);
                            fifn_sout.setText(pm_out_value);
                        }

                        if(standard_days >= 16){
                            sixn_fin.setText(am_in_value);
                            sixn_fout.setText(am_out_value);
                            sixn_sin.setText(pm_in_value);
                            sixn_sout.setText(pm_out_value);
                        }

                        if(standard_days >= 17){
                            sevn_fin.setText(am_in_value);
                            sevn_fout.setText(am_out_value);
                            sevn_sin.setText(pm_in_value);
                            sevn_sout.setText(pm_out_value);
                        }

                        if(standard_days >= 18){
                            eign_fin.setText(am_in_value);
                            eign_fout.setText(am_out_value);
                            eign_sin.setText(pm_in_value);
                            eign_sout.setText(pm_out_value);
                        }

                        if(standard_days >= 19){
                            ninn_fin.setText(am_in_value);
                            ninn_fout.setText(am_out_value);
                            ninn_sin.setText(pm_in_value);
                            ninn_sout.setText(pm_out_value);
                        }

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel closes the dialog without touching the grid.
                        dialog.cancel();
                    }
                });

        // As in syncDialog, the field lookups come after show() so the dialog's views exist.
        AlertDialog dialog = fill_builder.create();
        dialog.show();

        am_in_fill = dialog.findViewById(R.id.fill_am_in);
        // The fill fields get the same HH:MM filter as the grid, so the copied values already
        // follow it.
        am_in_fill.setFilters(new InputFilter[]{timeFilter});
        am_out_fill = dialog.findViewById(R.id.fill_am_out);
        am_out_fill.setFilters(new InputFilter[]{timeFilter});
        pm_in_fill = dialog.findViewById(R.id.fill_pm_in);
        pm_in_fill.setFilters(new InputFilter[]{timeFilter});
        pm_out_fill = dialog.findViewById(R.id.fill_pm_out);
        pm_out_fill.setFilters(new InputFilter[]{timeFilter});
    }

    /**
     * Inflates offtime_menu; returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.offtime_menu, menu);
        return true;
    }

    /**
     * Handles three menu ids; any other item is still reported as handled because the method
     * returns true at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.quit_app) {
            // quit_app closes this screen only.
            finish();
        } else if (id == R.id.offtie_list_app) {

            // finish() only schedules this activity to close, so startActivity after it still runs
            // and opens the list.
            Intent intent = new Intent(this, OffTimeActivity.class);
            finish();
            startActivity(intent);

        } else if (id == R.id.logout_app) {

            // Logout blanks the stored sr code and password and clears the logged-in flag in the
            // same preferences file; apply() writes in the background without blocking the click.
            SharedPreferences loginShared = getSharedPreferences("login_shared_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor toSaveInPref = loginShared.edit();

            toSaveInPref.putString("login_sr_code", "");
            toSaveInPref.putString("login_password", "");
            toSaveInPref.putBoolean("login_is_logged", false);

            toSaveInPref.apply();

            try {
                // The logout request is made after the local flags are cleared; if it throws
                // JSONException the local logout still stands and the user still goes home.
                memberViewModel.logoutMember();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "Logging Out", Toast.LENGTH_LONG).show();

            // Leaves for HomeActivity and closes this screen.
            Intent intent = new Intent(this, HomeActivity.class);
            finish();
            startActivity(intent);
        }

        return true;
    }

    // Restricts input to a 24-hour HH:MM time as it is typed.
    private void setFilterForTime(){
        // Follows the InputFilter contract: returning null keeps the proposed change and returning
        // an empty string drops it. The filter is held in a field so one instance serves every
        // time field.
        timeFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (source.length() > 1 && !doneOnce) {
                    CharSequence checkMe = source.subSequence(source.length() - 1, source.length());
                    if(checkMe.charAt(0) >= '0' && checkMe.charAt(0) <= '2') {
                        doneOnce = true;
                        return checkMe;
                    } else {
                        return "";
                    }
                } else {

                    // Deletions arrive as an empty source and are accepted without checks, so
                    // removing a middle character can leave text such as 1230 from 12:30.
                    if (source.length() == 0)
                        return null;

                    // newVal is the text as it would read after the change: dest with the range
                    // dstart to dend replaced by source from start to end. Example: dest 12 with 3
                    // typed at the end gives 123, whose third character is not a colon, so it is
                    // refused.
                    String curVal = dest.toString();
                    String newVal = curVal.substring(0, dstart) + source.toString().substring(start, end) + curVal.substring(dend, curVal.length());

                    // Past five characters is refused, so HH:MM is the longest text a field can
                    // hold; pasted text that fits and passes is accepted whole.
                    if (newVal.length() > 5)
                        return "";

                    // Each check looks only at positions present, so partial text such as 1, 12
                    // and 12: passes while typing; the colon is never inserted for the user.
                    boolean isValid = true;

                    if (newVal.length() > 0)
                        isValid = isValid && (newVal.charAt(0) >= '0' && newVal.charAt(0) <= '2');

                    // Second digit: both branches of the lower-bound test give 0, while the upper
                    // bound is 9 after a first digit of 0 or 1 and 3 after 2, so hours run 00 to
                    // 23. Example: 25 is refused, 19 and 23 are accepted.
                    if (newVal.length() > 1)
                        isValid = isValid && (newVal.charAt(1) >= (newVal.charAt(0) == '0' || newVal.charAt(0) == '1' ? '0' : '0') && newVal.charAt(1) <= (newVal.charAt(0) == '0' || newVal.charAt(0) == '1' ? '9' : '3'));

                    if (newVal.length() > 2)
                        isValid = isValid && newVal.charAt(2) == ':';

                    // The minutes tens digit must be 0 to 5, so 12:6 is refused; the last digit
                    // may be any of 0 to 9.
                    if (newVal.length() > 3)
                        isValid = isValid && (newVal.charAt(3) >= '0' && newVal.charAt(3) <= '5');

                    if (newVal.length() > 4)
                        isValid = isValid && (newVal.charAt(4) >= '0' && newVal.charAt(4) <= '9');

                    return isValid ? null : "";
                }
            }
        };
    }




}
