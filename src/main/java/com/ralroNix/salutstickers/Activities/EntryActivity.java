/*
 * Startup screen that, when a mobile or wifi network is connected, downloads a JSON ad
 * configuration with Volley, loads an interstitial from the ad network it selects and shows it
 * once loaded, then loads the sticker packs on a background task; with no connection it goes
 * straight to loading the packs. The task reports back through onPostExecute to either
 * showErrorMessage or showStickerPack, and showStickerPack forwards the chosen ad IDs as intent
 * extras before finishing this activity. The fields adUsed and the three ID arrays are written by
 * the network callback and read by showStickerPack, so parsing always finishes before the pack
 * load is started. onDestroy cancels the task, the request and any delayed post so that pending
 * work does not reach a destroyed screen.
 */
package com.ralroNix.salutstickers.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralroNix.salutstickers.R;
import com.ralroNix.salutstickers.StickerPack;
import com.ralroNix.salutstickers.StickerPackLoader;
import com.ralroNix.salutstickers.StickerPackValidator;
import com.ralroNix.salutstickers.abstractclasses.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * - the EntryActivity fetches the ad settings when a network is available, then loads the sticker packs <br>
 * - it opens the pack list when there are several packs, otherwise the details of the single pack <br>
 */

public class EntryActivity extends BaseActivity {

    /**
     * Hidden by both showStickerPack and showErrorMessage, so the spinner stays up until the pack
     * load ends either way.
     */
    private View progressBar;
    /**
     * Holds the most recently started load so that onDestroy can cancel it.
     */
    private LoadListAsyncTask loadListAsyncTask;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; it carries the delayed pack load that onDestroy clears.
     */
    private Handler handler = new Handler();
    /**
     * Kept only so that onDestroy can cancel the ad-settings request if it is still in flight.
     */
    private StringRequest postRequest;
    //---------------------------------------------
    public InterstitialAd interstitialAd_fb;
    public AdRequest ins_adRequest;
    public com.google.android.gms.ads.InterstitialAd mAdmobInterstitialAd;

    /**
     * "1" selects the AdMob path and index 0 of the ID arrays; any other non-null value selects
     * the com.facebook.ads path and index 1; null means no ad extras are passed on.
     */
    String adUsed;

    /**
     * Parallel arrays with one slot per element of the "AdsDatas" JSON array, read by position:
     * slot 0 for AdMob, slot 1 for the Facebook network.
     */
    String[] adAppId;
    String[] adBannerId;
    String[] adInterstitialId;

    //---------------------------------------------
    static class LoadListAsyncTask extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {
        /**
         * A weak reference lets a destroyed activity be collected while the task still runs; both
         * callbacks must cope with it being gone.
         */
        private final WeakReference<EntryActivity> contextWeakReference;

