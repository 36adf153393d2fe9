// Plain stand-in for the privacy SDK's location module (part of an ad and data service, not
// rebuilt): it asks for fine location and collects nothing when started or stopped.
package com.zalbeto.stubs;

import android.Manifest;
import android.content.Context;

import com.zalbeto.android.core.ZalbetoModule;

import java.util.Collections;
import java.util.Set;

public class LocationModule implements ZalbetoModule {
    @Override
    public void start(Context ctx) {
    }

    @Override
    public void stop(Context ctx) {
    }

    @Override
    public Set<String> requiredPermissions() {
        return Collections.singleton(Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
