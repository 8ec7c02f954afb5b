/*
 * Sends an ad id, a report type id and a user hash as a three-field POST body to the
 * REPORT_ADS_ACTION endpoint, and names the matching response Type from WebServiceType.
 */
package vpn.snake.vpnable.Api.Request;

import com.android.volley.Request;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import vpn.snake.vpnable.Api.ApiConstants;
import vpn.snake.vpnable.Api.WebServiceType;

public class ReportAdsActionRequest extends AbstractRequest {

    private int adsId;
    private int adsReportTypeId;
    private String userHash;

    public ReportAdsActionRequest(int adsId, int adsReportTypeId, String userHash) {
        this.adsId = adsId;
        this.adsReportTypeId = adsReportTypeId;
        this.userHash = userHash;
    }

    @Override
    public String getUrl() {
        return ApiConstants.REPORT_ADS_ACTION();
    }

    @Override
    public Type getResponseType() {
        return WebServiceType.ReportAdsActionResponseType;
    }

    @Override
    public Map<String, String> getParameters() {
        Map<String, String> parameters = new HashMap<>();
        // Both ids go out as decimal text (adsId 12 becomes "12"); userHash is put in as given,
        // null included.
        parameters.put("adsId", String.valueOf(adsId));
        parameters.put("adsReportTypeId", String.valueOf(adsReportTypeId));
        parameters.put("userHash", userHash);
        return parameters;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