        LoadListAsyncTask(EntryActivity context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Pair<String, ArrayList<StickerPack>> doInBackground(Void... voids) {
            try {
                Context context = contextWeakReference.get();
                if (context != null) {
                    ArrayList<StickerPack> stickerPackList = StickerPackLoader.fetchStickerPacks(context);
                    if (stickerPackList.size() == 0) {
                        // An empty result is turned into an error, so showStickerPack is never
                        // handed an empty list.
                        return new Pair<>("could not find any packs", null);
                    }
                    for (StickerPack stickerPack : stickerPackList) {
                        // Validation reports a bad pack by throwing, which the catch below turns
                        // into the error text, so one invalid pack fails the whole load.
                        StickerPackValidator.verifyStickerPackValidity(context, stickerPack);
                    }
                    return new Pair<>(null, stickerPackList);
                } else {
                    return new Pair<>("could not fetch sticker packs", null);
                }
            } catch (Exception e) {
                Log.e("EntryActivity", "error fetching sticker packs", e);
                // Falls back to toString when the exception has no message, so the error side of
                // the pair is never null on this path.
                return new Pair<>(e.getMessage() != null ? e.getMessage() : e.toString(), null);
            }
        }

        @Override
        protected void onPostExecute(Pair<String, ArrayList<StickerPack>> stringListPair) {
            // If the activity has already been collected, the result is dropped and nothing is
            // shown.
            EntryActivity entryActivity = contextWeakReference.get();
            if (entryActivity != null) {
                if (stringListPair.first != null) {
                    entryActivity.showErrorMessage(stringListPair.first);
                } else {
                    entryActivity.showStickerPack(stringListPair.second);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        // getInstance returns whichever EntryActivity ran onCreate last, until it is destroyed.
        appInstance = this;
        overridePendingTransition(0, 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        progressBar = findViewById(R.id.entry_activity_progress);

        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // devices without a mobile or wifi radio return null here
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Taken only when neither network is connected; the packs load at once and adUsed stays
        // null, so no ad is requested or forwarded.
        if ((mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED)
                && (wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED)) {
            loadListAsyncTask = new LoadListAsyncTask(this);
            loadListAsyncTask.execute();
        } else {

            RequestQueue queue = Volley.newRequestQueue(this);
            postRequest = new StringRequest(Request.Method.GET, "http://adsettings.example/salutation.json",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                try {
                                    JSONObject root = new JSONObject(response);
                                    //Parsing Ads Settings;
                                    JSONArray adsSettings = root.getJSONArray("AdsSettings");
                                    // Only the first "AdsSettings" entry is read; further entries
                                    // are ignored.
                                    JSONObject adObj = adsSettings.getJSONObject(0);
                                    adUsed = adObj.getString("AdUsed");

                                    //Parsing AdsDatas Array
                                    JSONArray adDatas = root.getJSONArray("AdsDatas");
                                    adAppId = new String[adDatas.length()];
                                    adBannerId = new String[adDatas.length()];
                                    adInterstitialId = new String[adDatas.length()];
                                    for (int i = 0; i < adDatas.length(); i++) {
                                        JSONObject jsonObject = adDatas.getJSONObject(i);
                                        adAppId[i] = jsonObject.getString("AppId");
                                        adBannerId[i] = jsonObject.getString("BannerId");
                                        adInterstitialId[i] = jsonObject.getString("InterstitialId");
                                    }
                                    // Example: AdUsed "2" with a one-element AdsDatas makes
                                    // adInterstitialId[1] throw ArrayIndexOutOfBoundsException,
                                    // which the catch below handles like a JSON error.
                                    if (!adUsed.equals("1")) {
                                        loadFbInterstitialAd(adInterstitialId[1]);
                                        // Shows the interstitial only if it finished loading by
                                        // now; else the load's listener shows it.
                                        requestNewFbInterstitial();
                                    } else {
                                        loadInterstitialAdmobAd(adInterstitialId[0]);
                                        requestNewAdmobInterstitial();
                                    }
                                } catch (final JSONException | ArrayIndexOutOfBoundsException e) {
                                    Log.e("TAG", "Json parsing error: " + e.getMessage());
                                    // Resetting adUsed keeps showStickerPack from reading ID
                                    // arrays that parsing may have left partly filled or too
                                    // short.
                                    adUsed = null;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                                // Reached after both a successful parse and a parse failure; the
                                // pack load starts 2000 ms later, and onDestroy removes this post
                                // if the screen goes away first.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadListAsyncTask = new LoadListAsyncTask(EntryActivity.this);
                                        loadListAsyncTask.execute();
                                    }
                                }, 2000);

                            } else {
                                Log.e("TAG", "Couldn't get json from server.");
                                // A null body loads the packs with adUsed unset, so the next
                                // screen gets no ad extras.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadListAsyncTask = new LoadListAsyncTask(EntryActivity.this);
                                        loadListAsyncTask.execute();
                                    }
                                });
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request still loads the packs, immediately and with adUsed
                            // unset, and only adds a toast.
                            loadListAsyncTask = new LoadListAsyncTask(EntryActivity.this);
                            loadListAsyncTask.execute();
                            Toast.makeText(EntryActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            // Volley's retry policy here means a 100000 ms first timeout and one retry; with a
            // backoff multiplier of 1 the retry's timeout doubles to 200000 ms, so the error
            // listener can fire about five minutes after the request starts.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
            queue.add(postRequest);
        }
    }

    /**
     * Expects a non-empty list, which doInBackground guarantees; more than one pack opens the list
     * screen and exactly one opens its details screen.
     */
    private void showStickerPack(ArrayList<StickerPack> stickerPackList) {
        progressBar.setVisibility(View.GONE);
        if (stickerPackList.size() > 1) {
            final Intent intent = new Intent(this, StickerPackListActivity.class);
            intent.putParcelableArrayListExtra("sticker_pack_list", stickerPackList);
            // adUsed is null when offline, when the request failed, or when the ad settings failed
            // to parse; then the next screen gets no ad extras.
            if (adUsed != null) {
                intent.putExtra("adUsed", adUsed);
                if (adUsed.equals("1")) {
                    //Admob Ads
                    intent.putExtra("adAppId", adAppId[0]);
                    intent.putExtra("adBannerId", adBannerId[0]);
                    intent.putExtra("adInterstitialId", adInterstitialId[0]);
                } else {
                    //FB Ads
                    intent.putExtra("adAppId", adAppId[1]);
                    intent.putExtra("adBannerId", adBannerId[1]);
                    intent.putExtra("adInterstitialId", adInterstitialId[1]);
                }
            }
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the next screen does
            // not return here.
            finish();
            overridePendingTransition(0, 0);
        } else {
            final Intent intent = new Intent(this, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", false);
            // Index 0 always exists because an empty list never reaches this method.
            intent.putExtra("sticker_pack", stickerPackList.get(0));
            if (adUsed != null) {
                intent.putExtra("adUsed", adUsed);
                if (adUsed.equals("1")) {
                    //Admob Ads
                    intent.putExtra("adAppId", adAppId[0]);
                    intent.putExtra("adBannerId", adBannerId[0]);
                    intent.putExtra("adInterstitialId", adInterstitialId[0]);
                } else {
                    //FB Ads
                    intent.putExtra("adAppId", adAppId[1]);
                    intent.putExtra("adBannerId", adBannerId[1]);
                    intent.putExtra("adInterstitialId", adInterstitialId[1]);
                }
            }
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Shows the error inside this screen's layout instead of navigating away, so the activity
     * stays open with the spinner hidden.
     */
    private void showErrorMessage(String error) {
        progressBar.setVisibility(View.GONE);
        Log.e("EntryActivity", "error fetching sticker packs, " + error);
        ((TextView) findViewById(R.id.error_message)).setText(getString(R.string.error_message, error));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running, so no navigation or error display happens
        // after destruction.
        if (loadListAsyncTask != null && !loadListAsyncTask.isCancelled()) {
            loadListAsyncTask.cancel(true);
        }
        if (interstitialAd_fb != null) {
            interstitialAd_fb.destroy();
        }
        // A null token removes every pending callback and message, including the delayed pack
        // load.
        handler.removeCallbacksAndMessages(null);
        if (postRequest != null) {
            postRequest.cancel();
        }
        // Cleared only if it still points here, since a newer EntryActivity may already have
        // replaced it in its own onCreate.
        if (appInstance == this) {
            appInstance = null;
        }

    }

    /**
     * Creates a fresh ad for the given ID, replacing any earlier one in the field; its listener
     * shows the ad once loading completes.
     */
    public void loadFbInterstitialAd(String interstitialId) {
        // Instantiate an InterstitialAd object.
        interstitialAd_fb = new InterstitialAd(this, interstitialId);
        interstitialAd_fb.loadAd(interstitialAd_fb.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                requestNewFbInterstitial();
            }
        }).build());
    }

    /**
     * Shows the ad and returns true only when it has finished loading; any exception, such as when
     * no ad has been created yet, is logged and yields false.
     */
    public boolean requestNewFbInterstitial() {
        try {
            if (interstitialAd_fb.isAdLoaded()) {
                interstitialAd_fb.show();
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Reports whether a loaded ad exists without showing it; any exception, including when no ad
     * has been created, yields false.
     */
    public boolean isFbLoaded() {
        try {
            if (interstitialAd_fb.isAdLoaded() && interstitialAd_fb != null) {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Same pattern as loadFbInterstitialAd for AdMob: a new ad object per call, with onAdLoaded
     * showing it.
     */
    public void loadInterstitialAdmobAd(String interstitialId) {
        mAdmobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mAdmobInterstitialAd.setAdUnitId(interstitialId);
        mAdmobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                requestNewAdmobInterstitial();
            }
        });
        // A default request with no targeting, kept in the field after loading starts.
        ins_adRequest = new AdRequest.Builder().build();
        mAdmobInterstitialAd.loadAd(ins_adRequest);
    }

    /**
     * Returns true only when the AdMob interstitial was loaded and shown; if none was created, the
     * exception is caught and false is returned.
     */
    public boolean requestNewAdmobInterstitial() {
        try {
            if (mAdmobInterstitialAd.isLoaded()) {
                mAdmobInterstitialAd.show();
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Checks loading state only and never shows the ad; exceptions yield false.
     */
    public boolean isAdmobLoaded() {
        try {
            if (mAdmobInterstitialAd.isLoaded() && mAdmobInterstitialAd != null) {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Set in onCreate and cleared in onDestroy, so it is null when no EntryActivity is alive.
     */
    public static EntryActivity appInstance;

    public static synchronized EntryActivity getInstance() {
        return appInstance;
    }

}
