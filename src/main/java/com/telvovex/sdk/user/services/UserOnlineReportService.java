/*
 * Runs two background loops while a client is bound: one sends a heartbeat request of type 1 and
 * one sends a probe of type 2. Both go through UserManager with the same heartbeat entity, which
 * is taken from the binding Intent. onBind reads the Intent extras and builds the threads; the
 * ServiceBinding connection then calls startReporting, which stores the context and callback,
 * clears the stop flags and starts the threads. Each loop sets a busy flag that its response
 * callback clears, so each loop has at most one request outstanding. The heartbeat pause is
 * recomputed from each successful response's timestamp, and onDestroy and the static stop methods
 * end the loops.
 */
package com.telvovex.sdk.user.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.telvovex.sdk.common.callback.PayCallback;
import com.telvovex.sdk.common.callback.ResponseCallback;
import com.telvovex.sdk.common.result.Response;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.manager.UserManager;
import com.telvovex.sdk.user.request.UserRequest;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSUserHeartBeatEntity;

import java.util.Calendar;
import java.util.TimeZone;

public class UserOnlineReportService extends Service {


    /**
     * Pause in milliseconds between heartbeats after the first one. It starts at 10 minutes and is
     * reassigned by the heartbeat success callback to 10 seconds, 1 minute or 10 minutes. Being
     * static, it is shared by every instance of the service.
     */
    private static long timeDiffLimit = 10 * 60 * 1000;
    /**
     * 每一分钟带有 type=2 参数的 heart beat
     */
    private static long probeInterval = 60 * 1000;

    /**
     * Static so stopAllReports can end the probe loop without a reference to the service;
     * startReporting sets it back to false.
     */
    public static volatile boolean probeStopped = false;

    /**
     * 是否暂停heartBeat
     */
    public static volatile boolean heartBeatStopped = false;

    /**
     * Instance-wide switch checked by both loops; onDestroy clears it so both loops exit on their
     * next check.
     */
    private volatile boolean running = true;

    private HeartBeatThread heartBeatThread;
    private ProbeThread probeThread;

    private PayCallback<KSUserHeartBeatEntity> reportCallback;
    private UserContext userContext;

    /**
     * A loop sets this before it sends a request, and the matching response callback clears it.
     * While it is set, the loop keeps cycling without sending.
     */
    private volatile boolean probeBusy = false;
    private volatile boolean heartBeatBusy = false;

    private final IBinder binder = new LocalBinder();

    /**
     * Lets the first probe and the first heartbeat go out without waiting; after that, every
     * request is preceded by a sleep.
     */
    private boolean probeFirst = true;
    private boolean heartBeatFirst = true;

    /**
     * Returned from onBind so that a client in the same process can cast the IBinder and reach the
     * service instance directly.
     */
    public class LocalBinder extends Binder {
        public UserOnlineReportService getService() {
            return UserOnlineReportService.this;
        }
    }

    /**
     * Connection object for binding; it holds the context and callback until the service connects,
     * then passes them to startReporting.
     */
    public static class ServiceBinding implements ServiceConnection {
        UserContext userContext;
        PayCallback<KSUserHeartBeatEntity> reportCallback;

