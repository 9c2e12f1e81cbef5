package com.daltenor.mechat.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric, outside Surefire: mvn -q -Prun-app process-test-classes */
public final class RunApp {
    private RunApp() {}

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "App session finished." : "App session FAILED.");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
