/*
 * Stores the running application in a static field when the application is created, so code that
 * has no Context can reach the application context through getContext.
 */
package com.telvalor.slowko;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class SlowkoApplication extends MultiDexApplication {
    private static SlowkoApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static SlowkoApplication getApplication() {
        return application;
    }

    public static Context getContext() {
        return getApplication().getApplicationContext();
    }
}
