/*
 * Provides RSA helpers for the payment flow: Base64 conversion through Apache Commons Codec,
 * parsing of X.509 public keys, SHA1withRSA signing and verification, and PKCS#1 public-key
 * encryption. sign and verify decode keys and signatures with Base64Coder, while
 * encryptByPublicKey chains parsePublicKey, encryptBytes and encodeBase64. The string-returning
 * methods catch exceptions, print the stack trace and return null (sign, encryptByPublicKey) or
 * false (verify), so callers must check for those values instead of catching.
 */
package com.telvovex.sdk.payment.alipay.crypto;

import com.telvovex.sdk.utils.Logger;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaSigner
{
    public static String encodeBase64(byte[] input) throws Exception
    {
        return new String(org.apache.commons.codec.binary.Base64.encodeBase64(input));
    }

    public static byte[] decodeBase64(String input)
    {
        return org.apache.commons.codec.binary.Base64.decodeBase64(input.getBytes());
    }

    public static PublicKey parsePublicKey(String pubKey) throws Exception
    {
        byte[] keyBytes;

        // pubKey must be the Base64 form of a DER-encoded X.509 SubjectPublicKeyInfo structure,
        // otherwise generatePublic throws.
        keyBytes = decodeBase64(pubKey);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }

    public static String sign(String content, String privateKey)
    {
        String charset = "UTF-8";
        try
        {
            // privateKey must be the Base64 form of a PKCS#8-encoded key; a key in another
            // encoding makes generatePrivate throw, and sign then returns null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Coder.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            // The signature covers the UTF-8 bytes of content, so the verifier must feed exactly
            // the same bytes in the same encoding.
            signature.update(content.getBytes(charset));

            byte[] signed = signature.sign();

            return Base64Coder.encode(signed);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean verify(String content, String sign, String publicKey)
    {
        String charset = "UTF-8";
        boolean bverify = false;
        try
        {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64Coder.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);
            signature.update(content.getBytes(charset));
            Logger.debug("Result", "content :   " + content);
            Logger.debug("Result", "sign:   " + sign);

            // A signature that does not match yields false; a malformed key or signature throws,
            // and the catch also leaves false.
            bverify = signature.verify(Base64Coder.decode(sign));

            Logger.debug("Result", "bverify = " + bverify);
            return bverify;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bverify;
    }
    
    public static byte[] encryptBytes(byte[] contentBytes, PublicKey pubKey) throws Exception
    {
    	// PKCS#1 v1.5 padding limits one doFinal call to the key length in bytes minus 11, for
    	// example 117 bytes with a 1024-bit key; longer input throws.
    	Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    	cipher.init(Cipher.ENCRYPT_MODE, pubKey);
    	byte[] encryptedBytes = cipher.doFinal(contentBytes);
    	return encryptedBytes;
    }

    public static String encryptByPublicKey(String content, String publicKey) 
    {
        try
        {
            PublicKey key = parsePublicKey(publicKey);
            byte[] encryptedBytes = encryptBytes(content.getBytes(), key);
            
            // The ciphertext is Base64-encoded so it can be carried as text.
            String encryptedString = encodeBase64(encryptedBytes);
            return encryptedString;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
