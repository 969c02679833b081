/*
 * Lists official-time entries for the signed-in employee and shows that employee's name and
 * project. The code saved at login under "login_sr_code" drives two requests:
 * OfficialTimeViewModel.getEmpOfficialTime fills the list, and MemberViewModel.validateMember
 * fills the header. Each request is answered through a LiveData observer registered before the
 * request is made. The add button and each row's view button both write a subject code and an
 * action type to "login_shared_prefs" before opening EffectiveDateOfftimeActivity, which is how
 * the next screen learns what to do. The menu also offers logout, which blanks the stored login.
 */
package com.example.mariaco;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.mariaco.ViewModel.MemberViewModel;
import com.example.mariaco.ViewModel.OfficialTimeViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffTimeActivity extends AppCompatActivity {

    OfficialTimeViewModel officialTimeViewModel;
    ListView mylistview;
    List<RowItem> rowItems;
    Button addButton;
    Integer numOfResults = 0;
    String emp_code;
    MemberViewModel memberViewModel;
    JSONObject project;
    private TextView emp_name;
    private TextView proj_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offtime_list);

        officialTimeViewModel = ViewModelProviders.of(this).get(OfficialTimeViewModel.class);
        officialTimeViewModel.getEmployeeOfficialTime().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject reponseBody) {
                // A fresh list is built on every reply, so a repeated reply replaces the rows
                // rather than adding to them.
                rowItems = new ArrayList<RowItem>();

                try {
                    Log.d("Outputs",reponseBody.get("off-time").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Each array element must hold "offtime_effect_date" and "emp_code" strings; a
                    // missing key throws JSONException and aborts the loop, so no new adapter is
                    // set and the list view keeps its previous one.
                    JSONArray jsonArray = (JSONArray)reponseBody.get("off-time");
                    for( int i = 0 ; i < jsonArray.length(); i++){

                        JSONObject offTime = (JSONObject) jsonArray.get(i);
                        String effectiveDate = (String) offTime.get("offtime_effect_date");
                        // This local emp_code belongs to the row and does not change the
                        // activity's field that the add button uses.
                        String emp_code = (String) offTime.get("emp_code");
                        RowItem rowItem = new RowItem(effectiveDate, emp_code);
                        rowItems.add(rowItem);
                    }

                    numOfResults = jsonArray.length();

                    mylistview = findViewById(R.id.offtime_lister);
                    Log.d("Output",rowItems.toString());
                    // A new adapter is made per reply; for example, a two-element array gives two
                    // rows, each showing its effective date.
                    OffTimeListAdapter adapter = new OffTimeListAdapter(OffTimeActivity.this, rowItems);
                    mylistview.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        SharedPreferences shared_pref = getSharedPreferences("login_shared_prefs", MODE_PRIVATE);
        // Defaults to an empty string when no login has been stored.
        emp_code = shared_pref.getString("login_sr_code", "");
        officialTimeViewModel.getEmpOfficialTime(emp_code);

        addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent ;

                SharedPreferences shared_pref = getSharedPreferences("login_shared_prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = shared_pref.edit();

                // The add flow always uses the signed-in employee's code and the "ADD" action,
                // while rows in OffTimeListAdapter use "EDIT" instead.
                editor.putString("subjt_emp_code", emp_code);

                editor.putString("action_type", "ADD");
                editor.apply();

                intent = new Intent(OffTimeActivity.this, EffectiveDateOfftimeActivity.class);
                intent.putExtra("com.example.stateu.home.MESSAGE", "Registration Panel");

                // Calling finish before startActivity still launches the new screen; it only
                // removes this one from the back stack.
                finish();
                startActivity(intent);
            }
        });

        emp_name = findViewById(R.id.emp_name);
        proj_name = findViewById(R.id.proj_name);

        memberViewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        memberViewModel.getValidationStatus().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject responseBody) {
                try {

                    // The reply nests two objects under "info": an inner "info" with the name
                    // parts and code, and "project" with the project name. The header reads like
                    // "Lastname, First Middle [CODE]".
                    JSONObject employee_info_container = (JSONObject) responseBody.get("info");
                    JSONObject employee_info = (JSONObject) employee_info_container.get("info");
                    project = (JSONObject) employee_info_container.get("project");

                    String employee_string = employee_info.get("emp-lastname") + ", " +
                            employee_info.get("emp-firstname") + " " +
                            employee_info.get("emp-middlename") + " [" +
                            employee_info.get("emp-code") + "]";

                    String project_name = (String) project.get("project-name");

                    Log.d("Employee Info", employee_info_container.toString());

                    emp_name.setText(employee_string);
                    proj_name.setText(project_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        memberViewModel.validateMember(emp_code);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.offlist_menu, menu);

        // Returning true shows the offlist menu without consulting the superclass.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.quit_app:
                finish();
                break;
            case R.id.logout_app:
                SharedPreferences shared_pref = getSharedPreferences("login_shared_prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = shared_pref.edit();

                // Logout blanks the stored code and password and clears the logged-in flag before
                // asking the view model to log out; a JSONException from that call is only logged,
                // and the app still moves on to HomeActivity.
                editor.putString("login_sr_code","");
                editor.putString("login_password","");
                editor.putBoolean("login_is_logged", false);

                editor.apply();

                Intent intent;

                try {
                    ViewModelProviders.of(this).get(MemberViewModel.class).logoutMember();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Toast.makeText(this,"Logging Out", Toast.LENGTH_LONG).show();
                intent = new Intent(this, HomeActivity.class);
                finish();
                startActivity(intent);
                break;
            case R.id.offtie_emp_dash:
                intent = new Intent(OffTimeActivity.this, EmpDashActivity.class);
                finish();
                startActivity(intent);
                break;
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }

}
