/*
 * Robolectric tests of the entry screen's start-up path: fetching ad settings over HTTP, loading
 * sticker packs in an AsyncTask, then showing an error, opening the lone pack's details, or
 * opening the pack list with ad extras. Ad settings come from a local AdSettingsServer reached
 * through the http.proxyHost and http.proxyPort system properties, which stopServer clears after
 * each test. Start supplies the offline switch and the wait for the next screen.
 */
package com.ralroNix.salutstickers.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ralroNix.salutstickers.R;
import com.ralroNix.salutstickers.Start;
import com.ralroNix.salutstickers.StickerPack;
import com.ralroNix.salutstickers.StickerPackLoader;
import com.sun.net.httpserver.HttpServer;

import example.adsettings.AdSettingsServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    /**
     * What ads() returns when the next intent carries none of the four ad extras.
     */
    private static final List<String> NO_ADS = Arrays.asList(null, null, null, null);
    private ActivityController<EntryActivity> controller;
    private HttpServer server;

    /**
     * Also called mid-test before a second start; stop(0) closes at once, and clearing the proxy
     * properties keeps a stopped server's port from being used.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * With settings, starts a server on a free port (0) and routes plain HTTP through it as a
     * proxy, so any host the app asks gets these bytes; with null nothing is set up. Then builds
     * the entry activity and waits for the screen it starts.
     */
    private Intent start(String adSettings) throws Exception {
        if (adSettings != null) {
            server = AdSettingsServer.start(0, adSettings.getBytes("UTF-8"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        }
        controller = Robolectric.buildActivity(EntryActivity.class).setup();
        return Start.waitForNextScreen(controller.get());
    }

    /**
     * Order matches NO_ADS and the expected lists: ad network flag, app id, banner id,
     * interstitial id.
     */
    private static List<String> ads(Intent next) {
        return Arrays.asList(next.getStringExtra("adUsed"), next.getStringExtra("adAppId"),
                next.getStringExtra("adBannerId"), next.getStringExtra("adInterstitialId"));
    }

    // Offline, the pack loading held in loads.
    private EntryActivity startHeld(List<Runnable> loads) {
        // Each AsyncTask submission lands in loads instead of running, so the test decides when,
        // or whether, loading runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Start.goOffline();
        controller = Robolectric.buildActivity(EntryActivity.class).setup();
        return controller.get();
    }

    @Test
    public void offlineOpensPackListWithoutAds() throws Exception {
        Start.goOffline();
        Intent next = start(null);
        EntryActivity entry = controller.get();
        assertFalse(entry.getSupportActionBar().isShowing());
        assertEquals(StickerPackListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NO_ADS, ads(next));
        assertTrue(entry.isFinishing());
        assertSame(entry, EntryActivity.getInstance());
        assertFalse(entry.isFbLoaded() || entry.isAdmobLoaded() || entry.requestNewFbInterstitial() || entry.requestNewAdmobInterstitial());
    }

    @Test
    public void deliveredErrorShowsAndOnePackOpensItsDetails() throws Exception {
        EntryActivity entry = startHeld(new ArrayList<>());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.entry_activity_progress).getVisibility());
        // Calls onPostExecute directly; the pair holds an error text first and the pack list
        // second.
        new EntryActivity.LoadListAsyncTask(entry).onPostExecute(new Pair<>("broken pack", null));
        assertEquals(entry.getString(R.string.error_message, "broken pack"), Start.text(entry, R.id.error_message));
        assertEquals(View.GONE, entry.findViewById(R.id.entry_activity_progress).getVisibility());
        ArrayList<StickerPack> packs = StickerPackLoader.fetchStickerPacks(entry);
        // Removing the second pack leaves one, which is expected to send the entry screen straight
        // to that pack's details instead of the list.
        packs.remove(1);
        new EntryActivity.LoadListAsyncTask(entry).onPostExecute(new Pair<>(null, packs));
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        assertEquals("Hello", Start.text(details, R.id.pack_name));
        // Reached without the list screen, the details screen gets no up arrow.
        assertEquals(0, details.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void destroyCancelsPendingLoad() {
        List<Runnable> loads = new ArrayList<>();
        EntryActivity entry = startHeld(loads);
        // The activity is destroyed before its held load runs; after running the load and draining
        // the looper, no next screen may have started.
        controller.destroy();
        loads.forEach(Runnable::run);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void listOpensDetailsThatGoBackUp() throws Exception {
        Start.goOffline();
        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class, start(null)).setup().get();
        // Idling lets the ListView lay out its rows, so getChildAt finds them.
        shadowOf(getMainLooper()).idle();
        ListView listView = list.findViewById(R.id.sticker_pack_list);
        // Row 1 is the second pack in the test assets' contents.json.
        assertEquals("Goodbye", ((TextView) listView.getChildAt(1)).getText().toString());
        shadowOf(listView).performItemClick(1);
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Goodbye", Start.text(details, R.id.pack_name));
        assertEquals("ralroNix", Start.text(details, R.id.publisher));
        // That pack lists three stickers, one image view each.
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.sticker_list)).getChildCount());
        assertNotEquals(0, details.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // BaseActivity maps home to a back press, which finishes the details screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void adUsedPicksAdmobOrFbEntry() throws Exception {
        // Read relative to the working directory; replacing each quoted "1" with "2" below
        // switches the same settings from AdMob to FB ids.
        String settings = new String(Files.readAllBytes(Paths.get("stubs/salutation.json")), "UTF-8");
        assertEquals(Arrays.asList("1", "admob-app", "admob-banner", "admob-interstitial"), ads(start(settings)));
        // The tag and text come from the stub's show(), so this proves the interstitial was shown.
        assertEquals("showing AdMob interstitial admob-interstitial", ShadowLog.getLogsForTag("AdmobInterstitialAd").get(0).msg);
        assertTrue(controller.get().isAdmobLoaded());
        // Stops the first server and clears the proxy so the next start gets a fresh server and
        // port.
        stopServer();
        assertEquals(Arrays.asList("2", "fb-app", "fb-banner", "fb-interstitial"), ads(start(settings.replace("\"1\"", "\"2\""))));
        assertEquals("showing FB interstitial fb-interstitial", ShadowLog.getLogsForTag("FbInterstitialAd").get(0).msg);
        assertTrue(controller.get().isFbLoaded());
        controller.destroy();
        // Destroy is expected to release the FB interstitial, so it no longer counts as loaded.
        assertFalse(controller.get().isFbLoaded());
    }

    @Test
    public void failedAdSettingsStillLoadPacksWithoutAds() throws Exception {
        // No server: the settings fetch fails and a toast says so, yet the packs still load,
        // without ads.
        assertEquals(NO_ADS, ads(start(null)));
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        // AdUsed alone, with no AdsDatas entry, must give no ad extras.
        assertEquals(NO_ADS, ads(start("{\"AdsSettings\":[{\"AdUsed\":\"1\"}]}")));
        stopServer();
        // Even with AdsDatas ids present, this settings shape must give no ad extras.
        assertEquals(NO_ADS, ads(start("{\"AdsSettings\":[{\"AdUsed\":\"2\"}],\"AdsDatas\":[{\"AppId\":\"a\",\"BannerId\":\"b\",\"InterstitialId\":\"i\"}]}")));
    }
}
