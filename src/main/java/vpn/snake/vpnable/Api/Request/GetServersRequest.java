/*
 * Builds the POST body for the GET_SERVERS endpoint. It sends the same device and network fields
 * as the ad-server report, plus whether a connection is currently up and the user id. The
 * constructor stores the values, and getParameters copies them into a fresh map on each call.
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

public class GetServersRequest extends AbstractRequest {

    private String sh;
    private UserInsertRequest userInsertReq;
    private NetworkDetails networkDetails;
    private boolean isIranian;
    private int runCount;
    private boolean isConnected;
    private int userId;

    /**
     * Only stores the arguments; a null userInsertReq or networkDetails fails later, in
     * getParameters.
     */
    public GetServersRequest(UserInsertRequest userInsertReq, NetworkDetails networkDetails,
                             boolean isIranian, int runCount, boolean isConnected, int userId) {
        this.userInsertReq = userInsertReq;
        this.networkDetails = networkDetails;
        this.isIranian = isIranian;
        this.runCount = runCount;
        this.isConnected = isConnected;
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return ApiConstants.GET_SERVERS();
    }

    @Override
    public Type getResponseType() {
        return WebServiceType.GetServersResponseType;
    }

    @Override
    public Map<String, String> getParameters() {
        // Keys match the ad-server report, except that IsConnected takes the place of the group
        // hash, connection request id, retry flag and tag.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("AndroidId", userInsertReq.getAndroidId());
        parameters.put("CellphoneBrand", userInsertReq.getCellphoneBrand());
        parameters.put("CellphoneModel", userInsertReq.getCellphoneModel());
        parameters.put("InstallationSource", userInsertReq.getInstallationSource());
        parameters.put("Locale", userInsertReq.getLocale());
        parameters.put("PackageName", userInsertReq.getPackageName());
        // Empty-string concatenation makes the version code text; for example, 57 becomes "57".
        parameters.put("ApplicationVersionCode", userInsertReq.getApplicationVersionCode() + "");
        parameters.put("IsIranian", String.valueOf(isIranian));
        parameters.put("runCount", String.valueOf(runCount));
        parameters.put("sh", networkDetails.getCountry());
        parameters.put("Oprtr", networkDetails.getOperator());
        parameters.put("Isp", networkDetails.getIsp());
        // String.valueOf on the boolean sends the literal text "true" or "false".
        parameters.put("IsConnected", String.valueOf(isConnected));
        parameters.put("UserId", String.valueOf(userId));
        parameters.put("LocaleCountryCode", String.valueOf(userInsertReq.getLocaleCountryCode()));
        parameters.put("CountryCode", String.valueOf(userInsertReq.getCountryCode()));
        parameters.put("SimCardName", String.valueOf(userInsertReq.getSimCardName()));
        return parameters;
    }

    @Override
    public int getMethod() {
        // Uses Volley's POST constant as this request's HTTP method.
        return Request.Method.POST;
    }
}
