/*
 * Returns a new Encryptor on each call, whatever type is passed.
 */
package com.telvovex.sdk.common.encrypt;

public class EncryptorFactory {

    public enum Type {
        JAVA
    }

    public static Encryptor create(Type type) {
        return new Encryptor();
    }
}
