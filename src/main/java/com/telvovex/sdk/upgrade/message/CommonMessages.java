/*
 * Gives the display text of upgrade codes 1906 and 1914; any other code gets an empty string.
 */
package com.telvovex.sdk.upgrade.message;

/**
 * Texts of the upgrade's result codes.
 */
public class CommonMessages {

    public static String getMessage(int code) {
        switch (code) {
            case 1906:
                return "新版本安装成功";
            case 1914:
                return "需要更新到新版本才能继续游戏，游戏即将退出";
            default:
                return "";
        }
    }
}
