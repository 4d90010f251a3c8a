/*
 * Answers any update dialog with its positive button, then builds MainActivity from the intent
 * StartActivity started and prints each tab's loaded address; only the waits' timeouts can fail
 * the run.
 */
package guest.yuesao.com.yuesaoguest;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;
import android.support.v4.app.*;
import android.webkit.*;
import example.homecare.api.*;
import guest.yuesao.com.yuesaoguest.activity.*;
import java.io.*;
import java.time.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The start: the app from its launcher against the update server stand-in, printing each screen. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        UpdateServer server = new UpdateServer(new File("stubs/updateserver/releases.json"));
        server.start();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // An offered update shows a dialog and a failed check a toast; a release file with no
        // newer version shows neither, and this wait times out.
        HostSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            // The positive button starts the update, whose outcome ends in a toast.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            HostSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        }
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time lets StartActivity's delayed start of MainActivity fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Building from StartActivity's intent gives MainActivity whatever extras that start
        // carried.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        for (int i = 0; i < 2; i++) {
            tabHost.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            String tab = tabHost.getCurrentTabTag();
            // Each tab fragment's root view is its WebView, which the cast relies on.
            WebView page = (WebView) main.getSupportFragmentManager().findFragmentByTag(tab).getView();
            System.out.println("== MainActivity tab " + tab + ": " + page.getUrl());
        }
        server.stop();
    }
}
