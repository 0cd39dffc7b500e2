/*
 * Shows the expanded floating ball, which can be dragged, tapped, snapped to a side and animated
 * into or out of the dock. Touches on the logo flow through `onTouch`: a press records a tap area,
 * and a move leaving it turns the gesture into a drag handled by `onDrag`. A release then either
 * snaps the ball to the nearer horizontal bound through `SnapRunnable`, or counts as a tap that
 * opens the user center. Position state lives in the shared manager. `ballPosition` holds the ball
 * center and the open layout params hold the window's top-left corner, so every write converts by
 * half the ball size. The manager's status gates each path.
 */
package com.telvovex.sdk.ui.ball.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.common.ui.util.DensityUtils;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.report.ActionReporter;
import com.telvovex.sdk.tracking.EventTracker;
import com.telvovex.sdk.ui.ball.anim.SlideAnimation;
import com.telvovex.sdk.ui.ball.controller.FloatWindowManager;
import com.telvovex.sdk.utils.ResourceUtils;

public class BallOpenView extends LinearLayout implements View.OnTouchListener {
    private static final String TAG = BallOpenView.class.getName();

    private SlideAnimation expandRightAnim;
    private SlideAnimation expandLeftAnim;
    private SlideAnimation collapseRightAnim;
    private SlideAnimation collapseLeftAnim;
    private View logoView;
    private ImageView dotLeft;
    private ImageView dotRight;
    /**
     * pointer to the active dot
     */
    private ImageView currentDot;
    private Context context;
    /**
     * Cached [min, max] of the ball center, filled by `init` and refreshed only when the getters
     * are called with `recalc` true.
     */
    public int[] horizontalBounds = null;
    public int[] verticalBounds = null;
    private FloatWindowManager windowManager;
    /**
     * The snap currently posted on `handler`, or null; `onDrag` stops it before starting a new one
     * or dragging.
     */
    private SnapRunnable snapTask;
    private Handler handler;
    /**
     * Reset on each press and set once the finger leaves `touchArea`; it decides whether a release
     * ends a drag or is a tap.
     */
    private boolean hasDragged = false;
    /* cached size of the ball in pixels */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    /* click detection area. */
    private Rect touchArea = new Rect();

    public BallOpenView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BallOpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Example with a 96px ball and an m px margin: the horizontal range is [48 + m, width - (m +
     * 48)], so a raw x of 10 becomes 48 + m.
     */
    private int clampToEdge(Orientation orientation, int coord) {
        int[] range = orientation == Orientation.HORIZONTAL ? getHorizontalBounds(false) : getVerticalBounds(false);

        if (coord > range[1]) {
            coord = range[1];
        } else if (coord < range[0]) {
            coord = range[0];
        }

        return coord;
    }

    /**
     * Runs only while status is 1 or 2, and sets status 2 so later moves and the snap's end know a
     * drag is in progress.
     */
    private void onDrag(MotionEvent event) {
        if (this.windowManager.getStatus() == 1
                || this.windowManager.getStatus() == 2) {
            this.windowManager.setCurrentStatus(2);
        } else {
            return;
        }
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        rawX = clampToEdge(Orientation.HORIZONTAL, rawX);
        rawY = clampToEdge(Orientation.VERTICAL, rawY);

        int oldX = this.windowManager.ballPosition[0];
        int oldY = this.windowManager.ballPosition[1];

        // `onTouch` also calls this on release, so the same method both moves the ball and
        // finishes the drag.
        boolean isup = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;

        if (!isup) {
            // A drag stops a snap still running, so the snap no longer moves the window; once is
            // enough, not on every move.
            if (this.snapTask != null) {
                this.snapTask.stop();
                this.snapTask = null;
            }
            /* threshold to avoid fruitless panning */
            if (Math.abs(rawX - oldX) > 8 || Math.abs(rawY - oldY) > 8) {
                // The finger is taken as the ball center, so the window's top-left corner sits
                // half a ball up and left of it.
                this.windowManager.getOpenLayoutParams().x = rawX - getCalcWidth() / 2;
                this.windowManager.getOpenLayoutParams().y = rawY - getCalcHeight() / 2;
                this.windowManager.updateBall();
                this.windowManager.ballPosition[0] = rawX;
                this.windowManager.ballPosition[1] = rawY;
                // Moving can change the docked side, so the dot is swapped to the side away from
                // the edge.
                updateActiveDot();
            }
        } else {
            // Snaps x to the bound on the nearer half and keeps y. Example with a screen 1080px
            // wide: a release at x 500 (at most 540) goes to the minimum bound.
            int[] endPos = new int[]{0, 0};
            if (rawX <= this.windowManager.screenInfo.width / 2) {
                endPos[0] = getHorizontalBounds(false)[0];
            } else {
                endPos[0] = getHorizontalBounds(false)[1];
            }
            endPos[1] = rawY;
            if (this.snapTask != null) {
                // `stop` also rewrites `ballPosition` from the window's current params, so the new
                // snap starts where the window actually is.
                this.snapTask.stop();
            }
            // `startPos` is the manager's own `ballPosition` array, not a copy; `run` reads it on
            // every tick.
            this.snapTask = new SnapRunnable(this.windowManager.ballPosition, endPos);
            this.handler.post(this.snapTask);
        }
    }

