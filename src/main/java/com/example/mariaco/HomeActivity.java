/*
 * Entry screen. On creation it checks the stored login flag and, for a logged-in user, jumps
 * straight to search or the dashboard by member type and closes itself; otherwise its buttons open
 * login, registration or member search.
 */
package com.example.mariaco;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {
    /**
     * Intent extra key the other screens use when passing their label message.
     */
    public static final String EXTRA_MESSAGE = "com.example.stateu.home.MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        /* shared prefs for login handling */
        SharedPreferences login_shared_prefs = getSharedPreferences(Constant.LOGIN_SHARED_PREFS, MODE_PRIVATE);
        Boolean logged = login_shared_prefs.getBoolean(Constant.LOGIN_IS_LOGGED, false);
        Integer accountType = login_shared_prefs.getInt(Constant.SUBJECT_MEMBER_TYPE, 0);
        /* check if user is already logged in */
        if(logged) {
            /* grab member type and redirect respectively */
            if(accountType == 1) {
                // Member type 1 goes to employee search; any other value, including the default 0,
                // goes to the dashboard.
                startActivity(new Intent(this, EmployeeSearch.class));
            } else {
                startActivity(new Intent(this, EmpDashActivity.class));
            }
            // Finishing takes the home screen off the back stack, so Back from the next screen
            // does not return here.
            finish();
        }
    }

    /** Opens the login screen */
    public void accessLogin(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        String message ="Secured Login";
        intent.putExtra(EXTRA_MESSAGE, message);
        startActivity(intent);
        finish();
    }

    public void accessRegister(View view){
        Intent intent = new Intent(this, RegisterActivity.class);
        String message ="Registration Panel";
        intent.putExtra(EXTRA_MESSAGE, message);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike login and register, this leaves the home screen open beneath member search.
     */
    public void accessSearchMember(View view){
        Intent intent = new Intent(this, EmployeeSearch.class);
        String message ="Registration Panel";
        intent.putExtra(EXTRA_MESSAGE, message);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.common_menu, menu);
        // Returning super's value keeps the menu shown, since the activity default returns true.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.quit_app) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
