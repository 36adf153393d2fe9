/*
 * Robolectric tests of the SDK's model rules, each checked on its own with fixed inputs. They
 * cover the state machine's transitions, the shopper hash, and round trips of shoppers and privacy
 * requests through persistable bundles, including rejection of bad bundles. They also cover how
 * Wi-Fi gateways are built and deduplicated, distance from signal strength, and the clock's
 * second-based arithmetic. None of them launches an activity or uses a server.
 */
package com.zalbeto.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.zalbeto.android.core.model.Clock;
import com.zalbeto.android.core.model.DistanceCalculator;
import com.zalbeto.android.core.model.Gateway;
import com.zalbeto.android.core.model.Gateways;
import com.zalbeto.android.core.model.PrivacyOption;
import com.zalbeto.android.core.model.SdkAction;
import com.zalbeto.android.core.model.Shopper;
import com.zalbeto.android.core.model.ShopperPrivacyRequest;
import com.zalbeto.android.core.model.ZalbetoState;

import com.zalbeto.shadow.com.kizitonwose.time.TimeKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    /**
     * A fixed shopper reused by the hash and bundle tests.
     */
    private static final Shopper SHOPPER = new Shopper(UUID.fromString("38400000-8cf0-11bd-b23e-10b96e40000d"), true);

    @Test
    public void stateMovesOnlyOnTheActionsItsStateAllows() {
        ZalbetoState ready = ZalbetoState.Companion.getInitial();
        assertEquals(ZalbetoState.READY, ready);
        assertEquals(ZalbetoState.READY, ready.next(SdkAction.JOBS_STARTED));
        assertEquals(ZalbetoState.STARTED, ready.next(SdkAction.START_CALLED));
        assertEquals(ZalbetoState.STARTED, ZalbetoState.STARTED.next(SdkAction.START_CALLED));
        assertEquals(ZalbetoState.RUNNING, ZalbetoState.STARTED.next(SdkAction.JOBS_STARTED));
        assertEquals(ZalbetoState.READY, ZalbetoState.STARTED.next(SdkAction.STOP_CALLED));
        assertEquals(ZalbetoState.RUNNING, ZalbetoState.RUNNING.next(SdkAction.START_CALLED));
        assertEquals(ZalbetoState.STARTED, ZalbetoState.RUNNING.next(SdkAction.JOBS_STOPPED));
        assertEquals(ZalbetoState.READY, ZalbetoState.RUNNING.next(SdkAction.STOP_CALLED));
    }

    @Test
    public void theShopperHashIsMurmurHash64AOfTheAdIdText() {
        assertEquals(-10980753841432586L, SHOPPER.adIdHash());
        assertEquals(-5243867982309721058L, Shopper.Companion.hash("abc"));
        assertEquals(8371356515094919947L, Shopper.Companion.hash(""));
    }

    @Test
    public void shopperAndPrivacyRequestComeBackFromTheirBundles() {
        // toOption().orNull() turns a failed parse into null, so a parse failure shows up as a
        // mismatch rather than an exception.
        assertEquals(SHOPPER, Shopper.Companion.fromPersistableBundle(SHOPPER.toPersistableBundle()).toOption().orNull());

        ShopperPrivacyRequest request = new ShopperPrivacyRequest(SHOPPER, "com.telvalor.slowko", PrivacyOption.GDPROptOut, 1700000000L);
        assertEquals(request, ShopperPrivacyRequest.Companion.fromPersistableBundle(request.toPersistableBundle()).toOption().orNull());
    }

    @Test
    public void aBundleWithoutAValidAdIdOrOptionFails() {
        // An empty bundle has no ad id, so parsing a shopper from it fails.
        assertTrue(Shopper.Companion.fromPersistableBundle(new PersistableBundleCompat()).isFailure());

        PersistableBundleCompat bundle = new ShopperPrivacyRequest(SHOPPER, "app", PrivacyOption.GDPROptIn, 1L).toPersistableBundle();
        // An option name outside the enum makes the request fail. The same bundle is reused, so at
        // the next check both its option and its shopper are invalid.
        bundle.putString("option", "GDPRMaybe");
        assertTrue(ShopperPrivacyRequest.Companion.fromPersistableBundle(bundle).isFailure());
        bundle.putPersistableBundleCompat("shopper", new PersistableBundleCompat());
        assertTrue(ShopperPrivacyRequest.Companion.fromPersistableBundle(bundle).isFailure());
    }

    @Test
    public void gatewaysMarkTheConnectedNetworkAndKeepTheClosestSightingPerNetworkAndTimeBucket() {
        ScanResult seen = new ScanResult();
        seen.BSSID = "AA:BB:CC:DD:EE:FF";
        seen.SSID = "cafe";
        seen.level = -60;
        seen.frequency = 2412;
        // The scan result's BSSID is upper case and the connection's is lower case, yet the
        // gateway is marked connected, so the match does not depend on case here.
        WifiInfo connection = new WifiInfo.Builder().setSsid("cafe".getBytes(StandardCharsets.UTF_8)).setBssid("aa:bb:cc:dd:ee:ff").build();
        assertTrue(Gateways.INSTANCE.fromScanResults(Arrays.asList(seen), connection, 120).get(0).getConnected());

        // Arguments in the order used here: time in seconds, BSSID, SSID, distance, connected.
        List<Gateway> gateways = Arrays.asList(
                new Gateway(120, "b1", "cafe", 5.0, false),
                new Gateway(179, "b1", "cafe", 2.0, false),
                new Gateway(180, "b1", "cafe", 9.0, false),
                new Gateway(150, "b1", "bar", 7.0, false));
        // With 60-second buckets, 120 and 179 share bucket 2 (120/60 = 2, 179/60 = 2.98), while
        // 180 starts bucket 3. Of 5.0 and 2.0 the closer 2.0 is kept, and 180 stays alone. "bar"
        // is kept too, since the SSID is part of the network key even though the BSSID matches.
        List<Gateway> distinct = Gateways.INSTANCE.distinctForTimeInterval(TimeKt.getSeconds(60), gateways);
        assertEquals(Arrays.asList(gateways.get(1), gateways.get(2), gateways.get(3)), distinct);
    }

    @Test
    public void distanceFollowsFreeSpacePathLossWhateverTheSignOfTheSignal() {
        // The values match free-space path loss, d = 10^((27.55 − 20·log10 f + |level|)/20) in
        // metres for f in MHz. At 2412 MHz, 20·log10 f ≈ 67.65, so −60 gives 10^(19.90/20) ≈
        // 9.888, and +60 gives the same because only the magnitude counts.
        assertEquals(9.888, DistanceCalculator.INSTANCE.fromSignal(-60, 2412), 0.001);
        assertEquals(9.888, DistanceCalculator.INSTANCE.fromSignal(60, 2412), 0.001);
        // A signal 20 dB stronger divides the distance by ten, giving 0.989. At 5180 MHz the same
        // −60 gives about 4.6 m.
        assertEquals(0.989, DistanceCalculator.INSTANCE.fromSignal(-40, 2412), 0.001);
        assertTrue(DistanceCalculator.INSTANCE.fromSignal(-60, 5180) < 5);
    }

    @Test
    public void clockWorksInWholeSecondsAndDays() {
        Clock clock = Clock.INSTANCE;
        // 90 000 s is one day and one hour (86 400 + 3 600), so hour 1, day 1 and a day start of
        // 86 400. −3 600 gives hour 23, so negative times wrap into the previous day rather than
        // giving −1.
        assertEquals(1, clock.hour(90_000));
        assertEquals(23, clock.hour(-3_600));
        assertEquals(1, clock.day(90_000));
        assertEquals(86_400, clock.beginningOfDay(90_000));
        // Whole days of 86 400 s are subtracted: 200 000 − 172 800 = 27 200.
        assertEquals(200_000 - 2 * 86_400, clock.minusDays(200_000, 2));
        // Counts back from the current time in seconds; the delta of 1 allows for the second
        // ticking over between the two reads.
        assertEquals(System.currentTimeMillis() / 1000 - 3_600, clock.timeAgo(TimeKt.getHours(1)), 1);
        assertEquals(clock.beginningOfDay(clock.now()), clock.beginningOfToday());
    }
}
