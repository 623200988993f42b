/*
 * Checks DiscoveryActivity on the loopback network. A fake DHCP address makes the scan cover
 * 127.0.0.x. SetTopBox objects on chosen loopback addresses answer the probes. The tests check the
 * list rows, the stored address and port, and the empty text when nobody answers. One test then
 * shows the main remote's power key reaching the chosen box over wifi.
 */
package org.melnotra.irremotemag250;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import box.SetTopBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryActivityTest {

    private SharedPreferences preferences;

    @Before
    public void onLoopback() {
        // The phone's wifi address is 127.0.0.1, so only this machine is searched
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Searches, and waits until the search is over */
    private ListView search() throws InterruptedException {
        DiscoveryActivity activity = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        TextView empty = activity.findViewById(android.R.id.empty);
        // Polls up to 100 times, 100 ms apart, idling the main looper so the posted result
        // runnable runs. It stops once the empty text reads No box found, which is set only when
        // the search has finished.
        for (int i = 0; i < 100 && !empty.getText().toString().equals("No box found"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.getListView();
    }

    private static void answerProbe(final SetTopBox box) {
        // Each box waits in its own thread, up to 5 s in next, so both can answer while the
        // activity is probing.
        new Thread(() -> {
            try {
                box.next(5000);
            } catch (IOException ignored) {
                // The test fails on its own
            }
        }).start();
    }

    @Test
    public void listsTheBoxesAndStoresTheTappedOne() throws Exception {
        // The second box is given the first one's port, so the one probe port stored below reaches
        // both addresses.
        try (SetTopBox five = new SetTopBox("127.0.0.5", 0, "secret", "Kitchen");
             SetTopBox nine = new SetTopBox("127.0.0.9", five.port(), "secret", "Living room")) {
            preferences.edit().putString("key_port", String.valueOf(five.port())).commit();
            answerProbe(five);
            answerProbe(nine);
            ListView list = search();
            assertEquals(2, list.getCount());
            int position = list.getItemAtPosition(0).toString().contains("127.0.0.9") ? 0 : 1;
            assertEquals("Living room (127.0.0.9)", list.getItemAtPosition(position));
            shadowOf(list).performItemClick(position);
            assertEquals("127.0.0.9", preferences.getString("key_ip", ""));
            assertEquals(String.valueOf(nine.port()), preferences.getString("key_port", ""));

            // The main remote's keys then reach that box, wifi chosen as the no-IR dialog does
            FakeIr.install(false);
            preferences.edit().putBoolean("usewifi", true).putString("key_pass", "secret").commit();
            Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btnPower).performClick();
            // The power key reaches box nine at the address and port that the tap stored.
            assertEquals("key 85 134217728 117", nine.next(2000));
        }
    }

    @Test
    public void saysSoWhenNoBoxAnswers() throws Exception {
        // No box listens, so nothing answers. After the timeout the list is empty and its empty
        // view shows.
        ListView list = search();
        assertEquals(0, list.getCount());
        assertTrue(list.getEmptyView().isShown());
    }
}
