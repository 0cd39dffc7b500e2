package com.telvovex.sdk.payment.ui.model;

import android.content.Context;

import com.nox.client.entity.KSDealLogEntity;
import com.telvovex.sdk.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DealLogListModelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String describe(String json) {
        return DealLogListModel.describeDeal((KSDealLogEntity) JsonUtils.fromJson(json, KSDealLogEntity.class), context);
    }

    @Test
    public void aDealOfAnotherTypeWithoutAReadableDealLogNoteIsDescribedEmpty() {
        assertEquals("", describe("{\"dealType\":5}"));
        assertEquals("", describe("{\"dealType\":5,\"note\":\"补发\"}"));
        assertEquals("", describe("{\"dealType\":5,\"note\":\"{\\\"memo\\\":\\\"补发\\\"}\"}"));
    }
}
