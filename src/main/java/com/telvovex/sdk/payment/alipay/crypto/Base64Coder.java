/*
 * Converts between text and bytes with Apache Commons Codec's Base64, reading and writing the text
 * as US-ASCII.
 */
package com.telvovex.sdk.payment.alipay.crypto;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for keys and signatures, without line breaks.
 */
public class Base64Coder {

    public static byte[] decode(String text) {
        return Base64.decodeBase64(text.getBytes(StandardCharsets.US_ASCII));
    }

    public static String encode(byte[] data) {
        return new String(Base64.encodeBase64(data), StandardCharsets.US_ASCII);
    }
}
