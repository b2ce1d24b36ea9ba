/*
 * Edits a color preference stored as an ARGB hex string, using a dialog with four 0–255 sliders
 * (one per channel), a live preview swatch and a numeric readout above each slider. The stored
 * string is read in onSetInitialValue or when the dialog view is built, and parsed to set the
 * sliders' starting positions. When the dialog closes with a positive result, the slider positions
 * are formatted back into an eight-digit hex string and persisted. A single listener,
 * onProgressChanged, serves all four sliders: it repaints the preview from every slider and
 * updates the readout of the one that moved. The view fields are assigned only in
 * onCreateDialogView, which is also where the listener is registered.
 */
package com.welbero.swipenavigation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class DialogColor extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    /**
     * Fallback used when nothing is persisted, in the #AARRGGBB form that Color.parseColor
     * accepts; its alpha of zero makes it fully transparent.
     */
    private String defaultColor = "#00000000";
    /**
     * Holds the string last read from storage or taken from the XML default, and is parsed each
     * time the dialog opens.
     */
    private String colorValue;

    private SeekBar alphaSeekBar;
    private TextView alphaText;

    private SeekBar redSeekBar;
    private TextView redText;

    private SeekBar greenSeekBar;
    private TextView greenText;

    private SeekBar blueSeekBar;
    private TextView blueText;

    private ImageView previewView;

    public DialogColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        // Reading the stored value again makes the dialog start from it even if it changed after
        // onSetInitialValue ran; without persistence, colorValue keeps what onSetInitialValue set.
        if (shouldPersist()) {
            colorValue = getPersistedString(defaultColor);
        }

        // Color.parseColor throws IllegalArgumentException on malformed text; for example,
        // "#80FF0000" gives alpha 128, red 255, green 0 and blue 0.
        int colorCode = Color.parseColor(colorValue);

        Resources resources = getContext().getResources();
        TypedArray attributes = getContext().obtainStyledAttributes(new TypedValue().data,
                new int[] {R.attr.dialogPreferredPadding});
        // The fallback -1 is returned when the theme lacks dialogPreferredPadding.
        int padding = attributes.getDimensionPixelSize(0, -1);
        attributes.recycle();

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, padding, padding, padding);

        previewView = new ImageView(getContext());
        previewView.setBackgroundColor(Color.argb(
                Color.alpha(colorCode),
                Color.red(colorCode),
                Color.green(colorCode),
                Color.blue(colorCode)));
        // The preview height is a dimension rounded to whole pixels.
        LinearLayout.LayoutParams previewViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Math.round(resources.getDimension(R.dimen.color_preview_height)));
        // The same padding also separates the swatch from the first channel row.
        previewViewParams.bottomMargin = padding;
        container.addView(previewView, previewViewParams);

        // Each channel follows the same pattern: a horizontal row holding a title and the current
        // number, then a full-width slider below it.
        LinearLayout alphaLayout = new LinearLayout(getContext());
        alphaLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView alphaTitle = new TextView(getContext(), null,
                android.R.attr.textAppearanceListItemSmall);
        alphaTitle.setText(resources.getString(R.string.color_alpha) + ": ");
        // Both wrap their content, so the title and value sit side by side.
        alphaLayout.addView(alphaTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        alphaText = new TextView(getContext(), null, android.R.attr.textAppearanceSmall);
        alphaText.setText(String.valueOf(Color.alpha(colorCode)));
        alphaLayout.addView(alphaText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        container.addView(alphaLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        alphaSeekBar = new SeekBar(getContext());
        // A maximum of 255 matches one byte per channel, which the two-digit hex format in
        // onDialogClosed relies on.
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(Color.alpha(colorCode));
        // Registering the listener after setProgress keeps the initial position from triggering
        // onProgressChanged, which reads all four sliders before the later ones are built.
        alphaSeekBar.setOnSeekBarChangeListener(this);

        container.addView(alphaSeekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout redLayout = new LinearLayout(getContext());
        redLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView redTitle = new TextView(getContext(), null,
                android.R.attr.textAppearanceListItemSmall);
        redTitle.setText(resources.getString(R.string.color_red) + ": ");
        redLayout.addView(redTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        redText = new TextView(getContext(), null, android.R.attr.textAppearanceSmall);
        redText.setText(String.valueOf(Color.red(colorCode)));
        redLayout.addView(redText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        container.addView(redLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        redSeekBar = new SeekBar(getContext());
        redSeekBar.setMax(255);
        redSeekBar.setProgress(Color.red(colorCode));
        // As with alpha, the listener is attached only after the start position is set.
        redSeekBar.setOnSeekBarChangeListener(this);

        container.addView(redSeekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout greenLayout = new LinearLayout(getContext());
        greenLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView greenTitle = new TextView(getContext(), null,
                android.R.attr.textAppearanceListItemSmall);
        greenTitle.setText(resources.getString(R.string.color_green) + ": ");
        greenLayout.addView(greenTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        greenText = new TextView(getContext(), null, android.R.attr.textAppearanceSmall);
        greenText.setText(String.valueOf(Color.green(colorCode)));
        greenLayout.addView(greenText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        container.addView(greenLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        greenSeekBar = new SeekBar(getContext());
        greenSeekBar.setMax(255);
        greenSeekBar.setProgress(Color.green(colorCode));
        greenSeekBar.setOnSeekBarChangeListener(this);

        container.addView(greenSeekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout blueLayout = new LinearLayout(getContext());
        blueLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView blueTitle = new TextView(getContext(), null,
                android.R.attr.textAppearanceListItemSmall);
        blueTitle.setText(resources.getString(R.string.color_blue) + ": ");
        blueLayout.addView(blueTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        blueText = new TextView(getContext(), null, android.R.attr.textAppearanceSmall);
        blueText.setText(String.valueOf(Color.blue(colorCode)));
        blueLayout.addView(blueText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        container.addView(blueLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        blueSeekBar = new SeekBar(getContext());
        blueSeekBar.setMax(255);
        blueSeekBar.setProgress(Color.blue(colorCode));
        blueSeekBar.setOnSeekBarChangeListener(this);

        container.addView(blueSeekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return container;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Cancelling leaves the stored string unchanged.
        if (positiveResult) {
            // %02X pads each channel to two uppercase hex digits, so alpha 128, red 255, green 0
            // and blue 10 give "#80FF000A".
            String color = String.format("#%02X%02X%02X%02X",
                    alphaSeekBar.getProgress(),
                    redSeekBar.getProgress(),
                    greenSeekBar.getProgress(),
                    blueSeekBar.getProgress());
            // colorValue is not updated here, and the next onCreateDialogView reads the persisted
            // string again.
            persistString(color);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string so it can go directly into colorValue and later into
        // parseColor.
        return a.getString(index);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The preview is rebuilt from all four sliders, not only the moved one, so it always shows
        // the full combination.
        previewView.setBackgroundColor(Color.argb(
                alphaSeekBar.getProgress(),
                redSeekBar.getProgress(),
                greenSeekBar.getProgress(),
                blueSeekBar.getProgress()));
        // SeekBar equality is object identity, so only the moved slider's readout changes.
        if (seekBar.equals(alphaSeekBar)) {
            alphaText.setText(String.valueOf(alphaSeekBar.getProgress()));
        }
        if (seekBar.equals(redSeekBar)) {
            redText.setText(String.valueOf(redSeekBar.getProgress()));
        }
        if (seekBar.equals(greenSeekBar)) {
            greenText.setText(String.valueOf(greenSeekBar.getProgress()));
        }
        if (seekBar.equals(blueSeekBar)) {
            blueText.setText(String.valueOf(blueSeekBar.getProgress()));
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored string is read, falling back to defaultColor. Otherwise the
        // XML default from onGetDefaultValue is adopted and written at once so that later reads
        // find it.
        if (restoreValue) {
            colorValue = getPersistedString(defaultColor);
        } else {
            colorValue = (String) defaultValue;
            persistString(colorValue);
        }
    }

    /**
     * Only continuous progress matters, so the start and end of a touch need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
