// Stands in for GrowingIO's Configuration (com.growingio.android.sdk.collection): keeps the settings of its fluent chain.
package com.growingio.android.sdk.collection;

public class Configuration {
    boolean useId;
    boolean trackAllFragments;
    String channel;

    public Configuration useID() {
        useId = true;
        return this;
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
