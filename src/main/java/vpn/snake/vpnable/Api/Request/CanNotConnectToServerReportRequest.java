/*
 * Carries a failed-connection report as a POST form of nineteen string parameters, built from
 * device data, the network lookup and the current connection request. The constructor only stores
 * values; getParameters reads the UserInsertRequest and NetworkDetails getters at send time, so
 * both objects must be non-null by then. Each call to getParameters builds a new map, so the same
 * request can be read more than once.
 */
package vpn.snake.vpnable.Api.Request;

import com.android.volley.Request;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import vpn.snake.vpnable.Api.ApiConstants;
import vpn.snake.vpnable.Api.WebServiceType;
import vpn.snake.vpnable.Model.NetworkDetails;
import vpn.snake.vpnable.Model.UserInsertRequest;

/**
 * Report of a failed server connection; the reply carries the next connection requests. Same
 * parameters as CanNotConnectToAdServerReportRequest without ShouldTryNextServer.
 */
public class CanNotConnectToServerReportRequest extends AbstractRequest {

    /**
     * Sent as ConnectionRequestGroupHash, which names the group the failed request belongs to.
     */
    private String hash;
    private UserInsertRequest userInsertReq;
    private NetworkDetails networkDetails;
    private boolean isIranian;
    private int runCount;
    private int userId;
    /**
     * Id of the request that failed, sent beside the group hash so the backend can tell which one
     * it was.
     */
    private int connectionRequestId;
    private String tag;

    public CanNotConnectToServerReportRequest(String hash, UserInsertRequest userInsertReq,
                                              NetworkDetails networkDetails,
                                              boolean isIranian, int runCount,
                                              int userId, int connectionRequestId, String tag) {
        this.hash = hash;
        this.userInsertReq = userInsertReq;
        this.networkDetails = networkDetails;
        this.isIranian = isIranian;
        this.runCount = runCount;
        this.userId = userId;
        this.connectionRequestId = connectionRequestId;
        this.tag = tag;
    }

    @Override
    public String getUrl() {
        return ApiConstants.CAN_NOT_CONNECT_TO_SERVER_REPORT();
    }

    @Override
    public Type getResponseType() {
        return WebServiceType.CanNotConnectToServerReportResponseType;
    }

    @Override
    public Map<String, String> getParameters() {
        // A new map each call, so changes to a returned map never reach a later send.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("AndroidId", userInsertReq.getAndroidId());
        parameters.put("CellphoneBrand", userInsertReq.getCellphoneBrand());
        parameters.put("CellphoneModel", userInsertReq.getCellphoneModel());
        parameters.put("InstallationSource", userInsertReq.getInstallationSource());
        parameters.put("Locale", userInsertReq.getLocale());
        parameters.put("PackageName", userInsertReq.getPackageName());
        // String concatenation gives the version code's text form, just as String.valueOf does.
        parameters.put("ApplicationVersionCode", userInsertReq.getApplicationVersionCode() + "");
        // Booleans go as the text "true" or "false".
        parameters.put("IsIranian", String.valueOf(isIranian));
        parameters.put("runCount", String.valueOf(runCount));
        // Keys are the wire names as written; renaming sh or Oprtr here changes what the backend
        // receives.
        parameters.put("sh", networkDetails.getCountry());
        parameters.put("Oprtr", networkDetails.getOperator());
        parameters.put("Isp", networkDetails.getIsp());
        parameters.put("UserId", String.valueOf(userId));
        parameters.put("ConnectionRequestGroupHash", hash);
        parameters.put("ConnectionRequestId", String.valueOf(connectionRequestId));
        // String.valueOf turns a null code into the text "null", while Locale above and Tag below
        // pass through as they are and may be null.
        parameters.put("LocaleCountryCode", String.valueOf(userInsertReq.getLocaleCountryCode()));
        parameters.put("CountryCode", String.valueOf(userInsertReq.getCountryCode()));
        parameters.put("SimCardName", String.valueOf(userInsertReq.getSimCardName()));
        // Tag is the caller's label for the report and is sent unchanged.
        parameters.put("Tag", tag);
        return parameters;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
