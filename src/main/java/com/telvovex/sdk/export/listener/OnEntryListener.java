/*
 * Callback through which the game learns how entering the game ended.
 */
package com.telvovex.sdk.export.listener;

import com.telvovex.sdk.export.entity.KSUserRoleEntity;

public interface OnEntryListener {
    void finish(NoxEvent<KSUserRoleEntity> event);
}
