// Stand-in for the ad network SDK, which cannot run here (see README): no ads are fetched.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
