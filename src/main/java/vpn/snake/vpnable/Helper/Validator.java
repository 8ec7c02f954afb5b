/*
 * Accepts any non-null, non-empty string, including whitespace-only ones.
 */
package vpn.snake.vpnable.Helper;

public class Validator
{
    public static boolean isValid(String value)
    {
        return value != null && !value.equals("");
    }
}
