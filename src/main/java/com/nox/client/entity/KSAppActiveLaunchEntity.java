package com.nox.client.entity;

/**
 * Launch notice of the app: its title and text.
 */
public class KSAppActiveLaunchEntity extends KSBaseEntity {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
