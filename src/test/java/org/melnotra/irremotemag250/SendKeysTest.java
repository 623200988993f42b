/*
 * Checks every way a key leaves the app. Each test gets a new SetTopBox, and start writes the wifi
 * settings and installs an IR service whose emitter is the opposite of the wifi choice. The wifi
 * tests compare the keys the box receives, in order and within timeouts. The IR tests compare the
 * durations FakeIr recorded with those that DeviceSupportChecker produces for the expected Pronto
 * string. Other tests cover the press-and-hold repeat, the keyboard dialog and the keypad dialogs.
 */
package org.melnotra.irremotemag250;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import box.SetTopBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keys of the main remote, its keypads and the TV page, over wifi to the stand-in box and
 * over IR.
 */
@RunWith(RobolectricTestRunner.class)
public class SendKeysTest {

    private SetTopBox box;
    private FakeIr ir;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        // @After runs even when the test fails, so every box made here is closed.
        box = new SetTopBox("127.0.0.1", 0, "secret", "Test box");
    }

    @After
    public void tearDown() {
        box.close();
    }

    /** Starts the remote, set up to send over wifi to the box or over IR */
    private void start(boolean wifi) {
        // There is an emitter only in IR runs. A wifi run therefore cannot fall back to IR, and an
        // IR run ignores the stored wifi settings.
        ir = FakeIr.install(!wifi);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("usewifi", wifi).putString("key_ip", "127.0.0.1")
                .putString("key_port", String.valueOf(box.port())).putString("key_pass", "secret").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The durations that the IR emitter gets for a Pronto pattern */
    private int[] durations(String pronto) {
        // Runs the app's own conversion and removes the result from the list again. Comparing it
        // with patterns.get(0) then checks which pattern a key used, not the arithmetic.
        new DeviceSupportChecker(activity).transmit(pronto);
        return ir.patterns.remove(ir.patterns.size() - 1);
    }

    private DialogFragment openKeypad(int button) {
        click(button);
        // The first DialogFragment among the activity's fragments is the keypad that the click
        // opened. If there is none, an AssertionError is thrown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        throw new AssertionError("no keypad");
    }

    @Test
    public void keysGoToTheBoxOverWifi() throws IOException {
        start(true);
        click(R.id.btnPower);
        click(R.id.btnOk);
        click(R.id.btnVolminus);
        // The three keys arrive in press order, because RemoteClient sends through one thread.
        assertEquals("key 85 134217728 117", box.next(2000));
        assertEquals("key 16777220 0 13", box.next(2000));
        assertEquals("key 45 0 45", box.next(2000));
        // Nothing more arrives within 300 ms, so each click sent exactly once.
        assertNull(box.next(300));
    }

    @Test
    public void keyWithoutAPortIsDroppedAndTheNextGoesOut() throws IOException {
        // The first client fails on its empty port and the second on its empty address; both
        // failures are only logged. All three share one sender thread, so the third key still
        // arrives, and after them.
        new RemoteClient("127.0.0.1", "secret", "").sendKey(1, 2, 3);
        new RemoteClient("", "secret", String.valueOf(box.port())).sendKey(4, 5, 6);
        new RemoteClient("127.0.0.1", "secret", String.valueOf(box.port())).sendKey(7, 8, 9);
        assertEquals("key 7 8 9", box.next(2000));
    }

    @Test
    public void keysGoThroughTheIrEmitter() {
        start(false);
        click(R.id.btnPower);
        // 38029 Hz and 22 values come from the 006d carrier and 11 pairs. 894 and 868 are 34 and
        // 33 cycles, and 90562 is 3444.
        assertEquals(38029, ir.frequency);
        assertArrayEquals(new int[] {894, 868, 1788, 868, 894, 1762, 894, 868, 894, 868, 1788, 868,
                894, 868, 894, 1762, 894, 868, 1788, 868, 894, 90562}, ir.patterns.get(0));
    }

    @Test
    public void withoutAnEmitterNothingIsTransmitted() {
        start(true);
        // In a wifi run the IR service reports no emitter, so transmit returns before parsing and
        // nothing is recorded.
        new DeviceSupportChecker(activity).transmit("0000 006d 0001 0000 0022 0d74");
        assertTrue(ir.patterns.isEmpty());
    }

    private void touch(int id, int action) {
        // Touch events drive the press-and-hold repeat, and plain clicks do not.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holdingAKeyRepeatsItUntilReleaseAndATapSendsOnce() throws Exception {
        start(true);
        touch(R.id.btnVolplus, MotionEvent.ACTION_DOWN);
        // The key is held for 1.2 s. Counting the release click as well, the test accepts 2 to 4
        // keys, which leaves room for timing jitter.
        Thread.sleep(1200);
        // The release clicks once more
        touch(R.id.btnVolplus, MotionEvent.ACTION_UP);
        int sent = 0;
        while (box.next(400) != null) {
            sent++;
        }
        assertTrue("sent " + sent, sent >= 2 && sent <= 4);
        // After 600 ms of quiet nothing more arrives, so the repeat stopped at release.
        Thread.sleep(600);
        assertNull(box.next(300));

        touch(R.id.btnPower, MotionEvent.ACTION_DOWN);
        touch(R.id.btnPower, MotionEvent.ACTION_UP);
        assertEquals("key 85 134217728 117", box.next(2000));
        // A quick tap sends exactly once and starts no repeat.
        assertNull(box.next(800));

        // A second finger on another key takes over the repeat, and releasing both stops it
        touch(R.id.btnVolplus, MotionEvent.ACTION_DOWN);
        // The second key's down takes over the repeat from the first.
        touch(R.id.btnVolminus, MotionEvent.ACTION_DOWN);
        touch(R.id.btnVolminus, MotionEvent.ACTION_UP);
        touch(R.id.btnVolplus, MotionEvent.ACTION_UP);
        while (box.next(400) != null) {
        }
        Thread.sleep(600);
        // Releasing both keys leaves nothing repeating.
        assertNull(box.next(300));
    }

    @Test
    public void keyboardSendsTypedAndDeletedCharacters() throws IOException {
        start(true);
        click(R.id.btnKeyboard);
        EditText text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText);
        text.append("a");
        text.append("b");
        // Deleting the b is expected to send backspace, 16777219,0,8, after the two typed
        // characters.
        text.getText().delete(1, 2);
        assertEquals("key 0 0 97", box.next(2000));
        assertEquals("key 0 0 98", box.next(2000));
        assertEquals("key 16777219 0 8", box.next(2000));
    }

    @Test
    public void keyboardOverIrTransmitsTheKeyboardKey() {
        start(false);
        click(R.id.btnKeyboard);
        // Over IR the keyboard button sends one fixed pattern, not the typed text.
        assertArrayEquals(durations("0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                "0021 0022 0043 0022 0021 0044 0021 0022 0021 0022 0d74"), ir.patterns.get(0));
    }

    @Test
    public void dialpadAsWideAsItsButtonSendsDigits() throws IOException {
        start(true);
        DialogFragment dialpad = openKeypad(R.id.btnDialpad);
        int width = activity.findViewById(R.id.btnDialpad).getWidth();
        assertTrue(width > 0);
        // The window width equals the button width, applied in KeypadDialogFragment.onStart.
        assertEquals(width, dialpad.getDialog().getWindow().getAttributes().width);
        dialpad.getDialog().findViewById(R.id.btnDigit7).performClick();
        dialpad.getDialog().findViewById(R.id.btnDigit0).performClick();
        // The digits go out as 55,0,55 and then 48,0,48, in the order they were clicked.
        assertEquals("key 55 0 55", box.next(2000));
        assertEquals("key 48 0 48", box.next(2000));
    }

    @Test
    public void appsKeypadTransmitsPlayPause() {
        start(false);
        openKeypad(R.id.btnApps).getDialog().findViewById(R.id.btnPlayPause).performClick();
        // Over IR the keypad sends its key's pattern through the same path as the main remote.
        assertArrayEquals(durations("0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                "0021 0022 0021 0022 0043 0044 0043 0022 0021 0022 0d53"), ir.patterns.get(0));
    }

    @Test
    public void tvRemoteTransmitsTvKeys() {
        start(false);
        click(R.id.btnTvPower);
        // The TV page transmits straight through the emitter, with no wifi settings involved.
        assertArrayEquals(durations("0000 006d 000c 0000 0022 0021 0044 0021 0022 0021 0022 0021 0022 0021 0022 " +
                "0021 0022 0021 0022 0021 0022 0043 0022 0021 0044 0021 0022 0d74"), ir.patterns.get(0));
    }
}
