/*
 * Checks what the launcher does with each kind of register answer, each test serving its own
 * catalogue copy from the local backend. The cases are a normal start that saves settings and
 * opens the grid, a blocked app whose store dialog tries the market, then the web, then a toast,
 * and an offline start that reuses saved settings. They also cover a refusal that saves nothing,
 * an app entry missing a key, and the ad settings. setUp resets the shared statics and tearDown
 * stops the backend, so each test starts clean.
 */
package helpers;

import static helpers.JixStudio_Launch.CATALOGUE;
import static helpers.JixStudio_Launch.catalogue;
import static helpers.JixStudio_Launch.iconsLoaded;
import static helpers.JixStudio_Launch.idleUntil;
import static helpers.JixStudio_Launch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.JixStudio_Backend;

import com.jixstudio.couplephotosuit.JixStudio_StartActivity;
import com.jixstudio.couplephotosuit.R;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JixStudio_SplashActivityTest {
    /**
     * Expected both in the saved preferences and as the text of the store dialog.
     */
    private static final String SHARING_TEXT = "A new version is out: update to keep using the app.";
    /**
     * Set back to null once stopped, so a second stopBackend call does nothing.
     */
    private HttpsServer backend;

    @Before
    public void setUp() {
        JixStudio_Launch.reset();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    private Activity launchWith(File catalogue) throws Exception {
        backend = JixStudio_Backend.start(catalogue);
        return launch();
    }

    private void stopBackend() {
        if (backend != null) {
            backend.stop(0);
            backend = null;
        }
    }

    private static SharedPreferences prefs() {
        // Preferences are looked up by name, so reading them through the launcher reaches the same
        // store the app wrote.
        return JixStudio_Launch.splash.getSharedPreferences(JixStudio_CommonUtilities.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    private static TextView dialogText() {
        // Reads the text view of whichever dialog was shown last; if no dialog has appeared yet,
        // the lookup throws on null.
        return ShadowDialog.getLatestDialog().findViewById(R.id.txt_info);
    }

    @Test
    public void startRegistersSavesSettingsAndOpensTheGrid() throws Exception {
        final Activity screen = launchWith(CATALOGUE);

        assertTrue(screen instanceof JixStudio_StartActivity);
        assertTrue(JixStudio_Launch.splash.isFinishing());
        assertTrue(prefs().getBoolean(JixStudio_CommonUtilities.PREF_APP_STATUS, false));
        assertEquals(SHARING_TEXT, prefs().getString(JixStudio_CommonUtilities.PREF_SHARING_TEXT, null));
        assertEquals("https://app-backend.example/account/1", prefs().getString(JixStudio_CommonUtilities.PREF_ACCOUNT_LINK, null));
        // Exactly one app in the base catalogue is marked special for the account, and its package
        // is the one expected here.
        assertEquals(1, JixStudio_CommonUtilities.arrSpecialAppList.size());
        assertEquals("example.frames", JixStudio_CommonUtilities.arrSpecialAppList.get(0).getPackageName());
        // Cards are counted only after the icons load, because iconsLoaded also requires that the
        // grid has been laid out with children.
        idleUntil(() -> iconsLoaded(screen));
        RecyclerView grid = screen.findViewById(R.id.rv_apps);
        // The registered app itself is missing from the grid because the backend puts it in the
        // settings and not in applist, which leaves these three titles in list order.
        String[] titles = {"Frames & Stickers", "Collage Maker", "Selfie Camera"};
        assertEquals(titles.length, grid.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
    }

    @Test
    public void blockedAppShowsStoreDialogThatFallsBackToTheWebThenAToast() throws Exception {
        // The tests treat code 35 as the registered app, because its settings make up the answer.
        // status false blocks the app, and newApplink names the package the store button opens.
        Activity splash = launchWith(catalogue(35, "status", false, "newApplink", "example.newapp"));

        assertFalse(splash.isFinishing());
        assertFalse(prefs().getBoolean(JixStudio_CommonUtilities.PREF_APP_STATUS, true));
        assertEquals(SHARING_TEXT, dialogText().getText().toString());
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade);
        button.performClick();
        // First click: the market intent is recorded as started even though nothing handles it,
        // because Robolectric does not yet check whether activities resolve.
        assertEquals("market://details?id=example.newapp", shadowOf(splash).getNextStartedActivity().getDataString());

        // From here intents that resolve to no activity fail, so the market intent fails and the
        // button falls back to the web address, which resolves to the registered browser.
        shadowOf(splash.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=example.newapp"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(splash.getPackageManager()).addResolveInfoForIntent(web, browser);
        button.performClick();
        assertEquals(web.getData(), shadowOf(splash).getNextStartedActivity().getData());

        // With the browser removed neither intent resolves, so nothing is started and the toast is
        // shown instead.
        shadowOf(splash.getPackageManager()).removeResolveInfosForIntent(web, "example.browser");
        button.performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineStartShowsTheSavedStoreDialog() throws Exception {
        // The first launch saves the blocked settings. With the backend stopped and the statics
        // reset, the second launch can only draw the dialog from preferences.
        launchWith(catalogue(35, "status", false));
        stopBackend();
        JixStudio_Launch.reset();

        Activity splash = launch();

        assertFalse(splash.isFinishing());
        assertEquals(SHARING_TEXT, dialogText().getText().toString());
    }

    @Test
    public void refusalSavesAndOpensNothing() throws Exception {
        // Moving app 35 to another account leaves no match for the posted account and code, so the
        // answer carries success false.
        Activity splash = launchWith(catalogue(35, "account", "9"));

        assertTrue(prefs().getAll().isEmpty());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void appEntryLackingAKeyShowsDatabaseProblemThenGoesOnWithSavedSettings() throws Exception {
        // Removing buttoncolor from app 36, one of the listed apps, is expected to raise the
        // Database Problem toast and save no settings, while the start screen still opens.
        Activity screen = launchWith(catalogue(36, "buttoncolor", null));

        assertEquals("Database Problem!", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(screen instanceof JixStudio_StartActivity);
    }

    @Test
    public void firstStartFollowsTheServersAdsStatus() throws Exception {
        // adsStatus false in the first answer must leave both ad containers empty.
        Activity screen = launchWith(catalogue(35, "adsStatus", false));

        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.adView)).getChildCount());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void serverAdIdsAreSavedAndUsedAlsoOffline() throws Exception {
        // With changeAdsStatus true the server's placement ids and ad account id are expected to
        // be saved, and the second, offline launch must use the same ids from preferences.
        launchWith(catalogue(35, "changeAdsStatus", true, "adsBanner", "banner-1", "adsFull", "full-1",
                "adsNative", "native-1", "adsAccountId", "account-1"));
        assertEquals("account-1", prefs().getString(JixStudio_CommonUtilities.PREF_CHANGE_ADS_ACCOUNTID, null));
        assertAdIds("banner-1", "full-1", "native-1");
        stopBackend();
        JixStudio_Launch.reset();

        assertTrue(launch() instanceof JixStudio_StartActivity);
        assertAdIds("banner-1", "full-1", "native-1");
    }

    private static void assertAdIds(String banner, String full, String nativeAd) {
        // The ad objects are statics of JixStudio_CommonUtilities, so these checks read whatever
        // the latest start screen created.
        assertEquals(banner, JixStudio_CommonUtilities.adViewBanner.getPlacementId());
        assertEquals(full, JixStudio_CommonUtilities.interstitialAd.getPlacementId());
        assertEquals(nativeAd, JixStudio_CommonUtilities.nativeAd.getPlacementId());
    }
}
