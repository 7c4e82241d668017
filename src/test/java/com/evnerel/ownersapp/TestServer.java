/*
 * Prepares the server for a test (its seed data, and optionally owner o1 logged in) and then runs
 * Robolectric's main looper until the app's asynchronous callback has run. A test calls fresh or
 * signedIn first, then starts a request, then passes await a condition that its callback makes
 * true.
 */
package com.evnerel.ownersapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evnerel.ownersapp.data.LoginData;
import com.evnerel.ownersapp.util.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import stubserver.AccountApi;
import stubserver.StubServer;

/** Starts the stand-in server for a test and waits for the app's requests to come back. */
public final class TestServer {

    private TestServer() {
    }

    /** The server, running and back at its seed data. */
    public static StubServer fresh() throws Exception {
        StubServer server = StubServer.start();
        // Reset comes right after start, so each test sees the seed data whatever earlier tests
        // changed.
        server.reset();
        return server;
    }

    /** The seeded owner logged in: the preferences as a log in leaves them. */
    public static StubServer signedIn() throws Exception {
        StubServer server = fresh();
        JsonObject owner = AccountApi.ownerData(server, server.find("owners", "id", "o1"));
        UserPrefs.saveLogin(new Gson().fromJson(owner, LoginData.class));
        return server;
    }

    /** Runs the main looper until the condition holds; replies arrive on the main thread. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            // Replies are posted to the main looper, so idling it runs any reply that has arrived;
            // the short sleep lets the network side make progress between checks.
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
