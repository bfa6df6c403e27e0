/*
 * Builds the start screen directly, without the launcher or backend, after filling or changing the
 * statics of JixStudio_CommonUtilities by hand. It checks the grid cards, the banner's height and
 * visibility, the three ways the loading dialog closes, and the native ad's views. setUp resets
 * the statics before each test. Tests that start the screen twice reset or change the statics in
 * between, so the second screen sees the new values.
 */
package helpers;

import static helpers.JixStudio_Launch.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jixstudio.couplephotosuit.JixStudio_StartActivity;
import com.jixstudio.couplephotosuit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JixStudio_StartActivityTest {

    @Before
    public void setUp() {
        JixStudio_Launch.reset();
    }

    private static Activity start() {
        // setup() takes the activity through create, start and resume, so its grid, ads and dialog
        // are already in place when this returns.
        return Robolectric.buildActivity(JixStudio_StartActivity.class).setup().get();
    }

    private static void addApp(int code, String packageName, String buttonColor) {
        // Titles are "App " plus the code, which the grid test checks against each card. Icons
        // point at the backend's icon route, but no backend runs in these tests.
        JixStudio_CommonUtilities.arrAppList.add(new JixStudio_AppList(code, "App " + code, packageName,
                "https://app-backend.example/next/admin/icons/" + code + ".png", buttonColor));
    }

    @Test
    public void gridRatesByCodeColoursButtonsAndOpensTheTappedApp() {
        addApp(20, "example.twenty", "#FF0000");
        addApp(30, "example.thirty", "#00FF00");
        // A colour string that cannot be parsed: the card is expected to show a fixed fallback
        // colour and not fail.
        addApp(7, "example.seven", "not a colour");
        Activity screen = start();

        RecyclerView grid = screen.findViewById(R.id.rv_apps);
        // Expected rating per card in list order: code 20 gives 4.5, code 30 gives 4, code 7 gives
        // 5.
        float[] ratings = {4.5f, 4f, 5f};
        // The two parsed colours, then the fallback expected for the bad string.
        int[] colours = {Color.RED, Color.GREEN, 0xFF1565C0};
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            View card = grid.getChildAt(i);
            assertEquals("App " + JixStudio_CommonUtilities.arrAppList.get(i).getCode(),
                    ((TextView) card.findViewById(R.id.txt_title)).getText().toString());
            assertEquals(ratings[i], ((RatingBar) card.findViewById(R.id.ratingBar)).getRating(), 0f);
            assertEquals(colours[i], ((ColorDrawable) card.findViewById(R.id.btn_intall).getBackground()).getColor());
        }
        grid.getChildAt(1).performClick();
        // Tapping the second card must open the market page of that card's package.
        assertEquals("market://details?id=example.thirty", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerIs50dpOnPhonesAnd90dpOnTablets() {
        // Heights are compared in pixels: the dp size times this density, rounded the same way as
        // in AdView; at density 1.0 the phone banner is 50 px.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        ViewGroup container = start().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The container's first child is the static banner itself.
        assertEquals(JixStudio_CommonUtilities.adViewBanner, container.getChildAt(0));
        assertEquals(Math.round(50 * density), JixStudio_CommonUtilities.adViewBanner.getLayoutParams().height);

        // A smallest width of 600dp makes the next start pick the 90dp banner.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        start();
        assertEquals(Math.round(90 * density), JixStudio_CommonUtilities.adViewBanner.getLayoutParams().height);
    }

    @Test
    public void bannerIsAbsentWhenAdsAreOffAndHiddenOffline() {
        // With ads off the container stays visible but gets no banner; with no active network it
        // is hidden as well.
        JixStudio_CommonUtilities.AdsStatus = false;
        ViewGroup adsOff = start().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adsOff.getVisibility());
        assertEquals(0, adsOff.getChildCount());

        JixStudio_Launch.reset();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ViewGroup offline = start().findViewById(R.id.adView);
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(0, offline.getChildCount());
    }

    @Test
    public void loadingDialogClosesWhenTheInterstitialLoadsOrFails() {
        start();
        // With the default placement ids the interstitial loads and is shown, which is logged
        // under ADSFB, and the loading dialog is dismissed.
        AlertDialog loaded = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(loaded).hasBeenDismissed());
        assertTrue(ShadowLog.getLogsForTag("ADSFB").stream().anyMatch(log -> log.msg.equals("onInterstitialDisplayed")));

        // An empty placement id makes the interstitial fail with error 1002; the new loading
        // dialog must still be dismissed.
        JixStudio_CommonUtilities.FullAds = "";
        start();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failed != loaded && shadowOf(failed).hasBeenDismissed());
        assertTrue(ShadowLog.getLogsForTag("ADSFB").stream().anyMatch(log -> log.msg.startsWith("full onErrorMsg: 1002")));
    }

    @Test
    public void loadingDialogClosesByItselfAfterFiveSeconds() throws Exception {
        // With ads off no interstitial callback arrives, so only the timer can close the dialog;
        // at least 5000 ms must have passed by then.
        JixStudio_CommonUtilities.AdsStatus = false;
        long shown = System.currentTimeMillis();
        start();
        final AlertDialog loading = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        idleUntil(() -> !loading.isShowing());
        assertTrue(System.currentTimeMillis() - shown >= 5000);
    }

    @Test
    public void nativeAdFillsItsContainerWithClickableTitleAndCallToAction() {
        ViewGroup container = start().findViewById(R.id.native_ad_container);

        // Exactly one native ad view is added to the container.
        assertEquals(1, container.getChildCount());
        TextView title = container.findViewById(R.id.native_ad_title);
        TextView body = container.findViewById(R.id.native_ad_body);
        TextView callToAction = container.findViewById(R.id.native_ad_call_to_action);
        // Each text view shows the value of the matching native ad getter.
        assertEquals(JixStudio_CommonUtilities.nativeAd.getAdvertiserName(), title.getText().toString());
        assertEquals(JixStudio_CommonUtilities.nativeAd.getAdBodyText(), body.getText().toString());
        assertEquals(JixStudio_CommonUtilities.nativeAd.getAdSocialContext(),
                ((TextView) container.findViewById(R.id.native_ad_social_context)).getText().toString());
        assertEquals(JixStudio_CommonUtilities.nativeAd.getSponsoredTranslation(),
                ((TextView) container.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
        assertEquals(JixStudio_CommonUtilities.nativeAd.getAdCallToAction(), callToAction.getText().toString());
        assertEquals(View.VISIBLE, callToAction.getVisibility());
        // Only the title and the call to action are registered for clicks; the body is not.
        assertTrue(title.hasOnClickListeners() && callToAction.hasOnClickListeners());
        assertFalse(body.hasOnClickListeners());
    }
}
