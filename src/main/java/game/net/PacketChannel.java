/*
 * Puts packets onto one lazily opened socket. send is synchronized, so frames from concurrent
 * callers never interleave.
 */
package game.net;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * The one TCP connection to the game server at system properties server.host (default localhost)
 * and server.port (default 14445). It connects on the first send. Each packet goes out as its
 * command byte, the payload length as a 4-byte int, then the payload. send never throws: a failed
 * connect or write prints its trace, and the next send connects again.
 */
public class PacketChannel {

    /**
     * Read once, when the channel is constructed, so changing the properties later never moves an
     * existing channel.
     */
    private final String host = System.getProperty("server.host", "localhost");
    private final int port = Integer.getInteger("server.port", 14445).intValue();
    private Socket socket;
    private DataOutputStream out;

    public synchronized void send(Packet packet) {
        try {
            // A null socket means either never connected or the last attempt failed. A failed
            // connect leaves it null, so the next send tries again.
            if (socket == null) {
                socket = new Socket(host, port);
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            }
            out.writeByte(packet.command);
            out.writeInt(packet.payload.size());
            packet.payload.writeTo(out);
            // The stream is buffered, so without this flush the frame could stay in memory.
            out.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception closeException) {
            }
            // Forces a reconnect on the next send; the failed frame itself is never resent.
            socket = null;
        }
    }
}
