package com.nordaren.huaiyangmeishi;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's main(): hands RunAppHost to JUnit so that Robolectric builds the Android host. */
public class RunApp {
    public static void main(String[] args) {
        // This is set before JUnitCore runs, so it is in place when Robolectric starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(RunAppHost.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // The exit code is 0 only when the run passed. Traces of failures go to standard error.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
