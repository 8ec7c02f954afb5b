/*
 * Callbacks DynamicRequest invokes on send, on network error and on parsed response.
 */
package vpn.snake.vpnable.Api;

import com.android.volley.VolleyError;

public interface OnRequestStateChange<T> {

    void onStart();

    void onError(VolleyError error);

    void onResponse(T response);

}
