/*
 * Holds the app's shared static state and helpers for ads, a startup registration call and an
 * app-closed popup. registerToServer posts device and app codes with Volley. Its response fills
 * the two app lists and saves settings to the MyPREFERENCES store. It then either shows the store
 * popup or calls LoadDefault, which reloads those preferences into the static fields, starts
 * JixStudio_StartActivity and finishes the calling activity. The three ad loaders read AdsStatus
 * and the placement-ID fields, so they follow the server values once the response or LoadDefault
 * has set them. showCustomDialog and the interstitial listener share the loading dialog and its
 * timer thread.
 */
package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.jixstudio.couplephotosuit.JixStudio_StartActivity;
import com.jixstudio.couplephotosuit.R;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JixStudio_CommonUtilities {

    /**
     * registerToServer fills this list from the "applist" array, and JixStudio_CustomAllAppGrid
     * reads it directly. Each parsed response appends to it, so a second call adds entries after
     * the existing ones.
     */
    public static List<JixStudio_AppList> arrAppList = new ArrayList<>();
    public static List<JixStudio_AppList> arrSpecialAppList = new ArrayList<>();
    // server base url
    static final String URL = "https://app-backend.example/next/admin/";
    /**
     * These are sent as POST parameters by registerToServer. getMacAddress is what sets DeviceId.
     */
    static String email = "", track_country = "", Model = "", DeviceId = "";
    /**
     * Keys into the MyPREFERENCES store. registerToServer writes them from the server response and
     * LoadDefault reads them back into the static fields.
     */
    public static final String PREF_NEW_APP_LINK = "newAppLink";
    public static final String PREF_SHARING_TEXT = "sharingText";
    public static final String PREF_CHANGE_ADS_STATUS = "changeAdsStatus";
    public static final String PREF_CHANGE_ADS_FULL_STATUS = "fullAds";
    public static final String PREF_CHANGE_ADS_BANNER_STATUS = "bannerAds";
    public static final String PREF_CHANGE_ADS_NATIVE_STATUS = "nativeAds";
    public static final String PREF_CHANGE_ADS_ACCOUNTID = "accountIdAds";
    public static final String PREF_ACCOUNT_LINK = "accountLink";
    public static final String PREF_ADS_STATUS = "adsStatus";
    public static final String PREF_APP_STATUS = "appStatus";
    public static final String URL_SPECIAL_APP = URL + "json-special-app-list.php";
    public static final String URL_REGISTER_USER = URL + "json-register-user.php";
    public static String NewAppLink = "";
    public static String SharingText = "";

    /**
     * Set from "adsAccountId" in the response, or from the stored value in LoadDefault when the
     * change flag is set.
     */
    public static String AccountIdAds = "";
    /**
     * Default placement IDs. They are replaced by the server values, or by the stored values in
     * LoadDefault, only when the changeAdsStatus flag is true.
     */
    public static String BannerAds = "YOUR_BANNER_PLACEMENT_ID";  // BANNER HOME // default
    public static String FullAds = "YOUR_INTERSTITIAL_PLACEMENT_ID";  // INTERSTIAL HOME // default
    public static String NativeAds = "YOUR_NATIVE_PLACEMENT_ID";
    /**
     * Filled from "accountLink" in the response and saved under PREF_ACCOUNT_LINK.
     */
    public static String AccountLink = "";

    /**
     * Name of the SharedPreferences file used by both registerToServer and LoadDefault.
     */
    public static final String MyPREFERENCES = "MyPREFERENCES";
    /**
     * Only read by setINIT, which every ad loader calls first.
     */
    public static boolean isTestAdsApp = false;
    /**
     * Sent as accountCode, with ApplicationID sent as applicationCode, to identify this app to the
     * server.
     */
    public static final String ACCOUNTID = "1";
    public static final String ApplicationID = "35";

    /**
     * Gates all three ad loaders. It stays true until a response or the stored preferences turn it
     * off.
     */
    public static boolean AdsStatus = true;
    /**
     * When false, LoadDefault and the register response show the store popup instead of opening
     * the start activity.
     */
    public static boolean AppStatus = true;

    /**
     * These ad objects are kept static so the anonymous listener callbacks can reach the instance
     * they belong to. Each new load replaces the previous reference.
     */
    public static InterstitialAd interstitialAd;
    public static NativeAd nativeAd;
    public static NativeAdLayout nativeAdLayout;
    public static LinearLayout adView;
    public static AdView adViewBanner;
    /**
     * Set by showCustomDialog. The interstitial listener dismisses the dialog and interrupts the
     * thread, so the 5-second timer does not dismiss it a second time.
     */
    static Thread threadLoading;
    static AlertDialog loading;
    // One queue serves every register call and lives as long as the app.
    static RequestQueue requestQueue;

    /**
     * Called at the start of every ad loader, so test-device registration happens before any ad
     * object is built.
     */
    public static void setINIT() {
        if (isTestAdsApp) {
            //FACEBOOK
            AdSettings.addTestDevice("");
        }
    }

    /**
     * The context must be an Activity whose layout has a RelativeLayout with id adView. A failed
     * cast or a missing container throws, and that exception is caught and printed, so the screen
     * simply shows no banner.
     */
    public static void GetBannerAds(Context context) {
        if (AdsStatus) {
            try {
                setINIT();
                RelativeLayout adContainer = ((Activity) context).findViewById(R.id.adView);
                if (isOnline(context)) {
                    // The R.bool.is_tablet resource picks the banner height: 90 on tablets and 50
                    // on phones.
                    boolean tabletSize = context.getResources().getBoolean(R.bool.is_tablet);
                    if (tabletSize) {
                        //TABLET
                        adViewBanner = new AdView(context, BannerAds, AdSize.BANNER_HEIGHT_90);
                    } else {
                        //PHONE
                        adViewBanner = new AdView(context, BannerAds, AdSize.BANNER_HEIGHT_50);
                    }
                    // Each call adds a new AdView to the same container and overwrites
                    // adViewBanner, so calling this twice on one screen stacks two banners.
                    adContainer.addView(adViewBanner);
                    adViewBanner.loadAd();
                    adContainer.setVisibility(View.VISIBLE);
                } else {
                    // When offline, the container is hidden, so no empty banner space is left.
                    adContainer.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads an interstitial and shows it as soon as it arrives. When offline nothing is requested,
     * and a loading dialog opened by showCustomDialog then closes on its own after 5 seconds.
     */
    public static void GetInterstitialAds(Context context) {
        if (AdsStatus) {
            try {
                setINIT();
                if (isOnline(context)) {
                    interstitialAd = new InterstitialAd(context, FullAds);

                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.e("ADSFB", "onInterstitialDisplayed");
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // The empty catch covers calls made without showCustomDialog, where
                            // loading and threadLoading are still null and the dismiss would
                            // throw.
                            interstitialAd.show();
                            try {
                                loading.dismiss();
                                threadLoading.interrupt();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e("ADSFB", "full onErrorMsg: " + adError.getErrorCode() + " -> " + adError.getErrorMessage());
                            try {
                                // On failure the loading dialog is also closed at once, so the
                                // user does not wait the full 5 seconds.
                                loading.dismiss();
                                threadLoading.interrupt();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Log.e("ADSFB", "onLoggingImpression");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e("ADSFB", "onInterstitialDismissed");
                        }
                    };

                    interstitialAd.setAdListener(interstitialAdListener);

                    interstitialAd.loadAd();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ADSFB", "ERROR try/catch");
            }
        }
    }

    /**
     * Unlike the banner and interstitial loaders, this one makes no isOnline check. The context
     * must be an Activity with a NativeAdLayout of id native_ad_container, because the listener
     * looks that view up when the ad arrives.
     */
    public static void GetNativeAds(final Context context) {
        if (AdsStatus) {
            try {
                setINIT();

                nativeAd = new NativeAd(context, NativeAds);

                NativeAdListener nativeAdListener = new NativeAdListener() {

                    @Override
                    public void onAdLoaded(final Ad ad) {
                        // Clears any earlier view binding before the ad is bound to the newly
                        // inflated view.
                        nativeAd.unregisterView();

                        // Add the Native Ad View to your ad container
                        nativeAdLayout = ((Activity) context).findViewById(R.id.native_ad_container);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        // Inflate the Ad view.
                        adView = (LinearLayout) inflater.inflate(R.layout.jix_studio_activity_ad_sample, nativeAdLayout, false);
                        // Each load adds another inflated ad view into the container. Nothing here
                        // removes the earlier ones.
                        nativeAdLayout.addView(adView);

                        // Add the AdOptionsView
                        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView, 0);

                        // Create native UI using the ad metadata.
                        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                        // Set the Text.
                        nativeAdTitle.setText(nativeAd.getAdvertiserName());
                        nativeAdBody.setText(nativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        // INVISIBLE rather than GONE keeps the button's space in the layout when
                        // the ad has no call to action.
                        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                        // Create a list of clickable views
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);

                        // Register the Title and CTA button to listen for clicks.
                        nativeAd.registerViewForInteraction(
                                adView,
                                nativeAdMedia,
                                nativeAdIcon,
                                clickableViews);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.e("ERROR Native ads", adError.getErrorCode() + ":" + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }
                };

                nativeAd.setAdListener(nativeAdListener);

                // Request an ad
                nativeAd.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ERRORFB", "" + e.getMessage());
            }
        }
    }

    /**
     * Posts to a Handler on the calling thread's Looper. After 200 ms it shows the interstitial
     * only if one is loaded and not invalidated.
     */
    private static void showAdWithDelay() {
        // Displays the interstitial ad after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check if interstitialAd has been loaded successfully
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

                    return;
                }
                // Check if ad is already expired or invalidated, and do not show ad if that is the case.
                if (interstitialAd.isAdInvalidated()) {

                    return;
                }
                // Show the ad
                interstitialAd.show();
            }
        }, 200);
    }

    /**
     * Opens a non-cancelable loading dialog and starts a thread that dismisses it after 5 seconds.
     * The interstitial listener can close it earlier through the shared loading and threadLoading
     * fields.
     */
    public static void showCustomDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(inflater.inflate(R.layout.jix_studio_loading, null));
        builder.setCancelable(false);

        loading = builder.create();
        loading.show();

        threadLoading = new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt from the interstitial listener ends this sleep with an
                    // InterruptedException, so the dismiss below is skipped and the exception is
                    // printed.
                    sleep(5 * 1000);
                    loading.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        threadLoading.start();
    }

    /**
     * A null active network means offline. A network that is still connecting already counts as
     * online.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    /**
     * Scans the network interfaces for the one named wlan0 and formats its hardware address as
     * lowercase hex bytes joined by colons, then stores the result in DeviceId. Bytes are not
     * zero-padded, so bytes 0x0A and 0xFF give "a:ff". If wlan0 is missing or an exception is
     * thrown, the current DeviceId is returned unchanged.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = networkInterface.getHardwareAddress();

                StringBuilder macBuilder = new StringBuilder();

                if (null != macBytes) {
                    for (byte macByte : macBytes) {
                        // Masking with 0xFF turns the signed byte into 0 to 255. Without it, a
                        // byte of -1 would print as "ffffffff" instead of "ff".
                        macBuilder.append(Integer.toHexString(macByte & 0xFF) + ":");
                    }

                    if (macBuilder.length() > 0) {
                        // Removes the colon left after the last byte.
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    }
                    DeviceId = macBuilder.toString();
                } else {
                    return "123";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return DeviceId;
    }

    /**
     * Builds a POST request whose form fields come from getParams. Volley delivers the success and
     * error callbacks on the main thread, and both paths end in navigation: the popup, the start
     * activity, or nothing when success is false.
     */
    public static void registerToServer(final Context context, final String regId) {
        Log.i("URL_REGISTER_USER", URL_REGISTER_USER);


        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_REGISTER_USER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("URL_REGISTER_USER1", " Response: " + response);

                // items from json to arraylist.
                SharedPreferences prefs = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                try {
                    // A missing key in either app list aborts the handler before any settings are
                    // read, and the app goes on with the saved ones.
                    JSONObject jObj = new JSONObject(response);
                    // The two app lists below are parsed whatever success holds. Only the settings
                    // block depends on it.
                    boolean success = jObj.getBoolean("success");

                    //get app list
                    JSONArray appList = jObj.getJSONArray("applist");
                    for (int i = 0; i < appList.length(); i++) {
                        JSONObject jsonObj = appList.getJSONObject(i);
                        arrAppList.add(convertAppList(jsonObj));
                    }

                    //get Special app list
                    JSONArray specialAppList = jObj.getJSONArray("specialapplist");
                    for (int i = 0; i < specialAppList.length(); i++) {
                        JSONObject jsonObj = specialAppList.getJSONObject(i);
                        arrSpecialAppList.add(convertAppList(jsonObj));
                    }

                    // When success is false, nothing is saved and no navigation happens. The
                    // finally block only commits an empty edit.
                    if (success) {
                        //Here save on pref
                        String sharingText = "", accountLink = "";
                        boolean bcAppStatus, bcAdsStatus, bcChangeAds;

                        // getString and getBoolean throw on a missing key. That sends control to
                        // the catch below, which falls back to LoadDefault, but any statics
                        // already assigned above keep their new values.
                        sharingText = jObj.getString("sharingText");
                        bcChangeAds = jObj.getBoolean("changeAdsStatus");
                        bcAdsStatus = jObj.getBoolean("adsStatus");
                        bcAppStatus = jObj.getBoolean("status");
                        String newAppLink = jObj.getString("newApplink");

                        editor.putBoolean(PREF_ADS_STATUS, bcAdsStatus);
                        editor.putBoolean(PREF_APP_STATUS, bcAppStatus);
                        editor.putString(PREF_NEW_APP_LINK, newAppLink);
                        editor.putBoolean(PREF_CHANGE_ADS_STATUS, bcChangeAds);

                        // An empty sharing text keeps the previously stored text and the current
                        // SharingText.
                        if (!sharingText.isEmpty()) {
                            editor.putString(PREF_SHARING_TEXT, sharingText);
                            SharingText = sharingText;
                        }

                        // The four ad keys are read before any of them is stored. A missing key is
                        // only logged, and the remaining settings are still saved.
                        if (bcChangeAds) {
                            try {
                                BannerAds = jObj.getString("adsBanner");
                                FullAds = jObj.getString("adsFull");
                                NativeAds = jObj.getString("adsNative");
                                AccountIdAds = jObj.getString("adsAccountId");

                                editor.putString(PREF_CHANGE_ADS_BANNER_STATUS, BannerAds);
                                editor.putString(PREF_CHANGE_ADS_FULL_STATUS, FullAds);
                                editor.putString(PREF_CHANGE_ADS_NATIVE_STATUS, NativeAds);
                                editor.putString(PREF_CHANGE_ADS_ACCOUNTID, AccountIdAds);
                            } catch (Exception e) {
                                Log.i("ads key ", "NOT FOUND-" + e.getStackTrace());
                            }
                        }

                        //save settings
                        accountLink = jObj.getString("accountLink");
                        editor.putString(PREF_ACCOUNT_LINK, accountLink);

                        //set temporary values
                        AccountLink = accountLink;
                        AdsStatus = bcAdsStatus;
                        // LoadDefault reads the prefs, so they are saved before it runs.
                        editor.commit();
                        // When the server marks the app as closed, the popup shows the sharing
                        // text and opens the store page for the package named in newApplink.
                        // Otherwise LoadDefault reloads what was just committed and opens the
                        // start activity.
                        if (!bcAppStatus) {
                            AppStatus = bcAppStatus;
                            NewAppLink = newAppLink;
                            openCloseAddNote(context, SharingText, NewAppLink);
                        } else {

                            //Load
                            LoadDefault(context);
                        }
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(context, "Database Problem!", Toast.LENGTH_LONG).show();
                    // As when the request fails, the app goes on with the saved settings.
                    editor.commit();
                    // The finally block commits the same editor again. After this commit there are
                    // no pending changes left to write.
                    LoadDefault(context);
                } finally {
                    editor.commit();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("URL_REGISTER_USER2", "Register Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

                // On a network or server error the saved settings decide. On a first run nothing
                // is stored, so AdsStatus and AppStatus default to true and the start activity
                // opens.
                LoadDefault(context);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();
                // Every field except fcmRegId comes from a constant or a static field, so the
                // values are read when Volley builds the request body.
                params.put("fcmRegId", "");
                params.put("accountCode", ACCOUNTID);
                params.put("applicationCode", ApplicationID);
                params.put("email", email);
                params.put("deviceId", DeviceId);
                params.put("trackCountry", track_country);
                params.put("model", Model);
                params.put("versionName", "2.0.0");

                return params;
            }
        };

        // Adding request to request queue
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(strReq);
    }

    /**
     * Casts the context to Activity, so it must be called with one. Missing keys default to ads
     * on, app on and empty texts.
     */
    static void LoadDefault(Context context) {
        Activity activity = (Activity) context;
        SharedPreferences prefs = activity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharingText = prefs.getString(PREF_SHARING_TEXT, "");
        AdsStatus = prefs.getBoolean(PREF_ADS_STATUS, true);
        AppStatus = prefs.getBoolean(PREF_APP_STATUS, true);
        NewAppLink = prefs.getString(PREF_NEW_APP_LINK, "");

        // Stored placement IDs replace the current ones only when the change flag was saved as
        // true. Otherwise the compiled defaults, or values already set in memory, stay in place.
        if (prefs.getBoolean(PREF_CHANGE_ADS_STATUS, false)) {
            BannerAds = prefs.getString(PREF_CHANGE_ADS_BANNER_STATUS, "");
            FullAds = prefs.getString(PREF_CHANGE_ADS_FULL_STATUS, "");
            NativeAds = prefs.getString(PREF_CHANGE_ADS_NATIVE_STATUS, "");
            AccountIdAds = prefs.getString(PREF_CHANGE_ADS_ACCOUNTID, "");
        }

        // Either shows the store popup or starts the start activity and finishes the caller, so
        // this is the last call on the launching screen.
        if (!AppStatus) {
            openCloseAddNote(activity, SharingText, NewAppLink);
        } else {
            activity.startActivity(new Intent(activity, JixStudio_StartActivity.class));
            activity.finish();
        }
    }

    /**
     * All five keys are required, and a missing one throws. The title is HTML-decoded, so entities
     * like &amp; become plain text.
     */
    private static final JixStudio_AppList convertAppList(JSONObject jsonObj) throws JSONException {
        //main title
        int code = jsonObj.getInt("code");
        // Html.fromHtml decodes markup and entities. Its toString keeps only the plain text.
        String title = Html.fromHtml(jsonObj.getString("title")).toString();
        String pkgName = jsonObj.getString("packagename");
        String imgPath = jsonObj.getString("imgpath");
        String buttonColor = jsonObj.getString("buttoncolor");

        return new JixStudio_AppList(code, title, pkgName, imgPath, buttonColor);
    }

    /**
     * packageName is the store package to open, which registerToServer and LoadDefault take from
     * newApplink. Touching outside does not close the dialog, and no dismiss is wired to the
     * button.
     */
    public static void openCloseAddNote(final Context context, String sharingText, final String packageName) {
        final Dialog storeDialog = new Dialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.jix_studio_helper_popup, null, false);
        storeDialog.setCanceledOnTouchOutside(false);
        storeDialog.setContentView(view);
        // A transparent window background, so only the popup layout is drawn.
        storeDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));

        TextView txtInfo = view.findViewById(R.id.txt_info);
        txtInfo.setText(sharingText);

        View btnUpgrade = view.findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //BUTTON OK
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                // Tries the market: scheme first. If no app handles it, it falls back to the web
                // store URL, and a toast appears only when both fail.
                marketIntent.setData(Uri.parse("market://details?id=" + packageName));

                if (!MyStartActivity(context, marketIntent)) {
                    marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));

                    if (!MyStartActivity(context, marketIntent)) {
                        Toast.makeText(context, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        storeDialog.show();
    }

    /**
     * Returns false only when no activity can handle the intent. Any other exception from
     * startActivity still propagates.
     */
    private static boolean MyStartActivity(Context context, Intent aIntent) {
        try {
            context.startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
