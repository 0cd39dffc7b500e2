/*
 * Manages a floating ball drawn in overlay windows in two forms, an open view and a dock view,
 * each added to the WindowManager with its own LayoutParams built once. A lazily created
 * singleton, it needs init with an app context before other calls, because the views, window
 * manager and screen info are built there. A synchronized integer status records which form is on
 * screen, and updateUI moves between forms; a heartbeat posted 3000 ms after showBall moves status
 * 1 to 3 and asks the open view to collapse. A message sync followed by a repeating poll keeps the
 * badge dot in step with cached counts, until onDestroy clears the context and removes the poll.
 */
package com.telvovex.sdk.ui.ball.controller;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.context.ContextCache;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.handler.UiHandler;
import com.telvovex.sdk.common.ui.util.DensityUtils;
import com.telvovex.sdk.common.ui.display.ScreenInfo;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.callback.MsgUcCallback;
import com.telvovex.sdk.share.ShareContext;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.ui.ball.anim.SlideAnimation;
import com.telvovex.sdk.ui.ball.views.BallDockView;
import com.telvovex.sdk.ui.ball.views.BallOpenView;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppMsgUcEntity;

public class FloatWindowManager implements FloatWindowController {
	private static final String TAG = FloatWindowManager.class.getName();
	private static FloatWindowManager instance;

	/**
	 * Both contexts are looked up once, when the singleton is first constructed.
	 */
	private WealthContext wealthContext = (WealthContext) ServiceLocator.get("wealth_context");
	private ShareContext shareContext = (ShareContext) ServiceLocator.get("share_context");

	/**
	 * Created on first call; every caller then shares the same views, position and status.
	 */
	public static FloatWindowManager getInstance() {
		if (instance == null) {
			instance = new FloatWindowManager();
		}
		return instance;
	}

	private Context context;
	/**
	 * Replaced with fresh values on every configuration change.
	 */
	public ScreenInfo screenInfo;
	/**
	 * Last badge state, compared in refreshDot so views redraw only when it flips.
	 */
	public boolean hasDot;
	private WindowManager windowManager;

	// -------------------悬浮球---------------------------------------------
	private BallOpenView ballOpenView;
	private WindowManager.LayoutParams openLayoutParams;
	/**
	 * Static and refreshed only when updateUI sees a real status change; the heartbeat measures
	 * its 3000 ms from here.
	 */
	public static long lastStatusTime = System.currentTimeMillis();

	private Runnable heartRunnable;

	// -------------------吸附状态---------------------------------------------
	private BallDockView ballDockView;
	private LayoutParams dockLayoutParams;

	private Runnable pollRunnable;

	/**
	 * Stays -1 until a view is first shown; updateUI treats -1 and 12 alike when asked for status
	 * 1.
	 */
	private int status = -1;

	/**
	 * Margin in dp; converted to px with the screen density wherever a position is derived.
	 */
	public static int edgeMargin = 16;
	/**
	 * Ball centre in px as {x, y}, passed to moveTo before a view is added.
	 */
	public int[] ballPosition = {0,0};

	/**
	 * 轮询
	 * 
	 * @return
	 */
	private Runnable getPollRunnable() {
		// Built once; each run reposts this same runnable, so the loop continues until onDestroy
		// removes it.
		if (pollRunnable == null) {
			pollRunnable = new Runnable() {
				@Override
				public void run() {
					// The sync gets no callback, so refreshDot reads whatever the cache holds at
					// this moment.
					wealthContext.syncMsgUcList((MsgUcCallback) null);
					refreshDot();
					// 延时后重新开始轮询
					handler.postDelayed(getPollRunnable(), context.getResources().getInteger(ResourceUtils.getIntegerId(context, "nox_dot_poll_time")));
				}
			};
		}
		return pollRunnable;
	}

	private UiHandler handler = new UiHandler(this);

	/**
	 * 判断球应该显示在左边还是右边
	 *
	 * @param point
	 * @return 1为左 2为右
	 */
	public int computeDockSide(int[] point, ScreenInfo screenInfo) {
		// Example: with width 1080, x = 540 gives 1 and x = 541 gives 2.
		return point[0] <= screenInfo.width / 2 ? 1 : 2;
	}

	// =====================悬浮球==========================================================================

	public LayoutParams getOpenLayoutParams() {
		// Width and height come from ballOpenView, so this must not run before init has created
		// it.
		if (openLayoutParams == null) {
			openLayoutParams = new WindowManager.LayoutParams();
			// TYPE_APPLICATION_OVERLAY is the overlay type Android O and later accept; older
			// releases use TYPE_PHONE.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				openLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				openLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			openLayoutParams.format = PixelFormat.RGBA_8888;
			// NOT_FOCUSABLE: 以弹窗形式出现，可以操作其他 view
			// NOT_TOUCH_MODAL: 除本视图外的外部触摸事件，都传递给本窗口以下的窗口处理
			openLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			openLayoutParams.width = ballOpenView.getCalcWidth();
			openLayoutParams.height = ballOpenView.getCalcHeight();
			// START|TOP anchors x and y to the top-left corner of the screen; both begin at 0.
			openLayoutParams.gravity = Gravity.START | Gravity.TOP;
			openLayoutParams.x = 0;
			openLayoutParams.y = 0;

		}

		return openLayoutParams;
	}

