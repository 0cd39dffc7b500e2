package com.telvovex.sdk.export.entity;

import java.io.Serializable;

/**
 * Public-API twin of {@link com.nox.client.entity.KSThirdAppEntity}; the fields keep the same names and types
 * because the two are copied into each other by JSON.
 */
public class KSThirdAppEntity implements Serializable {
    private String param;
}
