package com.nox.client.entity;

/**
 * Upgrade info of the app; the upgrade is mandatory when forceUpgrade equals TYPE_FORCE_UPGRADE.
 */
public class KSAppForceUpgradeEntity extends KSBaseEntity {
    public static final int TYPE_FORCE_UPGRADE = 1;

    private Integer forceUpgrade;

    public Integer getForceUpgrade() {
        return forceUpgrade;
    }
}
