package com.telvovex.sdk.testing;

import com.sdkvendor.server.StandInServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Test plumbing: a fresh stand-in server that the SDK is pointed at, and waiting for the SDK's
 * answers, which arrive on the main looper from worker threads.
 */
public final class Sdk {

    public static StandInServer startServer() {
        try {
            StandInServer server = new StandInServer(0).start();
            System.setProperty("nox.server", server.getUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                ShadowLooper.shadowMainLooper().idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Lets the requests in flight finish and their answers arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
