/*
 * Posts a force-upgrade query to the server and turns the reply into a Response holding at most
 * one KSAppForceUpgradeEntity. create builds a ready request: it sets the default executor and
 * turns off encryption and signature checking. BaseAsyncTask hands the raw ApiResponse to
 * taskResultToNoxResult. That method passes a non-zero transport code through, maps an unparseable
 * envelope to code 4, and otherwise decodes the content body and converts the server's error
 * number through toSDKStatus.
 */
package com.telvovex.sdk.upgrade.request;

import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.result.Response;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.common.response.ApiResponse;
import com.telvovex.sdk.utils.ExecutorProvider;
import com.telvovex.sdk.utils.JsonUtils;
import com.nox.client.entity.KSAppForceUpgradeEntity;
import com.nox.client.entity.KSResponseResult;

import java.util.ArrayList;
import java.util.List;

public class ForceUpgradeRequest
        extends BaseAsyncTask<KSAppForceUpgradeEntity, KSAppForceUpgradeEntity> {
    public ForceUpgradeRequest(BaseContext context) {
        super(context, "POST:https://pay.sdkvendor.example/ws/app/forceUpgrade/");
    }

    @Override
    protected Response<KSAppForceUpgradeEntity> taskResultToNoxResult(ApiResponse response) {
        Response<KSAppForceUpgradeEntity> result = new Response<>();

        // A non-zero transport code is copied as is, and no data or message is set.
        if (response.getCode() != 0) {
            result.setCode(response.getCode());
        } else {
            KSResponseResult responseResult = (KSResponseResult) response.parse(KSResponseResult.class);

            if (responseResult == null) {
                result.setCode(4);
                result.setMessage("服务器繁忙，请稍后再试！");
            } else {

                String contentStr = responseResult.getContentBody();
                // If the content body fails to decode, the exception is swallowed and data stays
                // unset, while the code and message below still come from the envelope.
                try {
                    KSAppForceUpgradeEntity upgradeInfo = (KSAppForceUpgradeEntity) JsonUtils
                            .fromJson(contentStr, getType());
                    List<KSAppForceUpgradeEntity> list = new ArrayList<>();
                    list.add(upgradeInfo);
                    result.setData(list);
                } catch (Exception ignored) {
                }

                // The status reflects the server's error number whether or not the body decoded.
                result.setCode(toSDKStatus(responseResult.getErrNum()));
                result.setMessage(responseResult.getMessage());
            }
        }

        return result;
    }

    public static ForceUpgradeRequest create(BaseContext baseContext) {
        ForceUpgradeRequest request = new ForceUpgradeRequest(baseContext);

        request.setExecutor(ExecutorProvider.getDefault());

        request.disableEncrypt();
        request.disableSignCheck();
        return request;
    }
}
