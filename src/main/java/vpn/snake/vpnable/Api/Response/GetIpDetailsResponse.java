/*
 * Reply body of GetIpDetailsRequest; ip has no setter and is filled only when the reply is parsed.
 */
package vpn.snake.vpnable.Api.Response;

/**
 * The address the backend saw the request come from.
 */
public class GetIpDetailsResponse extends AbstractResponse {
    private String ip;

    public String getIp() {
        return ip;
    }
}
