/*
 * Marker response for the connected-to-server report; it carries nothing beyond being a
 * Serializable AbstractResponse.
 */
package vpn.snake.vpnable.Api.Response;

public class ConnectedToServerReportResponse extends AbstractResponse {
}
