/*
 * Checks MainActivity through Robolectric. The first tests cover the launch: the title, page 0,
 * and the power key being present. The swipe menu item should exist, and move between two pages,
 * only when FakeIr reports an emitter. The settings item should open SettingsActivity with the
 * four wifi preferences. With neither IR nor wifi, a dialog at start should offer a web page on
 * one button and, on the other, turn on wifi and open DiscoveryActivity.
 */
package org.melnotra.irremotemag250;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Menu menuOf(MainActivity activity) {
        // The menu is filled through onCreateOptionsMenu so that items and their visibility can be
        // looked up by id.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void startShowsTheMainRemote() {
        // No emitter is reported, and this test checks only the title, the first page and the
        // power key.
        FakeIr.install(false);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Confirms that the manifest's launcher is MainActivity, the same class AppStart draws.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("IPTV Remote", activity.getSupportActionBar().getTitle());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertNotNull(activity.findViewById(R.id.btnPower));
    }

    @Test
    public void withAnIrEmitterTheSwipeItemSwitchesBetweenTheTwoRemotes() {
        FakeIr.install(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        // Two pages are expected only because this run's IR service reports an emitter.
        assertEquals(2, pager.getAdapter().getCount());
        Menu menu = menuOf(activity);
        assertTrue(menu.findItem(R.id.action_swipe).isVisible());

        // Selecting the item twice goes from page 0 to 1 and back, and the title follows the page
        // each time.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_swipe));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("TV Remote", activity.getSupportActionBar().getTitle());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_swipe));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("IPTV Remote", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void withoutAnIrEmitterThereIsOneRemoteAndNoSwipeItem() {
        FakeIr.install(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without an emitter the pager holds one page and the swipe item is hidden.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getAdapter().getCount());
        assertFalse(menuOf(activity).findItem(R.id.action_swipe).isVisible());
    }

    @Test
    public void settingsItemOpensTheFourSettings() {
        FakeIr.install(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(menuOf(activity).findItem(R.id.action_settings));
        // The click only records the intent; a second Robolectric activity is built from it to
        // inspect the screen.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // The key name is the failure message, so a missing preference names itself.
        for (String key : new String[] {"usewifi", "key_ip", "key_port", "key_pass"}) {
            assertNotNull(key, screen.findPreference(key));
        }
    }

    @Test
    public void withoutIrNorWifiTheDialogOffersYoutubeAndDiscovery() {
        FakeIr.install(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after the click lets the posted handlers run before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(activity).getNextStartedActivity();
        // The negative button opens a view intent for a web page.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.youtube.com/", link.getDataString());

        // Each key asks again until wifi is chosen
        activity.findViewById(R.id.btnOk).performClick();
        // The positive button is expected to save usewifi as true and start discovery.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("usewifi", false));
        assertEquals(DiscoveryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
