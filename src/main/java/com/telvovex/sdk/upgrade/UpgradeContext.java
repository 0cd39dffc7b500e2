package com.telvovex.sdk.upgrade;

import android.content.Context;

import com.nox.client.entity.KSAppForceUpgradeEntity;
import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.upgrade.callback.UpgradeCallback;
import com.telvovex.sdk.upgrade.request.ForceUpgradeRequest;
import com.telvovex.sdk.upgrade.status.UpgradeProgress;
import com.telvovex.sdk.user.manager.UserManager;

/**
 * Asks the server whether this app version must or may be upgraded.
 */
public class UpgradeContext extends BaseContext {
    private Result<KSAppForceUpgradeEntity> lastCheck = new Result<KSAppForceUpgradeEntity>(0);
    private final UpgradeProgress upgradeProgress = new UpgradeProgress();

    public UpgradeContext(BaseContext parent, Context context) {
        super(parent, context);
    }

    /**
     * Code 0 with no data: no upgrade for this app.
     */
    public void checkForceUpgrade(final UpgradeCallback callback) {
        UserManager.getInstance(this).execute(ForceUpgradeRequest.create(this), new KSAppForceUpgradeEntity(),
                new ResultAdapter<KSAppForceUpgradeEntity>(new FinishCallback<KSAppForceUpgradeEntity>() {
                    @Override
                    public void finish(Result<KSAppForceUpgradeEntity> result) {
                        lastCheck = result;
                        notifyResult(callback, result);
                    }
                }));
    }

    public Result<KSAppForceUpgradeEntity> fetchForceUpgrade(boolean refresh) {
        return lastCheck;
    }

    public KSAppForceUpgradeEntity getUpgradeInfo() {
        return lastCheck.getData();
    }

    public UpgradeProgress getUpgradeProgress() {
        return upgradeProgress;
    }
}
