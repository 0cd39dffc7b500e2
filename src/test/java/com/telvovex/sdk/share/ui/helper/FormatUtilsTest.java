/*
 * Checks the text the format helpers produce for byte sizes, rates, amounts in cents, durations in
 * seconds, and unread-message sums over entities parsed from JSON.
 */
package com.telvovex.sdk.share.ui.helper;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.nox.client.entity.KSAppMsgUcEntity;
import com.telvovex.sdk.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sizesAndRatesPickTheLargestUnitBelowTheValue() {
        // 1024 stays in bytes, so a unit is used only past its threshold; 3 << 19 is 1572864,
        // which is 1.5 × 1048576 and gives 1.50MB.
        assertEquals("1024B", FormatUtils.formatSize(1024, context));
        assertEquals("1.50MB", FormatUtils.formatSize(3 << 19, context));
        // A negative rate has no figure and shows as --/s.
        assertEquals("--/s", FormatUtils.formatRate(-1, context));
        assertEquals("2.00KB/s", FormatUtils.formatRate(2048, context));
    }

    @Test
    public void moneyIsShownInYuan() {
        // Amounts are in cents: 1250 / 100 gives 12.50 and 99 gives 0.99, with the total prefixed
        // by 共.
        assertEquals("12.50元", FormatUtils.formatMoney(context, 1250));
        assertEquals("共0.99元", FormatUtils.formatTotal(context, 99));
    }

    @Test
    public void durationDropsLeadingZeroUnits() {
        assertEquals("0秒", FormatUtils.formatDuration(context, 0));
        assertEquals("1分5秒", FormatUtils.formatDuration(context, 65));
        // 0 still yields 0秒, 65 is 60 + 5 and starts at minutes, and 86401 is 86400 + 1, so the
        // zero hours and minutes stay once a day is shown.
        assertEquals("1天0小时0分1秒", FormatUtils.formatDuration(context, 86401));
    }

    @Test
    public void messageCountsSumAllOrTakeOneBusinessType() {
        KSAppMsgUcEntity box = msg(1, 3);
        KSAppMsgUcEntity other = msg(2, 4);
        // -1 sums every entry (3 + 4 = 7), type 2 takes only that entity's 4, and a null list
        // gives 0.
        assertEquals(7, FormatUtils.sumMsgCount(Arrays.asList(box, other), -1));
        assertEquals(4, FormatUtils.sumMsgCount(Arrays.asList(box, other), 2));
        assertEquals(0, FormatUtils.sumMsgCount(null, -1));
    }

    private static KSAppMsgUcEntity msg(int businessType, int count) {
        // The entity is built through JsonUtils from a JSON string holding only businessType and
        // msgCount.
        return (KSAppMsgUcEntity) JsonUtils.fromJson("{\"businessType\":" + businessType + ",\"msgCount\":" + count + "}",
                KSAppMsgUcEntity.class);
    }
}
