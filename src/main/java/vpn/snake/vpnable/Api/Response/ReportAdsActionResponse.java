package vpn.snake.vpnable.Api.Response;

/**
 * Has no fields; the reply body is not used.
 */
public class ReportAdsActionResponse extends AbstractResponse {
}
