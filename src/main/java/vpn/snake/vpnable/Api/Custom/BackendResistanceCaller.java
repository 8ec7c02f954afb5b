/*
 * Requests the same JSON object from several URLs at once and delivers the first response, parsed
 * by Gson into a BackendResistance. Each URL is used exactly as given. The first success cancels
 * the rest and stops the queue, and failure is signalled only after every request has errored.
 * Callbacks arrive on the main thread, so the shared completedCalls counter needs no
 * synchronisation.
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

import java.util.ArrayList;

import org.json.JSONObject;

import vpn.snake.vpnable.Model.BackendResistance;

public class BackendResistanceCaller {

    private ArrayList<String> apiUrls;
    private OnJobResultListener listener;
    private int timeout;
    private int completedCalls;
    private RequestQueue requestQueue;

    public BackendResistanceCaller(Context context, ArrayList<String> apiUrls, int timeout, OnJobResultListener listener) {
        this.apiUrls = apiUrls;
        this.listener = listener;
        this.timeout = timeout;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * With an empty URL list nothing is sent and the listener is never called.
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
                BackendResistance result = parseResult(response);

                listener.onJobDone(result);
                // Cancelling the remaining requests stops other URLs from delivering a second
                // result or counting toward failure.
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
                // For example, with three URLs onJobFailed fires on the third error, provided none
                // succeeded earlier.
                completedCalls++;
                if (completedCalls == apiUrls.size()) {
                    listener.onJobFailed();
                    requestQueue.stop();
                }
            }
        });
        // Zero retries: each URL gets one attempt of timeout milliseconds before its error is
        // counted.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }

    /**
     * Gson fills BackendResistance fields by name, and JSON keys without a matching field are
     * ignored.
     */
    private BackendResistance parseResult(JSONObject response) {
        Gson gson = new Gson();
        return gson.fromJson(response.toString(), BackendResistance.class);
    }

    public interface OnJobResultListener {
        void onJobDone(BackendResistance backendResistance);

        void onJobFailed();
    }
}
