/*
 * Asks the backend which address the call came from; the request has no state, so one instance can
 * be reused.
 */
package vpn.snake.vpnable.Api.Request;

import com.android.volley.Request;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import vpn.snake.vpnable.Api.ApiConstants;
import vpn.snake.vpnable.Api.WebServiceType;

/**
 * Asks the backend which address the request came from; sends no parameters.
 */
public class GetIpDetailsRequest extends AbstractRequest {

    @Override
    public String getUrl() {
        return ApiConstants.GET_IP_DETAILS();
    }

    @Override
    public Type getResponseType() {
        return WebServiceType.GetIpDetailsResponseType;
    }

    @Override
    public Map<String, String> getParameters() {
        // A new empty map each call, never null, so the sender always gets a map to read.
        return new HashMap<>();
    }

    @Override
    public int getMethod() {
        // POST with no parameters, so the form body is empty.
        return Request.Method.POST;
    }
}
