package com.telvovex.sdk.ui.ball.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view horizontally. COLLAPSE moves it from its place by -distance (into the screen edge);
 * EXPAND brings it back from -distance to its place. The listener hears the animation's end.
 */
public class SlideAnimation {

    public enum Direction {EXPAND, COLLAPSE}

    private final View target;
    private final Animation animation;

    public SlideAnimation(Direction direction, int distance, int duration, View target,
                          Animation.AnimationListener listener) {
        this.target = target;
        if (direction == Direction.COLLAPSE) {
            this.animation = new TranslateAnimation(0, -distance, 0, 0);
        } else {
            this.animation = new TranslateAnimation(-distance, 0, 0, 0);
        }
        this.animation.setDuration(duration);
        // The view stays where the slide ends until the next slide starts.
        this.animation.setFillAfter(true);
        this.animation.setAnimationListener(listener);
    }

    public void play() {
        target.startAnimation(animation);
    }
}
