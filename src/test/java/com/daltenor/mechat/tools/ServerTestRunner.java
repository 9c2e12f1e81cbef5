package com.daltenor.mechat.tools;

import com.daltenor.mechat.server.RoleApi;
import com.daltenor.mechat.server.StandInServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the stand-in server: one server for the whole JVM, started before any app
 * class loads, and the app pointed at it by the setting mechat.api.root (and at the id its open
 * platform gives this app by mechat.app.id). The server's package is
 * shared with the sandboxes, so tests read the same server the app talks to.
 */
public class ServerTestRunner extends RobolectricTestRunner {
    public static final StandInServer SERVER;

    static {
        try {
            SERVER = StandInServer.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("mechat.api.root", SERVER.url());
        System.setProperty("mechat.app.id", String.valueOf(RoleApi.WALLET_PLATFORM_ID));
    }

    public ServerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.daltenor.mechat.server")
                .doNotAcquireClass(ServerTestRunner.class)
                .build();
    }
}
