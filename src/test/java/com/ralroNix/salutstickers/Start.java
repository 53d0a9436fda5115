/*
 * Robolectric helpers for driving the entry screen, plus a runnable test that prints what the app
 * shows. start() optionally goes offline when the system property network is "off", launches
 * EntryActivity and waits for it to start another screen. It then builds that screen from the
 * intent and prints its texts and image widths; if none started, it prints the entry screen's
 * error text. EntryActivityTest reuses goOffline, waitForNextScreen and text.
 */
package com.ralroNix.salutstickers;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralroNix.salutstickers.Activities.EntryActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends log output to standard output, so the app's log lines appear alongside the
        // printout.
        ShadowLog.stream = System.out;
        if ("off".equals(System.getProperty("network"))) {
            goOffline();
        }
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Intent next = waitForNextScreen(entry);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        if (next == null) {
            System.out.println("entry screen: " + text(entry, R.id.error_message));
            return;
        }
        System.out.println("next screen: " + next.getComponent().getClassName() + " " + next.getExtras());
        // Builds the started activity from its intent's class name, so whichever screen was chosen
        // can be shown.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(getMainLooper()).idle();
        print(screen.getWindow().getDecorView());
    }

    public static void goOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Marks both mobile and Wi-Fi as disconnected on the shadow connectivity manager, so the
        // app's network checks see no connection.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    public static Intent waitForNextScreen(EntryActivity entry) throws InterruptedException {
        Intent next = null;
        // Stops on a started activity, on a nonempty error text, or after 300 rounds of 100 ms
        // simulated plus 100 ms real time (about 30 s of each); the last two cases return null.
        for (int i = 0; i < 300 && next == null && text(entry, R.id.error_message).isEmpty(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric removes the intent from its queue when it is read, so it is read only
            // here.
            next = shadowOf(entry).getNextStartedActivity();
            // Real sleeping gives background threads, such as the AsyncTask and the HTTP fetch,
            // time to finish.
            Thread.sleep(100);
        }
        return next;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void print(View view) {
        // Walks the view tree depth first, printing nonempty texts and the intrinsic widths of
        // images that have a drawable.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  image: " + ((ImageView) view).getDrawable().getIntrinsicWidth() + " px");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
