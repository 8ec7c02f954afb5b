/*
 * Common Serializable base type for the API response classes, with no fields of its own.
 */
package vpn.snake.vpnable.Api.Response;

import java.io.Serializable;

public class AbstractResponse implements Serializable {
}
