/*
 * Test IR service, registered in Robolectric's service manager so that ConsumerIrManager calls
 * reach it. hasIrEmitter reports the flag given to install, and transmit records what the app
 * sent. Tests call install before building an activity, so the DeviceSupportChecker objects
 * created afterwards see the chosen emitter state.
 */
package org.melnotra.irremotemag250;

import android.content.Context;
import android.hardware.IConsumerIrService;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's IR service for the tests; Robolectric has none. Registered anew by each test that
 * needs to say whether there is an emitter, since a registration stays for the whole run.
 */
class FakeIr extends IConsumerIrService.Stub {

    private final boolean emitter;
    /**
     * frequency keeps only the latest carrier. patterns keeps every pattern in call order, so
     * tests read index 0 or remove the last one.
     */
    int frequency;
    final List<int[]> patterns = new ArrayList<>();

    private FakeIr(boolean emitter) {
        this.emitter = emitter;
    }

    static FakeIr install(boolean emitter) {
        FakeIr ir = new FakeIr(emitter);
        // Any earlier registration under this name is replaced for the rest of the run.
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, ir);
        return ir;
    }

    @Override
    public boolean hasIrEmitter() {
        return emitter;
    }

    @Override
    public void transmit(String packageName, int carrierFrequency, int[] pattern) {
        frequency = carrierFrequency;
        patterns.add(pattern);
    }

    @Override
    public int[] getCarrierFrequencies() {
        // No carrier ranges are reported.
        return new int[0];
    }
}
