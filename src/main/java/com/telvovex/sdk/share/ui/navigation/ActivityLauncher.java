package com.telvovex.sdk.share.ui.navigation;

/**
 * The screens that NoxActivity hosts; DialogLauncher puts one in the start extras under the
 * key ViewType.class.getSimpleName().
 */
public class ActivityLauncher {

    public enum ViewType {
        VIEW_TYPE_LOGIN, VIEW_TYPE_AUTO_LOGIN, VIEW_TYPE_EXIT, VIEW_TYPE_NOTICE, VIEW_TYPE_UPGRADE, VIEW_TYPE_CONSUME,
        VIEW_TYPE_USER_CENTER, VIEW_TYPE_ANTI_INDULGENCE, VIEW_TYPE_BIND_TEL, VIEW_TYPE_COMMON_WEB_VIEW
    }
}
