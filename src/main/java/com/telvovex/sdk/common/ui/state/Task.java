package com.telvovex.sdk.common.ui.state;

/**
 * One request of a screen and where it stands: state gets FLAG_FINISHED when the answer came,
 * and FLAG_LOADED as well when it was a success. execute() starts it afresh.
 */
public abstract class Task<T> extends FlagState {
    public static final int FLAG_FINISHED = 1;
    public static final int FLAG_LOADED = 2;

    public int state;

    public boolean isFinished() {
        return (state & FLAG_FINISHED) == FLAG_FINISHED;
    }

    public boolean isLoaded() {
        return (state & FLAG_LOADED) == FLAG_LOADED;
    }
}
