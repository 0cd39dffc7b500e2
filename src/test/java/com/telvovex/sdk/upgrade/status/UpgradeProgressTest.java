/*
 * Tests UpgradeProgress on its own: getDisplayMessage picks a text for the current error code and
 * returns to the fallback message when the code is back to 0, and isFinished follows the state
 * value. The expected texts are the ones the upgrade screens show.
 */
package com.telvovex.sdk.upgrade.status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpgradeProgressTest {

    @Test
    public void errorCodesGiveTheDownloadManagerReasonTexts() {
        UpgradeProgress progress = new UpgradeProgress();
        progress.setFallbackMessage("正在下载");
        assertEquals("正在下载", progress.getDisplayMessage());

        progress.setErrorCode(1006);
        assertEquals("由于磁盘空间不足，下载过程已经中断，请清理磁盘空间后再继续下载", progress.getDisplayMessage());
        progress.setErrorCode(3);
        assertEquals("暂停下载，等待wifi", progress.getDisplayMessage());
        // A code without its own text, such as 42, gives the unknown-error text rather than the
        // fallback.
        progress.setErrorCode(42);
        assertEquals("未知错误", progress.getDisplayMessage());
        progress.setErrorCode(0);
        assertEquals("正在下载", progress.getDisplayMessage());
    }

    @Test
    public void failedStateIsFinished() {
        UpgradeProgress progress = new UpgradeProgress();
        // State 2 is DownloadManager.STATUS_RUNNING and 16 is STATUS_FAILED, so a failed download
        // also counts as finished.
        progress.setState(2);
        assertFalse(progress.isFinished());
        progress.setState(16);
        assertTrue(progress.isFinished());
    }
}
