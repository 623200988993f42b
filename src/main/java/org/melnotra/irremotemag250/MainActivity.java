/*
 * Runs a remote control screen that turns button presses into commands, sent either through
 * RemoteClient as three integers or through DeviceSupportChecker.transmit as an IR pattern, chosen
 * by the "usewifi" preference that onResume copies into useWifi. The activity hosts a ViewPager
 * whose adapter offers RemoteFragment alone, or RemoteFragment plus TvRemoteFragment when
 * hasIrEmitter() returns true. The page selection and the options menu share tvRemoteShown to set
 * the title and to toggle between the two pages. Inside RemoteFragment, onCreateView must run
 * before onResume and any click, because it sets preferences and irChecker. Each click sends a key
 * once, and a touch listener keeps resending it on a Timer while the button is held.
 */
package org.melnotra.irremotemag250;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * MainActivity for the app.
 */
public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    // Number of pages
    private static final int NUM_PAGES = 2;

    // Whether the tvremote page is being selected (swiped left)
    private Boolean tvRemoteShown = false;

    // Whether swipe navigation is supported
    private Boolean swipeSupported = false;

    /**
     * Kept as a field so the swipe menu action can change the current page with setCurrentItem.
     */
    private ViewPager viewPager;
    /**
     * The adapter is an inner class that reads swipeSupported from this activity each time the
     * pager asks for its page count.
     */
    private RemotePagerAdapter pagerAdapter;

    /**
     * Required by ViewPager.OnPageChangeListener. Only page selection matters here, so scroll
     * progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                                        int positionOffsetPixels) {
    }

    /**
     * Detects if the main remote or tv remote are shown and switches the title accordingly
     *
     * @param position position of the selected page
     */
    @Override
    public void onPageSelected(int position) {
        // Page 0 is always the main remote. Any other position counts as the TV remote, and with
        // at most two pages that is only position 1.
        if (position == 0) {
            tvRemoteShown = false;
            // tvRemoteShown is updated together with the title, so the next swipe menu action
            // knows which way to switch.
            getSupportActionBar().setTitle(R.string.app_name);
        } else {
            tvRemoteShown = true;
            getSupportActionBar().setTitle(R.string.tv_remote);
        }
    }

    /**
     * Required by the listener interface and left empty, since changes in scroll state need no
     * handling.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before findViewById below, or the container view would not be
        // found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Retrieve swipe support
        DeviceSupportChecker supportChecker = new DeviceSupportChecker(this);
        // Swipe support is just the result of hasIrEmitter(). Without an emitter the pager holds
        // one page and the swipe menu item is hidden.
        swipeSupported = supportChecker.hasIrEmitter();

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new RemotePagerAdapter(getSupportFragmentManager());
        // R.id.container in activity_main is expected to be a ViewPager, because the cast fails
        // otherwise.
        viewPager = (ViewPager) findViewById(R.id.container);
        // swipeSupported must be set before the adapter is attached, because the adapter's page
        // count in getCount() reads it.
        viewPager.setAdapter(pagerAdapter);

        // Registering this activity makes onPageSelected keep the title and tvRemoteShown in step
        // with swipes, including page changes started by setCurrentItem.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delegate to a framework menu inflater
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Assumes menu_main defines action_swipe, because setVisible below would fail on a missing
        // item.
        MenuItem item = menu.findItem(R.id.action_swipe);
        // Hide swipe action if not supported
        if (!swipeSupported) {
            // The item is hidden rather than removed, so the menu layout stays the same whichever
            // way swipe support is set.
            item.setVisible(false);
        }

        // Returning true lets the menu be displayed.
        return true;
    }

    /**
     * Handles the click event on the options menu items
     *
     * @param item the MenuItem that was selected
     * @return super.onOptionsItemSelected(item);
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is matched first and returns at once. The swipe action is checked next and then
        // falls through to the superclass.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Opens SettingsActivity. The values it stores in the default preferences are read
            // back by RemoteFragment.onResume when the fragment resumes.
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        // Handle action to swipe between remotes
        if (item.getItemId() == R.id.action_swipe) {
            // Toggles pages: on the main remote (tvRemoteShown false) it moves to page 1, and from
            // page 1 it moves back to page 0. onPageSelected then flips the flag and the title.
            if (tvRemoteShown) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
        // The swipe action has no return of its own and also ends here, returning whatever the
        // superclass gives for this item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This fragment contains the functionality of the main remote.
     * It is created by the RemotePagerAdapter.
     * It contains listeners to detect clicks and sends the commands over wifi or the IR emitter.
     */

    public static class RemoteFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

        // Whether the wifi connection should be used
        private Boolean useWifi = true;

        // The detected ip address
        String ipAddress;

        // The detected port
        String port;

        // The detected password
        String password;

        /**
         * Set in onCreateView from the default shared preferences, and read in onResume and in
         * each click, so it is non-null only once the view exists.
         */
        SharedPreferences preferences;
        /**
         * Created in onCreateView. It supplies hasIrEmitter() for the no-IR check and transmit()
         * for the non-network path of sendCommand.
         */
        DeviceSupportChecker irChecker;
        /**
         * Rebuilt on every onResume from the stored address, password and port, so new settings
         * take effect when the fragment resumes.
         */
        RemoteClient remoteClient;
        View rootView;
        /**
         * Holds the dialog made by showWifiDialog. Its own button handlers cancel it through this
         * field, which is reassigned each time the dialog is shown.
         */
        AlertDialog alertDialog;

        // Buttons
        private ImageButton powerButton, muteButton, audioButton, setupButton, upButton, leftButton,
                rightButton, downButton, pageUpButton, pageDownButton, keyboardButton, dialpadButton, appsButton;
        /**
         * Each of these views gets a click listener in bindListeners, and all except keyboard,
         * dialpad and apps also get the touch listener.
         */
        private Button redButton, greenButton, yellowButton, blueButton, menuButton, backButton, okButton,
                exitButton, infoButton, channelUpButton, volumeUpButton, channelDownButton, volumeDownButton;

        // Whether the view (fragment) is active
        boolean active = true;

        // Key code to send
        String pendingKeyCode;

        // IR pattern to send
        String pendingIrPattern;

        // Used for repeating commands at interval
        Timer repeatTimer;

        // Used for repeating commands at interval
        TimerTask repeatTask;

        /**
         * Storing boolean value to preferences
         * @param key preference key
         * @param value value to store
         */
        private void putPreference(String key, Boolean value) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a later getBoolean in this process already sees the new value.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }

        /**
         * Sends the command
         * @param keyCode comma separated key code, used over wifi
         * @param irPattern IR pattern, used without wifi
         */
        void sendCommand(String keyCode, String irPattern) {
            // useWifi is true from its initializer until onResume overwrites it with the "usewifi"
            // preference, which defaults to false.
            if (useWifi) {
                // keyCode must hold at least three comma-separated integers on this path,
                // otherwise indexing or parseInt throws.
                String[] extractData = keyCode.split(",");
                // For example, "85,134217728,117" is split into three parts and sent as
                // sendKey(85, 134217728, 117).
                this.remoteClient.sendKey(Integer.parseInt(extractData[0]), Integer.parseInt(extractData[1]), Integer.parseInt(extractData[2]));
            } else {
                // Without the network path, only the IR pattern is used and keyCode is ignored.
                this.irChecker.transmit(irPattern);
            }
        }

        /**
         * Find all buttons in the fragment
         */
        private void findButtons() {
            // Every id must exist in fragment_main with the cast type used here, or the cast
            // fails. rootView must already be inflated.
            powerButton = (ImageButton) rootView.findViewById(R.id.btnPower);
            muteButton = (ImageButton) rootView.findViewById(R.id.btnMute);
            audioButton = (ImageButton) rootView.findViewById(R.id.btnAudio);
            setupButton = (ImageButton) rootView.findViewById(R.id.btnSetup);
            redButton = (Button) rootView.findViewById(R.id.btnRed);
            greenButton = (Button) rootView.findViewById(R.id.btnGreen);
            yellowButton = (Button) rootView.findViewById(R.id.btnYellow);
            blueButton = (Button) rootView.findViewById(R.id.btnBlue);
            menuButton = (Button) rootView.findViewById(R.id.btnMenu);
            upButton = (ImageButton) rootView.findViewById(R.id.btnUp);
            backButton = (Button) rootView.findViewById(R.id.btnBack);
            leftButton = (ImageButton) rootView.findViewById(R.id.btnLeft);
            okButton = (Button) rootView.findViewById(R.id.btnOk);
            rightButton = (ImageButton) rootView.findViewById(R.id.btnRight);
            exitButton = (Button) rootView.findViewById(R.id.btnExit);
            downButton = (ImageButton) rootView.findViewById(R.id.btnDown);
            infoButton = (Button) rootView.findViewById(R.id.btnInfo);
            channelUpButton = (Button) rootView.findViewById(R.id.btnChplus);
            pageUpButton = (ImageButton) rootView.findViewById(R.id.btnPageup);
            volumeUpButton = (Button) rootView.findViewById(R.id.btnVolplus);
            channelDownButton = (Button) rootView.findViewById(R.id.btnChminus);
            pageDownButton = (ImageButton) rootView.findViewById(R.id.btnPagedown);
            volumeDownButton = (Button) rootView.findViewById(R.id.btnVolminus);
            keyboardButton = (ImageButton) rootView.findViewById(R.id.btnKeyboard);
            dialpadButton = (ImageButton) rootView.findViewById(R.id.btnDialpad);
            appsButton = (ImageButton) rootView.findViewById(R.id.btnApps);
        }

        /**
         * Bind listeners to buttons
         */
        private void bindListeners() {
            // One shared listener serves all buttons, and onClick tells them apart by view id.
            powerButton.setOnClickListener(this);
            muteButton.setOnClickListener(this);
            audioButton.setOnClickListener(this);
            setupButton.setOnClickListener(this);
            redButton.setOnClickListener(this);
            greenButton.setOnClickListener(this);
            yellowButton.setOnClickListener(this);
            blueButton.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            upButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            exitButton.setOnClickListener(this);
            downButton.setOnClickListener(this);
            infoButton.setOnClickListener(this);
            channelUpButton.setOnClickListener(this);
            pageUpButton.setOnClickListener(this);
            volumeUpButton.setOnClickListener(this);
            channelDownButton.setOnClickListener(this);
            pageDownButton.setOnClickListener(this);
            volumeDownButton.setOnClickListener(this);
            keyboardButton.setOnClickListener(this);
            dialpadButton.setOnClickListener(this);
            appsButton.setOnClickListener(this);
            // Holding one of the keys with a fixed code repeats it (see onTouch)
            for (View button : new View[] {powerButton, muteButton, audioButton, setupButton, redButton,
                    greenButton, yellowButton, blueButton, menuButton, upButton, backButton, leftButton, okButton,
                    rightButton, exitButton, downButton, infoButton, channelUpButton, pageUpButton,
                    volumeUpButton, channelDownButton, pageDownButton, volumeDownButton}) {
                // Keyboard, dialpad and apps are left out of this array, so holding them does not
                // repeat anything.
                button.setOnTouchListener(this);
            }
        }

        @Override
        public void onResume(){
            super.onResume();
            // Empty strings are used when nothing is stored, and RemoteClient is still built with
            // them.
            this.ipAddress = this.preferences.getString("key_ip", "");
            this.port = this.preferences.getString("key_port", "");
            this.password = this.preferences.getString("key_pass", "");
            // Relies on preferences having been set in onCreateView, which the fragment lifecycle
            // runs before onResume.
            this.remoteClient = new RemoteClient(this.ipAddress, this.password, this.port);
            // Overrides the field's initial true. The network path is used only when the "usewifi"
            // preference is stored as true.
            this.useWifi = this.preferences.getBoolean("usewifi", false);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Marks the fragment as no longer active when it pauses.
            this.active = false;
        }

        /**
         * Shows a text input dialog.
         * It registers a text listener to detect typed and deleted characters
         * and sends them to the tv.
         */
        private void showKeyboardDialog() {
            // The view is inflated with no parent, because the dialog builder attaches it through
            // setView.
            final View keyboardView = getActivity().getLayoutInflater().inflate(R.layout.dialog_keyboard, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setView(keyboardView);

            // Detect keys and sent them to tv
            ((EditText) keyboardView.findViewById(R.id.editText)).addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                /**
                 * Sends the typed character, or a delete key when text was removed
                 */
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // diff is the net change in length of the replaced region. Typing "a" after
                    // "hi" gives start 2, before 0, count 1, so diff is 1 and s.charAt(2) is sent
                    // as "0,0,97".
                    int diff = count - before;
                    // Only one key is sent per change. When several characters are inserted at
                    // once, only the character at start + before goes out, and a shrink sends one
                    // delete however many characters went.
                    if (diff > 0) {
                        // Send typed character
                        String keyCode = "0,0," + (int)s.charAt(start + before);
                        // The IR pattern is empty because this dialog is opened only from the
                        // keyboard button when useWifi is true.
                        sendCommand(keyCode, "");
                    } else if (diff < 0) {
                        // Delete key
                        String keyCode ="16777219,0,8";
                        // Uses the same key code as the back button.
                        sendCommand(keyCode, "");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Show keyboard
            alertDialog.setTitle(getResources().getString(R.string.text));
            // A button with any listener makes the dialog close itself, so the empty handler is
            // enough to hide the keyboard dialog.
            alertDialog.setPositiveButton(getResources().getString(R.string.hide), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Does nothing
                }
            });
            // create() is needed before getWindow(), so that the soft input mode can be set before
            // the dialog is shown.
            Dialog dialog = alertDialog.create();
            // Asks for the soft keyboard to be visible as soon as the dialog gets focus, so the
            // user can start typing without tapping the text field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // Nothing keeps a reference to this dialog, so it lives only as long as it is shown.
            dialog.show();
        }

        /**
         * Shows a dialog when no IR blaster is found
         */
        private void showWifiDialog() {
            // Reached from onCreateView and from every click while there is no IR emitter and
            // "usewifi" is not true.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle(getResources().getString(R.string.noir_title));
            dialogBuilder.setMessage(getResources().getString(R.string.noir_message));

            // Switch to wifi and open the discovery
            dialogBuilder.setPositiveButton(getResources().getString(R.string.goto_discovery),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancels through the field, which by the time this runs holds the
                            // dialog built below.
                            alertDialog.cancel();
                            // Stored before discovery opens, so later checks of "usewifi" no
                            // longer show this dialog. The useWifi field itself is refreshed only
                            // when onResume() reads the preference again.
                            putPreference("usewifi", true);
                            // Uses the activity's base context to open DiscoveryActivity once the
                            // preference has been stored.
                            Intent discovery = new Intent(getActivity().getBaseContext(), DiscoveryActivity.class);
                            startActivity(discovery);
                        }
                    });
            // The second choice opens an external link instead of switching to the network path,
            // so "usewifi" is left unchanged.
            dialogBuilder.setNegativeButton(getString(R.string.goto_youtube), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.cancel();
                    // ACTION_VIEW with the URI from the link_to_youtube string resource lets the
                    // system choose an app that can open it.
                    Intent causeLink = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(
                                    getResources().getString(R.string.link_to_youtube)));
                    // Startup fails if no installed app handles the URI.
                    startActivity(causeLink);
                }
            });
            // Create and show the AlertDialog
            alertDialog = dialogBuilder.create();
            // The field is set before show(), so both button handlers above can cancel this exact
            // dialog.
            alertDialog.show();
        }

        /**
         * Inflates the fragment_main layout and sets up the buttons
         * @param inflater the layout inflater
         * @param container the parent view
         * @param savedInstanceState the saved state
         * @return View the inflated view
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // attachToRoot is false because the fragment system adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_main, container, false);

            // Find all buttons
            findButtons();

            // Bind listeners
            bindListeners();

            // Check if irblaster is available
            this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
            // irChecker and preferences must be ready before the check below and before any click,
            // since onClick and sendCommand use both.
            irChecker = new DeviceSupportChecker(getActivity());
            // The dialog appears only when neither an IR emitter exists nor "usewifi" is stored as
            // true. Either one alone is enough to skip it.
            if(!(irChecker.hasIrEmitter() || preferences.getBoolean("usewifi", false))) {
                showWifiDialog();
            }
            return rootView;
        }

        /**
         * Finds the id of the clicked button and sends the matching command
         * @param view the clicked button
         */
        @Override
        public void onClick(View view) {

            // The same check as in onCreateView is repeated on each click. When it shows the
            // dialog, the switch below still runs for the clicked button.
            if(!(irChecker.hasIrEmitter() || preferences.getBoolean("usewifi", false))) {
                showWifiDialog();
            }

            // Every case that breaks out of the switch assigns both strings, and the other cases
            // return, so these empty defaults never reach sendCommand.
            String keyCode = "";
            String irPattern = "";
            DialogFragment fragment = null;

            // Both values are chosen here, and sendCommand later uses one of them depending on
            // useWifi.
            switch (view.getId()) {
                // Each button has a comma separated key code (wifi) and an IR pattern

                case R.id.btnPower:
                    // Keep each pair in step with the same case in onTouch, because a click sends
                    // from here once and holding the button repeats from there.
                    keyCode = "85,134217728,117";
                    irPattern ="0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0021 0022 0043 0022 0021 0044 0021 0022 0d74";
                    break;
                case R.id.btnMute:
                    keyCode = "96,134217728,96";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0044 0021 0022 0021 0022 0021 0022 0d74";
                    break;
                case R.id.btnAudio:
                    keyCode = "71,134217728,0";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0044 0021 0022 0021 0022 0043 0022 0021 0022 0d53";
                    break;
                case R.id.btnSetup:
                    keyCode = "16777272,67108864,120";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0044 0021 0022 0043 0022 0021 0022 0d53";
                    break;
                case R.id.btnRed:
                    keyCode = "16777264,67108864,112";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0044 0021 0022 0043 0044 0d74";
                    break;
                case R.id.btnGreen:
                    keyCode = "16777265,67108864,113";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0044 0021 0022 0021 0022 0043 0022 0d53";
                    break;
                case R.id.btnYellow:
                    keyCode = "16777266,67108864,114";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0022 0021 0044 0021 0022 0043 0022 0d53";
                    break;
                case R.id.btnBlue:
                    keyCode = "16777267,67108864,115";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0022 0021 0044 0043 0044 0d74";
                    break;
                case R.id.btnMenu:
                    keyCode = "16777274,67108864,122";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0021 0022 0043 0044 0043 0044 0d74";
                    break;
                case R.id.btnUp:
                    keyCode = "16777235,0,38";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0043 0022 0021 0022 0021 0022 0021 0044 0043 0022 0d53";
                    break;
                case R.id.btnBack:
                    keyCode = "16777219,0,8";
                    irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0021 0022 0043 0022 0021 0022 0021 0022 0021 0022 0d53";
                    break;
                case R.id.btnLeft:
                    keyCode = "16777234,0,37";
                    irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0022 0021 0022 0021 0022 0021 0022 0021 0022 0d53";
                    break;
                case R.id.btnOk:
                    keyCode = "16777220,0,13";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0044 0043 0022 0021 0044 0021 0022 0d74";
                    break;
                case R.id.btnRight:
                    keyCode = "16777236,0,39";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0044 0043 0044 0043 0022 0021 0022 0d53";
                    break;
                case R.id.btnExit:
                    keyCode = "16777216,0,27";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0021 0022 0021 0022 0043 0022 0021 0044 0043 0022 0d53";
                    break;
                case R.id.btnDown:
                    keyCode = "16777237,0,40";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0043 0022 0021 0022 0021 0022 0021 0022 0021 0044 0d74";
                    break;
                case R.id.btnInfo:
                    keyCode = "89,134217728,121";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0021 0022 0043 0022 0021 0022 0021 0044 0043 0022 0d53";
                    break;
                case R.id.btnChplus:
                    keyCode = "16777217,0,9";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0043 0022 0021 0022 0021 0022 0021 0044 0021 0022 0d74";
                    break;
                case R.id.btnPageup:
                    keyCode = "16777238,67108864,33";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0021 0022 0043 0044 0043 0044 0021 0022 0d74";
                    break;
                case R.id.btnVolplus:
                    keyCode = "43,0,43";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0021 0022 0043 0044 0021 0022 0043 0044 0d74";
                    break;
                case R.id.btnChminus:
                    keyCode = "16777217,33554432,9";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0021 0022 0043 0044 0021 0022 0021 0022 0043 0022 0d53";
                    break;
                case R.id.btnPagedown:
                    keyCode = "16777239,67108864,34";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0021 0022 0043 0044 0043 0044 0043 0022 0d53";
                    break;
                case R.id.btnVolminus:
                    keyCode = "45,0,45";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0021 0022 0043 0044 0021 0022 0043 0022 0021 0022 0d53";
                    break;
                case R.id.btnKeyboard:
                    // The keyboard button behaves differently per path. On the network path it
                    // opens the text dialog, and otherwise it transmits one fixed IR pattern. Both
                    // branches return before sendCommand.
                    if (useWifi) {
                        // Display text keyboard
                        showKeyboardDialog();
                        return;
                    } else {
                        irChecker.transmit("0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                                "0021 0022 0043 0022 0021 0044 0021 0022 0021 0022 0d74");
                        return;
                    }
                case R.id.btnDialpad:
                    // Dialog needs the width to show a keypad which is as wide as the button
                    fragment = DialpadDialogFragment.newInstance(view.getWidth());
                    // Setting this fragment as target lets the dialog reach it through
                    // getTargetFragment().
                    fragment.setTargetFragment(this, 0);
                    // The empty tag means the dialog cannot be looked up by tag later.
                    fragment.show(getFragmentManager(), "");
                    return;
                case R.id.btnApps:
                    // Dialog needs the width to show a keypad which is as wide as the button
                    fragment = AppsDialogFragment.newInstance(view.getWidth());
                    fragment.setTargetFragment(this, 0);
                    fragment.show(getFragmentManager(), "");
                    return;
                // Ids that match no case send nothing.
                default: return;
            }

            // Reached only through the cases that break out of the switch, with both strings
            // assigned.
            sendCommand(keyCode, irPattern);
        }

        /**
         * Repeats the command of a button every 500 ms while it is held down
         * @param view the touched button
         * @param event the touch event
         * @return false
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Starts from the last pending values, so a view that matches no case keeps repeating
            // the previous command.
            String keyCode = pendingKeyCode;
            String irPattern = pendingIrPattern;

            // Find matching keycode and ir pattern for a view
            switch (view.getId()) {
                // The cases cover exactly the views given the touch listener in bindListeners,
                // with the same pairs as in onClick for each button.
                case R.id.btnPower:
                    keyCode = "85,134217728,117";
                    irPattern ="0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0021 0022 0043 0022 0021 0044 0021 0022 0d74";
                    break;
                case R.id.btnMute:
                    keyCode = "96,134217728,96";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0044 0021 0022 0021 0022 0021 0022 0d74";
                    break;
                case R.id.btnAudio:
                    keyCode = "71,134217728,0";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0044 0021 0022 0021 0022 0043 0022 0021 0022 0d53";
                    break;
                case R.id.btnSetup:
                    keyCode = "16777272,67108864,120";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0044 0021 0022 0043 0022 0021 0022 0d53";
                    break;
                case R.id.btnRed:
                    keyCode = "16777264,67108864,112";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0044 0021 0022 0043 0044 0d74";
                    break;
                case R.id.btnGreen:
                    keyCode = "16777265,67108864,113";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0044 0021 0022 0021 0022 0043 0022 0d53";
                    break;
                case R.id.btnYellow:
                    keyCode = "16777266,67108864,114";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0022 0021 0044 0021 0022 0043 0022 0d53";
                    break;
                case R.id.btnBlue:
                    keyCode = "16777267,67108864,115";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0022 0021 0044 0043 0044 0d74";
                    break;
                case R.id.btnMenu:
                    keyCode = "16777274,67108864,122";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0021 0022 0043 0044 0043 0044 0d74";
                    break;
                case R.id.btnUp:
                    keyCode = "16777235,0,38";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 " +
                            "0043 0022 0021 0022 0021 0022 0021 0044 0043 0022 0d53";
                    break;
                case R.id.btnBack:
                    keyCode = "16777219,0,8";
                    irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0021 0022 0043 0022 0021 0022 0021 0022 0021 0022 0d53";
                    break;
                case R.id.btnLeft:
                    keyCode = "16777234,0,37";
                    irPattern = "0000 006d 000c 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0022 0021 0022 0021 0022 0021 0022 0021 0022 0d53";
                    break;
                case R.id.btnOk:
                    keyCode = "16777220,0,13";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0044 0043 0022 0021 0044 0021 0022 0d74";
                    break;
                case R.id.btnRight:
                    keyCode = "16777236,0,39";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0044 0043 0044 0043 0022 0021 0022 0d53";
                    break;
                case R.id.btnExit:
                    keyCode = "16777216,0,27";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0021 0022 0043 0022 0021 0044 0043 0022 0d53";
                    break;
                case R.id.btnDown:
                    keyCode = "16777237,0,40";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0022 0021 0022 0021 0022 0021 0044 0d74";
                    break;
                case R.id.btnInfo:
                    keyCode = "89,134217728,121";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0043 0022 0021 0022 0021 0044 0043 0022 0d53";
                    break;
                case R.id.btnChplus:
                    keyCode = "16777217,0,9";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0043 " +
                            "0022 0021 0022 0021 0022 0021 0044 0021 0022 0d74";
                    break;
                case R.id.btnPageup:
                    keyCode = "16777238,67108864,33";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0043 0044 0043 0044 0021 0022 0d74";
                    break;
                case R.id.btnVolplus:
                    keyCode = "43,0,43";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0043 0044 0021 0022 0043 0044 0d74";
                    break;
                case R.id.btnChminus:
                    keyCode = "16777217,33554432,9";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0043 0044 0021 0022 0021 0022 0043 0022 0d53";
                    break;
                case R.id.btnPagedown:
                    keyCode = "16777239,67108864,34";
                    irPattern = "0000 006d 000a 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0043 0044 0043 0044 0043 0022 0d53";
                    break;
                case R.id.btnVolminus:
                    keyCode = "45,0,45";
                    irPattern = "0000 006d 000b 0000 0022 0021 0044 0021 0022 0043 0022 0021 0022 0021 0044 0021 " +
                            "0022 0043 0044 0021 0022 0043 0022 0021 0022 0d53";
                    break;
                // The default branch leaves keyCode and irPattern as copied from the pending
                // fields.
                default: break;
            }

            // The pending fields are updated for every event, including moves, and the running
            // TimerTask reads them on its next run.
            pendingKeyCode = keyCode;
            pendingIrPattern = irPattern;

            // Only ACTION_DOWN starts repetition. Move events only refresh the pending values and
            // leave the Timer running.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                // A fresh Timer is built for each press because a Timer that has been cancelled
                // cannot schedule tasks again. A key still held by another finger stops repeating,
                // so only one Timer runs.
                if (repeatTimer != null) {
                    repeatTimer.cancel();
                }
                repeatTimer = new Timer();
                // The anonymous task calls sendCommand through the enclosing fragment, so it sends
                // whatever that fragment's pending fields hold when it runs.
                repeatTask = new TimerTask() {
                    public void run () {
                        sendCommand(pendingKeyCode, pendingIrPattern);
                    }
                };
                // The click already sends the key once, so the task first runs after 500 ms and then
                // every 500 ms on the Timer's own thread, so sendCommand is called off the main thread. Each run reads pendingKeyCode and
                // pendingIrPattern afresh rather than values captured here.
                repeatTimer.schedule(repeatTask, 500L, 500L);
            } else if ((event.getAction() == MotionEvent.ACTION_UP) || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // cancel() stops later runs, but a run already underway finishes. The pending
                // fields keep their last values for the next press.
                repeatTimer.cancel();
            }

            // Returning false leaves the event unconsumed, so the view still delivers the click
            // that onClick turns into the first send.
            return false;
        }
    }

    /**
     * Adapter which initiates the swipe between multiple remotes
     */
    public class RemotePagerAdapter extends FragmentPagerAdapter {

        /**
         * Constructor
         * @param fm fragment manager
         */
        public RemotePagerAdapter(FragmentManager fm) {
            // FragmentPagerAdapter keeps fragments in the given manager and calls getItem only for
            // positions it does not already hold.
            super(fm);
        }

        /**
         * Called by the ViewPager to set the correct fragment
         *
         * @param position position of the current page
         * @return the fragment matching this position
         */
        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call. getCount() never reports more than two pages, so only
            // positions 0 and 1 are expected, and any other position gives null.
            switch(position) {
                case 0:
                    return new RemoteFragment();
                case 1:
                    // TvRemoteFragment is built through its own factory method, while
                    // RemoteFragment uses its default constructor.
                    return TvRemoteFragment.newInstance();
                default:
                    // Any position other than 0 or 1 gives null.
                    return null;
            }
        }

        /**
         * Get the number of tabs
         * @return number of tabs
         */
        @Override
        public int getCount() {
            // swipeSupported is read on every call, which is why onCreate sets it before
            // setAdapter. For example, with no IR emitter this returns 1 and only the main remote
            // is shown.
            if (swipeSupported) {
                return NUM_PAGES;
            } else {
                return 1;
            }
        }
    }
}
