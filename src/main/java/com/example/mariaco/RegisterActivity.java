/*
 * Registers a member in two stages. The typed employee code is first checked against the server,
 * and then the code from the last accepted check, or null, is sent with the email and password. A
 * shared Member object carries the state between the two observers and the button handler:
 * validation sets or clears its code, every edit of the code field clears it, and the button fills
 * in email and password before calling MemberViewModel.register. A registration status of 1 stores
 * the code and a logged-in flag and opens OffTimeActivity. Status 0 and status 2 each show a
 * notice, and 2 also reveals the forgot-password link.
 */
package com.example.mariaco;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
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

public class RegisterActivity extends AppCompatActivity {

    public static Member member;
    MemberViewModel memberViewModel;
    private Button registerButton;
    private EditText editEmail;
    private EditText editPassword;
    private EditText editContactNo;
    private EditText srCodeText;
    public TextView forgotTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        forgotTextView = findViewById(R.id.forgot_password);
        forgotTextView.setMovementMethod(LinkMovementMethod.getInstance());
        forgotTextView.setVisibility(View.INVISIBLE);

        // The static Member holds the validated code plus email and password until register is
        // called.
        member = new Member();

        editPassword = findViewById(R.id.edit_password);
        editPassword.setTransformationMethod(new PasswordTransformationMethod());
        editEmail = findViewById(R.id.edit_email);

        memberViewModel = ViewModelProviders.of(this).get(MemberViewModel.class);

        /**
         * Register Return Live Data.
         */
        memberViewModel.getRegisterStatus().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject responseBody) {

                // Starts at 0, so a reply without a "status" key is reported as a failed
                // registration; any status other than 0, 1 or 2 shows nothing.
                int member_status = 0;
                try {
                    member_status = (int) responseBody.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(member_status==1){

                    SharedPreferences shared_pref = getSharedPreferences("login_shared_prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared_pref.edit();

                    // Only the code is stored here, not the password; OffTimeActivity reads
                    // "login_sr_code" to load its data.
                    editor.putString("login_sr_code", member.getCode());
                    editor.putBoolean("login_is_logged", true);

                    editor.apply();

                    Toast.makeText(getApplicationContext(),"Registration Accepted",
                            Toast.LENGTH_LONG).show();
                    Intent intent;
                    intent = new Intent(RegisterActivity.this, OffTimeActivity.class);
                    finish();
                    startActivity(intent);
                }else if(member_status==0){
                    Toast.makeText(getApplicationContext(),"Registrations Failed",
                            Toast.LENGTH_LONG).show();
                }else if(member_status==2) {
                    Toast.makeText(getApplicationContext(),"User Already Exist",Toast.LENGTH_LONG).show();
                    forgotTextView.setVisibility(View.VISIBLE);
                }

            }
        });

        memberViewModel.getValidationStatus().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject responseBody) {
                try {
                    JSONObject member_data_container = (JSONObject) responseBody.get("info");
                    // A missing "info" or "is-exist" key throws JSONException, which is only
                    // logged, leaving the code as the last edit cleared it.
                    int is_exist = (int) responseBody.get("is-exist");
                    Log.d("Is Exist", String.valueOf(is_exist) );
                    // A value of 1 makes the server's own "emp-code" the member code; any other
                    // value leaves it null, so a later register call receives a member with a null
                    // code.
                    if(is_exist == 1) {
                        JSONObject member_data = (JSONObject) member_data_container.get("info");
                        Log.d("Registration Return", member_data.toString());

                        member.setCode((String) member_data.get("emp-code"));

                        Toast.makeText(getApplicationContext(),"Employee Code is valid",
                                Toast.LENGTH_LONG).show();
                    } else {
                        member.setCode(null);
                        Toast.makeText(getApplicationContext(),"Employee Code is not valid",
                                Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        srCodeText = findViewById(R.id.srcode);
        srCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("Output", s.toString());
                // Clearing first means a code validated earlier never survives an edit. Validation
                // starts at six characters: typing "AB123" sends nothing, while the sixth
                // character, as in "AB1234", triggers a request, and every further edit sends
                // another.
                member.setCode(null);
                if( s.toString().length() >= 6)
                    memberViewModel.validateMember(s.toString());
            }
        });

        registerButton = findViewById(R.id.login_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email and password are read at tap time; the code comes from validation, not
                // from the text field.
                member.setEmail(editEmail.getText().toString());
                member.setPassword(editPassword.getText().toString());
                memberViewModel.register(member);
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

        // Only the quit item is handled; the result still comes from the superclass.
        switch (item.getItemId()){
            case R.id.quit_app:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
