package com.telvovex.sdk.common.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of text under a key that the subclass derives from two salts. Cipher text travels as
 * Base64 (no line breaks); the key's UTF-8 bytes are the AES key, so it must be 16, 24 or 32
 * characters long.
 */
public abstract class CipherBase {

    public abstract String getKey(String salt1, String salt2);

    public String encode(String plainText, String salt1, String salt2) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, salt1, salt2).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String decode(String cipherText, String salt1, String salt2) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, salt1, salt2).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Cipher cipher(int mode, String salt1, String salt2) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(getKey(salt1, salt2).getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
