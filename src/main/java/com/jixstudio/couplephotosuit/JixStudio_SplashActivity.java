package com.jixstudio.couplephotosuit;

import android.app.Activity;
import android.os.Bundle;

import helpers.JixStudio_CommonUtilities;

/**
 * Launcher: registers the device, then JixStudio_CommonUtilities opens the start screen or the store
 * dialog and closes this activity.
 */
public class JixStudio_SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JixStudio_CommonUtilities.getMacAddress(this);
        JixStudio_CommonUtilities.registerToServer(this, "");
    }
}
