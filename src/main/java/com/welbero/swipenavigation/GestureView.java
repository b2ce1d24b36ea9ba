/*
 * Shows a thin translucent strip as an overlay window along one screen edge, picked per
 * orientation from saved settings, and turns touches on it into one of ten stored actions.
 * onTouchEvent drives a three-step state in gestureState: 0 waits for the swipe to pass the
 * distance threshold, 1 is armed with a pending long-press task, and 2 means the gesture is used
 * up. chooseActionIndex turns the shared fields touchPosition, the two finger positions,
 * maxPointerCount and screenExtent into a slot index. performAction tries the chosen string as an
 * intent URI, then as a built-in name, and otherwise sends it to a root shell that stays open
 * across calls. The constructor loads settings and attaches the window, onSizeChanged supplies
 * screenExtent, and release retracts the dock, closes the shell and removes the window.
 */
package com.welbero.swipenavigation;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//Used for capturing gestures
public class GestureView extends View {
    /**
     * 0 means the gesture has not yet triggered, 1 means it triggered and a long press is pending,
     * 2 means it is finished; a long press or a finger lift fires an action only in state 1.
     */
    private int gestureState = 0;
    /**
     * touchPosition is where the finger went down, measured along the active edge; swipeOrigin is
     * the raw screen coordinate across the edge at that moment; the two pointer positions are
     * along-edge positions of the fingers in a two-finger move.
     */
    private float firstPointerPos, secondPointerPos, swipeOrigin, touchPosition;
    private DockView dock;
    /**
     * activeEdge holds a Gravity constant (BOTTOM, LEFT or RIGHT); maxPointerCount is the most
     * fingers seen in the current gesture; screenExtent is the view's length along the edge, set
     * in onSizeChanged.
     */
    private int activeEdge, maxPointerCount, screenExtent;

    //Shell variables
    private DataOutputStream shellStream;
    /**
     * Null until the first shell command; set and used on shellThread, while closeShell clears it
     * from the thread that calls it.
     */
    private Process shellProcess;
    /** Runs the shell commands one at a time, in order, so that only one of them starts a shell. */
    private static final ExecutorService shellThread = Executors.newSingleThreadExecutor();

    /**
     * Ten action slots indexed by chooseActionIndex: 0 to 2 are one-finger thirds of the edge, 3
     * and 4 the edge ends, 5 and 6 two-finger halves, 7 a wide two-finger split, 8 three fingers,
     * 9 four fingers; a null entry means no action.
     */
    private String[] shortActions = new String[10];
    private String[] longActions = new String[10];
    /**
     * Last raw screen coordinates of the touch, passed to the dock so it can follow the finger.
     */
    private float rawX, rawY;

    //Settings variables
    private int sensitivity, distance, leftEdgeSize, rightEdgeSize, longTouchTime, splitDistance;
    /**
     * rootContext selects which nested shell, if any, the root shell enters before it starts the
     * input code.
     */
    private String portraitSide, landscapeSide, rootContext;
    private boolean touchSound, gestureSound, longSound, aboveEverything;
    /**
     * Vibration lengths are passed straight to Vibrator.vibrate, which takes milliseconds; zero
     * turns that vibration off.
     */
    private int touchVibration, vibration, longVibration;

