package org.cocos2dx.NautilusCricket2014;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the Apache HTTP client taken whole from httpclient 4.5: android-all keeps a
 * few of the platform's old org.apache.http classes (its SSLSocketFactory among them), which do
 * not fit the 4.5 client's HTTPS scheme.
 */
public class HttpsTestRunner extends RobolectricTestRunner {

    public HttpsTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