    /**
     * Order matters: the manager supplies density for the sizes, and `initViews` must set
     * `logoView` before `createAnimations` uses it.
     */
    private void init() {
        this.windowManager = FloatWindowManager.getInstance();
        this.handler = new Handler();
        initViews();
        bindTouchListener();
        /* calc bounds */
        getHorizontalBounds(false);
        getVerticalBounds(false);
        createAnimations();
    }

    private void initViews() {
        inflate(this.context, ResourceUtils.getLayoutId(this.context, "nox_view_ball"), this);
        this.logoView = findViewById(ResourceUtils.getId(this.context, "rl_logo"));
        this.dotLeft = (ImageView) findViewById(ResourceUtils.getId(this.context, "iv_dot_l"));
        this.dotRight = (ImageView) findViewById(ResourceUtils.getId(this.context, "iv_dot_r"));
        this.currentDot = this.dotLeft;
    }

    private void bindTouchListener() {
        this.logoView.setOnTouchListener(this);
    }

    /**
     * Create instances of the slide animations that get played during
     * collapse and expand events.
     */
    private void createAnimations() {
        // Each slide moves the logo by exactly one ball width.
        int animateDistance = getCalcWidth();
        Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a 20ms delay, the ball window is swapped for the dock only if status is
                // still 3, so a status change during the animation cancels the swap.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (windowManager.getStatus() == 3) {
                            windowManager.removeBall();
                            windowManager.showDock();
                        }
                    }
                }, 20);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        Animation.AnimationListener expandListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only status 4 finishes the expand: the ball is placed back at `ballPosition`,
                // status returns to 1 and the heartbeat is rescheduled.
                BallOpenView.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BallOpenView.this.windowManager.getStatus() == 4) {
                            moveTo(BallOpenView.this.windowManager.ballPosition);
                            BallOpenView.this.windowManager.updateBall();
                            BallOpenView.this.windowManager.setCurrentStatus(1);
                            BallOpenView.this.windowManager.scheduleHeartbeat();
                        }
                    }
                }, 20);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        // The positive distance is played when the ball is on side 1 and the negative one
        // otherwise; see `animateToEdge`.
        this.collapseRightAnim = new SlideAnimation(SlideAnimation.Direction.COLLAPSE, animateDistance, 500, this.logoView, collapseListener);
        this.collapseLeftAnim = new SlideAnimation(SlideAnimation.Direction.COLLAPSE, -animateDistance, 500, this.logoView, collapseListener);
        this.expandRightAnim = new SlideAnimation(SlideAnimation.Direction.EXPAND, animateDistance, 500, this.logoView, expandListener);
        this.expandLeftAnim = new SlideAnimation(SlideAnimation.Direction.EXPAND, -animateDistance, 500, this.logoView, expandListener);
    }

    /**
     * Swaps only when the dot that should go is visible, so if both dots are hidden they stay
     * hidden.
     */
    private void updateActiveDot() {
        int dockSide = this.windowManager.computeDockSide(this.windowManager.ballPosition, this.windowManager.screenInfo);
        if (dockSide == 1 && this.dotLeft.getVisibility() == VISIBLE) {
            /* if floatball is by the left border, show the right dot */
            this.dotLeft.setVisibility(GONE);
            this.dotRight.setVisibility(VISIBLE);
            this.currentDot = this.dotRight;
        } else if (this.windowManager.computeDockSide(this.windowManager.ballPosition, this.windowManager.screenInfo) == 2
                && this.dotRight.getVisibility() == VISIBLE) {
            this.dotRight.setVisibility(GONE);
            this.dotLeft.setVisibility(VISIBLE);
            this.currentDot = this.dotLeft;
        }
    }

    /**
     * `moveTo` only writes params; `updateBall` applies them to the window.
     */
    public void syncPosition() {
        moveTo(this.windowManager.ballPosition);
        this.windowManager.updateBall();
    }

    /**
     * Plays the collapse or expand animation at the edge the ball is docked to.
     * @param direction COLLAPSE to collapse, anything else to expand
     */
    public void animateToEdge(SlideAnimation.Direction direction) {
        // Both branches first pin the window flush to its edge, at x 0 or at width minus the ball
        // width, so the slide starts from the screen border.
        if (direction == SlideAnimation.Direction.COLLAPSE) {
            // if view is on left side
            if (this.windowManager.computeDockSide(this.windowManager.ballPosition, this.windowManager.screenInfo) == 1) {
                this.windowManager.getOpenLayoutParams().x = 0;
                this.windowManager.updateBall();
                this.collapseRightAnim.play();
            } else {
                this.windowManager.getOpenLayoutParams().x = this.windowManager.screenInfo.width - getCalcWidth();
                this.windowManager.updateBall();
                this.collapseLeftAnim.play();
            }
        } else {
            if (this.windowManager.computeDockSide(this.windowManager.ballPosition, this.windowManager.screenInfo) == 1) {
                this.windowManager.getOpenLayoutParams().x = 0;
                this.windowManager.updateBall();
                this.expandRightAnim.play();
            } else {
                this.windowManager.getOpenLayoutParams().x = this.windowManager.screenInfo.width - getCalcWidth();
                this.windowManager.updateBall();
                this.expandLeftAnim.play();
            }
        }
    }

    /**
     * Converts a center to the window's top-left corner without applying it; callers follow with
     * `updateBall`.
     */
    public void moveTo(int[] coord) {
        this.windowManager.getOpenLayoutParams().x = coord[0] - getCalcWidth() / 2;
        this.windowManager.getOpenLayoutParams().y = coord[1] - getCalcHeight() / 2;
    }

    /**
     * returns array of min x and max x coords.
     */
    public int[] getHorizontalBounds(boolean recalc) {
        // Example with a 1080px screen, a 96px ball and an m px margin: the result is [48 + m,
        // 1032 - m].
        if (this.horizontalBounds == null || recalc) {
            this.horizontalBounds = new int[]{0, 0};
            this.horizontalBounds[0] = getCalcWidth() / 2 + DensityUtils.dp2px(this.windowManager.edgeMargin, this.windowManager.screenInfo.density);
            this.horizontalBounds[1] = this.windowManager.screenInfo.width - (DensityUtils.dp2px(this.windowManager.edgeMargin, this.windowManager.screenInfo.density) + getCalcWidth() / 2);
        }
        return this.horizontalBounds;
    }

    /**
     * switches the active dot
     */
    public void updateDots() {
        // The dot next to the docked edge is hidden and the other becomes current. The current dot
        // is shown only when `hasDot` is set, so at most one dot ends visible.
        if (this.windowManager.computeDockSide(this.windowManager.ballPosition, this.windowManager.screenInfo) == 1) {
            this.currentDot = this.dotRight;
            this.dotLeft.setVisibility(GONE);
        } else {
            this.currentDot = this.dotLeft;
            this.dotRight.setVisibility(GONE);
        }

        if (this.windowManager.hasDot) {
            this.currentDot.setVisibility(VISIBLE);
        } else {
            this.currentDot.setVisibility(GONE);
        }
    }

    /**
     * returns array of min y and max y coords.
     */
    public int[] getVerticalBounds(boolean recalc) {
        // Same rule as the horizontal bounds, using the ball height and the screen height.
        if (this.verticalBounds == null || recalc) {
            this.verticalBounds = new int[]{0, 0};
            this.verticalBounds[0] = getCalcHeight() / 2 + DensityUtils.dp2px(this.windowManager.edgeMargin, this.windowManager.screenInfo.density);
            this.verticalBounds[1] = this.windowManager.screenInfo.height - (DensityUtils.dp2px(this.windowManager.edgeMargin, this.windowManager.screenInfo.density) + getCalcHeight() / 2);
        }
        return this.verticalBounds;
    }

    /**
     * 48dp, converted once with the density at first call; it matches the width.
     */
    public int getCalcHeight() {
        if (this.cachedHeight == -1) {
            this.cachedHeight = DensityUtils.dp2px(48F, this.windowManager.screenInfo.density);
        }
        return this.cachedHeight;
    }

    public int getCalcWidth() {
        if (this.cachedWidth == -1) {
            this.cachedWidth = DensityUtils.dp2px(48F, this.windowManager.screenInfo.density);
        }
        return this.cachedWidth;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.hasDragged = false;
                // tap area: the view's screen bounds widened by a small slop
                int[] location = new int[2];
                this.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // Example at density 2: the padding is 16px, so a 96px ball at (100, 300) gets the
                // area (84, 284) to (212, 412).
                int padding = DensityUtils.dp2px(8F, this.windowManager.screenInfo.density);
                this.touchArea.set(x - padding, y - padding, x + getCalcWidth() + padding, y + getCalcHeight() + padding);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that stay inside the tap area are ignored until the first one that leaves
                // it; after that, every move drags.
                if (!this.hasDragged) {
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // prevent accidental drags when user is trying to tap.
                    if (!this.touchArea.contains(rawX, rawY)) {
                        this.hasDragged = true;
                        onDrag(event);
                    }
                } else {
                    onDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Stamped on every release, whether it ended a drag or a tap.
                FloatWindowManager.lastStatusTime = System.currentTimeMillis();
                if (this.hasDragged) {
                    onDrag(event);
                } else {
                    // A tap acts only in status 1. It calls `updateUI(12)`, reports and tracks the
                    // click, then opens the user center.
                    if (this.windowManager.getStatus() == 1) {
                        this.windowManager.updateUI(12);
                        ActionReporter.getInstance(ServiceLocator.getContext()).report("90", "user_center", "BallOpenView",
                                "ball");
                        EventTracker.getInstance(context).track("user_center", "click", "BallOpenView", "ball");
                        DialogLauncher.getInstance().openUserCenter(context);
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    public enum Orientation {HORIZONTAL, VERTICAL}

    /**
     * Helper class used to snap the ball to nearest X edge.
     */
    private class SnapRunnable implements Runnable {
        /**
         * Distance from the start center to the end center; the duration is in milliseconds.
         */
        private int deltaX;
        private int deltaY;
        private int duration = 300;
        private long elapsed = 0;
        private long startTime;
        private int[] startPos;
        private int[] endPos;

        /**
         * 300ms by default.
         */
        public SnapRunnable(int[] startPos, int[] endPos) {
            this(startPos, endPos, 300);
        }

        public SnapRunnable(int[] startPos, int[] endPos, int duration) {
            this.startPos = startPos;
            this.endPos = endPos;
            this.deltaX = endPos[0] - startPos[0];
            this.deltaY = endPos[1] - startPos[1];
            // The clock starts at construction, so any delay before the first post already counts
            // toward the duration.
            this.startTime = System.currentTimeMillis();
            this.duration = duration;
        }

        /**
         * Derives the center from the window's current top-left corner, so a snap cut off midway
         * leaves `ballPosition` matching what is on screen.
         */
        public void stop() {
            BallOpenView.this.windowManager.ballPosition[0] = BallOpenView.this.windowManager.getOpenLayoutParams().x
                    + getCalcWidth() / 2;
            BallOpenView.this.windowManager.ballPosition[1] = BallOpenView.this.windowManager.getOpenLayoutParams().y
                    + getCalcHeight() / 2;
            BallOpenView.this.handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // Linear interpolation, reposted every 20ms. Example: start x 500, end x 58, delta
            // -442; at 150 of 300ms, x = -221 + 500 = 279.
            this.elapsed = System.currentTimeMillis() - this.startTime;
            if (this.elapsed < this.duration) {
                int x = (int) (((float) this.elapsed * this.deltaX) / this.duration) + this.startPos[0];
                int y = (int) (((float) this.elapsed * this.deltaY) / this.duration) + this.startPos[1];
                BallOpenView.this.windowManager.getOpenLayoutParams().x = x - getCalcWidth() / 2;
                BallOpenView.this.windowManager.getOpenLayoutParams().y = y - getCalcHeight() / 2;
                BallOpenView.this.windowManager.updateBall();
                BallOpenView.this.handler.postDelayed(this, 20);
            } else {
                // The last step lands exactly on the end point, however far the last tick overshot
                // the duration.
                BallOpenView.this.windowManager.getOpenLayoutParams().x = this.endPos[0] - getCalcWidth() / 2;
                BallOpenView.this.windowManager.getOpenLayoutParams().y = this.endPos[1] - getCalcHeight() / 2;
                BallOpenView.this.windowManager.updateBall();
                // update windowManager position
                BallOpenView.this.windowManager.ballPosition = this.endPos;
                BallOpenView.this.handler.removeCallbacks(this);
                // Only a snap that ends a drag (status 2) returns status to 1 and reschedules the
                // heartbeat; other statuses are left as they are.
                if (BallOpenView.this.windowManager.getStatus() == 2) {
                    BallOpenView.this.windowManager.setCurrentStatus(1);
                    BallOpenView.this.windowManager.scheduleHeartbeat();
                }
            }
        }
    }
}
