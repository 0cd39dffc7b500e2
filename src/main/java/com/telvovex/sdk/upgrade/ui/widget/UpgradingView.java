/*
 * Shows an UpgradeProgress as a bar, a percent text and its display message; updateProgress
 * redraws all three each time it is called and keeps the progress for getProgress.
 */
package com.telvovex.sdk.upgrade.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovex.sdk.upgrade.status.UpgradeProgress;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * A download's progress: the bar, the share done and UpgradeProgress's message.
 */
public class UpgradingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView percentText;
    private final TextView messageText;
    private UpgradeProgress progress;

    public UpgradingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating into this view puts the children inside it, so the lookups below find them.
        inflate(context, ResourceUtils.getLayoutId(context, "nox_view_upgrading"), this);
        progressBar = (ProgressBar) findViewById(ResourceUtils.getId(context, "pb_upgrading"));
        percentText = (TextView) findViewById(ResourceUtils.getId(context, "tv_upgrading_percent"));
        messageText = (TextView) findViewById(ResourceUtils.getId(context, "tv_upgrading_message"));
    }

    public void updateProgress(UpgradeProgress progress) {
        this.progress = progress;
        // Long math keeps large files from overflowing: 30,000,000 of 60,000,000 bytes gives
        // 3,000,000,000 / 60,000,000 = 50, and an unknown total of 0 shows 0 instead of dividing
        // by zero.
        int percent = progress.getTotalSize() > 0 ? (int) (100L * progress.getProgress() / progress.getTotalSize()) : 0;
        progressBar.setProgress(percent);
        percentText.setText(getContext().getString(ResourceUtils.getStringId(getContext(), "nox_upgrading_percent"), percent));
        messageText.setText(progress.getDisplayMessage());
    }

    public UpgradeProgress getProgress() {
        return progress;
    }
}
