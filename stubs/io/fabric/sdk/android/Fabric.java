// Plain stand-in for Fabric (a crash-report service, not rebuilt; not served): with() starts
// nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    /**
     * Returns a new instance per call, unlike Fabric's shared singleton.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
