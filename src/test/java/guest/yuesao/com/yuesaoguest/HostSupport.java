/*
 * Robolectric helpers for the tests: set the network state, poll for the results of background
 * HTTP work, read the last started activity and call page-bridge methods as page script would.
 */
package guest.yuesao.com.yuesaoguest;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.webkit.*;
import java.lang.reflect.*;
import java.util.function.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class HostSupport {
    public static void setOnline(boolean online) {
        // Online is a connected Wi-Fi network, so NetUtil gives 1; offline leaves no active
        // network, giving 0.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 times, 20 ms apart (about 10 s), running the main looper each time so
        // callbacks posted from other threads get delivered.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            org.junit.Assert.assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String started(Activity page) {
        // Consumes the intent, so repeated calls see later starts, and null once none is left.
        Intent next = shadowOf(page).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    public static void callJs(WebView webView, String method, String... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("JsObject");
        Method m = bridge.getClass().getMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class});
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
