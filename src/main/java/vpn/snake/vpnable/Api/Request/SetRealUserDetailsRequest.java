/*
 * Packs a user id and four locale and SIM fields into a five-parameter POST form for the
 * real-user-details endpoint. The constructor only stores the values; getParameters reads them
 * into a new map on each call.
 */
package vpn.snake.vpnable.Api.Request;

import com.android.volley.Request;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import vpn.snake.vpnable.Api.ApiConstants;
import vpn.snake.vpnable.Api.WebServiceType;

/**
 * Tells the backend the user's real country code, as found without the tunnel.
 */
public class SetRealUserDetailsRequest extends AbstractRequest {

    private int userId;
    /**
     * Sent under the key CountryCode; localeCountryCode is a separate value with a key of its own.
     */
    private String countryCode;
    private String locale;
    private String localeCountryCode;
    private String simCardName;

    public SetRealUserDetailsRequest(int userId, String countryCode, String locale,
                                     String localeCountryCode, String simCardName) {
        this.userId = userId;
        this.countryCode = countryCode;
        this.locale = locale;
        this.localeCountryCode = localeCountryCode;
        this.simCardName = simCardName;
    }

    @Override
    public String getUrl() {
        return ApiConstants.SET_REAL_USER_DETAILS();
    }

    @Override
    public Type getResponseType() {
        return WebServiceType.SetRealUserDetailsResponseType;
    }

    @Override
    public Map<String, String> getParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("UserId", String.valueOf(userId));
        // Locale passes straight through and may be null; the other string fields go through
        // String.valueOf, so a null one arrives as the text "null".
        parameters.put("Locale", locale);
        parameters.put("LocaleCountryCode", String.valueOf(localeCountryCode));
        parameters.put("CountryCode", String.valueOf(countryCode));
        parameters.put("SimCardName", String.valueOf(simCardName));
        return parameters;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
