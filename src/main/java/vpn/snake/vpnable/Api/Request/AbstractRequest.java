/*
 * Contract each API request fills in so one generic sender can build a Volley call from it.
 */
package vpn.snake.vpnable.Api.Request;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * What DynamicRequest reads from a request: where it goes, how its reply is parsed, what it sends
 * and with which Volley method.
 */
public abstract class AbstractRequest {

    public abstract String getUrl();

    public abstract Type getResponseType();

    public abstract Map<String, String> getParameters();

    /**
     * A Volley Request.Method constant; every request class shown returns POST.
     */
    public abstract int getMethod();
}
