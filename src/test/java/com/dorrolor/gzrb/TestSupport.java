package com.dorrolor.gzrb;

import android.os.Looper;

import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.server.StubServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: a fresh database per test, the stand-in server, and waiting for async replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** DBTools keeps one instance; each Robolectric test has a new data folder, so start a new one. */
    public static void freshDb() {
        DBTools.DBTools = null;
    }

    public static void startServer() {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds (replies arrive from network threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
