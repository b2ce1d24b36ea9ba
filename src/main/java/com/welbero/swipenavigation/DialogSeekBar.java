/*
 * Edits an integer preference in a dialog that pairs a numeric text field with a slider, keeping
 * the two in step through currentValue. The bounds come from custom "min" and "max" attributes
 * that reference dimension resources. The slider's progress starts at 0 and is offset by minValue,
 * so progress p means the value minValue + p. Typing moves the slider, clamped to the range when
 * "force" is set, and dragging rewrites the text and notifies change listeners. The value is
 * persisted only when the dialog closes positively and the change listeners accept it.
 */
package com.welbero.swipenavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class DialogSeekBar extends DialogPreference {
    /**
     * Used as the fallback for the persisted value, and also as the "no resource" result of the
     * attribute lookups in the constructor.
     */
    private int defaultValue = 0;
    private int maxValue;
    private int minValue;
    private int currentValue;

    private boolean forceRange;

    private EditText valueEdit;
    private SeekBar valueSeekBar;

    public DialogSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The lookup returns defaultValue (0) when the attribute is absent, in which case maxValue
        // stays 0.
        int maxResId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/com.welbero.swipenavigation", "max",
                defaultValue);
        if (maxResId != 0) {
            // getDimension gives the resource's value in pixels for its unit, and the result is
            // rounded, so 12.5 becomes 13.
            maxValue = Math.round(context.getResources().getDimension(maxResId));
        }

        int minResId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/com.welbero.swipenavigation", "min",
                defaultValue);
        if (minResId != 0) {
            minValue = Math.round(context.getResources().getDimension(minResId));
        }

        // Without force, typed numbers outside min–max are kept as typed, and the slider only
        // shows its own clamped progress.
        this.forceRange =  attrs.getAttributeBooleanValue(
                "http://schemas.android.com/apk/res/com.welbero.swipenavigation", "force", false);
    }

    @Override
    protected View onCreateDialogView() {
        if (shouldPersist()) {
            // Reading the stored value again makes the dialog open on it, not on a value left over
            // from an earlier, cancelled edit.
            currentValue = getPersistedInt(defaultValue);
        }

        TypedArray attributes = getContext().obtainStyledAttributes(new TypedValue().data,
                new int[] {R.attr.dialogPreferredPadding});
        int padding = attributes.getDimensionPixelSize(0, -1);
        attributes.recycle();

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setGravity(Gravity.CENTER);

        valueEdit = new EditText(getContext());
        valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        valueEdit.setText(String.valueOf(currentValue));
        valueEdit.selectAll();
        // The post runs after the field is attached to the dialog window, which is when a
        // showSoftInput request can take effect.
        valueEdit.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(valueEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    // parseInt throws on a cleared field or a number too large for int, and the
                    // catch leaves currentValue at its last valid number.
                    currentValue = Integer.parseInt(charSequence.toString());
                    if (forceRange) {
                        // With min 10 and max 50, typing 80 stores 50 and typing 3 stores 10.
                        currentValue = Math.min(currentValue, maxValue);
                        currentValue = Math.max(currentValue, minValue);
                    }
                    // The progress is offset by the minimum, so the value 30 with min 10 gives
                    // progress 20. Because this call is not fromUser, the slider listener does not
                    // write back into the text being typed.
                    valueSeekBar.setProgress(currentValue - minValue);
                } catch (Exception ex) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        layout.addView(valueEdit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        valueSeekBar = new SeekBar(getContext());
        // The slider spans max minus min steps, so a range of 10 to 50 gives 40.
        valueSeekBar.setMax(maxValue - minValue);
        valueSeekBar.setProgress(currentValue - minValue);
        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignoring programmatic changes stops a loop in which the text watcher and the
                // slider keep rewriting each other.
                if (!fromUser) return;

                currentValue = minValue + progress;
                valueEdit.setText(String.valueOf(currentValue));
                // Moves the cursor to the end of the new text; the setText above also runs
                // onTextChanged, which parses the same number again.
                valueEdit.setSelection(valueEdit.getText().length());
                // Listeners are told about each slider drag. Persisting happens on close, where
                // they are asked once more and may reject the value.
                callChangeListener(currentValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        layout.addView(valueSeekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Listeners are asked once more here and can reject the final value; cancelling keeps the
        // stored one.
        if (positiveResult && callChangeListener(currentValue)) {
            persistInt(currentValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a dimension and rounded, as min and max are, and is boxed as
        // the Integer that onSetInitialValue casts.
        return Math.round(a.getDimension(index, defaultValue));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // this.defaultValue names the field, because the parameter of the same name holds the
            // object from onGetDefaultValue.
            currentValue = getPersistedInt(this.defaultValue);
        } else {
            currentValue = (Integer) defaultValue;
            persistInt(currentValue);
        }
    }
}
