/*
 * Checks the validators' messages: each returns the Chinese message of the first rule the input
 * breaks, or null when it passes, and empty or null input gets a prompt to enter the value.
 */
package com.telvovex.sdk.share.ui.helper;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void phoneNeedsElevenDigitsStartingWithOneAndAMobilePrefix() {
        assertEquals("请输入手机号", InputValidator.validatePhone(context, ""));
        // 12812345678 has eleven digits and starts with 1 yet is rejected for its second digit,
        // while 1381234567 has only ten digits.
        assertEquals("手机号格式不正确", InputValidator.validatePhone(context, "12812345678"));
        assertEquals("手机号格式不正确", InputValidator.validatePhone(context, "1381234567"));
        assertNull(InputValidator.validatePhone(context, "13812345678"));
    }

    @Test
    public void codeIsSixDigits() {
        assertEquals("请输入验证码", InputValidator.validateCode(context, null));
        // 12a456 has six characters but one letter, so the right length alone does not pass it.
        assertEquals("验证码为6位数字", InputValidator.validateCode(context, "12a456"));
        assertNull(InputValidator.validateCode(context, "123456"));
    }

    @Test
    public void userNameLengthThenDigitsOnlyThenCharacters() {
        // abc12 has 5 characters and the next name 21, both outside 6 to 20; 1234567 fits the
        // length so the digits-only rule fires; abc_1234 fails only on its underscore.
        assertEquals("用户名长度为6到20位", InputValidator.validateUserName(context, "abc12"));
        assertEquals("用户名长度为6到20位", InputValidator.validateUserName(context, "abcdefghij01234567890"));
        assertEquals("用户名不能为纯数字", InputValidator.validateUserName(context, "1234567"));
        assertEquals("用户名只能由字母和数字组成", InputValidator.validateUserName(context, "abc_1234"));
        assertNull(InputValidator.validateUserName(context, "player01"));
    }

    @Test
    public void emailAndPassword() {
        assertEquals("请输入邮箱", InputValidator.validateEmail(context, ""));
        // a@b is rejected, while dots in the local part and a hyphen and upper-case letters in the
        // domain are accepted.
        assertEquals("邮箱格式不正确", InputValidator.validateEmail(context, "a@b"));
        assertNull(InputValidator.validateEmail(context, "player@mail.example"));
        assertNull(InputValidator.validateEmail(context, "first.last@mail-box.Example.COM"));
        assertEquals("请输入密码", InputValidator.validatePassword(context, ""));
        // Unlike a user name, a password of digits only passes; 5 characters is one short of the
        // minimum.
        assertEquals("密码长度为6到20位", InputValidator.validatePassword(context, "12345"));
        assertNull(InputValidator.validatePassword(context, "123456"));
    }
}
