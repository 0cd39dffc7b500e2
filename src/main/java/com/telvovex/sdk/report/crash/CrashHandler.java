/*
 * Catches uncaught exceptions for the process. install remembers the previous default handler and
 * puts this instance in its place. uncaughtException turns the throwable into a one-line report in
 * buildReport, appends it to crash.log through CrashLogStore and fires two tracking events. It
 * then passes the exception on to the remembered handler, or kills the process if there was none.
 * getInstance keeps one shared instance, built from the application context.
 */
package com.telvovex.sdk.report.crash;

import android.content.Context;

import com.telvovex.sdk.analytics.Analytics;
import com.telvovex.sdk.tracking.EventTracker;
import com.telvovex.sdk.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getName();

    /**
     * Set by install. When it is null, uncaughtException ends the process itself.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;

    private Context appContext;

    public CrashHandler(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns null for a null context. Otherwise the first call's context builds the only
     * instance, and later contexts are ignored.
     */
    public static CrashHandler getInstance(Context context) {
        if (context == null) {
            Logger.error(TAG, "Context is null");
            return null;
        }

        if (instance == null) {
            instance = new CrashHandler(context);
        }

        return instance;
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the device's default locale and time
     * zone, using a new formatter on each call.
     */
    public static String getCurrentTime() {

        long currentTimeMillis = System.currentTimeMillis();
        Date date = new java.util.Date(currentTimeMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        return dateFormat.format(date);
    }


    /**
     * Produces "&start---$$$logTime:…$$$exception:…$$$crashDump:{…}$$$&end---" followed by three
     * more "$$$". The trailing markers separate reports, since the file only ever grows by
     * appending. Only "\n" is replaced, so a "\r" in a trace is kept.
     */
    private String buildReport(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        String logTime = "logTime:" + getCurrentTime();
        String exception = "exception:" + ex.toString();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String crashDump = sw.toString();
        pw.close();
        // Line breaks are replaced by "$$$" so each report is written as a single line.
        crashDump = crashDump.replace("\n", "$$$");
        crashDump = "crashDump:" + "{" + crashDump + "}";
        sb.append("&start---").append("$$$");
        sb.append(logTime).append("$$$");
        sb.append(exception).append("$$$");
        sb.append(crashDump).append("$$$");
        sb.append("&end---").append("$$$").append("$$$").append("$$$");
        return sb.toString();
    }

    public void install() {
        if (appContext != null) {
            // Must run only once, or this handler would become its own defaultHandler.
            // CrashReporter.init calls it only once.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Public, so it can also be called for a handled throwable without ending the process. It
     * writes the same log entry and events that a real crash would.
     */
    public void reportCrash(Throwable ex) {
        String report = buildReport(ex);
        Logger.info(TAG, report);

        CrashLogStore.getInstance(appContext).saveLog(report);

        Analytics.getInstance().track("exit_crash");
        EventTracker.getInstance(appContext).track("crash", "crash");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        reportCrash(ex);

        ex.printStackTrace();

        // Passing the exception on keeps the platform's normal crash behaviour when an earlier
        // handler existed.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
