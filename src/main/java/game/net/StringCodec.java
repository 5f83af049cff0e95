/*
 * Uses the fixed UTF-8 charset, so the token does not depend on the platform default. A null text
 * throws NullPointerException.
 */
package game.net;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class StringCodec {

    /**
     * The login token: Base64 of the text's UTF-8 bytes.
     */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
