/*
 * Runs MainActivity under Robolectric through AppTest and checks the ads. These include the banner
 * on the game screen, the interstitial shown when leaving a game, consent switching ads from
 * non-personalised to personalised, and the rate dialog. Ad state is read from private fields by
 * reflection. An "npa" extra of "1" in the AdMob network extras marks a non-personalised request.
 */
package com.telvalor.slowko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.evernote.android.job.JobRunner;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telvalor.slowko.utils.AdsManager;
import com.zalbeto.android.core.ZalbetoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class AdsTest extends AppTest {

    private static InterstitialAd interstitial() {
        // The field belongs to the AdsManager singleton, which AppTest clears before each test, so
        // every test sees its own interstitial.
        return ReflectionHelpers.getField(AdsManager.getInstance(), "_interstitialAd");
    }

    private static AdRequest interstitialRequest() {
        return ReflectionHelpers.getField(interstitial(), "request");
    }

    private static int interstitialsShown() {
        return ReflectionHelpers.getField(interstitial(), "shown");
    }

    private static MainActivity startGame(MainActivity activity) {
        // idle runs the work the click posts on the main looper before the test checks the game
        // screen.
        activity.findViewById(R.id.start_button).performClick();
        idle();
        return activity;
    }

    @Test
    public void theGameScreenShowsTheBannerWithANonPersonalisedRequestLoaded() {
        MainActivity activity = startGame(launch().get());
        AdView banner = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdRequest request = ReflectionHelpers.getField(banner, "request");
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void leavingAGameShowsALoadedInterstitialAndRequestsTheNext() {
        MainActivity activity = startGame(launch().get());
        AdRequest first = interstitialRequest();
        activity.onBackPressed();
        idle();
        // Pressing back opens a confirmation dialog, and its yes button leaves the game.
        latestDialog().findViewById(R.id.yes_button).performClick();
        idle();

        assertEquals(1, interstitialsShown());
        assertTrue(interstitial().isLoaded());
        // This compares references, so it passes only if a new AdRequest object was built for the
        // next interstitial.
        assertTrue(first != interstitialRequest());
    }

    @Test
    public void adsAreNonPersonalisedUntilTheSdkAnswersWithConsent() {
        MainActivity activity = launch().get();
        assertEquals("1", interstitialRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // Consent is given, and the privacy job is then run in line. JobRunner throws if no
        // request is pending under that tag, so this also checks that a job was scheduled.
        ZalbetoManager.allowProcessingOfPersonalData(app);
        JobRunner.run(app, "com.zalbeto.android.core.job.PrivacyRequestJob");
        // The launch asked for fine location, and the answer has to be granted before the consent
        // takes effect in this flow.
        grantRequestedPermission(activity);
        idle();
        startGame(activity);
        // A null extras bundle means no npa extra was sent at all, so the request is personalised.
        assertNull(interstitialRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        AdRequest banner = ReflectionHelpers.getField(activity.findViewById(R.id.adView), "request");
        assertNull(banner.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void theRateDialogAppearsOnceEnoughLaunchesAndDaysHavePassedUntilNever() {
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        // commit writes synchronously, so the next launch reads 8 launches and an install date 8
        // days back.
        app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putInt("rta_launch_times", 8)
                .putLong("rta_install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        launch();
        // The first launch after seeding still shows no dialog; only the one after it does.
        assertNull(ShadowDialog.getLatestDialog());

        launch();
        AlertDialog rate = latestDialog();
        assertEquals("Never", rate.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // reset clears the recorded dialog, so the check below sees only what the next launch
        // opens. After Never, that is nothing.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
