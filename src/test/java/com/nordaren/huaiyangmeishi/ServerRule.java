package com.nordaren.huaiyangmeishi;

import org.junit.rules.ExternalResource;

import stubs.server.ReplacementServer;
import stubs.server.Store;

/**
 * The replacement server for each test of a class: started before the test, stopped after it, and
 * the walk settings (system properties) that a test set cleared again.
 */
public class ServerRule extends ExternalResource {
    /**
     * These are the system properties a test may set. They are cleared after each test so none
     * carries into the next test in the same JVM.
     */
    private static final String[] SETTINGS = {"server.data", "capture.image", "push.message",
            "location.lat", "location.lon", "location.city", "location.district"};
    private ReplacementServer server;

    @Override
    protected void before() {
        // The server always takes the same port, so only one can run at a time.
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @Override
    protected void after() {
        server.stop();
        for (String key : SETTINGS) System.clearProperty(key);
    }

    /** Stops the server until restart(). */
    public void stop() {
        server.stop();
    }

    /** Stops the server and starts it again, reading the data file that server.data names now. */
    public void restart() {
        server.stop();
        // before() starts a new server, which reads server.data as it is now.
        before();
    }

    public int port() {
        return server.port();
    }

    public Store store() {
        return server.store();
    }
}
