/*
 * Every connector keeps the activity it was built with in a final field and passes it to each new
 * ResponseParser.
 */
package org.valsanor.lib.android_connector;

import org.valsanor.tv.widgets.IActivityReference;

/**
 * Base of the connectors and of the response parsers: each holds the activity it works for.
 */
public abstract class CoreConnector {
    protected final IActivityReference activity;

    public CoreConnector(IActivityReference activity) {
        this.activity = activity;
    }
}
