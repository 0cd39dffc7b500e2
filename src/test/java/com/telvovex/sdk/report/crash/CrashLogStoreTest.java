/*
 * Checks the crash-log store end to end on the Robolectric application: saved entries are read
 * back joined in order with no separator, and a second delete reports false.
 */
package com.telvovex.sdk.report.crash;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashLogStoreTest {

    @Test
    public void appendsReadsAndDeletesTheLog() {
        CrashLogStore store = CrashLogStore.getInstance(RuntimeEnvironment.getApplication());
        // The store comes from getInstance and may still hold a log from an earlier test, so it is
        // emptied before the null read is asserted.
        store.deleteLog();
        assertNull(store.readLog());

        assertTrue(store.saveLog("&start---first"));
        assertTrue(store.saveLog("&start---second"));
        assertEquals("&start---first&start---second", store.readLog());

        assertTrue(store.deleteLog());
        assertFalse(store.deleteLog());
        assertNull(store.getCrashFile());
    }
}
