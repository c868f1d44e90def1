// Stand-in for com.gregacucnik.EditableSeekBar: a seek bar with a number field beside it, both
// showing one value between a minimum and a maximum. Moving the bar updates the field; a number
// typed in the field (confirmed with the keyboard's action key) moves the bar, or is reported as
// too high / too low and replaced by the limit. Every new value goes to the listener's a(int).
package com.gregacucnik;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class EditableSeekBar extends LinearLayout {

    /** The listener. */
    public interface OnEditableSeekBarChangeListener {
        /** The typed value was above the maximum. */
        void onEnteredValueTooHigh();

        /** The typed value was below the minimum. */
        void onEnteredValueTooLow();

        /** The value changed, from the bar or the field. */
        void onEditableSeekBarValueChanged(int value);

        /** SeekBar.OnSeekBarChangeListener.onProgressChanged. */
        void onEditableSeekBarProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        /** SeekBar.OnSeekBarChangeListener.onStartTrackingTouch. */
        void onStartTrackingTouch(SeekBar seekBar);

        /** SeekBar.OnSeekBarChangeListener.onStopTrackingTouch. */
        void onStopTrackingTouch(SeekBar seekBar);
    }

    private final SeekBar seekBar;
    private final EditText editText;
    private int minValue = 0;
    private int maxValue = 100;
    private int value = 0;
    private OnEditableSeekBarChangeListener listener;

    public EditableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setEms(3);
        addView(editText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setMax(maxValue - minValue);
        showValue();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onEditableSeekBarProgressChanged(bar, progress, fromUser);
                }
                if (fromUser) {
                    value = minValue + progress;
                    editText.setText(String.valueOf(value));
                    if (listener != null) {
                        listener.onEditableSeekBarValueChanged(value);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(bar);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                int typed;
                try {
                    typed = Integer.parseInt(editText.getText().toString());
                } catch (NumberFormatException e) {
                    showValue();
                    return false;
                }
                if (typed > maxValue) {
                    typed = maxValue;
                    if (listener != null) {
                        listener.onEnteredValueTooHigh();
                    }
                } else if (typed < minValue) {
                    typed = minValue;
                    if (listener != null) {
                        listener.onEnteredValueTooLow();
                    }
                }
                value = typed;
                showValue();
                if (listener != null) {
                    listener.onEditableSeekBarValueChanged(value);
                }
                return false;
            }
        });
    }

    public void setEditTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        seekBar.setMax(maxValue - minValue);
        setValue(value);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        seekBar.setMax(maxValue - minValue);
        setValue(value);
    }

    public void setValue(int newValue) {
        value = Math.max(minValue, Math.min(maxValue, newValue));
        showValue();
    }

    public void setOnEditableSeekBarChangeListener(OnEditableSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void showValue() {
        seekBar.setProgress(value - minValue);
        editText.setText(String.valueOf(value));
    }
}
