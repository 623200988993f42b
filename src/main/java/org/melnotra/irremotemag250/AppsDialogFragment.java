/*
 * Shows the apps keypad as a dialog and turns each key press into one command: a comma separated
 * wifi key code paired with a Pronto IR pattern. KeypadDialogFragment inflates the layout and
 * makes this class the listener of every key. It also passes the command on through send to the
 * target fragment, which picks the channel. newInstance stores the opening button's width in the
 * arguments, and onStart reads it back to size the window.
 */
package org.melnotra.irremotemag250;

import android.view.View;

/**
 * The apps keypad: the App key and the media keys of the box.
 */
public class AppsDialogFragment extends KeypadDialogFragment {

    /**
     * The fragment manager needs this public no-argument constructor to recreate the dialog, so
     * the width has to come back from the arguments and not from a field.
     */
    public AppsDialogFragment() {
        super(R.layout.dialog_apps);
    }

    /**
     * @param width width of the button that opens the dialog
     * @return a new dialog
     */
    public static AppsDialogFragment newInstance(Integer width) {
        return withWidth(new AppsDialogFragment(), width);
    }

    /**
     * Finds the id of the clicked key and sends the matching command
     * @param view the clicked key
     */
    @Override
    public void onClick(View view) {
        String keyCode;
        String irPattern;

        switch (view.getId()) {
            // Each key has a comma separated key code (wifi) and an IR pattern
            case R.id.btnApp:
                // The three numbers go into the datagram's second line as they stand. The third
                // pattern word, 000b, makes transmit read 11 on/off pairs, which is 22 timing
                // words.
                keyCode = "16777275,67108864,123";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                        "0022 0021 0022 0021 0044 0021 0022 0021 0022 0d74";
                break;
            case R.id.btnRewind:
                keyCode = "66,134217728,98";
                irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0043 0044 0043 0022 0021 0044 0d74";
                break;
            case R.id.btnPlayPause:
                keyCode = "82,134217728,114";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0043 0044 0043 0022 0021 0022 0d53";
                break;
            case R.id.btnForward:
                keyCode = "70,134217728,102";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0043 0044 0021 0022 0021 0022 0021 0022 0d74";
                break;
            case R.id.btnStop:
                keyCode = "83,134217728,115";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0043 0022 0021 0044 0021 0022 0043 0022 0d53";
                break;
            case R.id.btnFrame:
                keyCode = "16777269,67108864,117";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0043 0044 0043 0022 0021 0022 0021 0022 0d53";
                break;
            // A view that is not one of these keys returns here, so nothing is sent for it.
            default: return;
        }

        // This line is reached only after a case has set both strings, so send never gets a null.
        send(keyCode, irPattern);
    }
}
