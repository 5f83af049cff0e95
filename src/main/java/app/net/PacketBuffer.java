/*
 * Adds only a public constructor whose command byte goes straight to Packet.
 */
package app.net;

import game.net.Packet;

/**
 * The packet under this sender's name; game.net.Packet does the work.
 */
public class PacketBuffer extends Packet {

    public PacketBuffer(byte command) {
        super(command);
    }
}
