/*
 * Shows the floating ball in its docked state, with the logo pushed partly past the screen edge
 * and two dots beside it. `moveTo` reads the docked side for a ball center from the shared
 * `FloatWindowManager` singleton, sets the logo's margins and writes the dock window's layout
 * params. `syncPosition` then asks the manager to apply those params. Releasing a touch on the
 * logo while the manager's status is 5 sets status 4 and calls `updateUI(1)`.
 */
package com.telvovex.sdk.ui.ball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvovex.sdk.common.ui.util.DensityUtils;
import com.telvovex.sdk.ui.ball.controller.FloatWindowManager;
import com.telvovex.sdk.utils.ResourceUtils;

public class BallDockView extends LinearLayout implements View.OnTouchListener {
    private Context context;
    private View logoView;
    private LinearLayout.LayoutParams logoLayoutParams;
    private ImageView dotLeft;
    private ImageView dotRight;
    private ImageView currentDot;
    /**
     * Size caches in pixels; -1 means not yet computed from the manager's screen density.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    private FloatWindowManager windowManager;

    public BallDockView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BallDockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The manager must be fetched first because the size getters and `moveTo` read its screen
     * info.
     */
    private void init() {
        this.windowManager = FloatWindowManager.getInstance();
        initViews();
        bindTouchListener();
    }

    private void bindTouchListener() {
        this.logoView.setOnTouchListener(this);
    }

    private void initViews() {
        inflate(this.context, ResourceUtils.getLayoutId(this.context, "nox_view_ball_dock"), this);
        this.logoView = findViewById(ResourceUtils.getId(this.context, "rl_logo"));
        this.logoLayoutParams = (LinearLayout.LayoutParams) this.logoView.getLayoutParams();
        this.dotLeft = (ImageView) findViewById(ResourceUtils.getId(this.context, "iv_dot_l"));
        this.dotRight = (ImageView) findViewById(ResourceUtils.getId(this.context, "iv_dot_r"));
        this.currentDot = this.dotLeft;
    }

    /**
     * `moveTo` only writes layout params, so `updateDock` must follow for the window to actually
     * move.
     */
    public void syncPosition() {
        moveTo(this.windowManager.ballPosition);
        this.windowManager.updateDock();
    }

    /**
     * Takes the ball center in screen pixels. Example where 48dp is 96px and the edge margin is m
     * px: on the left side, leftMargin is -64, so two thirds of the logo sits outside the view. x
     * = coord[0] - (96 + m) and y = coord[1] - 48. On the other side the offset changes sign, so x
     * = coord[0] + 96 + m.
     */
    public void moveTo(int[] coord) {
        int edge = this.windowManager.computeDockSide(coord, this.windowManager.screenInfo);
        int leftOffset;
        // side 1 is the left edge
        if (edge == 1) {
            this.logoLayoutParams.leftMargin = (int) ((-getCalcWidth() / 3F) * 2);
            this.logoLayoutParams.rightMargin = 0;
            leftOffset = getCalcWidth() + DensityUtils.dp2px(FloatWindowManager.edgeMargin, this.windowManager.screenInfo.density);
        } else {
            this.logoLayoutParams.rightMargin = (int) ((-getCalcWidth() / 3F) * 2);
            this.logoLayoutParams.leftMargin = 0;
            leftOffset = -(getCalcWidth() + DensityUtils.dp2px(FloatWindowManager.edgeMargin, this.windowManager.screenInfo.density));
        }
        // This only lays out the logo again; the window position goes into the manager's dock
        // params below.
        this.logoView.setLayoutParams(this.logoLayoutParams);
        this.logoView.requestLayout();

        this.windowManager.getDockLayoutParams().x = coord[0] - leftOffset;
        this.windowManager.getDockLayoutParams().y = coord[1] - getCalcHeight() / 2;
    }

    /**
     * Both dots follow the manager's `hasDot` flag together; unlike the open view, neither side is
     * chosen here.
     */
    public void updateDotVisibility() {
        if (this.windowManager.hasDot) {
            this.dotLeft.setVisibility(VISIBLE);
            this.dotRight.setVisibility(VISIBLE);
        } else {
            this.dotLeft.setVisibility(GONE);
            this.dotRight.setVisibility(GONE);
        }
    }

    /**
     * 48dp, converted once with the density at first call; later density changes are not picked
     * up.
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
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only status 5 reacts to a release; in every other status the touch does nothing
                // here.
                if (this.windowManager.getStatus() == 5) {
                    this.windowManager.setCurrentStatus(4);
                    this.windowManager.updateUI(1);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
