package senders;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A listener on 127.0.0.1 that server.port points at, reading the frames a sender's connection
 * writes: the command byte, the int length, then the payload.
 */
final class Wire implements AutoCloseable {

    final ServerSocket server;
    private Socket socket;
    private DataInputStream in;

    Wire() throws IOException {
        // Port 0 lets the system choose a free port.
        this(0);
    }

    Wire(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        // Set after binding, so getLocalPort gives the chosen port; only connections constructed
        // afterwards read these values.
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", String.valueOf(server.getLocalPort()));
    }

    /** The next frame as the command byte followed by the payload. */
    byte[] next() throws IOException {
        // The sender usually connects before anything calls next; the backlog of 50 holds that
        // connection until accept runs here.
        if (in == null) {
            socket = server.accept();
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
        }
        byte command = in.readByte();
        // The array holds the command plus the payload, without the length field, so a frame with
        // an empty payload is one byte long.
        byte[] frame = new byte[in.readInt() + 1];
        frame[0] = command;
        in.readFully(frame, 1, frame.length - 1);
        return frame;
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
        server.close();
    }

    /**
     * The expected frame: the command, then each field as DataOutputStream writes it (Byte, Short,
     * Integer, Boolean, String as UTF, byte[] raw).
     */
    static byte[] frame(int command, Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(command);
        for (Object field : fields) {
            if (field instanceof Byte) {
                out.writeByte((Byte) field);
            } else if (field instanceof Short) {
                out.writeShort((Short) field);
            } else if (field instanceof Integer) {
                out.writeInt((Integer) field);
            } else if (field instanceof Boolean) {
                out.writeBoolean((Boolean) field);
            } else if (field instanceof String) {
                out.writeUTF((String) field);
            } else {
                // Anything else is taken as a byte[] and written raw with no length, which is why
                // uploadBytes adds the length as a separate Integer. For example, frame(14, b(3),
                // 2) is six bytes: 1 + 1 + 4.
                out.write((byte[]) field);
            }
        }
        return bytes.toByteArray();
    }
}
