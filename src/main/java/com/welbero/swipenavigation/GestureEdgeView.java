/*
 * Shows the gesture area as a coloured, touch-transparent strip on one screen edge. The
 * constructor reads gesture_settings and advanced_above_everything, picks the edge from the side
 * set for the current orientation, and attaches the strip; onConfigurationChanged re-picks the
 * edge on rotation and updates the window layout. onDraw paints a blue band over distance and,
 * beside it, the edge zones in translucent red and green. attach, detach and refreshLayout wrap
 * the window manager calls, and hide is detach.
 */
package com.welbero.swipenavigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class GestureEdgeView extends View {
    /**
     * A Gravity value of BOTTOM, LEFT or RIGHT; it stays 0 until a side string matches one of
     * them.
     */
    private int gravity;
    private Paint paint = new Paint();
    private int sensitivity;
    private int distance;
    private String portraitSide;
    private String landscapeSide;
    private int leftEdgeSize;
    private int rightEdgeSize;
    private boolean aboveEverything;

    public GestureEdgeView(Context context) {
        super(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("gesture_settings", Context.MODE_PRIVATE);
        sensitivity = sharedPreferences.getInt("gesture_sensitivity", Math.round(getResources().getDimension(R.dimen.default_gesture_sensitivity)));
        distance = sharedPreferences.getInt("gesture_distance", Math.round(getResources().getDimension(R.dimen.default_gesture_distance)));
        leftEdgeSize = sharedPreferences.getInt("gesture_left_edge_size", Math.round(getResources().getDimension(R.dimen.default_gesture_left_edge_size)));
        rightEdgeSize = sharedPreferences.getInt("gesture_right_edge_size", Math.round(getResources().getDimension(R.dimen.default_gesture_right_edge_size)));
        portraitSide = sharedPreferences.getString("gesture_portrait_side", getResources().getString(R.string.default_gesture_portrait_side));
        landscapeSide = sharedPreferences.getString("gesture_landscape_side", getResources().getString(R.string.default_gesture_landscape_side));
        aboveEverything = context.getSharedPreferences("advanced_settings", Context.MODE_PRIVATE).getBoolean("advanced_above_everything", getResources().getBoolean(R.bool.default_advanced_above_everything));
        // Landscape uses the landscape side and every other orientation the portrait side; a side
        // string other than bottom, left or right leaves gravity as it was.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (landscapeSide.equals("bottom")) {
                    gravity = Gravity.BOTTOM;
                }
                if (landscapeSide.equals("left")) {
                    gravity = Gravity.LEFT;
                }
                if (landscapeSide.equals("right")) {
                    gravity = Gravity.RIGHT;
                }
                break;
            default:
                if (portraitSide.equals("bottom")) {
                    gravity = Gravity.BOTTOM;
                }
                if (portraitSide.equals("left")) {
                    gravity = Gravity.LEFT;
                }
                if (portraitSide.equals("right")) {
                    gravity = Gravity.RIGHT;
                }
                break;
        }
        attach();
    }

    private WindowManager.LayoutParams getViewParams() {
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // Before Android O the above-everything option picks TYPE_SYSTEM_ERROR over
            // TYPE_SYSTEM_ALERT; from O on both use TYPE_APPLICATION_OVERLAY.
            if (!aboveEverything) {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
        }
        // Not touchable, so touches reach whatever lies beneath; the strip only shows the zones.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        int format = PixelFormat.TRANSLUCENT;
        // the strip spans the whole edge and is as thick as the gesture area
        if (gravity == Gravity.BOTTOM) {
            // Thickness is sensitivity plus distance, e.g. 30 + 20 = 50 px; any gravity other than
            // BOTTOM, including 0, sizes the width instead.
            height = sensitivity + distance;
        } else {
            width = sensitivity + distance;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type, flags, format);
        // Gravity pins the strip to its edge of the screen.
        params.gravity = gravity;
        return params;
    }

    /**
     * Removes the strip from the window; attach adds it back with freshly built parameters.
     */
    public void hide() {
        detach();
    }

    /**
     * The window manager rejects adding a view that is already attached, so calls to this
     * alternate with detach.
     */
    public void attach() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.addView(this, getViewParams());
        }
    }

    public void detach() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.removeView(this);
        }
    }

    /**
     * Applies freshly built parameters to the attached strip, so size and edge follow the current
     * gravity; the view must be attached.
     */
    public void refreshLayout() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.updateViewLayout(this, getViewParams());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Preferences are not read again here; only the edge is re-picked from the stored side
        // strings.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (landscapeSide.equals("bottom")) {
                    gravity = Gravity.BOTTOM;
                }
                if (landscapeSide.equals("left")) {
                    gravity = Gravity.LEFT;
                }
                if (landscapeSide.equals("right")) {
                    gravity = Gravity.RIGHT;
                }
                break;
            default:
                if (portraitSide.equals("bottom")) {
                    gravity = Gravity.BOTTOM;
                }
                if (portraitSide.equals("left")) {
                    gravity = Gravity.LEFT;
                }
                if (portraitSide.equals("right")) {
                    gravity = Gravity.RIGHT;
                }
                break;
        }
        // Moves and resizes the window to match the newly picked edge.
        refreshLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The zones lie on the screen edge and a blue band as deep as distance lies beyond them.
        // The zones are split along the edge into three red thirds, with green end zones sized by
        // leftEdgeSize and rightEdgeSize. Neighbouring zones are kept 1 px apart.
        int panelWidth = getWidth();
        int panelHeight = getHeight();
        // For LEFT the zones run from x = 0 to width - distance with the blue band on the inner
        // side; RIGHT mirrors this, and the default branch lays zones along x below a band at the
        // top.
        switch (gravity) {
            case Gravity.LEFT:
                // Alpha 100 of 255 keeps every zone see-through over what lies beneath.
                paint.setColor(Color.argb(100, 0, 0, 255));
                canvas.drawRect(panelWidth - distance, 0, panelWidth, panelHeight, paint);
                paint.setColor(Color.argb(100, 255, 0, 0));
                // The end zone nearest the top uses leftEdgeSize here, while the RIGHT branch puts
                // rightEdgeSize at the top.
                canvas.drawRect(0, leftEdgeSize + 1, panelWidth - distance, panelHeight / 3 - 1, paint);
                canvas.drawRect(0, panelHeight / 3 + 1, panelWidth - distance, (panelHeight / 3) * 2 - 1, paint);
                canvas.drawRect(0, (panelHeight / 3) * 2 + 1, panelWidth - distance, panelHeight - rightEdgeSize - 1, paint);
                paint.setColor(Color.argb(100, 0, 255, 0));
                canvas.drawRect(0, 0, panelWidth - distance, leftEdgeSize - 1, paint);
                canvas.drawRect(0, panelHeight - rightEdgeSize + 1, panelWidth - distance, panelHeight, paint);
                break;
            case Gravity.RIGHT:
                paint.setColor(Color.argb(100, 0, 0, 255));
                canvas.drawRect(0, 0, distance, panelHeight, paint);
                paint.setColor(Color.argb(100, 255, 0, 0));
                canvas.drawRect(distance, rightEdgeSize + 1, panelWidth, panelHeight / 3 - 1, paint);
                canvas.drawRect(distance, panelHeight / 3 + 1, panelWidth, (panelHeight / 3) * 2 - 1, paint);
                canvas.drawRect(distance, (panelHeight / 3) * 2 + 1, panelWidth, panelHeight - leftEdgeSize - 1, paint);
                paint.setColor(Color.argb(100, 0, 255, 0));
                canvas.drawRect(distance, 0, panelWidth, rightEdgeSize - 1, paint);
                canvas.drawRect(distance, panelHeight - leftEdgeSize + 1, panelWidth, panelHeight, paint);
                break;
            default:
                paint.setColor(Color.argb(100, 0, 0, 255));
                canvas.drawRect(0, 0, panelWidth, distance, paint);
                paint.setColor(Color.argb(100, 255, 0, 0));
                // Example, width 1080 and leftEdgeSize 100: green covers 0 to 99, then red 101 to
                // 359, 361 to 719 and 721 up to the right end zone.
                canvas.drawRect(leftEdgeSize + 1, distance, panelWidth / 3 - 1, panelHeight, paint);
                canvas.drawRect(panelWidth / 3 + 1, distance, (panelWidth / 3) * 2 - 1, panelHeight, paint);
                canvas.drawRect((panelWidth / 3) * 2 + 1, distance, panelWidth - rightEdgeSize - 1, panelHeight, paint);
                paint.setColor(Color.argb(100, 0, 255, 0));
                canvas.drawRect(0, distance, leftEdgeSize - 1, panelHeight, paint);
                canvas.drawRect(panelWidth - rightEdgeSize + 1, distance, panelWidth, panelHeight, paint);
                break;
        }
    }
}
