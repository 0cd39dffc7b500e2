/*
 * Polls the shared UpgradeContext for download progress and pushes each snapshot into the
 * upgrading dialog's view. startPolling lazily builds a PollTask, with its interval taken from the
 * integer resource nox_download_poll_time, and starts it. stopPolling stops the task only if it
 * was ever built. shouldPoll is true only while the view's progress is running and unfinished.
 * poll updates the view, and onStop tells the dialog that polling was cancelled.
 */
package com.telvovex.sdk.upgrade.ui.presenter;

import com.telvovex.sdk.common.ui.state.PollTask;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.upgrade.UpgradeContext;
import com.telvovex.sdk.upgrade.status.UpgradeProgress;
import com.telvovex.sdk.upgrade.ui.widget.UpgradingView;
import com.telvovex.sdk.upgrade.ui.view.UpgradingDialog;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;

public class UpgradingPresenter {
	public static final String TAG = UpgradingPresenter.class.getName();
	private UpgradeContext upgradeContext;
	private WeakReference<UpgradingDialog> dialogRef;
	private PollTask pollTask;

	public UpgradingPresenter(UpgradingDialog upgradingDialog) {
		dialogRef = new WeakReference<>(upgradingDialog);
		upgradeContext = (UpgradeContext) ServiceLocator.get("upgrade_context");
	}

	private PollTask getPollTask() {
		if (pollTask == null) {
			// The interval is read from the dialog's activity only when the task is first built,
			// so the dialog must still be alive then; later calls reuse the task.
			int pollInterval = dialogRef.get().getActivity()
				.getResources().getInteger(ResourceUtils.getIntegerId(dialogRef.get().getActivity(), "nox_download_poll_time"));
			pollTask = new PollTask(pollInterval) {

				@Override
				public void poll() {
					UpgradeProgress upgradeProgress = upgradeContext.getUpgradeProgress();// 获取当前下载状态
					Logger.debug(TAG, "getUpgradeProcess:" + upgradeProgress);

					if (dialogRef.get() != null) {
						UpgradingView view = dialogRef.get().getUpgradingView();
						if (view != null) {
							view.updateProgress(upgradeProgress);

							// onPollIncomplete fires only for unfinished snapshots; a failed or
							// finished snapshot updates the view without it.
							if (!upgradeProgress.isFinished()) {
								dialogRef.get().onPollIncomplete();
							}
						}
					}
				}

				@Override
				public boolean shouldPoll() {
					boolean shouldPoll = false;
					if (dialogRef.get() != null) {
						UpgradingView view = dialogRef.get().getUpgradingView();
						// The check reads the progress the view already holds, not a fresh
						// snapshot from the context. It is false when the dialog is gone or its
						// view is null.
						shouldPoll = view != null && view.getProgress().isRunning() && !view.getProgress().isFinished();
					}
					
					return shouldPoll;
				}

				@Override
				public void onStop() {
					if (dialogRef.get() != null) {
						dialogRef.get().onPollCancelled();
					}
				}

			};

		}

		return pollTask;
	}

	public void startPolling() {
		getPollTask().start();
	}

	public void stopPolling() {
		// Calling stopPolling before startPolling does nothing, because the task has not been
		// built yet.
		if (pollTask != null) {
			pollTask.stop();
		}
	}
}
