/*
 * Parses the text returned by the Alipay pay call into a status code, messages, memo and result,
 * and checks the RSA signature carried inside the result part. The constructor runs parseResult
 * immediately. parseResult strips braces, cuts out each field with extractValue and maps the code
 * through STATUS_MESSAGES. When a result is present it calls verifySign, which splits the result
 * with parseParams and passes the signed prefix to RsaSigner.verify. Parsing failures are caught
 * and printed, leaving fields not yet set at their previous values.
 */
package com.telvovex.sdk.payment.alipay.model;

import com.telvovex.sdk.common.base.BaseResult;
import com.telvovex.sdk.payment.alipay.crypto.RsaSigner;
import com.telvovex.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayResult extends BaseResult
{
    /**
     * Maps known status codes to user-facing messages. parseResult uses a generic fallback message
     * for any code not listed.
     */
    private static final Map<String, String> STATUS_MESSAGES = new HashMap<String, String>();

    static
    {
        STATUS_MESSAGES.put("9000", "操作成功");
        STATUS_MESSAGES.put("4000", "系统异常");
        STATUS_MESSAGES.put("4001", "数据格式不正确");
        STATUS_MESSAGES.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        STATUS_MESSAGES.put("4004", "该用户已解除绑定");
        STATUS_MESSAGES.put("4005", "绑定失败或没有绑定");
        STATUS_MESSAGES.put("4006", "订单支付失败");
        STATUS_MESSAGES.put("4010", "重新绑定账户");
        STATUS_MESSAGES.put("6000", "支付服务正在进行升级操作");
        STATUS_MESSAGES.put("6001", "用户中途取消支付操作");
        STATUS_MESSAGES.put("7001", "网页支付失败");
    }

    private String rawResult;
    public String  statusMessage = null;
    public String  memo          = null;
    public String  result        = null;

    // 签名验证
    boolean signValid = false;

    public PayResult(String rawResult)
    {
        this.rawResult = rawResult;

        parseResult();
    }

    /**
     * Returns the text between the first occurrence of start and the first occurrence of end, or
     * everything after start when end is null. For example, content
     * "resultStatus=9000;memo=;result=x" with start "resultStatus=" and end ";memo" gives "9000".
     * end is searched from the beginning of content, not after start. When substring throws, for
     * example because end is absent, the catch returns the whole content unchanged.
     */
    private String extractValue(String content, String start, String end)
    {
        String result = content;
        int lastIndex = content.indexOf(start);
        int startLength = start.length();
        try
        {
            if (end != null)
            {
                result = content.substring(lastIndex + startLength, content.indexOf(end));
            }
            else
            {
                result = content.substring(lastIndex + startLength);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Verifies the RSA signature of the result content.
     */
    private boolean verifySign(String content)
    {
        boolean bverify = false;
        try
        {
            JSONObject jsonObject = parseParams(content, "&");

            // The signed text is everything before "&sign_type=", so sign_type and sign must be
            // the trailing parameters. If that marker is missing, indexOf gives -1, substring
            // throws and the method returns false.
            int lastIndex = content.indexOf("&sign_type=");
            String signContent = content.substring(0, lastIndex);

            // Values arrive wrapped in double quotes, so sign_type="RSA" becomes RSA before it is
            // compared.
            String signType = jsonObject.getString("sign_type").replace("\"", "");
            String sign = jsonObject.getString("sign").replace("\"", "");

            /** 暂假设只做RSA验签 */
            if (signType.equalsIgnoreCase("RSA"))
            {
            	bverify = RsaSigner.verify(signContent, sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.debug("Result", "Exception =" + e);
        }
        Logger.debug("Result", "checkSign =" + bverify);

        return bverify;
    }

    /**
     * Splits content on splitter, which String.split treats as a regex, then splits each piece at
     * its first '='. The key is the text before that '=' and the value is everything after it, so
     * values may contain '='. For example, "a=1&b=x=y" gives {a:"1", b:"x=y"}. A piece without '='
     * makes substring throw, which ends the loop and keeps only the pairs added so far.
     */
    public JSONObject parseParams(String content, String splitter)
    {
        // 解析参数 , 返回json
        JSONObject jsonObject = new JSONObject();
        try
        {
            String[] resultParams = content.split(splitter);
            for (int i = 0; i < resultParams.length; i++)
            {
                String[] partsOfParam = resultParams[i].split("=");
                jsonObject.put(partsOfParam[0], resultParams[i].substring(partsOfParam[0].length() + 1));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @return the signValid
     */
    public boolean getSignValid()
    {
        return signValid;
    }

    /**
     * 获取当前支付宝支付状态码
     */
    // get the status code of pay
    public void parseResult()
    {
        try
        {
            // resultStatus={9000};memo={获取失败原因};result={xxx}
            String content = rawResult;

            // Braces are removed first, so "resultStatus={9000};memo={};result={...}" becomes
            // "resultStatus=9000;memo=;result=..." before the fields are cut out.
            content = content.replace("{", "");
            content = content.replace("}", "");

            String psStatus = extractValue(content, "resultStatus=", ";memo");

            // A non-numeric status throws NumberFormatException here, which skips the messages,
            // memo, result and signature check.
            this.status = Integer.parseInt(psStatus);
            if (STATUS_MESSAGES.containsKey(psStatus))
            {
                this.statusMessage = STATUS_MESSAGES.get(psStatus);
                this.message = STATUS_MESSAGES.get(psStatus);
            }
            else
            {
                this.statusMessage = "其他错误";
                this.message = "其他错误";
            }

            // Only statusMessage gets the code appended, for example "(6001)"; message keeps the
            // plain text.
            this.statusMessage += "(" + psStatus + ")";

            this.memo = extractValue(content, "memo=", ";result");

            this.result = extractValue(content, "result=", null);
            // The signature is checked only when a non-empty result part exists.
            if (result != null && !result.equals(""))
            {
                signValid = verifySign(result);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
