/*
 * Signs a member in. The typed code and password go to MemberViewModel.loginMember, and the
 * observed login reply decides the next screen. A valid reply writes the code, password, logged-in
 * flag and member type to the "login_shared_prefs" file, which other screens read back, and then
 * replaces this screen with one chosen by member type. An invalid reply keeps the screen open,
 * shows a notice and reveals the forgot-password link.
 */
package com.example.mariaco;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.mariaco.Entity.Member;
import com.example.mariaco.ViewModel.MemberViewModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    public static Member member;
    MemberViewModel memberViewModel;
    private EditText editPassword;
    private EditText editSRCode;
    private Button loginButton;

    private Button returnButton;
    public String message;
    public TextView forgotTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);


        editPassword = findViewById(R.id.edit_password);
        // The field named username holds the code that is sent as the first login argument and
        // later stored as login_sr_code.
        editSRCode = findViewById(R.id.username);

        memberViewModel = ViewModelProviders.of(this).get(MemberViewModel.class);

        forgotTextView = findViewById(R.id.forgot_password);
        // LinkMovementMethod makes links in the text clickable; the view stays hidden until a
        // login attempt is rejected.
        forgotTextView.setMovementMethod(LinkMovementMethod.getInstance());
        forgotTextView.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        message = intent.getStringExtra("com.example.stateu.home.MESSAGE");

        /**
         * Login Return Observable Live Data.
         */
        memberViewModel.getLoginReturn().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject responseBody) {
                // A missing "is_valid", "member" or "m-wmt-id" key throws JSONException, which is
                // only logged, so nothing is saved and the screen stays as it was.
                try {

                    Log.d("Login Return", responseBody.toString());
                    SharedPreferences sharedPreferences = getSharedPreferences("login_shared_prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    boolean auth_valid = (boolean) responseBody.get("is_valid");
                    if(auth_valid == true) {
                        editor.putString("login_sr_code", editSRCode.getText().toString());
                        editor.putString("login_password", editPassword.getText().toString());
                        editor.putBoolean("login_is_logged", auth_valid);

                        JSONObject member_info = (JSONObject) responseBody.get("member");
                        // The member type is stored under "member_type" with the login keys; apply
                        // then writes the whole batch in the background while the values are
                        // already readable in memory.
                        int member_type = (int) member_info.get("m-wmt-id");
                            editor.putInt("member_type", member_type);

                        editor.apply();

                        Intent intent;
                        // Type 1 opens EmployeeSearch and any other value, for example 2, opens
                        // EmpDashActivity; finish removes the login screen so Back does not return
                        // to it.
                        if (member_type == 1) {
                            intent = new Intent(LoginActivity.this, EmployeeSearch.class);
                        } else {
                            intent = new Intent(LoginActivity.this, EmpDashActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        forgotTextView.setVisibility(View.VISIBLE);
                        Toast.makeText(LoginActivity.this, "No Account Match", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends the current field text; the reply arrives through the observer
                // registered above, not as a return value.
                memberViewModel.loginMember(editSRCode.getText().toString(),editPassword.getText().toString());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the quit item is handled here; every item, including quit, still returns the
        // superclass result.
        switch (item.getItemId()){
            case R.id.quit_app:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
