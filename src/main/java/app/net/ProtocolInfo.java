/*
 * One mutable static version number, starting at 1.
 */
package app.net;

public class ProtocolInfo {

    public static int version = 1;
}
