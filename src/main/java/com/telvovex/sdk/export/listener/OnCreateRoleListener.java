/*
 * Callback through which the game learns how creating a role ended.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSUserRoleEntity;

public interface OnCreateRoleListener {
    void finish(NoxEvent<KSUserRoleEntity> event);
}
