package com.pellevex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText wrapper for detecting the back key while editing, before the input method handles it.
 */
public class CustomEditText extends EditText {

    /**
     * custom back event listener
     */
    private BackEventListener onBackEvent;

    /**
     * constructor
     * 
     * @param context
     */
    public CustomEditText(Context context) {
        super(context);
        initialize();
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     */
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * constructor
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /** initialize custom text view */
    private void initialize() {

    }

    public BackEventListener getOnBackEvent() {
        return onBackEvent;
    }

    /**
     * custom pre-IME key handler for the back event
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // With no listener set, back keys pass straight to the default handling, so the input
        // method can still close itself.
        if (onBackEvent != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only the key-up is consumed, so the listener runs once per press; the key-down
                // still reaches the superclass.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackEvent.execute();
                    return true;
                }
            }
        }
        // Returning true above stops further dispatch, so the input method never sees that back
        // key-up.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackEvent(BackEventListener onBackEvent) {
        this.onBackEvent = onBackEvent;
    }

    /**
     * Custom back event listener
     */
    public interface BackEventListener {

        /**
         * execute the back event
         */
        public void execute();
    }
}
