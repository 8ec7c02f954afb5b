/*
 * Declares one static native string method. The library that implements it must be loaded before
 * it is called.
 */
package vpn.snake.vpnable.Helper;

public class EncryptionHelper {
    public static native String decrypt(String encryptedText);
}
