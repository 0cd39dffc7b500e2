/*
 * Validates phone, code, user name, email and password fields. Each method returns a localized
 * error message for the first rule the input breaks, or null when it passes. Messages and length
 * limits come from string and integer resources looked up by name. Every pattern check uses
 * String.matches, which must match the whole input rather than a part of it.
 */
package com.telvovex.sdk.share.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.telvovex.sdk.utils.ResourceUtils;

public class InputValidator {

    /*验证手机格式*/
    public static String validatePhone(Context context, String tel) {
        // Accepts exactly 11 digits where the first is 1 and the second is 3 to 9. So 13812345678
        // passes, while 12812345678 and 1381234567 fail.
        Resources resources = context.getResources();
        String errorMsg;
        if (TextUtils.isEmpty(tel)) {
            errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_tel_null"));
        } else if (!tel.matches("[1][3456789]\\d{9}")) {
            errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_tel_illegal"));
        } else {
            errorMsg = null;
        }
        return errorMsg;
    }

    /*验证验证码*/
    public static String validateCode(Context context, String code) {
        // The code must be exactly six digits, so 12345 and 12a456 both fail.
        Resources resources = context.getResources();
        String errorMsg;
        if (TextUtils.isEmpty(code)) {
            errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_code_null"));
        } else if (!code.matches("\\d{6}")) {
            errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_code_illegal"));
        } else {
            errorMsg = null;
        }
        return errorMsg;
    }

    /**
     * Length is checked first against the configured min and max, so an empty or out-of-range name
     * always gets the length message. Within range, an all-digit name such as 123456 is rejected
     * before the character test. Any character outside ASCII letters and digits, as in ab_cd, gets
     * the combination message.
     */
    public static String validateUserName(Context context, String userName) {
        Resources resources = context.getResources();
        int minLen = resources.getInteger(ResourceUtils.getIntegerId(context, "nox_user_name_len_min"));
        int maxLen = resources.getInteger(ResourceUtils.getIntegerId(context, "nox_user_name_len_max"));
        String errorMsg;
        if (TextUtils.isEmpty(userName) || userName.length() < minLen
                || userName.length() > maxLen) {
            errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_user_name_len"));
        } else {
            if (userName.matches("[0-9]*")) {
                errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_user_name_comb2"));// 用户名不能为纯数字
            } else if (!userName.matches("[A-Za-z0-9]*")) {
                errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_user_name_comb"));
            } else {
                errorMsg = null;
            }
        }
        return errorMsg;
    }

    /*验证邮箱*/
    public static String validateEmail(Context context, String email) {
        // Requires a local part of word characters, dots or hyphens, then an @, one or more domain
        // labels, and a final letters-only suffix after a dot. A value with no dot after the @, or
        // one ending in digits, fails.
        Resources resources = context.getResources();
        String errorMsg;
        if (TextUtils.isEmpty(email)) {
            errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_email_null"));
        } else if (!email.matches("[\\w.-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]+")) {
            errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_email_illegal"));
        } else {
            errorMsg = null;
        }
        return errorMsg;
    }

    /**
     * Only emptiness and length are checked, and any characters are allowed. The length limits are
     * read only after the empty test.
     */
    public static String validatePassword(Context context, String password) {
        Resources resources = context.getResources();
        String errorMsg;
        if (TextUtils.isEmpty(password)) {
            errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_password_null"));
        } else {
            int pLen = password.length();
            int minLen = resources.getInteger(ResourceUtils.getIntegerId(context, "nox_pass_len_min"));
            int maxLen = resources.getInteger(ResourceUtils.getIntegerId(context, "nox_pass_len_max"));
            if (pLen < minLen || pLen > maxLen) {
                errorMsg = resources.getString(ResourceUtils.getStringId(context, "nox_error_password_len"));
            } else {
                errorMsg = null;
            }
        }
        return errorMsg;
    }

}
