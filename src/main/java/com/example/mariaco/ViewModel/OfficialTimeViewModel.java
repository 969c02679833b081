/*
 * Sends official-time requests through MemberViewModel's post and send, so each JSON answer lands
 * in one of three LiveData that screens observe, and a failed request is only logged. The list and
 * one-date requests send JSON objects, while saving sends the rows as a JSON array body.
 */
package com.example.mariaco.ViewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

import static com.example.mariaco.ViewModel.MemberViewModel.post;
import static com.example.mariaco.ViewModel.MemberViewModel.send;

/** Official time requests to the members server: an employee's effective dates, one date's days, and saving days. */
public class OfficialTimeViewModel extends AndroidViewModel {
    /**
     * Answers of the list, the one-date and the save requests, in that order.
     */
    private final MutableLiveData<JSONObject> employeeOfficialTime = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> effectiveDateOfficialTime = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> saveOfficialTime = new MutableLiveData<>();

    public OfficialTimeViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<JSONObject> getEmployeeOfficialTime() {
        return employeeOfficialTime;
    }

    public LiveData<JSONObject> getEffectiveDateOfficialTimeLive() {
        return effectiveDateOfficialTime;
    }

    public LiveData<JSONObject> saveOfficialTimeLive() {
        return saveOfficialTime;
    }

    public void getEmpOfficialTime(String code) {
        JSONObject body = new JSONObject(Collections.singletonMap("emp-code", code));
        send(post(getApplication(), "offtime/list").addJSONObjectBody(body).build(), employeeOfficialTime);
    }

    public void getEffectiveDateOfficialTime(String code, String date) throws JSONException {
        // Body: {"emp-code": code, "offtime-effect-date": date}.
        JSONObject body = new JSONObject().put("emp-code", code).put("offtime-effect-date", date);
        send(post(getApplication(), "offtime/get").addJSONObjectBody(body).build(), effectiveDateOfficialTime);
    }

    public void saveOfficialTime(JSONArray rows) {
        // The array is the whole body; the caller shapes its rows.
        send(post(getApplication(), "offtime/save").addJSONArrayBody(rows).build(), saveOfficialTime);
    }
}
