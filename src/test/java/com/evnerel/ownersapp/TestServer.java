package com.evnerel.ownersapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server for a test and waits for the app's requests to come back. */
public final class TestServer {

    private TestServer() {
    }

    /** The server, running and back at its seed data. */
    public static StubServer fresh() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds; replies arrive on the main thread. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
