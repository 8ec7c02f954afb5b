/*
 * Probes several backend base addresses in parallel and reports the first one that answers. start
 * fires one GET per base, with a fixed check path appended, on a private Volley queue. The first
 * success hands back the base and tears the queue down, while errors are only counted, so failure
 * is reported once every request has failed. Volley runs both callbacks on the main thread, so
 * completedCalls needs no locking.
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

public class BackendCaller {

    /**
     * Appended to every base and removed again on success: base B is requested as B/ClientV3/touch
     * and reported as B.
     */
    private static final String CHECK_POINT = "/ClientV3/touch";

    private ArrayList<String> apiUrls;
    private OnJobResultListener listener;
    private int timeout;
    private int completedCalls;
    private RequestQueue requestQueue;

    public BackendCaller(Context context, ArrayList<String> apiUrls, int timeout, OnJobResultListener listener) {
        this.apiUrls = apiUrls;
        this.listener = listener;
        this.timeout = timeout;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * With an empty list no request is sent and neither listener method is ever called.
     */
    public void start() {
        completedCalls = 0;
        for (String url : apiUrls) {
            callApi(url + CHECK_POINT);
        }
    }

    private void callApi(final String url) {
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                listener.onJobDone(url.replace(CHECK_POINT, ""));
                // Cancelling every pending probe keeps slower bases from also reporting success or
                // adding to the failure count.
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
                // Only the last error triggers onJobFailed, and only if no probe succeeded first,
                // since a success cancels the rest.
                if (completedCalls == apiUrls.size()) {
                    listener.onJobFailed();
                    requestQueue.stop();
                }
            }
        });
        // Each attempt waits up to timeout milliseconds, and Volley's default retry count applies
        // before the error is counted.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }

    private BackendResistance parseResult(JSONObject response) {
        Gson gson = new Gson();
        return gson.fromJson(response.toString(), BackendResistance.class);
    }

    public interface OnJobResultListener {
        void onJobDone(String workingDomain);

        void onJobFailed();
    }
}
