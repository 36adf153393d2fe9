/*
 * Robolectric tests of the SDK's background jobs, run by class name through JobRunner against the
 * SdkServer stub, which records each request and can answer with a set config, error code or HTTP
 * status. Most tests start the SDK with the personal-data opt-in already synced to the server.
 * They store gateway, beacon, location and deal-action rows at chosen times, run one job, and
 * check its Result, the requests received and the rows left. The last test builds RepoService by
 * hand and calls its deletion directly.
 */
package com.zalbeto.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRunner;
import com.zalbeto.android.core.model.BeaconEntity;
import com.zalbeto.android.core.model.Clock;
import com.zalbeto.android.core.model.DealAction;
import com.zalbeto.android.core.model.DealActionEnum;
import com.zalbeto.android.core.model.Gateway;
import com.zalbeto.android.core.model.Location;
import com.zalbeto.android.core.model.ZalbetoConfiguration;
import com.zalbeto.android.core.model.ZalbetoStoppedReason;
import com.zalbeto.android.core.repositories.BeaconRepository;
import com.zalbeto.android.core.repositories.CoreDatabase;
import com.zalbeto.android.core.repositories.DealActionRepository;
import com.zalbeto.android.core.repositories.GatewayRepository;
import com.zalbeto.android.core.repositories.LocationRepository;
import com.zalbeto.android.core.repositories.ShopperRepository;
import com.zalbeto.android.core.services.RepoService;
import com.zalbeto.android.core.services.ZalbetoLogger;
import com.zalbeto.stubs.SdkServer;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.stream.Collectors;

public class JobsTest extends SdkTest {
    private static final String EVENTS = "com.zalbeto.android.events.EventPublishJob";
    private static final String CONFIG = "com.zalbeto.android.core.job.ConfigFetchJob";
    private static final String GC = "com.zalbeto.android.events.GarbageCollectorJob";
    private static final String PRIVACY = "com.zalbeto.android.core.job.PrivacyRequestJob";
    /**
     * One day in seconds; the tests subtract multiples of it from Clock.INSTANCE.now(), so they
     * treat that clock as counting seconds.
     */
    private static final long DAY = 24 * 60 * 60;

    private void networkCountry(String iso) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    /** The SDK started with the user's opt-in already synced with the server. */
    private void startWithSyncedOptIn() {
        launch();
        ZalbetoManager.allowProcessingOfPersonalData(app);
        // Running the privacy job right after opting in sends the choice to the server before the
        // SDK starts. Clearing the recorded requests then lets each test count only its own, and
        // pl is a country the tests expect to be supported.
        JobRunner.run(app, PRIVACY);
        ZalbetoManager.start(app, listener);
        sdkServer.received().clear();
        networkCountry("pl");
    }

    /** One row of each kind of event data, at this time. */
    private void store(long time) {
        // Each call adds one row to each of the four tables, so eventRows grows by four.
        CoreDatabase db = CoreDatabase.Companion.getInstance(app);
        new GatewayRepository(db).saveAll(Collections.singletonList(new Gateway(time, "00:11:22:33:44:55", "cafe", 3.0, true)));
        new BeaconRepository(db).saveAll(Collections.singletonList(new BeaconEntity(time, time, UUID.randomUUID(), 1, 2, "door", "AA:BB:CC:DD:EE:FF", 1.5, -60)));
        new LocationRepository(db).saveAll(Collections.singletonList(new Location(time, 52.2, 21.0, 100.0, 5.0)));
        new DealActionRepository(db).saveAll(Collections.singletonList(new DealAction(UUID.randomUUID(), UUID.randomUUID(), time, DealActionEnum.CLICKED)));
    }

    private int eventRows() {
        return rows("gateways") + rows("beacons") + rows("locations") + rows("deal_actions");
    }

    @Test
    public void storedEventDataIsPublishedAsOneGzipEventAndTheSentRowsAreDeleted() {
        startWithSyncedOptIn();
        store(Clock.INSTANCE.now() - 2 * DAY);

        // One run sends all stored data as a single gzip POST /event with ranging, isConnected,
        // dealActions and position sections, then leaves no rows; a second run with nothing stored
        // sends no request.
        assertEquals(Job.Result.SUCCESS, JobRunner.run(app, EVENTS));
        assertEquals(1, sdkServer.received().size());
        SdkServer.Received event = sdkServer.received().get(0);
        assertEquals("POST /event", event.method + " " + event.path);
        assertTrue(event.gzip);
        assertTrue(event.body.contains("\"ranging\":[{"));
        assertTrue(event.body.contains("\"isConnected\":true"));
        assertTrue(event.body.contains("\"dealActions\":[{"));
        assertTrue(event.body.contains("\"position\":[{"));
        assertEquals(0, eventRows());

        assertEquals(Job.Result.SUCCESS, JobRunner.run(app, EVENTS));
        assertEquals(1, sdkServer.received().size());
    }

    @Test
    public void aPrivacyViolationAnswerStopsTheSdkAndStoresAnOptOut() {
        startWithSyncedOptIn();
        store(Clock.INSTANCE.now());
        sdkServer.reportError("privacy_violation");

        // Even on a privacy_violation answer the job returns SUCCESS, but the listener hears
        // GDPR_PERMISSION_REVOKED, the opt-out is stored, the events job is unscheduled and all
        // four rows stay.
        assertEquals(Job.Result.SUCCESS, JobRunner.run(app, EVENTS));
        idle();
        assertEquals(Collections.singletonList(ZalbetoStoppedReason.GDPR_PERMISSION_REVOKED), heard);
        assertEquals("GDPROptOut true", storedChoice());
        assertEquals(0, scheduled(EVENTS));
        assertEquals(4, eventRows());
    }