        public ServiceBinding(UserContext userContext, PayCallback<KSUserHeartBeatEntity> reportCallback) {
            this.userContext = userContext;
            this.reportCallback = reportCallback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (service == null) {
                return;
            }
            // The cast only works for the binder returned by this service's onBind, so the binding
            // must be in the same process.
            LocalBinder binder = (LocalBinder) service;
            UserOnlineReportService onlineService = binder.getService();
            if (onlineService == null) return;

            // Starting here means the threads created in onBind run only once the connection is up
            // and the context they use is set.
            onlineService.startReporting(this.userContext, this.reportCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    }

    public static void stopHeartBeat() {
        heartBeatStopped = true;
    }

    /**
     * Sets both static stop flags, and each loop exits at its next while check. A loop that is
     * already sleeping finishes its sleep and sends one more request first, because after the
     * sleep it checks only its own cancel flag.
     */
    public static void stopAllReports() {
        stopHeartBeat();
        probeStopped = true;
    }

    /**
     * Must run after onBind has created the threads. A thread that is null is not started; this is
     * the heartbeat thread when isAdult was true.
     */
    public void startReporting(UserContext userContext, PayCallback<KSUserHeartBeatEntity> reportCallback) {
        this.userContext = userContext;
        this.reportCallback = reportCallback;

        // Clearing the static flags here re-enables loops that an earlier stopAllReports or
        // stopHeartBeat had stopped.
        probeStopped = false;
        heartBeatStopped = false;
        running = true;

        if (probeThread != null) probeThread.start();
        if (heartBeatThread != null) heartBeatThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Both values come from the binding Intent. If the entity is absent, both loops keep
        // cycling on their null check and never send a request.
        KSUserHeartBeatEntity entity = (KSUserHeartBeatEntity) intent.getSerializableExtra("userHeartBeatEntity");
        boolean isAdult = intent.getBooleanExtra("isAdult", false);

        // On success the heartbeat interval is recomputed. Both branches report to reportCallback
        // and clear heartBeatBusy so the heartbeat loop can send its next request.
        ResponseCallback<KSUserHeartBeatEntity> heartBeatCallback = new ResponseCallback<KSUserHeartBeatEntity>() {
            @Override
            public void onSuccess(Response<KSUserHeartBeatEntity> response) {
                try {
                    // The server's timestamp, not the device clock, decides the interval.
                    long currentTimeMillis = response.getTimestamp();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));//设置 东八区
                    // Keeps the date of the timestamp as seen in GMT+8 and replaces its time of
                    // day with 21:00:00.000, giving the 21:00 instant of that day.
                    calendar.setTimeInMillis(currentTimeMillis);
                    calendar.set(Calendar.HOUR_OF_DAY, 21);//小时
                    calendar.set(Calendar.MINUTE, 00);//分钟
                    calendar.set(Calendar.SECOND, 00);//秒
                    calendar.set(Calendar.MILLISECOND, 00);//毫秒

                    //根据时间戳获取当天21点的时间对象
                    long time21 = calendar.getTimeInMillis();


                    Logger.debug("OnLineReportService", "返回的时间戳？ " + currentTimeMillis);
                    Logger.debug("OnLineReportService", "9点的时间戳？ " + time21);
                    // The difference is positive before 21:00 and negative after it. Example: a
                    // timestamp at 20:55 gives 300000, which falls in the third branch and sets 1
                    // minute. At 20:59:30 it gives 30000 and sets 10 seconds; at 21:05 it gives
                    // -300000 and sets 1 minute; at 18:00 it gives 10800000 and sets 10 minutes.
                    long diffValue = time21 - currentTimeMillis;
                    Logger.debug("OnLineReportService", "xxxx:" + diffValue);

                    // The branches are tested in order, so the window from one minute before to
                    // one minute after 21:00 gets the shortest pause of 10 seconds.
                    if (diffValue <= -60000) {
                        timeDiffLimit = 1 * 60 * 1000;
                    } else if (diffValue <= 60000) {
                        timeDiffLimit = 10 * 1000;
                    } else if (diffValue <= 600000) {
                        timeDiffLimit = 1 * 60 * 1000;
                    } else {
                        timeDiffLimit = 10 * 60 * 1000;
                    }

                } catch (Exception e) {
                    // Any failure while computing leaves the previous interval in place, and the
                    // caller is still notified below.
                    e.printStackTrace();
                }
                Logger.debug("OnLineReportService", "timediff limit:" + timeDiffLimit);
                // The caller only learns of success, with code 0; the response body is not passed
                // on.
                Result<KSUserHeartBeatEntity> result = new Result<KSUserHeartBeatEntity>(0);
                if (reportCallback != null) {
                    reportCallback.onSuccess(result);
                }
                heartBeatBusy = false;
            }

            @Override
            public void onFailure(Response<KSUserHeartBeatEntity> response) {
                Result<KSUserHeartBeatEntity> result = new Result<KSUserHeartBeatEntity>(response.getCode(), response.getMessage());
                if (reportCallback != null) {
                    reportCallback.onFailure(result);
                }
                heartBeatBusy = false;
            }
        };
        // The heartbeat thread is created only when isAdult is false, so otherwise only the probe
        // loop runs.
        if (!isAdult) {
            heartBeatThread = new HeartBeatThread(entity, heartBeatCallback);
        }


