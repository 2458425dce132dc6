/*
 * Builds Robolectric's class-loader config from the default one and keeps two package prefixes out
 * of its instrumenting loader. Those classes then load once from the ordinary class path and are
 * shared across all tests and with the plain JVM.
 */
package com.welberel.mole;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Leaves org.apache.http to the class path (httpclient 4.0.1) instead of android-all's stale copies, and the
 * server stand-in to the plain JVM, so that one server serves every test.
 */
public class MoleTestRunner extends RobolectricTestRunner {
    public MoleTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("com.welberel.mole.server.")
                .build();
    }
}
