/*
 * A finish callback for point-log results, as SettingsStore.logPoint takes.
 */
package com.telvovex.sdk.report.callback;

import com.nox.client.entity.KSPointLogEntity;
import com.telvovex.sdk.common.result.FinishCallback;

public interface LogCallback extends FinishCallback<KSPointLogEntity> {
}
