/*
 * Builds point-log entities and posts them to the point endpoint through the user manager's
 * executor. The two public createPointLog overloads map either enum to the entity's log type by
 * constant name. The private overload then fills the fields and always marks the action as SDK.
 * log and the logPoint overloads send a built entity, wrapping a LogCallback in a ResultAdapter
 * where one is given.
 */
package com.telvovex.sdk.report;

import com.nox.client.entity.KSPointLogEntity;
import com.telvovex.sdk.common.callback.ResponseCallback;
import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.report.callback.LogCallback;
import com.telvovex.sdk.user.manager.UserManager;

/**
 * Point logs: one record on the server per game or SDK action (role events, exit, crash,
 * cancelled consumes and recharges).
 */
public class SettingsStore {

    /** Actions of the game session. */
    public enum ActionType {
        EXIT_GAME, CREATE_ROLE, ENTRY_GAME, CRASH
    }

    /** Actions of the payment flow. */
    public enum LogType {
        CONSUME, RECHARGE
    }

    private final BaseContext context;

    private SettingsStore(BaseContext context) {
        this.context = context;
    }

    /**
     * Each call returns a new store bound to the context.
     */
    public static SettingsStore getInstance(BaseContext context) {
        return new SettingsStore(context);
    }

    public KSPointLogEntity createPointLog(ActionType type, KSPointLogEntity.NoxActionStatus status, String note) {
        // The mapping is by name, so every ActionType constant needs a NoxLogType constant of the
        // same name, or valueOf throws IllegalArgumentException; CRASH, for instance, becomes
        // NoxLogType.CRASH.
        return createPointLog(KSPointLogEntity.NoxLogType.valueOf(type.name()), status, note);
    }

    public KSPointLogEntity createPointLog(LogType type, KSPointLogEntity.NoxActionStatus status, String note) {
        // The same name mapping holds for CONSUME and RECHARGE.
        return createPointLog(KSPointLogEntity.NoxLogType.valueOf(type.name()), status, note);
    }

    private KSPointLogEntity createPointLog(KSPointLogEntity.NoxLogType type, KSPointLogEntity.NoxActionStatus status,
            String note) {
        KSPointLogEntity entity = new KSPointLogEntity();
        entity.setLogType(type);
        entity.setActionType(KSPointLogEntity.NoxActionType.SDK);
        entity.setActionStatus(status);
        entity.setNote(note);
        return entity;
    }

    public void log(KSPointLogEntity entity) {
        // The cast picks the ResponseCallback overload, because a bare null would match both
        // logPoint overloads and not compile.
        logPoint(entity, (ResponseCallback<KSPointLogEntity>) null);
    }

    public void logPoint(KSPointLogEntity entity, LogCallback callback) {
        // The adapter turns the finish-style LogCallback into the response callback the executor
        // takes.
        logPoint(entity, new ResultAdapter<KSPointLogEntity>(callback));
    }

    public void logPoint(KSPointLogEntity entity, ResponseCallback<KSPointLogEntity> callback) {
        UserManager.getInstance(context).execute(new BaseAsyncTask<KSPointLogEntity, KSPointLogEntity>(context,
                "POST:https://pay.sdkvendor.example/ws/log/point/") {
        }, entity, callback);
    }
}
