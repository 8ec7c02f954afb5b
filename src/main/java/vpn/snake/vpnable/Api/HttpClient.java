/*
 * Holds one lazily built Volley RequestQueue that every request goes through; each request is
 * tagged before it is queued.
 */
package vpn.snake.vpnable.Api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import vpn.snake.vpnable.Application.MainApplication;

/**
 * One Volley queue for every DynamicRequest, built on MainApplication.context at first use.
 */
public class HttpClient {

    private static HttpClient instance;
    private RequestQueue requestQueue;

    private HttpClient() {
        // MainApplication.context must already be set by MainApplication.onCreate before the first
        // getInstance call.
        requestQueue = Volley.newRequestQueue(MainApplication.context);
    }

    /**
     * Synchronized so two threads racing on first use cannot build two queues.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null)
            instance = new HttpClient();
        return instance;
    }

    /**
     * The tag is set before queuing, so it is in place for the whole life of the request.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
