/*
 * The TV remote page. Its keys are inflated through the keypad helper with this fragment as their
 * listener. Each press maps the button id to a fixed Pronto pattern and sends it straight to the
 * IR emitter, with no wifi path. On a phone without an emitter a press does nothing.
 */
package org.melnotra.irremotemag250;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * This fragment contains the TV remote, the second page. Its keys go through the IR emitter only.
 */
public class TvRemoteFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView from the hosting activity. transmit ignores presses when the phone
     * reports no emitter.
     */
    DeviceSupportChecker irChecker;

    /**
     * @return a new TV remote page
     */
    public static TvRemoteFragment newInstance() {
        return new TvRemoteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The checker is built before the keys exist, so any click reaching onClick finds it set.
        irChecker = new DeviceSupportChecker(getActivity());
        // Every direct child of the layout's root is wired to onClick here.
        return KeypadDialogFragment.inflateKeys(inflater, R.layout.fragment_tv_remote, container, this);
    }

    /**
     * Transmits the pattern of the clicked key (RC5, TV address 0)
     * @param view the clicked button
     */
    @Override
    public void onClick(View view) {
        String irPattern;

        switch (view.getId()) {
            case R.id.btnTvPower:
                // The count word 000c gives 12 pairs, which is 24 timings. The last word, 0d74, is
                // the long off time, about 90562 us at the 38029 Hz carrier.
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0021 0022 0021 0022 0021 0022 0021 " +
                        "0022 0021 0022 0021 0022 0043 0022 0021 0044 0021 0022 0d74";
                break;
            case R.id.btnTvMute:
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0021 0022 0021 0022 0021 0022 0021 " +
                        "0022 0021 0022 0021 0022 0043 0022 0021 0044 0043 0022 0d53";
                break;
            case R.id.btnTvVolplus:
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0021 0022 0021 0022 0021 0022 0021 " +
                        "0022 0021 0022 0043 0044 0021 0022 0021 0022 0021 0022 0d74";
                break;
            case R.id.btnTvVolminus:
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0021 0022 0021 0022 0021 0022 0021 " +
                        "0022 0021 0022 0043 0044 0021 0022 0021 0022 0043 0022 0d53";
                break;
            case R.id.btnTvChplus:
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0021 0022 0021 0022 0021 0022 0021 " +
                        "0022 0043 0044 0021 0022 0021 0022 0021 0022 0021 0022 0d74";
                break;
            case R.id.btnTvChminus:
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0021 0022 0021 0022 0021 0022 0021 " +
                        "0022 0043 0044 0021 0022 0021 0022 0021 0022 0043 0022 0d53";
                break;
            case R.id.btnTvAv:
                irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0021 0022 0021 0022 0021 0022 0021 " +
                        "0022 0043 0022 0021 0022 0021 0044 0021 0022 0021 0022 0d74";
                break;
            // Views that have no pattern here transmit nothing.
            default: return;
        }

        // transmit returns at once when there is no emitter, so a press is silently ignored there.
        irChecker.transmit(irPattern);
    }
}
