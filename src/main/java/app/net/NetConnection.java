package app.net;

import game.net.PacketChannel;

/**
 * The connection under this sender's name; game.net.PacketChannel does the work.
 */
public class NetConnection extends PacketChannel {
}
