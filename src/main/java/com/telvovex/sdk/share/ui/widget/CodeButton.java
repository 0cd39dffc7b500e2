package com.telvovex.sdk.share.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The "get code" button: once a code is sent (START) it counts down a minute, disabled, before a
 * new code may be asked for.
 */
public class CodeButton extends Button {
    private static final int WAIT_SECONDS = 60;

    public enum CodeButtonState {
        START
    }

    private CharSequence idleText;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                stopTimer();
                return;
            }
            setText(getContext().getString(ResourceUtils.getStringId(getContext(), "nox_code_countdown"), secondsLeft));
            secondsLeft--;
            postDelayed(this, 1000);
        }
    };

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(CodeButtonState state) {
        stopTimer();
        idleText = getText();
        secondsLeft = WAIT_SECONDS;
        setEnabled(false);
        tick.run();
    }

    /**
     * Ends a running countdown and makes the button usable again.
     */
    public void stopTimer() {
        removeCallbacks(tick);
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
        setEnabled(true);
    }
}
