package com.telvovex.sdk.common.ui.state;

import android.os.Handler;
import android.os.Looper;

/**
 * Polls in rounds on the main thread, one interval apart. start() sets the next round; a round
 * polls when shouldPoll() says so and otherwise ends the polling. Whoever learns from a poll that
 * the work is not done calls start() again for the next round. onStop() runs when the polling
 * ends: a round that should not poll, or stop().
 */
public abstract class PollTask {
    private final int interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable round = new Runnable() {
        @Override
        public void run() {
            if (shouldPoll()) {
                poll();
            } else {
                onStop();
            }
        }
    };

    public PollTask(int interval) {
        this.interval = interval;
    }

    public abstract void poll();

    public abstract boolean shouldPoll();

    public abstract void onStop();

    public void start() {
        handler.removeCallbacks(round);
        handler.postDelayed(round, interval);
    }

    public void stop() {
        handler.removeCallbacks(round);
        onStop();
    }
}
