/*
 * Base of the box keypads. The subclass's constructor fixes a layout resource. onCreateView
 * inflates it and makes the fragment the click listener of every direct child of the layout.
 * withWidth stores the opening button's width in the arguments, and onStart applies it to the
 * dialog window. Each subclass's onClick picks a key code and an IR pattern and calls send, which
 * hands both to the target fragment.
 */
package org.melnotra.irremotemag250;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog with a keypad which is as wide as the button that opened it. Its keys are sent by the
 * target fragment, the RemoteFragment, over wifi or the IR emitter.
 */
public abstract class KeypadDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The layout resource id of the keys, given by the subclass constructor and used only in
     * onCreateView.
     */
    private final int layout;

    KeypadDialogFragment(int layout) {
        this.layout = layout;
    }

    /**
     * Keeps the width in the arguments, so the dialog has it after being recreated
     * @param fragment the new dialog
     * @param width width of the button
     * @return the dialog
     */
    static <T extends KeypadDialogFragment> T withWidth(T fragment, Integer width) {
        // The arguments are kept across recreation of the fragment, unlike fields that are set
        // after it is built.
        Bundle arguments = new Bundle();
        arguments.putInt("width", width);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Inflates a layout of keys and binds the listener to each of them
     * @return the layout
     */
    static View inflateKeys(LayoutInflater inflater, int layout, ViewGroup container, View.OnClickListener listener) {
        // The root must be a ViewGroup. Only its direct children get the listener, so a key nested
        // deeper would not react.
        ViewGroup keys = (ViewGroup) inflater.inflate(layout, container, false);
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(listener);
        }
        return keys;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateKeys(inflater, layout, container, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is applied in onStart, when the dialog window exists, and the height wraps the
        // keys. The dialpad test checks that the window width equals the button's width.
        getDialog().getWindow().setLayout(getArguments().getInt("width"), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends a key like the main remote does
     * @param keyCode comma separated key code, used over wifi
     * @param irPattern IR pattern, used without wifi
     */
    void send(String keyCode, String irPattern) {
        ((MainActivity.RemoteFragment) getTargetFragment()).sendCommand(keyCode, irPattern);
    }
}