    /**
     * Bound to the looper of the thread that builds the view, so longPressTask runs on that
     * thread, one step at a time with the touch events.
     */
    Handler handler = new Handler();
    /**
     * Posted longTouchTime milliseconds after a gesture triggers; it fires the long action for the
     * current slot if the finger is still down.
     */
    Runnable longPressTask = new Runnable() {
        @Override public void run() {
            // A lift or cancel sets state 2 and removes this task, so a late run does nothing.
            if (gestureState == 1) {
                // With one finger, leftEdgeSize 60, touchPosition 50 and longActions[3] set, this
                // returns 3.
                int actionIndex = chooseActionIndex(true);
                // If the slot has no long action the state stays 1, so lifting the finger still
                // runs the short action.
                if (actionIndex != -1 && longActions[actionIndex]!=null) {
                    // Setting state 2 first stops the later finger lift from also running the
                    // short action.
                    gestureState = 2;
                    if (longSound) playSoundEffect(SoundEffectConstants.CLICK);
                    if (longVibration > 0) {
                        Vibrator vibrationManager = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrationManager!=null) vibrationManager.vibrate(longVibration);
                    }
                    if (actionIndex != -1) performAction(longActions[actionIndex]);
                }
            }
        }
    };

    //Get settings and prepare window
    public GestureView(Context context) {
        // Loads the saved settings into fields, sets the edge and color, and attaches the window;
        // every later method reads these fields.
        super(context);

        SharedPreferences prefsShort = context.getSharedPreferences("action_short", Context.MODE_PRIVATE);
        // Each slot is read from the key "0" to "9"; a missing key leaves the slot null.
        for (int i = 0; i < shortActions.length; i++) shortActions[i] = prefsShort.getString(String.valueOf(i), null);

        SharedPreferences prefsLong = context.getSharedPreferences("action_long", Context.MODE_PRIVATE);
        for (int i = 0; i < longActions.length; i++) longActions[i] = prefsLong.getString(String.valueOf(i), null);

        SharedPreferences prefs = context.getSharedPreferences("gesture_settings", Context.MODE_PRIVATE);
        // Each numeric default comes from a dimension resource, rounded to the nearest int.
        sensitivity = prefs.getInt("gesture_sensitivity", Math.round(getResources().getDimension(R.dimen.default_gesture_sensitivity)));
        distance = prefs.getInt("gesture_distance", Math.round(getResources().getDimension(R.dimen.default_gesture_distance)));
        leftEdgeSize = prefs.getInt("gesture_left_edge_size", Math.round(getResources().getDimension(R.dimen.default_gesture_left_edge_size)));
        rightEdgeSize = prefs.getInt("gesture_right_edge_size", Math.round(getResources().getDimension(R.dimen.default_gesture_right_edge_size)));
        longTouchTime = prefs.getInt("gesture_long_touch", Math.round(getResources().getDimension(R.dimen.default_gesture_long_touch)));
        splitDistance = prefs.getInt("gesture_split_distance", Math.round(getResources().getDimension(R.dimen.default_gesture_split_distance)));
        String color = prefs.getString("gesture_color", getResources().getString(R.string.default_gesture_color));
        portraitSide = prefs.getString("gesture_portrait_side", getResources().getString(R.string.default_gesture_portrait_side));
        landscapeSide = prefs.getString("gesture_landscape_side", getResources().getString(R.string.default_gesture_landscape_side));
        touchSound = prefs.getBoolean("gesture_touch_sound", getResources().getBoolean(R.bool.default_gesture_touch_sound));
        gestureSound = prefs.getBoolean("gesture_sound", getResources().getBoolean(R.bool.default_gesture_sound));
        longSound = prefs.getBoolean("gesture_long_sound", getResources().getBoolean(R.bool.default_gesture_long_sound));
        touchVibration = prefs.getInt("gesture_touch_vibration", Math.round(getResources().getDimension(R.dimen.default_gesture_touch_vibration)));
        vibration = prefs.getInt("gesture_vibration", Math.round(getResources().getDimension(R.dimen.default_gesture_vibration)));
        longVibration = prefs.getInt("gesture_long_vibration", Math.round(getResources().getDimension(R.dimen.default_gesture_long_vibration)));

        SharedPreferences prefs_advanced = context.getSharedPreferences("advanced_settings", Context.MODE_PRIVATE);
        aboveEverything = prefs_advanced.getBoolean("advanced_above_everything", getResources().getBoolean(R.bool.default_advanced_above_everything));
        // Values other than systemapp, systemappallcategories and shell make runShellCommand start
        // no nested shell.
        rootContext = prefs_advanced.getString("advanced_root_context", getResources().getString(R.string.default_advanced_root_context));

        //Sounds must be enabled for playSoundEffect to work
        if (touchSound || gestureSound || longSound) setSoundEffectsEnabled(true);

        //Set active screen edge
        // A side value matching none of the three strings leaves activeEdge unchanged, which is 0
        // on first construction.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (landscapeSide.equals("bottom")) activeEdge = Gravity.BOTTOM;
                if (landscapeSide.equals("left")) activeEdge = Gravity.LEFT;
                if (landscapeSide.equals("right")) activeEdge = Gravity.RIGHT;
                break;
            // Every orientation other than landscape, including undefined, uses the portrait side.
            default:
                if (portraitSide.equals("bottom")) activeEdge = Gravity.BOTTOM;
                if (portraitSide.equals("left")) activeEdge = Gravity.LEFT;
                if (portraitSide.equals("right")) activeEdge = Gravity.RIGHT;
                break;
        }

        // Colors the whole strip, so the touch area is visible in that color.
        setBackgroundColor(Color.parseColor(color));

        // Attaching last means getViewParams already sees the final activeEdge and sensitivity.
        attachToWindow();
    }

    //Runs a system command using super user
    private void runShellCommand(final String command) {
        // Commands run in order on the shell thread. The first call starts the root shell, and later
        // calls only write a line to it. Any failure is silently dropped.
        shellThread.execute(new Runnable() {
            public void run() {
                try {
                    // First use only: start su, copy the input jar out of the assets, and launch
                    // it; later calls skip straight to the write below.
                    if (shellProcess == null) {
                        //Get jar from assets and write to application data directory
                        String applicationDataDirectory = getContext().getFilesDir().getAbsolutePath();

                        //Start shell in super user
                        shellProcess = Runtime.getRuntime().exec("su");
                        // Everything written to this stream goes to the standard input of the su
                        // process.
                        shellStream = new DataOutputStream(shellProcess.getOutputStream());

                        AssetManager assetManager = getContext().getAssets();
                        InputStream inputStream;
                        // The asset depends on SDK level: Input24 from N on, Input23 from Lollipop
                        // up to N, Input19 from Jelly Bean MR1 up to Lollipop, and Input16 below
                        // that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) inputStream = assetManager.open("Input24.jar");
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) inputStream = assetManager.open("Input23.jar");
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) inputStream = assetManager.open("Input19.jar");
                        else inputStream = assetManager.open("Input16.jar");

                        // Overwrites Input.jar in the app's files directory each time a new shell
                        // starts.
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(applicationDataDirectory + "/Input.jar"));

                        // Copies the asset in chunks of up to 1024 bytes until read returns -1.
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = inputStream.read(buffer)) != -1) fileOutputStream.write(buffer, 0, read);

                        inputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        // The first two cases run a nested su with the given SELinux context, and
                        // shell runs a plain sh; any other value adds no nested shell.
                        switch (rootContext) {
                            case "systemapp":
                                shellStream.writeBytes("su -cn u:r:system_app:s0\n");
                                shellStream.flush();
                                break;
                            case "systemappallcategories":
                                shellStream.writeBytes("su -cn u:r:system_app:s0:c0:c1023\n");
                                shellStream.flush();
                                break;
                            case "shell":
                                shellStream.writeBytes("sh\n");
                                shellStream.flush();
                                break;
                        }
                        // CLASSPATH lets app_process find com.welbero.input.Input inside the
                        // copied jar.
                        shellStream.writeBytes("export CLASSPATH=" + applicationDataDirectory + "/Input.jar\n");
                        shellStream.flush();

                        //Run Input code through app_process
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // exec replaces the shell with app_process, so every later line
                            // written to shellStream goes to that process's standard input.
                            shellStream.writeBytes("exec app_process " + applicationDataDirectory + " com.welbero.input.Input\n");
                            shellStream.flush();
                        } else {
                            // Below Lollipop the shell's positional arguments are also passed on
                            // through "$@".
                            shellStream.writeBytes("exec app_process " + applicationDataDirectory + " com.welbero.input.Input \"$@\"\n");
                            shellStream.flush();
                        }
                    }

                    // Each command, the first one included, is sent as a single line ended by a
                    // newline.
                    shellStream.writeBytes(command + "\n");
                    shellStream.flush();
                } catch (Exception e) {
                    //Nothing
                }
            }
        });
    }

    //Return window layout based on preferences
    private WindowManager.LayoutParams getViewParams() {
        //Window type for API compatibility
        int type;
        // From Android O on the overlay type is always used; below O, aboveEverything picks
        // TYPE_SYSTEM_ERROR instead of TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; else
        if (aboveEverything == true) type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; else
                                     type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;

        // The strip is sensitivity pixels thick across the edge and full length along it; for a
        // bottom edge with sensitivity 40 the window is MATCH_PARENT wide and 40 tall.
        if (activeEdge == Gravity.BOTTOM) height = sensitivity; else width = sensitivity;

        // NOT_FOCUSABLE leaves key input with the windows below, and NOT_TOUCH_MODAL lets touches
        // outside the strip reach the windows behind it.
        WindowManager.LayoutParams viewParams = new WindowManager.LayoutParams(
                width,
                height,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );

        // Gravity pins the strip to the active edge.
        viewParams.gravity = activeEdge;

        return (viewParams);
    }

    //Return an index number based on swipe events
    public int chooseActionIndex(boolean longTouch) {
        // Stays -1 when maxPointerCount is 0 or above 4; callers check for -1 and for a null slot
        // before acting.
        int index = -1;
        switch (maxPointerCount) {
            case 1: {
                //Screen edge swipe actions
                if (longTouch) {
                    // The edge ends are checked first and win only if their action exists for the
                    // kind of touch asked for; with screenExtent 1000 and rightEdgeSize 80,
                    // touchPosition 950 gives 4 when that slot is set.
                    if (longActions[3] != null && touchPosition < leftEdgeSize) index = 3; else
                    if (longActions[4] != null && touchPosition > screenExtent - rightEdgeSize) index = 4;
                } else {
                    if (shortActions[3] != null && touchPosition < leftEdgeSize) index = 3; else
                    if (shortActions[4] != null && touchPosition > screenExtent - rightEdgeSize) index = 4;
                }

                //Side swipe actions
                if (index == -1) {
                    // Thirds use integer division: with screenExtent 1080, positions up to 360
                    // give 0, from 720 give 2, and the rest give 1.
                    if (touchPosition <= screenExtent / 3) index = 0; else
                    if (touchPosition >= screenExtent - (screenExtent / 3)) index = 2; else index = 1;
                }
                break;
            }
            case 2: {
                //Split screen swipe action
                if (!longTouch && shortActions[7] != null && Math.abs(firstPointerPos - secondPointerPos) > splitDistance ||
                     longTouch &&  longActions[7] != null && Math.abs(firstPointerPos - secondPointerPos) > splitDistance)
                    index = 7;
                else {
                    //Two finger swipe actions
                    float midpoint = firstPointerPos + ((secondPointerPos - firstPointerPos) / 2);
                    // Fingers at 200 and 500 give midpoint 350; with screenExtent 1000 that is
                    // below 500, so index 5.
                    if (Math.round(midpoint) < screenExtent / 2) index = 5; else index = 6;
                }
                break;
            }
            // Three and four fingers map straight to slots 8 and 9 with no position check.
            case 3:
                index = 8;
                break;
            case 4:
                index = 9;
                break;
        }

        return (index);
    }

    //Close the shell
    public void closeShell() {
        // Does nothing when no shell has been started.
        if (shellProcess != null) {
            // "exit" is written before the stream is closed and the process destroyed. Clearing
            // the fields makes the next command start a new shell.
            try {
                shellStream.writeBytes("exit\n");
                shellStream.flush();
                shellStream.close();
                shellProcess.destroy();
            } catch (Exception e) {
                //Nothing
            }
            // The fields are cleared even when the writes above fail.
            shellStream = null;
            shellProcess = null;
        }
    }

    //Run the action
    public void performAction(String command) {
        // A null slot string does nothing.
        if (command != null) {
            try {
                // Any string first goes through Intent.parseUri; if parsing or starting the
                // activity throws, the string is treated as one of the names below.
                Intent intent = Intent.parseUri(command, Intent.URI_INTENT_SCHEME);
                // NEW_TASK is required because the context starting the activity is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                switch (command) {
                    case "dock":
                        // Only one dock exists at a time; it starts at the current pointer so it
                        // opens under the finger.
                        if (dock == null) {
                            dock = new DockView(getContext());
                            dock.updatePointer(rawX, rawY);
                        }
                        break;
                    case "inputmethod":
                        InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) inputManager.showInputMethodPicker();
                        break;

                    case "accessibility_back":
                        // Global actions run only when the context's class is exactly
                        // ServiceAccessibility; a subclass or other context does nothing.
                        if (getContext().getClass().equals(ServiceAccessibility.class))
                            ((ServiceAccessibility)getContext()).performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                        break;
                    case "accessibility_home":
                        if (getContext().getClass().equals(ServiceAccessibility.class))
                            ((ServiceAccessibility)getContext()).performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                        break;
                    case "accessibility_recents":
                        if (getContext().getClass().equals(ServiceAccessibility.class))
                            ((ServiceAccessibility)getContext()).performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                        break;
                    case "accessibility_expandnotifications":
                        if (getContext().getClass().equals(ServiceAccessibility.class))
                            ((ServiceAccessibility)getContext()).performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                        break;
                    case "accessibility_expandsettings":
                        if (getContext().getClass().equals(ServiceAccessibility.class))
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ((ServiceAccessibility)getContext()).performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                        break;
                    case "accessibility_powermenu":
                        if (getContext().getClass().equals(ServiceAccessibility.class))
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ((ServiceAccessibility)getContext()).performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                        break;
                    case "accessibility_splitscreen":
                        if (getContext().getClass().equals(ServiceAccessibility.class))
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ((ServiceAccessibility)getContext()).performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                        break;
                    default:
                        // Any other string becomes one line for the root shell, handled on
                        // shellThread after any earlier commands.
                        runShellCommand(command);
                        break;
                }
            }
        }
    }

    //Add view to window
    public void attachToWindow() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Adds the view with the params built from the current edge and settings.
        if (windowManager != null) windowManager.addView(this, getViewParams());
    }

    //Remove view from window
    public void detachFromWindow() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Removes the view from the window manager; used by release.
        if (windowManager != null) windowManager.removeView(this);
    }

    //Update window parameters to handle orientation changes
    public void updateWindowLayout() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Resizes and moves the existing window to match the current activeEdge.
        if (windowManager != null) windowManager.updateViewLayout(this, getViewParams());
    }

    //Remove all traces of gesture view
    public void release() {
        // The dock is retracted and the shell closed before the window is removed.
        if (dock != null) dock.retract();
        closeShell();
        detachFromWindow();
    }

    //Set touch area and window size based on orientation
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The edge is worked out again for the new orientation before the window is laid out.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (landscapeSide.equals("bottom")) activeEdge = Gravity.BOTTOM;
                if (landscapeSide.equals("left")) activeEdge = Gravity.LEFT;
                if (landscapeSide.equals("right")) activeEdge = Gravity.RIGHT;
                break;
            default:
                if (portraitSide.equals("bottom")) activeEdge = Gravity.BOTTOM;
                if (portraitSide.equals("left")) activeEdge = Gravity.LEFT;
                if (portraitSide.equals("right")) activeEdge = Gravity.RIGHT;
                break;
        }

        // Relayout resizes the view, which then calls onSizeChanged and updates screenExtent for
        // the new edge.
        updateWindowLayout();
        super.onConfigurationChanged(newConfig);
    }

    //Store the view's extent along the active edge
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // For a bottom edge the length along the edge is the width; for a side edge it is the
        // height.
        if (activeEdge == Gravity.BOTTOM) screenExtent = w;
        else screenExtent = h;

        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //Update pointer position
        rawX = event.getRawX();
        // Raw coordinates are screen-based, so they keep counting correctly after the finger
        // leaves the thin strip.
        rawY = event.getRawY();

        // The peak finger count for the gesture is updated before handling, so ACTION_DOWN already
        // sees 1. It is reset when the last finger lifts or the touch is cancelled.
        if (maxPointerCount < event.getPointerCount()) maxPointerCount = event.getPointerCount();
        // While open, the dock is given every new pointer position.
        if (dock != null) dock.updatePointer(rawX, rawY);

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh gesture in state 0.
                gestureState = 0;

                if (touchSound) playSoundEffect(SoundEffectConstants.CLICK);
                if (touchVibration > 0) {
                    Vibrator vibrationManager = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrationManager!=null) vibrationManager.vibrate(touchVibration);
                }

                switch (activeEdge) {
                    case Gravity.BOTTOM:
                        // touchPosition is measured along the edge. On the right edge it
                        // counts from the bottom, so index 0 there means the bottom third, and on
                        // the left edge the top third.
                        touchPosition = event.getX();
                        // swipeOrigin records the raw coordinate across the edge, which later
                        // moves are measured from.
                        swipeOrigin = rawY;
                        break;
                    case Gravity.LEFT:
                        swipeOrigin = rawX;
                        touchPosition = event.getY();
                        break;
                    case Gravity.RIGHT:
                        swipeOrigin = rawX;
                        // Flipped so that position 0 is the bottom of the right edge.
                        touchPosition = getHeight() - event.getY();
                        break;
                }

                // With distance 0 the gesture triggers at once on touch down instead of waiting
                // for a move.
                if (distance == 0) {
                    int actionIndex = chooseActionIndex(false);

                    // A dock short action runs at trigger time instead of on lift, so the dock can
                    // follow the finger; state 2 keeps the lift from running it again.
                    if (actionIndex != -1 && shortActions[actionIndex]!=null && shortActions[actionIndex].equals("dock")) {
                        gestureState = 2;
                        performAction("dock");
                    } else {
                        // Other actions wait for either the finger lift or the long-press task.
                        gestureState = 1;
                        handler.postDelayed(longPressTask, longTouchTime);
                    }

                    if (gestureSound) playSoundEffect(SoundEffectConstants.CLICK);
                    if (vibration > 0) {
                        Vibrator vibrationManager = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrationManager!=null) vibrationManager.vibrate(vibration);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves away from the edge: on a bottom edge, origin 1900
                // and rawY 1800 give a swipe of 100, which triggers when distance is 80.
                float swipe = 0;

                //Distance swiped away from the active edge
                switch (activeEdge) {
                    case Gravity.BOTTOM:
                        swipe = swipeOrigin - rawY;
                        break;
                    case Gravity.LEFT:
                        swipe = rawX - swipeOrigin;
                        break;
                    case Gravity.RIGHT:
                        swipe = swipeOrigin - rawX;
                        break;
                }

                // Triggers at most once per gesture, since the state leaves 0 here.
                if (gestureState == 0 && swipe > distance) {
                    int actionIndex = chooseActionIndex(false);

                    if (actionIndex != -1 && shortActions[actionIndex] != null && shortActions[actionIndex].equals("dock")) {
                        gestureState = 2;
                        performAction("dock");
                    } else {
                        gestureState = 1;
                        handler.postDelayed(longPressTask, longTouchTime);
                    }

                    if (gestureSound) playSoundEffect(SoundEffectConstants.CLICK);
                    if (vibration > 0) {
                        Vibrator vibrationManager = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrationManager!=null) vibrationManager.vibrate(vibration);
                    }
                }

                // Finger positions are stored only during two-finger moves, using the same
                // along-edge measure as touchPosition.
                if (event.getPointerCount() == 2) {
                    switch (activeEdge) {
                        case Gravity.BOTTOM:
                            firstPointerPos = event.getX(0);
                            secondPointerPos = event.getX(1);
                            break;
                        case Gravity.LEFT:
                            firstPointerPos = event.getY(0);
                            secondPointerPos = event.getY(1);
                            break;
                        case Gravity.RIGHT:
                            firstPointerPos = getHeight() - event.getY(0);
                            secondPointerPos = getHeight() - event.getY(1);
                            break;
                    }
                }
                break;

            // getPointerCount still includes the finger being lifted, so the check below passes
            // only when a single finger is left.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                //Only acts on last pointer up
                if (event.getPointerCount() == 1) {
                    // The slot uses maxPointerCount, so a two-finger gesture still maps to a
                    // two-finger slot when its last finger lifts.
                    if (gestureState == 1) {
                        gestureState = 2;
                        handler.removeCallbacks(longPressTask);

                        int actionIndex = chooseActionIndex(false);
                        if (actionIndex != -1) performAction(shortActions[actionIndex]);
                    }

                    // The dock's chosen action is read before it is retracted, then run after the
                    // dock is cleared.
                    if (dock != null) {
                        String action = dock.getAction();
                        dock.retract();
                        dock = null;

                        if (action != null) performAction(action);
                    }

                    // Resetting here lets the next gesture count its fingers from zero.
                    maxPointerCount = 0;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture stops the pending long press and runs no action.
                if (gestureState == 1) {
                    gestureState = 2;
                    handler.removeCallbacks(longPressTask);
                }
                if (dock != null) {
                    dock.retract();
                    dock = null;
                }
                // Reset as on a final lift, so the next gesture counts its fingers from zero.
                maxPointerCount = 0;
                break;
        }

        return super.onTouchEvent(event);
    }
}
