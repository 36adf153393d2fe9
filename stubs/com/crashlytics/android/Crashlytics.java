// Plain stand-in for Crashlytics (a crash-report service, not rebuilt; not served): a kit that
// does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
