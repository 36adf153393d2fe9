/*
 * Robolectric tests that take the app's MainActivity and the SDK's privacy policy screen through
 * the consent flow, and check what the SDK does with each choice. A choice is first stored
 * unsynced. A run of the privacy job then posts it to the test server and marks it synced. After
 * that, a permission grant gives consent, schedules the core jobs and reports no stop reason. The
 * helpers share the inherited listener, database readers and job counts. The tests also cover a
 * decline, a changed ad id, log filtering, stop and clearing data.
 */
package com.zalbeto.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRunner;
import com.telvalor.slowko.MainActivity;
import com.zalbeto.android.R;
import com.zalbeto.android.core.activities.InteractiveScrollView;
import com.zalbeto.android.core.activities.PrivacyPolicyActivity;
import com.zalbeto.android.core.model.Clock;
import com.zalbeto.android.core.model.Gateway;
import com.zalbeto.android.core.model.ZalbetoStoppedReason;
import com.zalbeto.android.core.repositories.CoreDatabase;
import com.zalbeto.android.core.repositories.GatewayRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class PrivacyTest extends SdkTest {
    /**
     * Tag of the job that sends a stored choice to the server; the tests run it directly with
     * JobRunner and count its pending requests with scheduled().
     */
    private static final String PRIVACY_JOB = "com.zalbeto.android.core.job.PrivacyRequestJob";
    /**
     * Jobs expected to be scheduled once each while the SDK runs; later tests check only index 0
     * or index 1 of them.
     */
    private static final String[] CORE_JOBS = {"com.zalbeto.android.events.EventPublishJob",
            "com.zalbeto.android.events.GarbageCollectorJob", "com.zalbeto.android.core.job.ConfigFetchJob"};

    /**
     * An absent key reads as false, which is what the first test expects before any choice exists.
     */
    private boolean consent() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("TAG_CONSENT", false);
    }

    /** As the system answers MainActivity's permission request with a grant. */
    private void grant(MainActivity activity) {
        grantRequestedPermission(activity);
        // Registers the shared listener so that the stop reasons the tests check land in heard,
        // then lets pending work run through idle().
        ZalbetoManager.requestLifecycleUpdates(app, listener);
        idle();
    }

    private PrivacyPolicyActivity openPolicy(MainActivity activity) {
        // The info icon comes from the app's own R, while the policy views below use the SDK's R.
        activity.findViewById(com.telvalor.slowko.R.id.info_iv).performClick();
        // Takes the started intent and removes it from the shadow's queue; Robolectric does not
        // launch it, so setup() builds it here through create, start and resume so its buttons can
        // be found.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<PrivacyPolicyActivity> policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup();
        return policy.get();
    }

    private static void scrollToTheEnd(PrivacyPolicyActivity policy) {
        InteractiveScrollView scroll = policy.findViewById(R.id.privacy_policy_scroll_view);
        View content = scroll.getChildAt(0);
        // The content must be taller than the viewport, or there is no end to scroll to and the
        // test fails here.
        assertTrue(content.getHeight() > scroll.getHeight());
        // Scrolls to the last reachable offset: with content 2000 px tall in an 800 px view, y
        // becomes 1200.
        scroll.scrollTo(0, content.getHeight() - scroll.getHeight());
    }

    @Test
    public void withNoStoredChoiceTheGrantReportsItMissingAndOpensThePolicy() {
        MainActivity activity = launch().get();
        grant(activity);

        assertEquals(Collections.singletonList(ZalbetoStoppedReason.GDPR_PERMISSION_MISSING), heard);
        assertFalse(consent());
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allowIsEnabledAtTheEndAndItsChoiceIsSyncedThenTheSdkRuns() {
        MainActivity activity = launch().get();
        PrivacyPolicyActivity policy = openPolicy(activity);
        Button allow = policy.findViewById(R.id.privacy_policy_allow_btn);
        // Allow stays disabled until the policy has been scrolled to its end.
        assertFalse(allow.isEnabled());
        scrollToTheEnd(policy);
        assertTrue(allow.isEnabled());

        allow.performClick();
        idle();
        // The click closes the policy and stores the choice unsynced with one privacy job queued.
        // Running that job posts the choice to /privacy as the first request the server gets, and
        // marks it synced.
        assertTrue(policy.isFinishing());
        assertEquals("GDPROptIn false", storedChoice());
        assertEquals(1, scheduled(PRIVACY_JOB));

        assertEquals(Job.Result.SUCCESS, JobRunner.run(app, PRIVACY_JOB));
        assertEquals("POST /privacy", sdkServer.received().get(0).method + " " + sdkServer.received().get(0).path);
        assertTrue(sdkServer.received().get(0).body.contains("\"option\":\"GDPROptIn\""));
        assertEquals("GDPROptIn true", storedChoice());

        // With a synced opt-in the grant gives consent, reports nothing and schedules each core
        // job exactly once.
        grant(activity);
        assertTrue(consent());
        assertTrue(heard.isEmpty());
        for (String tag : CORE_JOBS)
            assertEquals(tag, 1, scheduled(tag));
        // Checked first so the message is known to come from the second start below, which finds
        // the SDK already running.
        assertFalse(logged("Already started"));
        ZalbetoManager.start(app);
        assertTrue(logged("Already started"));
    }

    @Test
    public void aSyncedDeclinePausesTheSdkAndALaterStartReportsItRevoked() {
        MainActivity activity = launch().get();
        // Reaches the running state through allow, sync and grant, shown by the scheduled event
        // job, before declining.
        ZalbetoManager.allowProcessingOfPersonalData(app);
        JobRunner.run(app, PRIVACY_JOB);
        grant(activity);
        assertEquals(1, scheduled(CORE_JOBS[0]));

        PrivacyPolicyActivity policy = openPolicy(activity);
        policy.findViewById(R.id.privacy_policy_decline_btn).performClick();
        idle();
        // The decline is stored unsynced; once the job has synced it, the first core job is no
        // longer scheduled.
        assertEquals("GDPROptOut false", storedChoice());
        assertEquals(Job.Result.SUCCESS, JobRunner.run(app, PRIVACY_JOB));
        assertEquals("GDPROptOut true", storedChoice());
        assertEquals(0, scheduled(CORE_JOBS[0]));

        // A start after the synced decline reports the revoked reason to the listener that grant
        // registered, and processing then counts as not allowed.
        ZalbetoManager.start(app);
        idle();
        assertEquals(Collections.singletonList(ZalbetoStoppedReason.GDPR_PERMISSION_REVOKED), heard);
        assertFalse(ZalbetoManager.checkProcessingOfPersonalDataAllowed(app));
    }

    @Test
    public void aChoiceMadeUnderAnotherAdIdIsReportedAsChanged() {
        launch();
        // The choice is stored under the current ad id, which is then replaced through the app's
        // metadata.
        ZalbetoManager.allowProcessingOfPersonalData(app);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("com.zalbeto.android.overrideGoogleAdId", "11111111-2222-3333-4444-555555555555");
        // Clears the manager singleton so the start below builds a new one instead of reusing the
        // manager created before the override.
        org.robolectric.util.ReflectionHelpers.setField(ZalbetoManager.Companion, "instance", null);

        ZalbetoManager.start(app, listener);
        idle();
        assertEquals(Collections.singletonList(ZalbetoStoppedReason.AD_ID_CHANGED), heard);
    }

    @Test
    public void logLevelFiltersTheLogAndStopClearDataAndRemovingTheListenerDoTheirPart() {
        launch();
        // At WARN the start below writes no "Starting Zalbeto" line; the log is reset after the
        // level change so only the start's output counts.
        ZalbetoManager.setLogLevel(app, LogLevel.WARN);
        ShadowLog.reset();
        ZalbetoManager.start(app);
        assertFalse(logged("Starting Zalbeto"));
        // Back at DEBUG and with a synced opt-in, the start is logged and the second core job is
        // scheduled.
        ZalbetoManager.setLogLevel(app, LogLevel.DEBUG);
        ZalbetoManager.allowProcessingOfPersonalData(app);
        JobRunner.run(app, PRIVACY_JOB);
        ZalbetoManager.start(app);
        assertTrue(logged("Starting Zalbeto"));
        assertEquals(1, scheduled(CORE_JOBS[1]));

        ZalbetoManager.stop(app);
        assertEquals(0, scheduled(CORE_JOBS[1]));

        // Puts one row into the gateways table through the repository so clearData() has something
        // to delete.
        new GatewayRepository(CoreDatabase.Companion.getInstance(app)).saveAll(Collections.singletonList(
                new Gateway(Clock.INSTANCE.now(), "00:11:22:33:44:55", "cafe", 3.0, false)));
        assertEquals(1, rows("gateways"));
        ZalbetoManager.clearData(app);
        assertEquals(0, rows("gateways"));

        // With the listener removed, nothing reaches heard even after disallowing and starting
        // again.
        ZalbetoManager.removeLifecycleUpdates(app);
        ZalbetoManager.disallowProcessingOfPersonalData(app);
        ZalbetoManager.start(app);
        idle();
        assertTrue(heard.isEmpty());
    }
}
