/*
 * Builds the POST form for a successful-connection report: ten string parameters taken from the
 * values given to the constructor and read when the sender asks for them. Unlike the failure
 * report, it carries no device or network lookup data; it sends only the request ids, the server
 * id and the locale and SIM fields.
 */
package vpn.snake.vpnable.Api.Request;

import com.android.volley.Request;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import vpn.snake.vpnable.Api.ApiConstants;
import vpn.snake.vpnable.Api.WebServiceType;

/**
 * Reports a connection that passed its checks, naming the connection request and the server.
 */
public class ConnectedToServerReportRequest extends AbstractRequest {

    private String hash;
    private int connectionRequestId;
    private int userId;
    /**
     * Sent as ServerId; the failure report has no such field.
     */
    private int serverId;
    private String tag;
    private String countryCode;
    private String locale;
    private String localeCountryCode;
    private String simCardName;
    private int applicationVersionCode;

    /**
     * Stores values only; nothing is checked here, so a null string shows up only in the sent
     * parameters.
     */
    public ConnectedToServerReportRequest(String hash, int connectionRequestId, int userId, int serverId,
                                          String tag, String countryCode, String locale,
                                          String localeCountryCode, String simCardName,
                                          int applicationVersionCode) {
        this.hash = hash;
        this.connectionRequestId = connectionRequestId;
        this.userId = userId;
        this.serverId = serverId;
        this.tag = tag;
        this.countryCode = countryCode;
        this.locale = locale;
        this.localeCountryCode = localeCountryCode;
        this.simCardName = simCardName;
        this.applicationVersionCode = applicationVersionCode;
    }

    @Override
    public String getUrl() {
        return ApiConstants.CONNECTED_TO_SERVER_REPORT();
    }

    @Override
    public Type getResponseType() {
        return WebServiceType.ConnectedToServerReportResponseType;
    }

    /**
     * Same key names as GetServersRequest and CanNotConnectToAdServerReportRequest for the same data.
     */
    @Override
    public Map<String, String> getParameters() {
        // A new map on each call, so the request can be read repeatedly without shared changes.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ConnectionRequestGroupHash", hash);
        parameters.put("ConnectionRequestId", String.valueOf(connectionRequestId));
        parameters.put("UserId", String.valueOf(userId));
        parameters.put("ServerId", String.valueOf(serverId));
        parameters.put("Tag", tag);
        // Locale goes in as it is and may be null, while the three fields below go through
        // String.valueOf, which turns null into the text "null".
        parameters.put("Locale", locale);
        // The int as decimal text, e.g. 37 becomes "37".
        parameters.put("ApplicationVersionCode", applicationVersionCode + "");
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
