/*
 * Holds the Gson Type tokens that name the class each web service reply is parsed into;
 * DynamicRequest receives one through its AbstractRequest. Anonymous TypeToken subclasses keep
 * their generic arguments, so STRING_LIST still carries its element type.
 */
package vpn.snake.vpnable.Api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import vpn.snake.vpnable.Api.Response.CanNotConnectToAdServerReportResponse;
import vpn.snake.vpnable.Api.Response.CanNotConnectToServerReportResponse;
import vpn.snake.vpnable.Api.Response.ConnectedToServerReportResponse;
import vpn.snake.vpnable.Api.Response.GetIpDetailsResponse;
import vpn.snake.vpnable.Api.Response.GetServersResponse;
import vpn.snake.vpnable.Api.Response.ReportAdsActionResponse;

public class WebServiceType {
    /**
     * DynamicRequest compares against this exact object and, on a match, returns the reply text
     * without parsing.
     */
    public static final Type STRING = new TypeToken<String>(){}.getType();
    public static final Type STRING_LIST = new TypeToken<ArrayList<String>>(){}.getType();
    public static final Type GetIpDetailsResponseType = new TypeToken<GetIpDetailsResponse>() {}.getType();
    public static final Type ConnectedToServerReportResponseType = new TypeToken<ConnectedToServerReportResponse>() {}.getType();
    public static final Type GetServersResponseType = new TypeToken<GetServersResponse>() {}.getType();
    public static final Type CanNotConnectToServerReportResponseType = new TypeToken<CanNotConnectToServerReportResponse>() {}.getType();
    public static final Type CanNotConnectToAdServerReportResponseType = new TypeToken<CanNotConnectToAdServerReportResponse>() {}.getType();
    public static final Type ReportAdsActionResponseType = new TypeToken<ReportAdsActionResponse>() {}.getType();
    /**
     * Set-real-user-details replies are parsed with the same class as IP details replies.
     */
    public static final Type SetRealUserDetailsResponseType = new TypeToken<GetIpDetailsResponse>() {}.getType();
}
