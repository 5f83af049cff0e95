/*
 * Nothing is shared: every call builds a new NetConnection with its own socket, not yet connected.
 */
package app.net;

/**
 * Hands out the connection to the game server; each one reads server.host and server.port.
 */
public class ConnectionFactory {

    public static NetConnection getConnection() {
        return new NetConnection();
    }
}
