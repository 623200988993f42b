/*
 * Sends box keys over wifi as single UDP datagrams. Each datagram holds the password, a newline,
 * and then the three numbers joined by commas. Every call is queued on one static single-thread
 * executor, so presses from all clients go out in order and off the UI thread. Each key uses its
 * own short-lived socket, and failures are only logged.
 */
package org.melnotra.irremotemag250;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends keys to the box over wifi: one UDP datagram a key, holding the password on its first
 * line and the three numbers of the key, comma separated, on its second.
 */
public class RemoteClient {

    private static final String TAG = "RemoteClient";

    // One thread for all clients keeps the keys in the order they were pressed
    private static final Executor SENDER = Executors.newSingleThreadExecutor();

    /**
     * Address, password and port are kept as given. They are checked only when a key is sent, so a
     * client can be built from empty settings.
     */
    private final String ip;
    private final String password;
    private final String port;

    /**
     * Constructor
     * @param ip address of the box
     * @param password password the box expects
     * @param port UDP port of the box
     */
    public RemoteClient(String ip, String password, String port) {
        this.ip = ip;
        this.password = password;
        this.port = port;
    }

    /**
     * Sends a key off the calling thread. A box that can't be reached is logged.
     * @param qtKey the key
     * @param qtModifiers the modifiers of the key
     * @param code the key's code
     */
    public void sendKey(final int qtKey, final int qtModifiers, final int code) {
        // All clients share one queue. A key that fails costs only its own attempt, and the keys
        // after it still go out in order.
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                // Example: the password secret and the key 85, 134217728, 117 become secret, a
                // newline, then 85,134217728,117.
                byte[] data = (password + "\n" + qtKey + "," + qtModifiers + "," + code)
                        .getBytes(StandardCharsets.UTF_8);
                // A fresh socket is used for each key and is closed even when the send throws.
                try (DatagramSocket socket = new DatagramSocket()) {
                    // An empty address is turned into an exception so that it is logged like an
                    // unreachable box. An empty or non-numeric port fails in parseInt and is
                    // logged the same way.
                    if (ip.isEmpty()) {
                        throw new UnknownHostException("no address set");
                    }
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip),
                            Integer.parseInt(port)));
                } catch (Exception e) {
                    // Only this key is lost. The executor goes on with the next queued key.
                    Log.e(TAG, "Key not sent to " + ip + ":" + port, e);
                }
            }
        });
    }
}
