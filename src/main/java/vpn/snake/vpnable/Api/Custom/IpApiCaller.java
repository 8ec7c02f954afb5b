/*
 * Queries a list of lookup URLs in parallel and delivers the first answer, parsed by Gson into
 * NetworkDetails. The URL list is kept as a JSON array under a fixed key through
 * SharedPreferencesHelper. It is written by setNetworkDetailsUrls and read once in the
 * constructor, falling back to two built-in URLs when nothing is stored. Requests run on a private
 * Volley queue. The first success cancels the others and stops the queue, and onJobFailed fires
 * only after every request has errored.
 */
package vpn.snake.vpnable.Api.Custom;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

import vpn.snake.vpnable.Helper.SharedPreferencesHelper;
import vpn.snake.vpnable.Model.NetworkDetails;

public class IpApiCaller {

    private static final String KEY_NETWORK_DETAILS_URLS = "KEY_NETWORK_DETAILS_URLS";
    private static final String SHP_NAME = "IpApiCaller";
    private ArrayList<String> apiUrls;
    private OnJobResultListener listener;
    private int timeout;
    private int completedCalls;
    private RequestQueue requestQueue;

    public IpApiCaller(Context context, int timeout, OnJobResultListener listener) {
        // The list is read once here, so later calls to setNetworkDetailsUrls affect only callers
        // created afterwards.
        this.apiUrls = getNetworkDetailsUrls(context);
        this.listener = listener;
        this.timeout = timeout;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * A stored empty array yields an empty list, in which case nothing is sent and no callback
     * runs.
     */
    public void start() {
        completedCalls = 0;
        for (String url : apiUrls) {
            callApi(url);
        }
    }

    private void callApi(String url) {
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                NetworkDetails result = parseResult(response);

                listener.onJobDone(result);
                requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
                // The job is done, so the queue's threads end.
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                completedCalls++;
                // Main-thread delivery serialises these increments; for example, with the two
                // defaults, failure is reported on the second error.
                if (completedCalls == apiUrls.size()) {
                    listener.onJobFailed();
                    requestQueue.stop();
                }
            }
        });
        // No retries, so each URL gets a single attempt lasting at most timeout milliseconds.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }

    private NetworkDetails parseResult(JSONObject response) {
        Gson gson = new Gson();
        return gson.fromJson(response.toString(), NetworkDetails.class);
    }

    /**
     * A null list is ignored and leaves any previously stored list in place.
     */
    public static void setNetworkDetailsUrls(Context context, ArrayList<String> urls) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, SHP_NAME);
        if (urls != null) {
            Gson gson = new Gson();
            String json = gson.toJson(urls);
            sharedPreferencesHelper.putString(KEY_NETWORK_DETAILS_URLS, json);
        }
    }

    public static ArrayList<String> getNetworkDetailsUrls(Context context) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, SHP_NAME);
        String json = sharedPreferencesHelper.getString(KEY_NETWORK_DETAILS_URLS);
        // If nothing is stored, or an empty string is stored, the call falls back to the built-in
        // pair of URLs, building a fresh list on each call.
        if (json == null || json.isEmpty()) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add("http://ip-api.com/json");
            strings.add("https://pro.ip-api.com/json/?key=YOUR_IP_API_KEY");
            return strings;
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the ArrayList<String> element type, which
            // erasure would otherwise hide from Gson.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(json, type);
        }

    }

    public interface OnJobResultListener {
        void onJobDone(NetworkDetails networkDetails);

        void onJobFailed();
    }
}
