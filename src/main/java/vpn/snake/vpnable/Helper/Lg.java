/*
 * Its only method takes a string and has an empty body, so calls to it have no effect.
 */
package vpn.snake.vpnable.Helper;

public class Lg {
    public static void WS(String data) {
    }
}
