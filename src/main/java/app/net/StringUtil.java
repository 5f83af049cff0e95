/*
 * A one-line delegate: getValue returns StringCodec.encode of the same text.
 */
package app.net;

import game.net.StringCodec;

public class StringUtil {

    /**
     * The login token, the same as StringCodec.encode.
     */
    public static String getValue(String text) {
        return StringCodec.encode(text);
    }
}
