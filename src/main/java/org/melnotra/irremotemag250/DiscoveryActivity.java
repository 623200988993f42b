/*
 * Finds boxes on the local network by UDP broadcast-free scanning. A worker thread sends the probe
 * string to every host 1 to 254 of the phone's /24 subnet from a single socket. It then collects
 * the name and address of each answer until 1.5 s pass with no new answer. The results are copied
 * into the list on the UI thread. A tap saves the chosen address together with the probed port in
 * the default preferences and closes the screen.
 */
package org.melnotra.irremotemag250;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the boxes on the phone's wifi network: sends a probe to each address x.y.z.1-254 of the
 * phone's subnet on the port from the settings and lists the boxes that answer with their name.
 * A tap on one stores its address and port for the remote.
 */
public class DiscoveryActivity extends ListActivity {

    private static final String TAG = "DiscoveryActivity";

    // The datagram a box answers with its name
    static final String PROBE = "discover";

    // How long to wait for the next answer
    private static final int ANSWER_TIMEOUT_MS = 1500;

    /**
     * These addresses stay index-aligned with the adapter's rows, because both are appended
     * together in one UI-thread loop. A tapped position therefore selects the matching address.
     */
    private final List<String> addresses = new ArrayList<>();
    private ArrayAdapter<String> boxes;
    private SharedPreferences preferences;
    /**
     * The port is read once in onCreate. search probes on it, and onListItemClick stores it back
     * together with the chosen address.
     */
    private String port;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        port = preferences.getString("key_port", getString(R.string.default_port));
        boxes = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        setListAdapter(boxes);

        // The address is read here and handed to the thread. The worker thread then only does
        // network I/O, which Android forbids on the main thread.
        final int wifiAddress = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getDhcpInfo().ipAddress;
        // The thread ends on its own after the answer timeout and posts its results back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                search(wifiAddress);
            }
        }).start();
    }

    /**
     * Probes the subnet and shows the boxes that answer; runs off the UI thread
     * @param wifiAddress the phone's address, its first byte lowest
     */
    private void search(int wifiAddress) {
        final List<String> found = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        // The int holds the first octet in its lowest byte. Example: 0x0100007f gives 127.0.0.,
        // and hosts 1 to 254 then replace the last octet.
        String subnet = (wifiAddress & 0xff) + "." + (wifiAddress >> 8 & 0xff) + "." + (wifiAddress >> 16 & 0xff) + ".";
        byte[] probe = PROBE.getBytes(StandardCharsets.UTF_8);
        // All probes go out from this one socket and the answers come back to its port.
        // try-with-resources closes the socket on timeout or error.
        try (DatagramSocket socket = new DatagramSocket()) {
            int portNumber = Integer.parseInt(port);
            for (int host = 1; host <= 254; host++) {
                socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(subnet + host), portNumber));
            }
            // The timeout is set only after sending and applies to each receive. The loop
            // therefore ends 1.5 s after the last answer, through the SocketTimeoutException
            // below.
            socket.setSoTimeout(ANSWER_TIMEOUT_MS);
            // Names longer than 256 bytes are cut to the buffer. The buffer is reused, but each
            // name is copied into a new String before the next receive.
            byte[] buffer = new byte[256];
            while (true) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.receive(answer);
                found.add(answer.getAddress().getHostAddress());
                names.add(new String(buffer, 0, answer.getLength(), StandardCharsets.UTF_8));
            }
        } catch (SocketTimeoutException e) {
            // No more answers
        } catch (Exception e) {
            // Other failures are logged, such as a port that is not a number or a send error.
            // Whatever was found before the failure is still shown.
            Log.e(TAG, "Search on " + subnet + "x:" + port + " failed", e);
        }
        // found and names are written only by this thread and read only here after it has
        // finished. The adapter and the empty text are therefore touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < found.size(); i++) {
                    addresses.add(found.get(i));
                    boxes.add(names.get(i) + " (" + found.get(i) + ")");
                }
                // Shown only while the list is empty
                ((TextView) findViewById(android.R.id.empty)).setText(R.string.no_box_found);
            }
        });
    }

    /**
     * Stores the tapped box for the remote and returns to it
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // apply saves in the background. The tests then read key_ip and key_port from the same
        // preferences.
        preferences.edit().putString("key_ip", addresses.get(position)).putString("key_port", port).apply();
        finish();
    }
}
