package com.telvovex.sdk.common.encrypt;

import com.telvovex.sdk.utils.FileHash;

/**
 * Encrypts stored data under the app key and a device-bound local key. decrypt gives null when
 * the data does not decrypt under those keys.
 */
public class Encryptor extends CipherBase {

    @Override
    public String getKey(String appKey, String localKey) {
        return FileHash.hash(appKey + localKey);
    }

    public String encrypt(String plainText, String appKey, String localKey) {
        return encode(plainText, appKey, localKey);
    }

    public String decrypt(String data, String appKey, String localKey) {
        try {
            return decode(data, appKey, localKey);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public String createLocalKey(String mac, String imsi, String timeText) {
        return mac + "|" + imsi + "|" + timeText;
    }
}
