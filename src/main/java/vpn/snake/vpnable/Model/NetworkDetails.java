/*
 * Holds one network lookup result, which the request classes read through its getters into form
 * parameters.
 */
package vpn.snake.vpnable.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Parsed by Gson from the IP lookup's JSON, where the address is under "query". The operator is
 * not in that JSON: CheckNetworkActivity sets it from the SIM card. Empty details (a failed
 * lookup) send empty texts, as a request may hold no null value.
 */
public class NetworkDetails {
    private String country = "";
    /**
     * Unlike country, isp and operator, countryCode and ip have no default and stay null when the
     * JSON lacks them.
     */
    private String countryCode;
    private String isp = "";
    @SerializedName("query")
    private String ip;
    private String operator = "";

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getIsp() {
        return isp;
    }

    public String getIp() {
        return ip;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * The only setter; every other field is filled only when the JSON is parsed.
     */
    public void setSimCardOperator(String simCardOperator) {
        this.operator = simCardOperator;
    }
}
