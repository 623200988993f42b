package box;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the set-top box, a device that is not rebuilt here. It listens for the remote's
 * UDP datagrams on the address and port it is given, prints each key whose password matches,
 * says so when the password is wrong, and answers a discovery probe with its name.
 *
 * Run: java stubs/box/SetTopBox.java ADDRESS PORT PASSWORD [NAME]
 */
public class SetTopBox implements Closeable {

    private final DatagramSocket socket;
    private final String password;
    private final String name;

    public SetTopBox(String address, int port, String password, String name) throws IOException {
        this.socket = new DatagramSocket(new InetSocketAddress(address, port));
        this.password = password;
        this.name = name;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /**
     * Waits for the next datagram and handles it
     * @param timeoutMs how long to wait, 0 for ever
     * @return what the box made of it, or null when none came in time
     */
    public String next(int timeoutMs) throws IOException {
        byte[] buffer = new byte[512];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.setSoTimeout(timeoutMs);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        String text = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
        if (text.equals("discover")) {
            byte[] answer = name.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            return "probe from " + packet.getAddress().getHostAddress();
        }
        // The password on the first line, the key's three numbers on the second
        String[] lines = text.split("\n", 2);
        if (lines.length < 2 || !lines[0].equals(password)) {
            return "refused: wrong password";
        }
        return "key " + lines[1].replace(',', ' ');
    }

    @Override
    public void close() {
        socket.close();
    }

    public static void main(String[] args) throws IOException {
        SetTopBox box = new SetTopBox(args[0], Integer.parseInt(args[1]), args[2], args.length > 3 ? args[3] : "Set-top box");
        System.out.println("Listening on " + args[0] + ":" + box.port());
        while (true) {
            System.out.println(box.next(0));
        }
    }
}