        // The probe callback only clears the busy flag, so probe results never reach
        // reportCallback.
        probeThread = new ProbeThread(entity, new ResponseCallback<KSUserHeartBeatEntity>() {
            @Override
            public void onSuccess(Response<KSUserHeartBeatEntity> response) {
                probeBusy = false;
            }

            @Override
            public void onFailure(Response<KSUserHeartBeatEntity> response) {
                probeBusy = false;
            }
        });
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing running stops both loops at their next check. cancel makes a loop that wakes
        // from its sleep exit before sending another request.
        running = false;
        if (heartBeatThread != null) {
            heartBeatThread.cancel();
            heartBeatThread = null;
        }
        if (probeThread != null) {
            probeThread.cancel();
            probeThread = null;
        }
    }

    /**
     * Sends type-1 requests: the first one at once, and each later one after timeDiffLimit, once
     * the previous response has arrived.
     */
    public class HeartBeatThread extends Thread {

        private KSUserHeartBeatEntity entity;
        private volatile boolean stopped = false;
        private ResponseCallback<KSUserHeartBeatEntity> callback;


        public HeartBeatThread(KSUserHeartBeatEntity entity, ResponseCallback<KSUserHeartBeatEntity> callback) {
            this.entity = entity;
            this.callback = callback;
        }

        public void cancel() {
            this.stopped = true;
        }

        @Override
        public void run() {
            // The loop ends when the service is destroyed or the static heartBeatStopped flag is
            // set.
            while (running && !heartBeatStopped) {
                if (this.entity == null) {
                    continue;
                }

                if (heartBeatBusy)
                    continue;

                heartBeatBusy = true;

                try {
                    if (!heartBeatFirst) {
                        // timeDiffLimit is read when the sleep starts, so a new value from a
                        // response applies to the next wait.
                        sleep(timeDiffLimit);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked after the sleep so that a cancel during the wait prevents the next
                // request.
                if (stopped) break;

                heartBeatFirst = false;

                UserRequest request = UserRequest.create(userContext, 1);
                UserManager.getInstance(userContext).execute(request, entity, callback);
            }
        }
    }

    /**
     * Same structure as the heartbeat loop, but with type 2, the fixed one-minute probeInterval
     * and the static probeStopped flag.
     */
    public class ProbeThread extends Thread {

        private KSUserHeartBeatEntity entity;
        private volatile boolean stopped = false;
        private ResponseCallback<KSUserHeartBeatEntity> callback;

        public ProbeThread(KSUserHeartBeatEntity entity, ResponseCallback<KSUserHeartBeatEntity> callback) {
            this.entity = entity;
            this.callback = callback;
        }

        public void cancel() {
            this.stopped = true;
        }

        @Override
        public void run() {
            while (running && !probeStopped) {
                if (this.entity == null) {
                    continue;
                }

                if (probeBusy) {
                    continue;
                }

                probeBusy = true;
                try {
                    if (!probeFirst) {
                        sleep(probeInterval);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (stopped) break;

                probeFirst = false;

                UserRequest request = UserRequest.create(userContext, 2);
                UserManager.getInstance(userContext).execute(request, entity, callback);
            }
        }
    }
}
