/*
 * Drives the launcher under Robolectric against the local HTTPS backend, running the paused main
 * looper until the register call has visibly been answered. Also holds the helpers the other tests
 * share: resetting the static state of JixStudio_CommonUtilities, writing altered catalogue
 * copies, and checking that grid icons have loaded. Call reset() before each launch, because those
 * statics survive between tests. launch() stores the launcher in splash, which later helpers read.
 * start() prints a plain text report of the screen it lands on and of any dialog still showing.
 */
package helpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.JixStudio_Backend;

import com.jixstudio.couplephotosuit.JixStudio_SplashActivity;
import com.jixstudio.couplephotosuit.JixStudio_StartActivity;
import com.jixstudio.couplephotosuit.R;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The app's start as Android launches it, against the backend stand-in: the README's start command
 * runs start(), and the tests launch through launch().
 */
@RunWith(RobolectricTestRunner.class)
public class JixStudio_Launch {
    /**
     * The catalogue the backend reads by default; catalogue() writes altered copies of it.
     */
    static final File CATALOGUE = new File("stubs/backend/catalogue.json");
    /**
     * Kept after launch() returns so tests can still reach the launcher's preferences and the
     * intents it started, even when the start screen is what came back.
     */
    static Activity splash;

    /** JixStudio_CommonUtilities keeps its state in statics, which outlive a test. */
    static void reset() {
        JixStudio_CommonUtilities.arrAppList.clear();
        JixStudio_CommonUtilities.arrSpecialAppList.clear();
        JixStudio_CommonUtilities.AdsStatus = true;
        JixStudio_CommonUtilities.BannerAds = "YOUR_BANNER_PLACEMENT_ID";
        JixStudio_CommonUtilities.FullAds = "YOUR_INTERSTITIAL_PLACEMENT_ID";
        JixStudio_CommonUtilities.NativeAds = "YOUR_NATIVE_PLACEMENT_ID";
        JixStudio_CommonUtilities.SharingText = "";
        // Interrupts a loading thread left from an earlier launch, if one was recorded; on a first
        // run it is null.
        if (JixStudio_CommonUtilities.threadLoading != null) {
            JixStudio_CommonUtilities.threadLoading.interrupt();
        }
    }

    /**
     * Starts the launcher and runs the main thread until the register call is answered. Returns the
     * start screen when the launcher opened it, else the launcher.
     */
    static Activity launch() throws Exception {
        // These are baselines taken before launching, so only a toast or dialog raised by this
        // launch ends the wait.
        final int toasts = ShadowToast.shownToastCount();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        splash = Robolectric.buildActivity(JixStudio_SplashActivity.class).setup().get();
        // Whichever sign comes first ends the wait: the launcher finishing, a different latest
        // dialog, an extra toast, or a filled app list.
        idleUntil(() -> splash.isFinishing() || ShadowDialog.getLatestDialog() != dialog
                || ShadowToast.shownToastCount() > toasts || !JixStudio_CommonUtilities.arrAppList.isEmpty());
        // The peek leaves the intent queued. When nothing was started, the launcher itself is
        // returned so tests can inspect its dialog or preferences.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        // The start screen is built from the exact intent the launcher sent, then taken through
        // create, start and resume.
        return next == null ? splash : Robolectric.buildActivity(JixStudio_StartActivity.class, next).setup().get();
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Gives up after 20 seconds of wall time. Each round advances the paused main looper by 10
        // ms and also sleeps 10 ms, so work on other threads has real time to finish and post
        // back.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The catalogue with the app of this code changed: each key is put with its value, a null value removes it. */
    static File catalogue(int code, Object... changes) throws Exception {
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(CATALOGUE.toPath()), StandardCharsets.UTF_8));
        JSONArray apps = catalogue.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getInt("code") != code) continue;
            for (int c = 0; c < changes.length; c += 2) {
                app.put((String) changes[c], changes[c + 1]);
            }
        }
        // Always the same path, so each call replaces the previous copy; the backend reads the
        // file again on every register request.
        File file = new File("target/catalogue.json");
        Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * True only when the grid has at least one card and every card's icon holds a drawable. An
     * empty grid counts as not loaded, so idleUntil keeps waiting.
     */
    static boolean iconsLoaded(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.rv_apps);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.iv)).getDrawable() == null) return false;
        }
        return grid.getChildCount() > 0;
    }

    @Test
    public void start() throws Exception {
        reset();
        // The backend must be listening before launch(), because the launcher's onCreate makes the
        // register call.
        HttpsServer backend = JixStudio_Backend.start(CATALOGUE);
        try {
            final Activity screen = launch();
            // Only the start screen loads icons; a launcher left open by a dialog or a refusal has
            // nothing to wait for.
            if (screen instanceof JixStudio_StartActivity) {
                idleUntil(() -> iconsLoaded(screen));
            }
            System.out.println("Landed on " + screen.getClass().getSimpleName());
            report(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may have been closed already, so it is reported only while it is
            // still showing.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                report(dialog.getWindow().getDecorView());
            }
        } finally {
            // Stopping with no delay frees port 443 at once, so the next run can bind it again.
            backend.stop(0);
        }
    }

    private static void report(View view) {
        // Hidden views are skipped, along with everything inside them.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof RatingBar) {
            System.out.println("  rating: " + ((RatingBar) view).getRating());
        } else if (view instanceof ImageView) {
            System.out.println("  image: " + (((ImageView) view).getDrawable() != null ? "shown" : "none"));
        } else if (view instanceof com.facebook.ads.Ad) {
            System.out.println("  ad: " + ((com.facebook.ads.Ad) view).getPlacementId());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                report(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