	/**
	 * Synchronized with getStatus and updateUI, so status reads and writes from different threads
	 * are serialized.
	 */
	public synchronized void setCurrentStatus(int status) {
		if (status==1){
			Logger.info(TAG, "setCurrentStatus:" + status);
		}
		Logger.info(TAG, "setCurrentStatus:" + status);
		this.status = status;
	}

	/**
	 * The side is judged with the screen info passed in, but the new x and y use the current
	 * screenInfo field. Example: width 1920, a 48 px margin and a 150 px wide ball give x = 1920 -
	 * (48 + 75) = 1797 for the right side, while a left-side ball keeps its x. y is recentred as
	 * height / 2 minus half the ball height.
	 */
	public void updateBallPosition(ScreenInfo currentScreenInfo) {
		int[] newPoint = {0,0};
		int side = computeDockSide(this.ballPosition, currentScreenInfo);
		if (side == 1) {
			newPoint[0] = this.ballPosition[0];
		} else {
			newPoint[0] = screenInfo.width - (DensityUtils.dp2px(edgeMargin, screenInfo.density) + ballOpenView.getCalcWidth() / 2);
		}
		newPoint[1] = screenInfo.height / 2 - ballOpenView.getCalcHeight() / 2;
		this.ballPosition = newPoint;
	}

	public void expandBall() {
		// A null parent means the view is not attached, so repeated calls add it only once.
		if(ballOpenView.getParent() == null) {
			ballOpenView.moveTo(this.ballPosition);
			windowManager.addView(ballOpenView, getOpenLayoutParams());
			// The expand animation starts only after the view is in the window.
			ballOpenView.animateToEdge(SlideAnimation.Direction.EXPAND);
		}
	}

	public void updateBall() {
		if(ballOpenView.getParent() != null) {
			windowManager.updateViewLayout(ballOpenView, getOpenLayoutParams());
		}
	}

	public void removeBall() {
		// Removing only an attached view lets this be called in any state.
		if(ballOpenView.getParent() != null) {
			windowManager.removeView(ballOpenView);
		}
	}

