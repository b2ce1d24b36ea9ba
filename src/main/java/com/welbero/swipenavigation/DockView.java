/*
 * Draws a full-screen, touch-transparent overlay dock of action icons along one screen edge and
 * animates it toward the pointer position it is given. The constructor attaches the view to the
 * window manager, reads look and behaviour from the dock_settings preferences, and posts
 * loadActions, which fills parallel action, title and icon arrays from action_dock. Callers then
 * drive it with updatePointer, which picks the item under the pointer and builds its label bitmap,
 * read the chosen action with getAction, and finish with retract. onDraw eases each moving part
 * toward its target every frame, re-invalidating until all settle, and removes the overlay once
 * retracted and still.
 */
package com.welbero.swipenavigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;

public class DockView extends View {
    /**
     * Parallel arrays indexed by item: action names, display titles and loaded icons; loadActions
     * sizes icons to itemCount from the icon list, so the action and title lists need at least as
     * many entries.
     */
    private String[] actionNames;
    private String[] titles;
    private Drawable[] icons;
    /**
     * Current item centres in view pixels; onDraw sets the coordinate along the edge directly each
     * frame and eases only the one across it.
     */
    private float[] itemX;
    private float[] itemY;
    /**
     * Set by retract and never cleared; once true every target lies past the edge and the view
     * removes itself when motion stops.
     */
    private boolean retracted;
    private float touchX;
    private float touchY;
    private int viewWidth;
    private int viewHeight;
    private int labelWidth;
    private int labelHeight;
    /**
     * Index of the item under the pointer, or -1 when the pointer maps outside the row.
     */
    private int selectedIndex = -1;
    private Drawable labelDrawable;
    /**
     * Label anchor as drawn; it eases toward the selected item's label anchor rather than jumping.
     */
    private float animatedLabelX;
    private float animatedLabelY;
    /**
     * Stays 0 until loadActions runs with a non-empty action list, so updatePointer returns early
     * and onDraw draws no items.
     */
    private int itemCount;
    private int distantIconSize;
    private int closeIconSize;
    private int distantMargin;
    private int closeMargin;
    private int iconSpacing;
    private int textMargin;
    private int backgroundSize;
    /**
     * Background distance from its shown position: 0 is fully shown, -backgroundSize is fully
     * pushed past the edge.
     */
    private float slideOffset;
    /**
     * True when any value was still more than 0.5 px from its target in the last onDraw; a redraw
     * is then already queued, so retract and updatePointer skip their own invalidate.
     */
    private boolean animating;
    /**
     * getRootView() is the top of this view's hierarchy, and the constructor adds this view itself
     * as the window, so this takes the whole overlay off the screen.
     */
    Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.removeViewImmediate(getRootView());
            }
        }
    };
    /**
     * Easing factor: each frame a moving value covers speed * 0.004 of its remaining gap to its
     * target.
     */
    private int speed;
    private int iconSizeStrength;
    private int marginStrength;
    private int textSize;
    private Paint textPaint;
    private Paint highlightPaint;
    private boolean soundEnabled;
    private int vibrationMs;
    private GradientDrawable background;
    private String side;

    public DockView(Context context) {
        super(context);
        // Attaching comes first; the window size arrives later through onSizeChanged.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.addView(this, getViewParams());
        }
        // Each setting falls back to its preset resource value when the preference is absent;
        // dimensions are rounded to whole pixels.
        SharedPreferences sharedPreferences = context.getSharedPreferences("dock_settings", Context.MODE_PRIVATE);
        distantIconSize = sharedPreferences.getInt("dock_icon_distant_size", Math.round(getResources().getDimension(R.dimen.preset0_dock_icon_distant_size)));
        closeIconSize = sharedPreferences.getInt("dock_icon_close_size", Math.round(getResources().getDimension(R.dimen.preset0_dock_icon_close_size)));
        distantMargin = sharedPreferences.getInt("dock_icon_distant_margin", Math.round(getResources().getDimension(R.dimen.preset0_dock_icon_distant_margin)));
        closeMargin = sharedPreferences.getInt("dock_icon_close_margin", Math.round(getResources().getDimension(R.dimen.preset0_dock_icon_close_margin)));
        iconSpacing = sharedPreferences.getInt("dock_icon_spacing", Math.round(getResources().getDimension(R.dimen.preset0_dock_icon_spacing)));
        textMargin = sharedPreferences.getInt("dock_text_margin", Math.round(getResources().getDimension(R.dimen.preset0_dock_text_margin)));
        backgroundSize = sharedPreferences.getInt("dock_background_size", Math.round(getResources().getDimension(R.dimen.preset0_dock_background_size)));
        // Starting at -backgroundSize keeps the background fully beyond the edge, so the first
        // frames slide it in.
        slideOffset = -backgroundSize;
        speed = sharedPreferences.getInt("dock_speed", Math.round(getResources().getDimension(R.dimen.preset0_dock_speed)));
        iconSizeStrength = sharedPreferences.getInt("dock_icon_size_strength", Math.round(getResources().getDimension(R.dimen.preset0_dock_icon_size_strength)));
        marginStrength = sharedPreferences.getInt("dock_icon_margin_strength", Math.round(getResources().getDimension(R.dimen.preset0_dock_icon_margin_strength)));
        String backgroundColorStart = sharedPreferences.getString("dock_color_start", getResources().getString(R.string.preset0_dock_color_start));
        String backgroundColorEnd = sharedPreferences.getString("dock_color_end", getResources().getString(R.string.preset0_dock_color_end));
        textSize = sharedPreferences.getInt("dock_text_size", Math.round(getResources().getDimension(R.dimen.preset0_dock_text_size)));
        String textColor = sharedPreferences.getString("dock_color_text", getResources().getString(R.string.preset0_dock_color_text));
        String textColorBackground = sharedPreferences.getString("dock_color_text_background", getResources().getString(R.string.preset0_dock_color_text_background));
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                side = sharedPreferences.getString("dock_portrait_side", getResources().getString(R.string.default_dock_portrait_side));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                side = sharedPreferences.getString("dock_landscape_side", getResources().getString(R.string.default_dock_landscape_side));
                break;
        }
        int bgcs = Color.parseColor(backgroundColorStart);
        int bgce = Color.parseColor(backgroundColorEnd);
        // No background is made for a zero size or when both gradient colours are fully
        // transparent, and onDraw then skips the background.
        if (backgroundSize != 0 && (Color.alpha(bgcs) != 0 || Color.alpha(bgce) != 0)) {
            // The gradient runs from the start colour at the dock's edge to the end colour inward;
            // a side string other than these four leaves background null.
            switch (side) {
                case "top":
                    background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{bgcs, bgce});
                    break;
                case "bottom":
                    background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{bgcs, bgce});
                    break;
                case "left":
                    background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bgcs, bgce});
                    break;
                case "right":
                    background = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{bgcs, bgce});
                    break;
            }
        }
        int textc = Color.parseColor(textColor);
        // Labels are built only when the text colour has some opacity; otherwise textPaint stays
        // null and updatePointer never builds a label.
        if (Color.alpha(textc) != 0) {
            textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(true);
            textPaint.setAntiAlias(true);
            textPaint.setColor(textc);
            textPaint.setTextAlign(Paint.Align.CENTER);
            int textcbg = Color.parseColor(textColorBackground);
            // a transparent label background turns into an opaque text shadow instead
            if (Color.alpha(textcbg) == 0) {
                textPaint.setShadowLayer(textSize / 4, 0, 0, Color.rgb(Color.red(textcbg), Color.green(textcbg), Color.blue(textcbg)));
            } else {
                // A label background with any opacity is painted as a rounded box behind the text
                // instead of a shadow.
                highlightPaint = new Paint();
                highlightPaint.setColor(textcbg);
            }
        }
        soundEnabled = sharedPreferences.getBoolean("dock_sound", getResources().getBoolean(R.bool.default_dock_sound));
        vibrationMs = sharedPreferences.getInt("dock_vibration", Math.round(getResources().getDimension(R.dimen.default_dock_vibration)));
        // playSoundEffect in getAction only sounds when sound effects are enabled on this view.
        if (soundEnabled) {
            setSoundEffectsEnabled(true);
        }
        // Deferred with post so it runs after the constructor returns; loadActions places items
        // from viewWidth, viewHeight, touchX and touchY, and updatePointer then selects from the
        // stored pointer.
        post(new Runnable() {
            @Override
            public void run() {
                loadActions();
                updatePointer(touchX, touchY);
            }
        });
    }

    /**
     * Reads the dock's items and places each just beyond the chosen edge at the row position for
     * the current pointer.
     */
    private void loadActions() {
        SharedPreferences itemParams = getContext().getSharedPreferences("action_dock", Context.MODE_PRIVATE);
        // An empty action list leaves the arrays unset and itemCount at 0.
        String actionsString = itemParams.getString("action", "");
        if (!actionsString.equals("")) {
            String titlesString = itemParams.getString("title", "");
            String iconsString = itemParams.getString("icon", "");
            // The -1 limit keeps trailing empty fields, so entries stay aligned by position across
            // the three lists.
            actionNames = actionsString.split("\\|", -1);
            titles = titlesString.split("\\|", -1);
            String[] iconNames = iconsString.split("\\|", -1);
            // The item count comes from the icon list length alone.
            itemCount = iconNames.length;
            icons = new Drawable[itemCount];
            itemX = new float[itemCount];
            itemY = new float[itemCount];
            for (int i = 0; i < itemCount; i++) {
                // An empty icon name falls back to loading the icon by the action name.
                if (iconNames[i].equals("")) {
                    icons[i] = IconLoader.loadDrawable(getContext(), actionNames[i]);
                } else {
                    icons[i] = IconLoader.loadDrawable(getContext(), iconNames[i]);
                }
                // items start just outside the screen edge they slide in from
                switch (side) {
                    case "top":
                        // Row position: items sit iconSpacing apart and shift against the pointer,
                        // so sweeping it across the width scrolls the whole row past it. Example,
                        // width 1080, 4 items, spacing 200, pointer 540: 1080 / 4 = 270, 540 / 270
                        // = 2, so item i sits at 540 + (i + 0.5) * 200 - 400, giving 240, 440, 640
                        // and 840.
                        itemX[i] = viewWidth / 2 + (i + 0.5F) * iconSpacing - (touchX / (viewWidth / itemCount)) * iconSpacing;
                        itemY[i] = -closeIconSize;
                        break;
                    case "bottom":
                        itemX[i] = viewWidth / 2 + (i + 0.5F) * iconSpacing - (touchX / (viewWidth / itemCount)) * iconSpacing;
                        itemY[i] = viewHeight + closeIconSize;
                        break;
                    case "left":
                        itemX[i] = -closeIconSize;
                        itemY[i] = (int) (viewHeight / 2 + (i + 0.5F) * iconSpacing - (touchY / (viewHeight / itemCount)) * iconSpacing);
                        break;
                    case "right":
                        itemX[i] = viewWidth + closeIconSize;
                        itemY[i] = viewHeight / 2 + (i + 0.5F) * iconSpacing - (touchY / (viewHeight / itemCount)) * iconSpacing;
                        break;
                }
            }
        }
    }

    /**
     * Full-screen translucent overlay window; FLAG_NOT_TOUCHABLE lets every touch pass to what
     * lies below, so the dock learns the pointer only through updatePointer.
     */
    private WindowManager.LayoutParams getViewParams() {
        int type;
        // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O on; earlier versions
        // use TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        int format = PixelFormat.TRANSLUCENT;
        return new WindowManager.LayoutParams(width, height, type, flags, format);
    }

    /**
     * Starts the slide-out; onDraw then moves all targets past the edge and removes the view once
     * nothing moves.
     */
    public void retract() {
        retracted = true;
        if (!animating) {
            invalidate();
        }
    }

    /**
     * Stores the pointer, maps it to the row index whose centre is nearest, and rebuilds the label
     * bitmap only when that index changes.
     */
    public void updatePointer(float x, float y) {
        touchX = x;
        touchY = y;
        // Before loadActions has filled the row there is nothing to select, but the pointer is
        // still kept for it.
        if (itemCount == 0) {
            return;
        }
        // index of the item under the pointer along the dock axis
        int newSelectedIndex = -1;
        switch (side) {
            case "top":
                // Inverse of the row position formula in loadActions. Example, width 1080, 4
                // items, spacing 200, pointer 600: (600 - 100 - 540 + (600 / 270) * 200) / 200 =
                // 404.4 / 200, rounded to 2, and item 2 sits at about 596.
                newSelectedIndex = Math.round((touchX - iconSpacing / 2 - viewWidth / 2 + (touchX / (viewWidth / itemCount)) * iconSpacing) / iconSpacing);
                break;
            case "bottom":
                newSelectedIndex = Math.round((touchX - iconSpacing / 2 - viewWidth / 2 + (touchX / (viewWidth / itemCount)) * iconSpacing) / iconSpacing);
                break;
            case "left":
                newSelectedIndex = Math.round((touchY - iconSpacing / 2 - viewHeight / 2 + (touchY / (viewHeight / itemCount)) * iconSpacing) / iconSpacing);
                break;
            case "right":
                newSelectedIndex = Math.round((touchY - iconSpacing / 2 - viewHeight / 2 + (touchY / (viewHeight / itemCount)) * iconSpacing) / iconSpacing);
                break;
        }
        if (newSelectedIndex >= 0 && newSelectedIndex < itemCount) {
            if (selectedIndex != newSelectedIndex) {
                // Coming from no selection the label starts at the new item's anchor instead of
                // gliding in from an old spot; between items it keeps its place and onDraw eases
                // it across.
                if (selectedIndex == -1) {
                    switch (side) {
                        case "top":
                            animatedLabelX = itemX[newSelectedIndex];
                            animatedLabelY = itemY[newSelectedIndex] + closeIconSize / 2 + textMargin;
                            break;
                        case "bottom":
                            animatedLabelX = itemX[newSelectedIndex];
                            animatedLabelY = itemY[newSelectedIndex] - closeIconSize / 2 - textMargin;
                            break;
                        case "left":
                            animatedLabelX = itemX[newSelectedIndex] + closeIconSize / 2 + textMargin;
                            animatedLabelY = itemY[newSelectedIndex];
                            break;
                        case "right":
                            animatedLabelX = itemX[newSelectedIndex] - closeIconSize / 2 - textMargin;
                            animatedLabelY = itemY[newSelectedIndex];
                            break;
                    }
                }
                selectedIndex = newSelectedIndex;
                // Without a text paint no label is ever built, so labelDrawable stays null.
                if (textPaint != null) {
                    String text = titles[selectedIndex];
                    // The label is padded by half the text size in width and is 1.5 text sizes
                    // tall; for 40 px text it is 60 px tall with the centred baseline at 30 + 13 =
                    // 43.
                    labelWidth = Math.round(textPaint.measureText(text)) + textSize / 2;
                    labelHeight = textSize + textSize / 2;
                    Bitmap labelBitmap = Bitmap.createBitmap(labelWidth, labelHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(labelBitmap);
                    if (highlightPaint != null) {
                        canvas.drawRoundRect(new RectF(0, 0, labelWidth, labelHeight), 6, 6, highlightPaint);
                    }
                    canvas.drawText(text, labelWidth / 2, labelHeight / 2 + textSize / 3, textPaint);
                    labelDrawable = new BitmapDrawable(getResources(), labelBitmap);
                }
            }
        } else {
            // Outside the row the selection and label are cleared together, so getAction returns
            // null and onDraw draws no label.
            selectedIndex = -1;
            labelDrawable = null;
        }
        if (!animating) {
            invalidate();
        }
    }

    /**
     * Returns the selected item's action name after a click sound and vibration when configured,
     * or null without feedback when nothing is selected.
     */
    public String getAction() {
        if (selectedIndex != -1) {
            if (soundEnabled) {
                playSoundEffect(SoundEffectConstants.CLICK);
            }
            if (vibrationMs > 0) {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(vibrationMs);
                }
            }
            return actionNames[selectedIndex];
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cleared here and set again by any value still more than 0.5 px from its target this
        // frame.
        animating = false;

        if (background != null) {
            float newOffset;
            if (retracted) {
                newOffset = -backgroundSize;
            } else {
                newOffset = 0;
            }
            // Eases by speed * 0.004 of the remaining gap per frame: with speed 50 that is 0.2, so
            // a 100 px gap shrinks to 80, then 64, and so on.
            slideOffset += (newOffset - slideOffset) * speed * 0.004F;
            if (slideOffset < newOffset - 0.5 || slideOffset > newOffset + 0.5) {
                animating = true;
            }
            int roundedOffset = Math.round(slideOffset);
            switch (side) {
                case "top":
                    // Offsets count inward from the edge, so -backgroundSize places the band just
                    // beyond the edge on every side.
                    background.setBounds(0, roundedOffset, viewWidth, roundedOffset + backgroundSize);
                    break;
                case "bottom":
                    background.setBounds(0, viewHeight - roundedOffset - backgroundSize, viewWidth, viewHeight - roundedOffset);
                    break;
                case "left":
                    background.setBounds(roundedOffset, 0, roundedOffset + backgroundSize, viewHeight);
                    break;
                case "right":
                    background.setBounds(viewWidth - roundedOffset - backgroundSize, 0, viewWidth - roundedOffset, viewHeight);
                    break;
            }
            background.draw(canvas);
        }

        float itemCenterX;
        float itemTargetX;
        float itemCenterY;
        float itemTargetY;
        float itemDistance = 0;
        for (int i = 0; i < itemCount; i++) {
            // items closer to the pointer move further from the edge and grow larger
            switch (side) {
                case "top":
                    // Distance uses the item's position from the previous frame, before it is
                    // updated below.
                    itemDistance = Math.abs(itemX[i] - touchX);
                    itemCenterX = viewWidth / 2 + (i + 0.5F) * iconSpacing - (touchX / (viewWidth / itemCount)) * iconSpacing;
                    if (retracted) {
                        itemTargetY = -closeIconSize;
                    } else {
                        // (cos(min(marginStrength * distance * 0.0002, 3.14)) + 1) / 2 is 1 at
                        // distance 0 and falls to about 0 once the product reaches 3.14, so an
                        // item sits at closeMargin under the pointer and distantMargin far away.
                        // Example, strength 50, distance 157: cos(1.57) is about 0, giving the
                        // midpoint.
                        itemTargetY = distantMargin + (closeMargin - distantMargin) * (((float) Math.cos(Math.min(marginStrength * itemDistance * 0.0002F, 3.14F)) + 1.0F) / 2.0F);
                    }
                    // Along the edge the item follows the pointer at once; only its distance from
                    // the edge is eased.
                    itemX[i] = itemCenterX;
                    itemY[i] += (itemTargetY - itemY[i]) * speed * 0.004F;
                    if ((itemY[i] < itemTargetY - 0.5) || (itemY[i] > itemTargetY + 0.5)) {
                        animating = true;
                    }
                    break;
                case "bottom":
                    itemDistance = Math.abs(itemX[i] - touchX);
                    itemCenterX = viewWidth / 2 + (i + 0.5F) * iconSpacing - (touchX / (viewWidth / itemCount)) * iconSpacing;
                    if (retracted) {
                        itemTargetY = viewHeight + closeIconSize;
                    } else {
                        itemTargetY = viewHeight - distantMargin - (closeMargin - distantMargin) * (((float) Math.cos(Math.min(marginStrength * itemDistance * 0.0002F, 3.14F)) + 1.0F) / 2.0F);
                    }
                    itemX[i] = itemCenterX;
                    itemY[i] += (itemTargetY - itemY[i]) * speed * 0.004F;
                    if ((itemY[i] < itemTargetY - 0.5) || (itemY[i] > itemTargetY + 0.5)) {
                        animating = true;
                    }
                    break;
                case "left":
                    // On vertical edges distance is measured along y instead, and x is the eased
                    // coordinate.
                    itemDistance = Math.abs(itemY[i] - touchY);
                    if (retracted) {
                        itemTargetX = -closeIconSize;
                    } else {
                        itemTargetX = distantMargin + (closeMargin - distantMargin) * (((float) Math.cos(Math.min(marginStrength * itemDistance * 0.0002F, 3.14F)) + 1.0F) / 2.0F);
                    }
                    itemCenterY = (int) (viewHeight / 2 + (i + 0.5F) * iconSpacing - (touchY / (viewHeight / itemCount)) * iconSpacing);
                    itemX[i] += (itemTargetX - itemX[i]) * speed * 0.004F;
                    itemY[i] = itemCenterY;
                    if ((itemX[i] < itemTargetX - 0.5) || (itemX[i] > itemTargetX + 0.5)) {
                        animating = true;
                    }
                    break;
                case "right":
                    itemDistance = Math.abs(itemY[i] - touchY);
                    if (retracted) {
                        itemTargetX = viewWidth + closeIconSize;
                    } else {
                        itemTargetX = viewWidth - distantMargin - (closeMargin - distantMargin) * (((float) Math.cos(Math.min(marginStrength * itemDistance * 0.0002F, 3.14F)) + 1.0F) / 2.0F);
                    }
                    itemCenterY = viewHeight / 2 + (i + 0.5F) * iconSpacing - (touchY / (viewHeight / itemCount)) * iconSpacing;
                    itemX[i] += (itemTargetX - itemX[i]) * speed * 0.004F;
                    itemY[i] = itemCenterY;
                    if ((itemX[i] < itemTargetX - 0.5) || (itemX[i] > itemTargetX + 0.5)) {
                        animating = true;
                    }
                    break;
            }
            itemCenterX = Math.round(itemX[i]);
            itemCenterY = Math.round(itemY[i]);

            // Icon size follows the same cosine curve with iconSizeStrength: distant 80, close 160
            // and scale 0.5 give 120 px, drawn 60 px each side of the centre.
            float iconScale = ((float) Math.cos(Math.min(iconSizeStrength * itemDistance * 0.0002F, 3.14F)) + 1.0F) / 2.0F;
            int iconSize = Math.round(distantIconSize + iconScale * (closeIconSize - distantIconSize));
            int iconOffset = iconSize / 2;
            icons[i].setBounds(Math.round(itemCenterX) - iconOffset, Math.round(itemCenterY) - iconOffset, Math.round(itemCenterX) + iconOffset, Math.round(itemCenterY) + iconOffset);
            icons[i].draw(canvas);
        }

        // No label while retracting; labelDrawable is non-null only with a valid selectedIndex,
        // since updatePointer clears both together.
        if (labelDrawable != null && !retracted) {
            float newAnimatedLabelX = 0;
            float newAnimatedLabelY = 0;
            switch (side) {
                case "top":
                    // The anchor lies half a close icon plus textMargin inward from the item
                    // centre, the same point updatePointer uses as the start.
                    newAnimatedLabelX = itemX[selectedIndex];
                    newAnimatedLabelY = itemY[selectedIndex] + closeIconSize / 2 + textMargin;
                    break;
                case "bottom":
                    newAnimatedLabelX = itemX[selectedIndex];
                    newAnimatedLabelY = itemY[selectedIndex] - closeIconSize / 2 - textMargin;
                    break;
                case "left":
                    newAnimatedLabelX = itemX[selectedIndex] + closeIconSize / 2 + textMargin;
                    newAnimatedLabelY = itemY[selectedIndex];
                    break;
                case "right":
                    newAnimatedLabelX = itemX[selectedIndex] - closeIconSize / 2 - textMargin;
                    newAnimatedLabelY = itemY[selectedIndex];
                    break;
            }
            animatedLabelX += (newAnimatedLabelX - animatedLabelX) * speed * 0.004F;
            animatedLabelY += (newAnimatedLabelY - animatedLabelY) * speed * 0.004F;
            int labelOffsetX = Math.round(animatedLabelX);
            int labelOffsetY = Math.round(animatedLabelY);
            switch (side) {
                case "top":
                    // The label extends inward from the anchor and is centred on the other axis.
                    labelDrawable.setBounds(labelOffsetX - labelWidth / 2, labelOffsetY, labelOffsetX + labelWidth / 2, labelOffsetY + labelHeight);
                    break;
                case "bottom":
                    labelDrawable.setBounds(labelOffsetX - labelWidth / 2, labelOffsetY - labelHeight, labelOffsetX + labelWidth / 2, labelOffsetY);
                    break;
                case "left":
                    labelDrawable.setBounds(labelOffsetX, labelOffsetY - labelHeight / 2, labelOffsetX + labelWidth, labelOffsetY + labelHeight / 2);
                    break;
                case "right":
                    labelDrawable.setBounds(labelOffsetX - labelWidth, labelOffsetY - labelHeight / 2, labelOffsetX, labelOffsetY + labelHeight / 2);
                    break;
            }
            labelDrawable.draw(canvas);
            if (animatedLabelX < newAnimatedLabelX - 0.5 || animatedLabelX > newAnimatedLabelX + 0.5) {
                animating = true;
            }
            if (animatedLabelY < newAnimatedLabelY - 0.5 || animatedLabelY > newAnimatedLabelY + 0.5) {
                animating = true;
            }
        }
        super.onDraw(canvas);

        // keep redrawing while anything moves; once fully retracted, remove the overlay
        if (animating) {
            invalidate();
        } else if (retracted) {
            // Posted so removal runs after this draw pass has finished.
            post(removeRunnable);
        }
    }

    @Override
    protected void onSizeChanged(int newW, int newH, int oldW, int oldH) {
        super.onSizeChanged(newW, newH, oldW, oldH);
        // The size feeds every row and edge position; both stay 0 until the first layout.
        viewWidth = newW;
        viewHeight = newH;
    }
}
