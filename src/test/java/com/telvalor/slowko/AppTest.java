/*
 * Base class for the app's Robolectric tests. Before each test it clears the static singletons of
 * the app, the ad manager, the version reminder, the SDK, its database and android-job, so each
 * test starts as a fresh process. It makes AsyncTask and android-job run on the calling thread. It
 * starts the version file host and the SDK server on loopback, and points the app at them through
 * a system property and manifest meta-data. Tests then drive the UI with launch and idle, and with
 * idleUntil where other threads answer.
 */
package com.telvalor.slowko;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.google.common.util.concurrent.MoreExecutors;
import com.telvalor.slowko.utils.AdsManager;
import com.telvalor.stubs.FileHostServer;
import com.zalbeto.android.core.ZalbetoManager;
import com.zalbeto.android.core.repositories.CoreDatabase;
import com.zalbeto.stubs.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh process state for each test (the app's singletons), the version
 * file host and the SDK's server on loopback with the app pointed at them, and background work run
 * in line.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Given to the SDK as its ad id override in setUpApp, so the ad id is fixed across runs.
     */
    public static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    @Rule
    public TemporaryFolder versionFiles = new TemporaryFolder();

    protected Application app;
    protected FileHostServer fileHost;
    protected SdkServer sdkServer;

    @Before
    public void setUpApp() throws Exception {
        // Retrofit and OkHttp tell Android by this name; on Android Retrofit answers on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        app = RuntimeEnvironment.getApplication();
        // Each singleton is set to null so the first use in this test builds a new one. The Kotlin
        // companions are cleared through their Companion objects' instance fields.
        ReflectionHelpers.setStaticField(DataBaseHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AdsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(Class.forName("com.telvalor.versionreminderv2.RestAdapterHolder"), "instance", null);
        ReflectionHelpers.setField(ZalbetoManager.Companion, "instance", null);
        ReflectionHelpers.setField(CoreDatabase.Companion, "instance", null);
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        // AsyncTasks run inline on the caller, and android-job gets a direct executor, so
        // background work finishes before the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        JobConfig.setExecutorService(MoreExecutors.newDirectExecutorService());

        // The file host serves versionFiles' root, where serveVersionFile writes.
        fileHost = FileHostServer.start(versionFiles.getRoot().toPath());
        // This is set before any launch, so the version reminder's first request already goes to
        // the local host.
        System.setProperty("versionreminderv2.baseUrl", fileHost.url());
        sdkServer = SdkServer.start();
        // The meta-data is changed in place, and the SDK reads these override keys from the
        // application's meta-data.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("com.zalbeto.android.serverOverrideAddress", sdkServer.url());
        metaData.putString("com.zalbeto.android.overrideGoogleAdId", AD_ID);
    }

    @After
    public void stopServers() {
        // Both servers are stopped after every test, so each test's setup can start its own.
        fileHost.stop();
        sdkServer.stop();
    }

    protected void serveVersionFile(String json) throws IOException {
        // The file is written as UTF-8 under the name slowko.txt in the served folder. Calling it
        // again replaces the content.
        Files.write(versionFiles.getRoot().toPath().resolve("slowko.txt"), json.getBytes(StandardCharsets.UTF_8));
    }

    protected ActivityController<MainActivity> launch() {
        // setup takes the activity through create, start and resume. idle then runs the messages
        // those posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Checks that the launch asked for fine location, then answers that request with a grant. */
    protected void grantRequestedPermission(MainActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The array must be exactly the single fine-location permission, so any other or extra
        // request fails the test.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The grant is recorded in the shadow app and then delivered by calling the activity's
        // callback with the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    protected static void idle() {
        // Runs every message queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background threads answer. */
    protected static void idleUntil(BooleanSupplier condition) {
        // The deadline is ten seconds. Each loop idles the looper, then sleeps 20 ms so other
        // threads can post their answers.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static AlertDialog latestDialog() {
        // The cast assumes the latest dialog is an AlertDialog. If no dialog was shown, this
        // returns null.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
