/*
 * Lets a user type a keyword, asks MemberViewModel to search, and shows each returned employee as
 * a row with a view button. The search button only triggers the request. Results come back through
 * an observer on getSearchReturn, which rebuilds the row list and the adapter from the response's
 * "list" array. The options menu offers quit and the same logout steps as the dashboard.
 */
package com.example.mariaco;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.mariaco.ViewModel.MemberViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeSearch extends AppCompatActivity {

    /* ViewModel for the member model */
    MemberViewModel memberViewModel;
    Integer numOfResults = 0;
    EditText editKeyword;
    ListView mylistview;
    List<RowItem> rowItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_search);

        Button btn_search  = findViewById(R.id.search_button);
        editKeyword = findViewById(R.id.searchText);

        /* Set ViewModel for the member search */
        memberViewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        /* Observer for search result */
        final Observer<JSONObject> search_response_observer = new Observer<JSONObject>() {
            // Runs for each new search result while this activity is started; every call starts a
            // fresh list, so rows never pile up across searches.
            @Override
            public void onChanged(final JSONObject response) {
                /* init template for single row item */
                rowItems = new ArrayList<RowItem>();

                JSONArray output;
                /* Loop Through Employees */
                try {
                    Log.d("List", response.get("list").toString());
                    // A missing "list" key throws JSONException, which is caught below and leaves
                    // the previous results on screen; a value that is not an array throws
                    // ClassCastException, which is not caught.
                    output = (JSONArray)response.get("list");
                    Log.d("Output", output.toString());
                    Log.d("Len", Integer.toString(output.length()));

                    for (int counter = 0; counter < output.length(); counter++) {
                        /* get each employee details */
                        JSONObject employee = (JSONObject) output.get(counter);
                        // Both name and emp_code must be JSON strings, since a numeric value fails
                        // the cast.
                        String emp_name = (String)employee.get("name");
                        String emp_code = (String)employee.get("emp_code");

                        /* Render to our list view */
                        RowItem item = new RowItem(emp_name, emp_code);
                        rowItems.add(item);
                    }


                    /* store number of results */
                    numOfResults = output.length();
                    /* proceed to render results in view */
                    mylistview = findViewById(R.id.list);
                    Log.d("Output", rowItems.toString());

                    // A new adapter is attached for each response, so the list shows exactly the
                    // latest result; an empty array gives an empty list.
                    CustomAdapter adapter = new CustomAdapter(EmployeeSearch.this, rowItems);
                    mylistview.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        /* Observe changes in search result */
        memberViewModel.getSearchReturn().observe(this, search_response_observer);


        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editKeywordStr = String.valueOf(editKeyword.getText());
                // Only a fully empty keyword is skipped; a keyword made of spaces still starts a
                // search.
                if(!editKeywordStr.isEmpty()) {

                    /* Search associated with keyword */
                    memberViewModel.searchEmployee(editKeywordStr);
                }
            }
        });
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
            // Clears the stored code and password, marks the user logged out and resets member
            // type to 0, matching the dashboard's logout.
            SharedPreferences.Editor editor = login_shared_prefs.edit();
            editor.putString(Constant.LOGIN_SR_CODE, "");
            editor.putString(Constant.LOGIN_PASSWORD, "");
            editor.putBoolean(Constant.LOGIN_IS_LOGGED, false);
            editor.putInt(Constant.SUBJECT_MEMBER_TYPE, 0);
            editor.apply();
            // The server logout is requested after local state is cleared, and a JSONException is
            // only printed.
            try {
                memberViewModel.logoutMember();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "Logging Out", Toast.LENGTH_LONG).show();
            Intent loginIntent = new Intent(this, HomeActivity.class);
            // The home screen is started before this one finishes, the reverse of the dashboard's
            // order; both end with HomeActivity on top.
            startActivity(loginIntent);
            finish();
        }
        return true;
    }


}