    @Test
    public void anUnsyncedOptInIsSynchronisedInsteadOfPublishing() {
        startWithSyncedOptIn();
        store(Clock.INSTANCE.now());
        // Opting in again with the pending privacy job cancelled leaves an unsynced choice; the
        // events job then sends nothing and schedules one privacy job instead.
        ZalbetoManager.allowProcessingOfPersonalData(app);
        JobManager.instance().cancelAllForTag(PRIVACY);

        assertEquals(Job.Result.SUCCESS, JobRunner.run(app, EVENTS));
        assertTrue(sdkServer.received().isEmpty());
        assertEquals(1, scheduled(PRIVACY));
    }

    @Test
    public void outsideTheSupportedCountriesTheJobAsksToBeRescheduled() {
        startWithSyncedOptIn();
        store(Clock.INSTANCE.now());
        // de is not among the default supported countries, so the job asks to be rescheduled and
        // sends nothing.
        networkCountry("de");

        assertEquals(Job.Result.RESCHEDULE, JobRunner.run(app, EVENTS));
        assertTrue(sdkServer.received().isEmpty());
    }

    @Test
    public void theFetchedConfigComesAheadOfTheDefaultsAndAFailedFetchKeepsIt() {
        startWithSyncedOptIn();
        // This object is created before the fetch yet sees the fetched values afterwards, so it
        // reads stored values on each call; the default interval is 900 s.
        ZalbetoConfiguration config = new ZalbetoConfiguration(app);
        assertEquals(900, config.eventSendInterval().getInSeconds().getLongValue());
        sdkServer.setConfig("{\"eventSendInterval\": 1800, \"supportedCountries\": [\"de\", \"at\"]}");

        assertEquals(Job.Result.SUCCESS, JobRunner.run(app, CONFIG));
        assertEquals("GET /app/com.telvalor.slowko/config", sdkServer.received().get(0).method + " " + sdkServer.received().get(0).path);
        assertEquals(1800, config.eventSendInterval().getInSeconds().getLongValue());
        assertEquals(Arrays.asList("de", "at"), config.supportedCountries());
        // gatewaysSendLimit is absent from the fetched config, so it keeps its default of 500.
        assertEquals(500, config.gatewaysSendLimit());

        sdkServer.setStatus(500);
        // A 500 answer makes the job fail and keeps the last fetched 1800.
        assertEquals(Job.Result.FAILURE, JobRunner.run(app, CONFIG));
        assertEquals(1800, config.eventSendInterval().getInSeconds().getLongValue());
    }

    @Test
    public void garbageCollectionDeletesOnlyTheDataOlderThanItsLimit() {
        startWithSyncedOptIn();
        store(Clock.INSTANCE.now() - 8 * DAY);
        store(Clock.INSTANCE.now() - 6 * DAY);

        // Data 8 days old is deleted and data 6 days old is kept, so the limit lies between; four
        // rows, one per table, remain.
        assertEquals(Job.Result.SUCCESS, JobRunner.run(app, GC));
        assertEquals(4, eventRows());
        assertEquals(1, rows("gateways"));
    }

    @Test
    public void afterSendingRowsUpToTheNewestSentAreDeletedButTodaysDealActionsStay() {
        launch();
        ZalbetoConfiguration config = new ZalbetoConfiguration(app);
        ZalbetoLogger logger = new ZalbetoLogger(config);
        CoreDatabase db = CoreDatabase.Companion.getInstance(app);
        GatewayRepository gateways = new GatewayRepository(db);
        DealActionRepository dealActions = new DealActionRepository(db);
        RepoService repoService = new RepoService(app, logger, gateways, new BeaconRepository(db), dealActions,
                new LocationRepository(db), new ShopperRepository(config, logger));
        long now = Clock.INSTANCE.now();
        Gateway sent = new Gateway(now - 100, "b", "s", 1.0, false);
        // Gateways are deleted up to and including the newest sent time: a at now-200 and b at
        // now-100 go, and c at now-50, newer than b, stays.
        gateways.saveAll(Arrays.asList(new Gateway(now - 200, "a", "s", 1.0, false), sent, new Gateway(now - 50, "c", "s", 1.0, false)));
        DealAction today = new DealAction(UUID.randomUUID(), UUID.randomUUID(), now, DealActionEnum.NOTIFIED);
        DealAction yesterday = new DealAction(UUID.randomUUID(), UUID.randomUUID(), now - DAY, DealActionEnum.NOTIFIED);
        dealActions.saveAll(Arrays.asList(today, yesterday));

        repoService.deleteDataAfterSending(Collections.singletonList(sent), Collections.emptyList(),
                Collections.emptyList(), Arrays.asList(today, yesterday));
        assertEquals(Collections.singletonList("c"), repoService.gateways(10).stream().map(Gateway::getBssid).collect(Collectors.toList()));
        assertEquals(Collections.singletonList(today), repoService.dealActions(10));

        // With nothing sent nothing is deleted, so c remains.
        repoService.deleteDataAfterSending(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        assertEquals(1, rows("gateways"));
    }
}
