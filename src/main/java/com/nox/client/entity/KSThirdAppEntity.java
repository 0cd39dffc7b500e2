package com.nox.client.entity;

/**
 * App data handed to a plugin's post-init, with the channel's param.
 */
public class KSThirdAppEntity extends KSBaseEntity {
    private String param;

    public void setParam(String param) {
        this.param = param;
    }
}
