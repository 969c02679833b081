/*
 * Sends member requests to the members server and hands each JSON answer to the screens through
 * LiveData. Each request method builds a JSON body, post makes a POST to a path under the server
 * URL, and send delivers the answer into the LiveData for that kind of request, which screens
 * observe through its getter. Calls return at once and the answer arrives later; each LiveData
 * keeps only the latest answer, which a new observer receives when it subscribes.
 * OfficialTimeViewModel reuses post and send.
 */
package com.example.mariaco.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.mariaco.Entity.Member;
import com.example.mariaco.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Member requests to the members server: login, registration, employee lookup and search, cut-off periods, logout. */
public class MemberViewModel extends AndroidViewModel {
    /**
     * One LiveData per request kind, writable only here and exposed read-only; a failed request
     * leaves the previous answer in place.
     */
    private final MutableLiveData<JSONObject> loginReturn = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> registerStatus = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> validationStatus = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> searchReturn = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> periodReturn = new MutableLiveData<>();

    public MemberViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<JSONObject> getLoginReturn() {
        return loginReturn;
    }

    public LiveData<JSONObject> getRegisterStatus() {
        return registerStatus;
    }

    public LiveData<JSONObject> getValidationStatus() {
        return validationStatus;
    }

    public LiveData<JSONObject> getSearchReturn() {
        return searchReturn;
    }

    public LiveData<JSONObject> getPeriodReturn() {
        return periodReturn;
    }

    public void loginMember(String code, String password) {
        Map<String, Object> body = new HashMap<>();
        // Body: {"emp-code": code, "password": password}; key order carries no meaning in a JSON
        // object.
        body.put("emp-code", code);
        body.put("password", password);
        send(post(getApplication(), "member/login").addJSONObjectBody(new JSONObject(body)).build(), loginReturn);
    }

    public void register(Member member) {
        Map<String, Object> body = new HashMap<>();
        body.put("emp-code", member.getCode());
        body.put("email", member.getEmail());
        body.put("password", member.getPassword());
        send(post(getApplication(), "member/register").addJSONObjectBody(new JSONObject(body)).build(), registerStatus);
    }

    public void validateMember(String code) {
        JSONObject body = new JSONObject(Collections.singletonMap("emp-code", code));
        send(post(getApplication(), "member/validate").addJSONObjectBody(body).build(), validationStatus);
    }

    public void searchEmployee(String keyword) {
        JSONObject body = new JSONObject(Collections.singletonMap("keyword", keyword));
        send(post(getApplication(), "member/search").addJSONObjectBody(body).build(), searchReturn);
    }

    public void searchPeriod(int projectId, int month, String year, String period) {
        Map<String, Object> body = new HashMap<>();
        // project-id and month go as JSON numbers, year and period as strings.
        body.put("project-id", projectId);
        body.put("month", month);
        body.put("year", year);
        body.put("period", period);
        send(post(getApplication(), "member/period").addJSONObjectBody(new JSONObject(body)).build(), periodReturn);
    }

    /** Tells the server; nothing observes its answer. */
    public void logoutMember() throws JSONException {
        // The answer lands in a new LiveData that nothing holds, so it is dropped.
        send(post(getApplication(), "member/logout").addJSONObjectBody(new JSONObject()).build(), new MutableLiveData<JSONObject>());
    }

    /** A POST to that path of the members server, whose base URL is the server_url setting. */
    static ANRequest.PostRequestBuilder post(Application application, String path) {
        // The path is appended as is, so server_url must end with a slash: a base ending in / plus
        // member/login forms the login address.
        return AndroidNetworking.post(application.getString(R.string.server_url) + path);
    }

    /** Sends the request and puts its JSON answer into the LiveData; a failed request is logged and changes nothing. */
    static void send(ANRequest request, final MutableLiveData<JSONObject> answer) {
        // The request runs off the calling thread; one of the two callbacks runs later.
        request.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // setValue must run on the main thread, and observers are called every time, even
                // for an answer equal to the last.
                answer.setValue(response);
            }

            @Override
            public void onError(ANError anError) {
                // Observers hear nothing of a failure, so a screen waiting on this answer keeps
                // its last state.
                Log.e("Members Server", "Request failed", anError);
            }
        });
    }
}