	// =====================吸附状态==========================================================================
	public LayoutParams getDockLayoutParams() {
		if (dockLayoutParams == null) {
			dockLayoutParams = new LayoutParams();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				dockLayoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				dockLayoutParams.type = LayoutParams.TYPE_PHONE;
			}
			dockLayoutParams.format = PixelFormat.RGBA_8888;
			// NOT_FOCUSABLE: 以弹窗形式出现，可以操作其他 view
			// NOT_TOUCH_MODAL: 除本视图外的外部触摸事件，都传递给本窗口以下的窗口处理
			dockLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// The dock window is one third as wide as the dock view's calculated width.
			dockLayoutParams.width = ballDockView.getCalcWidth()/3;
			dockLayoutParams.height = ballDockView.getCalcHeight();
			dockLayoutParams.gravity = Gravity.START | Gravity.TOP;
			dockLayoutParams.x = 0;
			dockLayoutParams.y = 0;
		}
		return dockLayoutParams;
	}

	public void showDock() {
		if(ballDockView.getParent() == null) {
			ballDockView.moveTo(this.ballPosition);
			windowManager.addView(ballDockView, getDockLayoutParams());
			// Status 5 is recorded only when the dock view is actually added.
			setCurrentStatus(5);
		}
	}

	public void updateDock() {
		if(ballDockView.getParent() != null) {
			windowManager.updateViewLayout(ballDockView, getDockLayoutParams());
		}
	}

	public void removeDock() {
		if(ballDockView.getParent() != null) {
			windowManager.removeView(ballDockView);
		}
	}

	// ============================================================================================
	public void scheduleHeartbeat() {
		// Any pending heartbeat is removed first, so only one stays queued; its 3000 ms delay
		// matches the heartbeat's own threshold.
		handler.removeCallbacks(this.heartRunnable);
		handler.postDelayed(getHeartRunnable(), 3000);
	}

    /**
     * 建立开关球和吸附球，获取窗口管理器并开始轮询。
     *
     * @param appContext
     */
    @Override
    public void init(Context appContext) {
        // Only the first call does the setup; later calls are ignored until onDestroy clears the
        // context.
        if (this.context == null) {

            this.context = appContext;
            this.screenInfo = ScreenInfo.get(appContext);

            this.windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

            this.ballOpenView = new BallOpenView(appContext);
            // The ball starts one margin plus half its width in from the left edge, at half the
            // screen height.
            this.ballPosition[0] = DensityUtils.dp2px(edgeMargin, screenInfo.density) + ballOpenView.getCalcWidth() / 2;
            this.ballPosition[1] = screenInfo.height / 2;
            // Both params are built here, after their views exist, because their sizes come from
            // those views.
            this.getOpenLayoutParams();

            this.ballDockView = new BallDockView(appContext);
            this.getDockLayoutParams();

            // Badges are drawn from the current hasDot value before the first sync completes.
            this.ballOpenView.updateDots();
            this.ballDockView.updateDotVisibility();
            this.startPolling();
        }
    }

    // --------------------------状态监控--------------------------------------------------------------------------------

    public synchronized int getStatus() {
        return this.status;
    }

    public void closeBall() {
	    Logger.info(TAG,"close read status:"+getStatus());
		// Statuses 1 to 4 mean the open view may be attached and 5 means the dock view; anything
		// else removes nothing before status becomes 12.
		if (getStatus() == 1 || getStatus() == 3
				|| getStatus() == 4 || getStatus() == 2) {
			removeBall();
		} else if (getStatus() == 5) {
			removeDock();
		}
		this.setCurrentStatus(12);
		// The position is reset to the same start point that init uses.
		ballPosition[0]= DensityUtils.dp2px(edgeMargin, screenInfo.density) + ballOpenView.getCalcWidth() / 2;
		ballPosition[1]= screenInfo.height / 2;
    }

    public Runnable getHeartRunnable() {
		if (heartRunnable == null) {
			heartRunnable = new Runnable() {
				@Override
				public void run() {
					Logger.info(TAG,"heart read status:"+getStatus());
					// Acts only if status is still 1 and at least 3000 ms have passed since the
					// last change. It then sets 3, so updateUI(5) sees status 3 and starts the
					// collapse.
					if (getStatus() == 1 && (System.currentTimeMillis() - lastStatusTime) >= 3000) {
						setCurrentStatus(3);
						updateUI(5);
					}
				}
			};
		}
		return heartRunnable;
    }
    
	public void startPolling() {
		// 先拉取一次，完成后开始循环轮询
		wealthContext.syncMsgUcList(new MsgUcCallback() {
		    @Override
			public void finish(Result<KSAppMsgUcEntity> result) {
				// If onDestroy ran before the sync finished, the context is null and no poll is
				// scheduled.
				if (context == null) {
					return;
				}
				refreshDot();
				// 延时后重新开始轮询
				handler.postDelayed(getPollRunnable(), context.getResources().getInteger(ResourceUtils.getIntegerId(context, "nox_dot_poll_time")));
			}
		});
	}

	public boolean hasDotCache() {
		java.util.List<KSAppMsgUcEntity> entity = ContextCache.getInstance().getList("CACHE_KEY_DOT", KSAppMsgUcEntity.class, null);
		// The dot is shown when the summed message count across the cached list is above zero.
		return FormatUtils.sumMsgCount(entity, -1) > 0;
	}
	
	public void refreshDot() {
		boolean hasCache = hasDotCache();
		if ( this.hasDot != hasCache ) {
			this.hasDot = hasCache;
			this.ballOpenView.updateDots();
			this.ballDockView.updateDotVisibility();
		}
    }

    @Override
    public void onConfigurationChanged() {
        // The old screen info is kept so the side is judged from the layout before the change.
        ScreenInfo oldScreenInfo = this.screenInfo;
        this.screenInfo = ScreenInfo.refresh(this.context);
        this.updateBallPosition(oldScreenInfo);

        if (getStatus() == 1 || getStatus() == 3
                || getStatus() == 4) {
            this.ballOpenView.syncPosition();
        } else if (getStatus() == 5) {
            this.ballDockView.syncPosition();
        }
        
        this.ballOpenView.getHorizontalBounds(true);
        this.ballOpenView.getVerticalBounds(true);
    }

    @Override
    public void onDestroy() {
        // A null context makes a pending startPolling callback return early and lets init run
        // again.
        this.context = null;
        this.handler.removeCallbacks(this.pollRunnable);
    }

    /**
     * 根据属性status的变化，来更新悬浮球的UI
     */
	@Override
	public synchronized void updateUI(int ballStatus) {
		Logger.info(TAG,"update UI read status:"+getStatus());
		Logger.info(TAG,"ball update status:"+ballStatus);
		// A request for the current status is ignored, and lastStatusTime is refreshed only on a
		// real change.
		if (getStatus() != ballStatus) {
			lastStatusTime = System.currentTimeMillis();
			switch (ballStatus) {
				case 12:
					closeBall();
					break;
				case 1:
					// From status 4 the dock is swapped for the open view with an expand
					// animation; from -1 or 12 the ball is shown fresh, and any other status does
					// nothing.
					if (getStatus() == 4) {
						removeDock();
						expandBall();
			}
					else if(getStatus() == -1 || getStatus() == 12) {
						showBall();
					}
					break;
				case 5:
					// A request for 5 starts the collapse only from status 3; status is not
					// changed here.
					if (getStatus() == 3) {
						ballOpenView.animateToEdge(SlideAnimation.Direction.COLLAPSE);
					}
					break;
				default:
					break;
			}
		}
	}

    /**
     * Adds the open view at the saved position, sets status 1 and queues the heartbeat that may
     * collapse it 3000 ms later.
     */
    private void showBall() {
		if(ballOpenView.getParent() == null) {
            ballOpenView.moveTo(this.ballPosition);
            windowManager.addView(ballOpenView, getOpenLayoutParams());
            setCurrentStatus(1);

			scheduleHeartbeat();
		}
    }

}
