/*
 * Marks a FinishCallback that receives upgrade results carrying the upgrade info.
 */
package com.telvovex.sdk.upgrade.callback;

import com.nox.client.entity.KSAppForceUpgradeEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface UpgradeCallback extends FinishCallback<KSAppForceUpgradeEntity> {
}
