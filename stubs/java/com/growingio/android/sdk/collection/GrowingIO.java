// Stands in for GrowingIO's entry point (com.growingio.android.sdk.collection): keeps the configuration; sends nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

public final class GrowingIO {
    static Configuration sConfiguration;

    public static void startWithConfiguration(Application application, Configuration configuration) {
        sConfiguration = configuration;
    }
}
