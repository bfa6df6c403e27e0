/*
 * Builds the start screen from static helpers in JixStudio_CommonUtilities: a three-column grid of
 * apps, then the banner, the native ad, a loading dialog and the interstitial. None of these calls
 * returns data to the activity; each places its own views or dialog.
 */
package com.jixstudio.couplephotosuit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import helpers.JixStudio_CommonUtilities;
import helpers.JixStudio_CustomAllAppGrid;

/**
 * Start screen: the grid of other apps, the banner, the native ad and the interstitial.
 */
public class JixStudio_StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jix_studio_activity_start);

        RecyclerView rvApps = findViewById(R.id.rv_apps);
        rvApps.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid shows whatever JixStudio_CommonUtilities.arrAppList holds when the screen is
        // created, so the tests fill that list first, either through the launcher or by adding
        // entries directly.
        rvApps.setAdapter(new JixStudio_CustomAllAppGrid(this));

        JixStudio_CommonUtilities.GetBannerAds(this);
        JixStudio_CommonUtilities.GetNativeAds(this);
        // The tests expect the dialog shown here to be dismissed once the interstitial requested
        // next loads or fails, or after five seconds without either.
        JixStudio_CommonUtilities.showCustomDialog(this);
        JixStudio_CommonUtilities.GetInterstitialAds(this);
    }
}
