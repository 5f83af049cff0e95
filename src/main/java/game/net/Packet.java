/*
 * Builds one frame's body in memory. Writes through writer() land in payload, which PacketChannel
 * reads directly because command and payload are package-private. After cleanup() both streams are
 * null, so writer() returns null.
 */
package game.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * One packet: a command byte and the payload written through writer(). PacketChannel sends it;
 * cleanup() releases the payload after the send.
 */
public class Packet {

    final byte command;
    ByteArrayOutputStream payload = new ByteArrayOutputStream();
    private DataOutputStream writer = new DataOutputStream(payload);

    public Packet(byte command) {
        this.command = command;
    }

    public DataOutputStream writer() {
        return writer;
    }

    public void cleanup() {
        payload = null;
        writer = null;
    }
}
