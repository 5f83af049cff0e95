/*
 * Every call returns a new PacketChannel, not yet connected; nothing is cached.
 */
package game.net;

/**
 * Hands out the connection to the game server; each one reads server.host and server.port.
 */
public class ChannelFactory {

    public static PacketChannel getChannel() {
        return new PacketChannel();
    }
}
