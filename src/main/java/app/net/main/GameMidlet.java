/*
 * Mutable statics with fixed defaults. The game.net.main class of the same name keeps its own
 * separate copies.
 */
package app.net.main;

/**
 * The client's identity, sent in the client-info and login packets. The game may set these.
 */
public class GameMidlet {

    public static int clientType = 0;
    public static int buildNumber = 1;
    public static String versionName = "1.0";
    public static int loginType = 0;
}
