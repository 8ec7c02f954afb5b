/*
 * Adapts an AbstractRequest description into a Volley request whose raw reply is decoded into the
 * requested Type. The constructor copies the method, URL, response type and parameters. send logs
 * the parameters, enqueues the request on the shared HttpClient queue and calls onStart. Volley
 * then calls parseNetworkResponse on a worker thread and deliverResponse on the main thread, while
 * network errors reach onError through a Handler post.
 */
package vpn.snake.vpnable.Api;

import android.content.Context;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import vpn.snake.vpnable.Api.Request.AbstractRequest;
import vpn.snake.vpnable.Helper.Lg;

public class DynamicRequest<T> extends Request<T> {

    private final String TAG = "DynamicRequest";
    private Map<String, String> params;
    private Type classType;
    private OnRequestStateChange onRequestStateChange;
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Created with no Looper argument, so it binds to the thread constructing the request, which
     * must have a Looper; onError runs on that thread.
     */
    private Handler handler = new Handler();

    public DynamicRequest(Context context, AbstractRequest request, OnRequestStateChange onRequestStateChange) {
        super(request.getMethod(), request.getUrl(), null);
        this.context = context;
        this.classType = request.getResponseType();
        this.onRequestStateChange = onRequestStateChange;
        this.params = request.getParameters();
        Lg.WS("url : " + request.getUrl());

        // Each attempt waits 5000 ms, with Volley's default retry count and backoff.
        setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected VolleyError parseNetworkError(final VolleyError volleyError) {
        // Called on a Volley worker thread, hence the post; the base implementation then returns
        // the error unchanged.
        callListener(volleyError);
        return super.parseNetworkError(volleyError);
    }

    public void callListener(final VolleyError volleyError) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                volleyError.printStackTrace();
                if (onRequestStateChange != null)
                    onRequestStateChange.onError(volleyError);
            }
        });

    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            Gson gson = new Gson();
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Lg.WS(json);
            // This is a reference comparison, so only a request using the WebServiceType.STRING
            // object gets the raw text, through an unchecked cast. Any other type goes through
            // Gson.
            if (classType != WebServiceType.STRING) {
                T t = gson.fromJson(json, classType);
                return Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success((T) json, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }


    @Override
    protected void deliverResponse(T response) {
        if (onRequestStateChange != null)
            onRequestStateChange.onResponse(response);
    }

    /**
     * Volley encodes these as the form body for POST or PUT; an empty or null map falls back to
     * the base result.
     */
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        if (params != null && params.size() > 0)
            return params;
        return super.getParams();
    }

    public void send() {
        Gson gson = new Gson();
        String json = gson.toJson(params);
        Lg.WS("Parameters : " + json);
        // onStart fires right after enqueueing, not when the request actually begins.
        HttpClient.getInstance().addToRequestQueue(this, TAG);
        if (onRequestStateChange != null)
            onRequestStateChange.onStart();
    }
}
