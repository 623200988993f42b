/*
 * Wraps the phone's consumer IR service. hasIrEmitter guards every transmission. transmit turns a
 * Pronto hex string into the two things ConsumerIrManager takes: a carrier frequency in Hz and
 * on/off durations in microseconds.
 */
package org.melnotra.irremotemag250;

import android.content.Context;
import android.hardware.ConsumerIrManager;

/**
 * Tells whether the phone has an IR emitter and sends IR patterns through it.
 */
public class DeviceSupportChecker {

    // Null on phones without the IR service
    private final ConsumerIrManager irManager;

    /**
     * Constructor
     * @param context the context to get the IR service from
     */
    public DeviceSupportChecker(Context context) {
        // getSystemService gives null where the service is absent, and hasIrEmitter checks for
        // that before any use.
        irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
    }

    /**
     * Checks whether the phone has an IR emitter
     * @return true when there is one
     */
    public boolean hasIrEmitter() {
        return irManager != null && irManager.hasIrEmitter();
    }

    /**
     * Transmits a Pronto hex pattern; does nothing without an IR emitter
     * @param pronto the words of the pattern: 0000, the carrier code, the counts of the once and
     *               the repeat pairs, then the on and off times in carrier cycles
     */
    public void transmit(String pronto) {
        if (!hasIrEmitter()) {
            return;
        }
        // Trimming first and then splitting on runs of whitespace accepts words separated by any
        // number of spaces.
        String[] words = pronto.trim().split("\\s+");
        // The carrier code counts units of 0.241246 us per carrier cycle
        int frequency = (int) Math.round(1000000 / (Integer.parseInt(words[1], 16) * 0.241246));
        // Each pair gives two timings, so 000b once pairs and 0000 repeat pairs make 22 entries.
        // Words past that count are ignored. Too few words throw an
        // ArrayIndexOutOfBoundsException.
        int[] pattern = new int[2 * (Integer.parseInt(words[2], 16) + Integer.parseInt(words[3], 16))];
        for (int i = 0; i < pattern.length; i++) {
            // Converts cycles to microseconds. At 38029 Hz, 0022 (34 cycles) gives 894, 0021 (33)
            // gives 868 and 0d74 (3444) gives 90562.
            pattern[i] = (int) Math.round(Integer.parseInt(words[4 + i], 16) * 1000000.0 / frequency);
        }
        irManager.transmit(frequency, pattern);
    }
}
