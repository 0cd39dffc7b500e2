package com.nox.client.entity;

import java.io.Serializable;

/**
 * Base of the SDK data beans; Serializable so that entities can travel as intent extras.
 */
public class KSBaseEntity implements Serializable {
}
