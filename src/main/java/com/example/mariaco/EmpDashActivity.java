/*
 * Dashboard for a signed-in member. It reads the stored code and password on creation, opens
 * OffTimeActivity from two buttons, opens a member web page with those credentials in its path,
 * and handles quit and logout from the options menu. Logout clears the login preferences, asks
 * MemberViewModel to log out and returns to HomeActivity.
 */
package com.example.mariaco;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.example.mariaco.ViewModel.MemberViewModel;

import org.json.JSONException;

public class EmpDashActivity extends AppCompatActivity {
    /* shared prefs for credentials and login data*/
    private String emp_no;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_dash);

        /* shared prefs for login handling */
        SharedPreferences login_shared_prefs = getSharedPreferences(Constant.LOGIN_SHARED_PREFS, MODE_PRIVATE);
        // Both values default to the empty string when absent and are read only here, so later
        // changes to these preferences are not seen until the activity is recreated.
        emp_no = login_shared_prefs.getString(Constant.LOGIN_SR_CODE, "");
        password = login_shared_prefs.getString(Constant.LOGIN_PASSWORD, "");
    }

    /**
     * Both button handlers do the same thing: open OffTimeActivity with a label extra and finish
     * this screen.
     */
    public void accessTimeEntry(View view) {
        Intent intent = new Intent(this, OffTimeActivity.class);
        String message ="Registration Panel";
        intent.putExtra(HomeActivity.EXTRA_MESSAGE, message);
        startActivity(intent);
        finish();
    }

    public void accessOfficialTime(View view){
        Intent intent = new Intent(this, OffTimeActivity.class);
        String message ="Registration Panel";
        intent.putExtra(HomeActivity.EXTRA_MESSAGE, message);
        startActivity(intent);
        finish();
    }

    public void updatePersonalInfo(View view) {
        // Each value is URL-encoded as its own path segment; with nothing stored, both segments
        // are empty.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://members-portal.example/members/app_login/"+Uri.encode(emp_no)+"/"+Uri.encode(password)));
        // Pinning the package means startActivity throws ActivityNotFoundException when that
        // browser is not installed.
        intent.setPackage("com.android.chrome");
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.private_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.quit_app) {
            finish();
        }  else if(id == R.id.logout_app) {
            /* shared prefs for login handling */
            SharedPreferences login_shared_prefs = getSharedPreferences(Constant.LOGIN_SHARED_PREFS, MODE_PRIVATE);
            SharedPreferences.Editor editor = login_shared_prefs.edit();
            editor.putString(Constant.LOGIN_SR_CODE, "");
            editor.putString(Constant.LOGIN_PASSWORD, "");
            editor.putBoolean(Constant.LOGIN_IS_LOGGED, false);
            // Member type 0 would route HomeActivity to the dashboard branch, but the false login
            // flag keeps it on the home screen.
            editor.putInt(Constant.SUBJECT_MEMBER_TYPE, 0);
            editor.apply();
            /* Send request */
            MemberViewModel memberViewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
            try {
                // Local preferences are already cleared at this point, so a JSONException is only
                // printed and the logout goes on.
                memberViewModel.logoutMember();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "Logging Out", Toast.LENGTH_LONG).show();
            Intent loginIntent = new Intent(this, HomeActivity.class);
            // finish only marks the activity to close, so the following startActivity still runs.
            finish();
            startActivity(loginIntent);
        }
        return true;
    }
}
