/*
 * Shows the dialpad as a dialog and maps each digit key to a wifi key code and a Pronto IR
 * pattern. Inflating the keys, sizing the window and handing the command to the target fragment
 * all happen in KeypadDialogFragment. newInstance puts the width of the opening button into the
 * arguments, so the width survives recreation.
 */
package org.melnotra.irremotemag250;

import android.view.View;

/**
 * The dialpad: the digits 0 to 9 of the box.
 */
public class DialpadDialogFragment extends KeypadDialogFragment {

    /**
     * The framework recreates fragments through a public no-argument constructor, so this
     * constructor only chooses the layout.
     */
    public DialpadDialogFragment() {
        super(R.layout.dialog_dialpad);
    }

    /**
     * @param width width of the button that opens the dialog
     * @return a new dialog
     */
    public static DialpadDialogFragment newInstance(Integer width) {
        return withWidth(new DialpadDialogFragment(), width);
    }

    /**
     * Finds the id of the clicked key and sends the matching command
     * @param view the clicked key
     */
    @Override
    public void onClick(View view) {
        String keyCode;
        String irPattern;

        // The view id picks the key. Any click on a view that has no case here ends at the default
        // without sending.
        switch (view.getId()) {
            // Each key has a comma separated key code (wifi) and an IR pattern
            case R.id.btnDigit0:
                // Over wifi every digit sends one number, then modifier 0, then the same number
                // again. For example 7 sends 55,0,55, as SendKeysTest expects at the box.
                keyCode = "48,0,48";
                // The count word 000c means 12 pairs, so transmit reads exactly the 24 timing
                // words that follow. Patterns with 000b, such as digit 2, carry 22 words. The
                // count must match the words that follow, or the emitter gets a cut or failing
                // pattern.
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0021 0022 0021 0022 0021 0022 0021 0022 0d74";
                break;
            case R.id.btnDigit1:
                keyCode = "49,0,49";
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0021 0022 0021 0022 0021 0022 0043 0022 0d53";
                break;
            case R.id.btnDigit2:
                keyCode = "50,0,50";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0021 0022 0021 0022 0043 0044 0d74";
                break;
            case R.id.btnDigit3:
                keyCode = "51,0,51";
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0021 0022 0021 0022 0043 0022 0021 0022 0d53";
                break;
            case R.id.btnDigit4:
                keyCode = "52,0,52";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0021 0022 0043 0044 0021 0022 0d74";
                break;
            case R.id.btnDigit5:
                keyCode = "53,0,53";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0021 0022 0043 0044 0043 0022 0d53";
                break;
            case R.id.btnDigit6:
                keyCode = "54,0,54";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0021 0022 0043 0022 0021 0044 0d74";
                break;
            case R.id.btnDigit7:
                keyCode = "55,0,55";
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0021 0022 0043 0022 0021 0022 0021 0022 0d53";
                break;
            case R.id.btnDigit8:
                keyCode = "56,0,56";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0043 0044 0021 0022 0021 0022 0d74";
                break;
            case R.id.btnDigit9:
                keyCode = "57,0,57";
                irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                        "0022 0021 0022 0043 0044 0021 0022 0043 0022 0d53";
                break;
            // Ids that are not digits send nothing.
            default: return;
        }

        // Wifi or IR is decided by the target fragment, not by the dialog.
        send(keyCode, irPattern);
    }
}
