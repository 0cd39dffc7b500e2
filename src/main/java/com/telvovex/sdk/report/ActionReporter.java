/*
 * Builds a log entity from a type and a content string and posts it to the report endpoint through
 * the user manager's task executor. The overloads all narrow down to the three-argument report,
 * passing no callback when none is given.
 */
package com.telvovex.sdk.report;

import com.nox.client.entity.KSLogEntity;
import com.telvovex.sdk.common.callback.ResponseCallback;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.user.manager.UserManager;

/**
 * Uploads typed log lines to the server: "24" crash logs, "50" game info, "90" clicks, "20"
 * recharge cancels.
 */
public class ActionReporter {
    private final BaseContext context;

    private ActionReporter(BaseContext context) {
        this.context = context;
    }

    /**
     * Each call makes a new reporter bound to the given context.
     */
    public static ActionReporter getInstance(BaseContext context) {
        return new ActionReporter(context);
    }

    public void report(String type, String content, ResponseCallback<KSLogEntity> callback) {
        KSLogEntity log = new KSLogEntity();
        log.setType(type);
        log.setContent(content);
        // The task takes its HTTP method and address as one string, with the method before the
        // colon.
        UserManager.getInstance(context).execute(new BaseAsyncTask<KSLogEntity, KSLogEntity>(context,
                "POST:https://pay.sdkvendor.example/ws/log/report/") {
        }, log, callback);
    }

    public void report(String type, String content) {
        report(type, content, null);
    }

    public void report(String type, String event, String page, String element) {
        // For example, report("90", "click", "home", "pay") sends
        // "event=click###page=home###element=pay".
        report(type, "event=" + event + "###page=" + page + "###element=" + element);
    }

    /**
     * Sends just the type, with empty content.
     */
    public void reportCode(String type) {
        report(type, "");
    }
}
