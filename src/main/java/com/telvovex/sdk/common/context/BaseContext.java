/*
 * Holds the session state shared by SDK objects (user, role, app entity, device, reporter,
 * settings, tracker) and lets contexts form a chain through a parent. A child context copies the
 * device from its parent, and by default its app entity too. User and role setters pass the value
 * up to every ancestor. The user, role and task-runner getters read from the parent, so the root
 * context holds the values in effect. A root context, with a null parent, builds its own device
 * entity from the Android context.
 */
package com.telvovex.sdk.common.context;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.telvovex.sdk.common.activity.BaseActivity;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.runner.TaskRunner;
import com.telvovex.sdk.report.ActionReporter;
import com.telvovex.sdk.report.SettingsStore;
import com.telvovex.sdk.tracking.EventTracker;
import com.telvovex.sdk.utils.DeviceUtils;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSDeviceEntity;
import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserRoleEntity;

/**
 * 通用上下文,無論是Activity還是Service都適用
 */
public abstract class BaseContext {
    protected TaskRunner taskRunner;
    protected KSUserEntity user;
    protected KSUserRoleEntity userRole;
    protected KSAppEntity appEntity;
    protected KSDeviceEntity device;
    protected ActionReporter apiClient;
    protected Context context;
    protected Application application;
    protected BaseActivity callback;
    protected Handler handler;
    protected BaseContext parent;
    protected SettingsStore settings;
    protected EventTracker tracker;
    protected int mode;

    public BaseContext(BaseContext parent, Context context) {
        // The two-argument form takes its app entity from the parent.
        this(parent, context, parent.getAppEntity());
    }

    public BaseContext(BaseContext parent, Context context, KSAppEntity appEntity) {
        this.parent = parent;
        // The context and application are bound before this instance is passed to ActionReporter
        // and SettingsStore below.
        bindContext(context);
        this.appEntity = appEntity;
        // Both branches get the reporter and settings the same way. They differ only in the
        // device: a child reuses the parent's entity, while a root builds one from the Android
        // context.
        if (parent != null) {
            apiClient = ActionReporter.getInstance(this);
            device = parent.getDevice();
            settings = SettingsStore.getInstance(this);
        } else {
            apiClient = ActionReporter.getInstance(this);
            settings = SettingsStore.getInstance(this);
            device = DeviceUtils.getDeviceEntity(context);
        }
        // The tracker is looked up with the application context, not the context passed in.
        this.tracker = EventTracker.getInstance(context.getApplicationContext());
    }

    private void bindContext(Context context) {
        this.context = context;
        // An Application is stored as it is. Any other context is resolved to its application
        // through getApplicationContext.
        if (context instanceof Application) {
            this.application = (Application) context;
        } else {
            this.application = (Application) context.getApplicationContext();
        }
    }

    public void setCallback(BaseActivity callback) {
        this.callback = callback;
    }

    /**
     * A null callback is ignored, so callers can pass one that is optional.
     */
    protected <T> void notifyResult(FinishCallback<T> callback, Result<T> result) {
        if (callback != null) {
            callback.finish(result);
        }
    }

    /**
     * Recurses up the parent chain, so each ancestor up to the root ends up with the same user.
     */
    public void setUser(KSUserEntity user) {
        this.user = user;

        if (parent != null) {
            parent.setUser(user);
        }
    }

    public void setUserRole(KSUserRoleEntity userRole) {
        this.userRole = userRole;

        if (parent != null) {
            parent.setUserRole(userRole);
        }
    }

    public BaseContext getParent() {
        return parent;
    }

    public TaskRunner getTaskRunner() {
        // Only the root's own field is returned. A child's taskRunner field is never read here.
        return parent != null ? parent.getTaskRunner() : taskRunner;
    }

    public BaseActivity getCallback() {
        return callback;
    }

    public KSUserEntity getUser() {
        // On a child, the local copy is first replaced by the parent's value, so the root's user
        // wins.
        if (parent != null) {
            this.user = parent.getUser();
        }
        // Never returns null. When no user is set, a new empty entity is returned on each call,
        // and changes to it are not stored.
        return user == null ? new KSUserEntity() : user;
    }

    public KSUserRoleEntity getUserRole() {
        // Refreshed from the parent like the user, but unlike getUser this can return null.
        if (parent != null) {
            this.userRole = parent.getUserRole();
        }
        return userRole;
    }

    public KSAppEntity getAppEntity() {
        return appEntity;
    }

    /**
     * Builds a new entity with seven fields copied from appEntity. Any field not copied here keeps
     * the new entity's default value.
     */
    public KSAppEntity copyAppEntity() {
        KSAppEntity entity = new KSAppEntity();
        entity.setAppId(appEntity.getAppId());
        entity.setAppName(appEntity.getAppName());
        entity.setPackageName(appEntity.getPackageName());
        entity.setPackageSign(appEntity.getPackageSign());
        entity.setSign(appEntity.getSign());
        entity.setChannelNum(appEntity.getChannelNum());
        entity.setMonitorToken(appEntity.getMonitorToken());
        return entity;
    }

    public KSDeviceEntity getDevice() {
        return device;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }
}
