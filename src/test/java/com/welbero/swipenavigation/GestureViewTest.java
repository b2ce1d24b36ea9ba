/*
 * Feeds synthetic touch events to a GestureView built on a Robolectric ServiceMain and checks
 * which stored action each gesture starts. The strip's width is split into slots by finger count
 * and position, and a 500 ms hold picks the long action. Empty slots fall back to a neighbour.
 * Root commands show up in input.log after a delay, a "dock" slot opens a DockView overlay, and
 * the keyword actions reach the input method manager and the accessibility service.
 */
package com.welbero.swipenavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureViewTest {
    /**
     * A fresh ServiceMain for each test: views are built on it, and the activities it starts are
     * read from its shadow.
     */
    private ServiceMain service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(ServiceMain.class).create().get();
    }

    private static String uri(String action) {
        // An intent URI holding only an action, so a started activity's action names the slot that
        // ran.
        return "intent:#Intent;action=" + action + ";end";
    }

    /** Stores an intent with the action "short N" or "long N" in every slot N. */
    private static void storeEverySlot() {
        SharedPreferences.Editor shortActions = Screens.app().getSharedPreferences("action_short", 0).edit();
        SharedPreferences.Editor longActions = Screens.app().getSharedPreferences("action_long", 0).edit();
        for (int i = 0; i < 10; i++) {
            shortActions.putString(String.valueOf(i), uri("short" + i));
            longActions.putString(String.valueOf(i), uri("long" + i));
        }
        shortActions.commit();
        longActions.commit();
    }

    /** A GestureView on the bottom edge, laid out by the window manager across the screen. */
    static GestureView bottomStrip(Service context) {
        // getWidth() is zero until the queued layout runs, so the idle must come before any swipe.
        GestureView view = new GestureView(context);
        Screens.idle();
        return view;
    }

    private static MotionEvent event(int action, int pointers, float[] xs, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // Pointer ids equal their indexes, and every finger shares the same y.
        return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Fingers touch the strip at these shares of its width, move up past the swipe distance, and
     * wait before lifting.
     */
    static void swipe(GestureView view, long holdMs, float... shares) {
        int n = shares.length;
        float[] xs = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = shares[i] * view.getWidth();
        }
        // Fingers go down one at a time. Each POINTER_DOWN carries the new pointer's index in its
        // action bits and one more pointer than the event before it.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1, xs, 10));
        for (int i = 1; i < n; i++) {
            view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, xs, 10));
        }
        // A single move from y 10 to y -200 with every finger.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, n, xs, -200));
        // Advances the main looper's clock by holdMs. In these tests this is what separates a
        // short swipe (0) from a long one (500).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        // Fingers lift in reverse order, so the pointer count drops by one each time.
        for (int i = n - 1; i > 0; i--) {
            view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, xs, -200));
        }
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 1, xs, -200));
    }

    private String nextAction() {
        return shadowOf(service).getNextStartedActivity().getAction();
    }

    @Test
    public void swipesRunTheActionOfTheirSlot() {
        storeEverySlot();
        GestureView view = bottomStrip(service);
        // Row N targets slot N. One finger at the left, middle or right gives slots 0 to 2, and at
        // the far left or right edge 3 and 4. Two fingers on the left, on the right or spread
        // apart give 5 to 7, and three and four fingers give 8 and 9.
        float[][] fingers = {{.2F}, {.5F}, {.8F}, {.01F}, {.99F}, {.2F, .3F}, {.7F, .8F}, {.05F, .95F}, {.1F, .2F, .3F}, {.1F, .2F, .3F, .4F}};
        for (int slot = 0; slot < fingers.length; slot++) {
            swipe(view, 0, fingers[slot]);
            assertEquals("short" + slot, nextAction());
        }
        // Held for 500 ms, the centre swipe runs slot 1's long action instead of its short one,
        // and nothing else is started.
        swipe(view, 500, .5F);
        assertEquals("long1", nextAction());
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void emptyEndZoneAndSplitSlotsFallBack() {
        storeEverySlot();
        Screens.app().getSharedPreferences("action_short", 0).edit().remove("3").remove("7").commit();
        GestureView view = bottomStrip(service);
        // With slot 3's short action removed, an edge swipe runs slot 0's action.
        swipe(view, 0, .01F);
        assertEquals("short0", nextAction());
        // With slot 7 removed, spread fingers run slot 5's action.
        swipe(view, 0, .05F, .9F);
        assertEquals("short5", nextAction());
        // Slot 3's long action is still stored, so the hold runs it without falling back.
        swipe(view, 500, .01F);
        assertEquals("long3", nextAction());
    }

    @Test
    public void rootCommandsReachTheInputHelper() throws Exception {
        // Makes starting an activity that nothing resolves fail, so a root command cannot pass by
        // falling back to an intent.
        shadowOf(Screens.app()).checkActivities(true);
        ActionDefaults.applyDefaults(service, 1, false);
        GestureView view = bottomStrip(service);
        File log = new File(service.getFilesDir(), "input.log");
        swipe(view, 0, .2F);
        // The log is polled because the command arrives later, one per line: the short swipe
        // writes "4" and the long one adds "forcestop".
        waitFor(log, "4\n");
        swipe(view, 500, .2F);
        waitFor(log, "4\nforcestop\n");
        view.release();
    }

    private static void waitFor(File file, String content) throws Exception {
        String read = "";
        // Polls up to 300 times at 100 ms intervals, about 30 s in all, and stops early once the
        // content matches. A missing file reads as empty.
        for (int i = 0; i < 300 && !read.equals(content); i++) {
            Thread.sleep(100);
            read = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertEquals(content, read);
    }

    @Test
    public void dockOpensOnItsSlotAndRunsTheItemUnderTheFinger() {
        // Only registered activities can start, so dockB gets a filter with the default category
        // that lets its intent resolve.
        shadowOf(Screens.app()).checkActivities(true);
        ComponentName target = new ComponentName("com.example.app", "com.example.app.B");
        shadowOf(Screens.app().getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter("dockB");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(Screens.app().getPackageManager()).addIntentFilterForActivity(target, filter);
        Screens.app().getSharedPreferences("action_dock", 0).edit()
                .putString("action", uri("dockA") + "|" + uri("dockB")).putString("title", "A|B").putString("icon", "|").commit();
        // Slot 0's short action is the keyword "dock" instead of an intent URI.
        Screens.app().getSharedPreferences("action_short", 0).edit().putString("0", "dock").commit();

        GestureView view = bottomStrip(service);
        float[] start = {.2F * view.getWidth()};
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1, start, 10));
        // Moving up without lifting opens the dock as exactly one overlay.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1, start, -200));
        Screens.idle();
        assertEquals(1, Screens.overlays(DockView.class).size());
        View dock = Screens.overlays(DockView.class).get(0);

        // Two items 56 px apart on the 320 px wide screen: x 181 lies over the second.
        float[] second = {181};
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1, second, -200));
        for (int frame = 0; frame < 10; frame++) {
            drawFrame(dock);
        }
        // Lifting the finger runs the item under it; the dock then animates away and is detached.
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 1, second, -200));
        assertEquals("dockB", nextAction());
        // Allows up to 100 frames for the closing animation to finish.
        for (int frame = 0; frame < 100 && dock.isAttachedToWindow(); frame++) {
            drawFrame(dock);
        }
        assertFalse(dock.isAttachedToWindow());
    }

    /** Robolectric draws no overlay window by itself: one frame of the view's own animation. */
    private static void drawFrame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Screens.idle();
    }

    @Test
    public void inputMethodKeywordOpensThePicker() throws Exception {
        final List<String> calls = new ArrayList<>();
        // A proxy stands in for the framework's input method manager interface, recording each
        // method name it receives.
        Class<?> managerService = Class.forName("com.android.internal.view.IInputMethodManager");
        Object recorder = Proxy.newProxyInstance(managerService.getClassLoader(), new Class<?>[] {managerService},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        Class<?> type = method.getReturnType();
                        // A primitive return gets its zero value from a fresh one-element array;
                        // void and object returns get null.
                        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                    }
                });
        Class<?> invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker");
        // The cached service is swapped for the recorder and restored in finally, so later tests
        // see the real one.
        Object original = ReflectionHelpers.getStaticField(invoker, "sServiceCache");
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", recorder);
        try {
            shadowOf(Screens.app()).checkActivities(true);
            new GestureView(service).performAction("inputmethod");
            assertTrue(calls.contains("showInputMethodPickerFromClient"));
        } finally {
            ReflectionHelpers.setStaticField(invoker, "sServiceCache", original);
        }
    }

    @Test
    public void accessibilityKeywordRunsTheGlobalAction() {
        shadowOf(Screens.app()).checkActivities(true);
        ServiceAccessibility accessibility = Robolectric.buildService(ServiceAccessibility.class).create().get();
        new GestureView(accessibility).performAction("accessibility_back");
        new GestureView(service).performAction("accessibility_home");
        // Only one global action is recorded on this accessibility service, so the home keyword
        // run from ServiceMain did not reach it.
        assertEquals(1, shadowOf(accessibility).getGlobalActionsPerformed().size());
        assertEquals(AccessibilityService.GLOBAL_ACTION_BACK, (int) shadowOf(accessibility).getGlobalActionsPerformed().get(0));
    }
}
