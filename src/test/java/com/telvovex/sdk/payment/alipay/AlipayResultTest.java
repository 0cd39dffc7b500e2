/*
 * Tests the pay-result side of the payment library: RSA signing and verification with base64 keys,
 * and parsing of the result text it returns. A fresh key pair signs a query string, and only that
 * exact text with the matching public key verifies. Result strings of brace-wrapped fields are
 * parsed into a status code, a message and a memo, with a code the parser does not know mapped to
 * a generic text.
 */
package com.telvovex.sdk.payment.alipay;

import com.telvovex.sdk.payment.alipay.crypto.Base64Coder;
import com.telvovex.sdk.payment.alipay.crypto.RsaSigner;
import com.telvovex.sdk.payment.alipay.model.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlipayResultTest {

    @Test
    public void signatureVerifiesOnlyForTheSignedContentAndKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key keeps generation quick in the test; the two pairs differ, so the second
        // public key must reject the first pair's signature.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        KeyPair other = generator.generateKeyPair();
        String privateKey = Base64Coder.encode(pair.getPrivate().getEncoded());
        String publicKey = Base64Coder.encode(pair.getPublic().getEncoded());

        // Keys are passed as base64 of their encoded form, so the signer must decode them before
        // use.
        String sign = RsaSigner.sign("out_trade_no=1&total_fee=0.01", privateKey);

        assertTrue(RsaSigner.verify("out_trade_no=1&total_fee=0.01", sign, publicKey));
        // Changing the amount alone makes verification fail, so the signature covers the whole
        // text.
        assertFalse(RsaSigner.verify("out_trade_no=1&total_fee=9.99", sign, publicKey));
        assertFalse(RsaSigner.verify("out_trade_no=1&total_fee=0.01", sign,
                Base64Coder.encode(other.getPublic().getEncoded())));
    }

    @Test
    public void resultTextGivesStatusMessageMemoAndRejectsAForgedSign() {
        // The result part carries a sign field that was not made with any known key, so the parsed
        // result must report the sign invalid even though the status is 9000.
        PayResult paid = new PayResult("resultStatus={9000};memo={ok};result={partner=\"1\"&success=\"true\""
                + "&sign_type=\"RSA\"&sign=\"Zm9yZ2Vk\"}");
        assertEquals(9000, paid.getStatus());
        assertEquals("操作成功", paid.getMessage());
        // statusMessage joins the message and the code in parentheses, for example code 9000
        // giving the success text followed by "(9000)".
        assertEquals("操作成功(9000)", paid.statusMessage);
        assertEquals("ok", paid.memo);
        assertFalse(paid.getSignValid());

        // Empty memo and result braces still parse, and 6001 maps to the user-cancelled message.
        PayResult cancelled = new PayResult("resultStatus={6001};memo={};result={}");
        assertEquals(6001, cancelled.getStatus());
        assertEquals("用户中途取消支付操作", cancelled.getMessage());

        PayResult unknown = new PayResult("resultStatus={1234};memo={};result={}");
        // An unknown code such as 1234 falls back to the generic error text with the code
        // appended.
        assertEquals("其他错误(1234)", unknown.statusMessage);
    }
}
