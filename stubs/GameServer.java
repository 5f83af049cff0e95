/*
 * Stand-in for the game server, which is not part of this code. It accepts connections on the
 * port given as the first argument (default 14445), reads each packet as a command byte, a 4-byte
 * payload length and the payload, and prints one line per packet: the command as a signed number,
 * the length and the payload in hex. It answers nothing and runs until stopped.
 * Start: java stubs/GameServer.java 14445
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 14445;
        ServerSocket server = new ServerSocket(port);
        System.out.println("stand-in game server listening on port " + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> read(socket)).start();
        }
    }

    private static void read(Socket socket) {
        String from = socket.getRemoteSocketAddress().toString();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            while (true) {
                byte command = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                StringBuilder hex = new StringBuilder();
                for (byte b : payload) {
                    hex.append(String.format("%02x", b));
                }
                synchronized (GameServer.class) {
                    System.out.println(from + " command " + command + " length " + payload.length + " payload " + hex);
                }
            }
        } catch (EOFException closed) {
            System.out.println(from + " closed");
        } catch (IOException e) {
            System.out.println(from + " " + e);
        }
    }
}
