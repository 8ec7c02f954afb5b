/*
 * Builds a POST report for the CAN_NOT_CONNECT_TO_AD_SERVER_REPORT endpoint. The constructor only
 * stores its arguments. Each time getParameters runs, it reads device details from the
 * UserInsertRequest and country, operator and ISP from the NetworkDetails, then merges them with
 * the connection-attempt fields into one flat string map. The URL, the response type and the HTTP
 * method come from fixed sources.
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

public class CanNotConnectToAdServerReportRequest extends AbstractRequest {

    private String sh;
    private String hash;
    private UserInsertRequest userInsertReq;
    private NetworkDetails networkDetails;
    private boolean isIranian;
    private int runCount;
    private int userId;
    private int connectionRequestId;
    private boolean shouldTryNextServer;
    private String tag;

    /**
     * Only stores references and checks nothing, so a null userInsertReq or networkDetails shows
     * up later as a NullPointerException inside getParameters, not here.
     */
    public CanNotConnectToAdServerReportRequest(String hash, UserInsertRequest userInsertReq,
                                                NetworkDetails networkDetails,
                                                boolean isIranian, int runCount,
                                                int userId, int connectionRequestId, boolean shouldTryNextServer, String tag) {
        this.hash = hash;
        this.userInsertReq = userInsertReq;
        this.networkDetails = networkDetails;
        this.isIranian = isIranian;
        this.runCount = runCount;
        this.userId = userId;
        this.connectionRequestId = connectionRequestId;
        this.shouldTryNextServer = shouldTryNextServer;
        this.tag = tag;
    }

    @Override
    public String getUrl() {
        // The address is fetched through an ApiConstants method call on every request, not read
        // from a stored field.
        return ApiConstants.CAN_NOT_CONNECT_TO_AD_SERVER_REPORT();
    }

    @Override
    public Type getResponseType() {
        return WebServiceType.CanNotConnectToAdServerReportResponseType;
    }

    @Override
    public Map<String, String> getParameters() {
        // A new map is built on each call, so the values reflect whatever the held
        // UserInsertRequest and NetworkDetails return at that moment, not at construction time.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("AndroidId", userInsertReq.getAndroidId());
        parameters.put("CellphoneBrand", userInsertReq.getCellphoneBrand());
        parameters.put("CellphoneModel", userInsertReq.getCellphoneModel());
        parameters.put("InstallationSource", userInsertReq.getInstallationSource());
        parameters.put("Locale", userInsertReq.getLocale());
        parameters.put("PackageName", userInsertReq.getPackageName());
        // Concatenating with the empty string turns the version code into text whatever its
        // declared type; for example, 57 becomes "57".
        parameters.put("ApplicationVersionCode", userInsertReq.getApplicationVersionCode() + "");
        parameters.put("IsIranian", String.valueOf(isIranian));
        parameters.put("runCount", String.valueOf(runCount));
        // The "sh" key carries the country value from networkDetails, while operator and ISP go
        // under "Oprtr" and "Isp".
        parameters.put("sh", networkDetails.getCountry());
        parameters.put("Oprtr", networkDetails.getOperator());
        parameters.put("Isp", networkDetails.getIsp());
        parameters.put("UserId", String.valueOf(userId));
        // The constructor's hash is sent as ConnectionRequestGroupHash, next to the id of the
        // single attempt being reported and the retry flag.
        parameters.put("ConnectionRequestGroupHash", hash);
        parameters.put("ConnectionRequestId", String.valueOf(connectionRequestId));
        parameters.put("ShouldTryNextServer", String.valueOf(shouldTryNextServer));
        parameters.put("LocaleCountryCode", String.valueOf(userInsertReq.getLocaleCountryCode()));
        parameters.put("CountryCode", String.valueOf(userInsertReq.getCountryCode()));
        parameters.put("SimCardName", String.valueOf(userInsertReq.getSimCardName()));
        // tag, hash and the plain string getters above go into the map exactly as returned, with
        // no String.valueOf conversion.
        parameters.put("Tag", tag);
        return parameters;
    }

    @Override
    public int getMethod() {
        // Uses Volley's POST constant as this request's HTTP method.
        return Request.Method.POST;
    }
}
