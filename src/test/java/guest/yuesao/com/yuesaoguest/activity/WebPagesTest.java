/*
 * Checks the screens outside the tabs: WebOneActivity loads its "url" extra, hands phone links and
 * outside addresses to the system, opens ErrorActivity on an offline page start, and its bridge
 * opens WebTwoActivity or LoginActivity. WebTwoActivity and LoginActivity reuse its webView_one
 * layout, and ErrorActivity shows the bundled failure page.
 */
package guest.yuesao.com.yuesaoguest.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.webkit.*;
import guest.yuesao.com.yuesaoguest.*;
import guest.yuesao.com.yuesaoguest.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String PAGE = "https://m.homecare.example/app/order/1";

    private static Activity open(Class<? extends Activity> page) {
        // Every screen gets the same "url" extra; LoginActivity's own address replaces it, as the
        // last test shows.
        return Robolectric.buildActivity(page, new Intent().putExtra("url", PAGE)).setup().get();
    }

    @Test
    public void webOneShowsItsPageSendsPhoneAndOutsideLinksOutAndFailsOffline() {
        Activity page = open(WebOneActivity.class);
        WebView webView = page.findViewById(R.id.webView_one);
        assertEquals(PAGE, webView.getUrl());
        // A phone link is caught when the page starts, not in shouldOverrideUrlLoading, and goes
        // out as ACTION_VIEW.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "tel:4008001234", null);
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:4008001234", dial.getAction() + " " + dial.getData());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/");
        assertEquals("https://example.org/", shadowOf(page).getNextStartedActivity().getDataString());
        HostSupport.setOnline(false);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        assertEquals(ErrorActivity.class.getName(), HostSupport.started(page));
    }

    @Test
    public void webOneBridgeOpensNextPageAndLogin() throws Exception {
        Activity page = open(WebOneActivity.class);
        HostSupport.callJs(page.findViewById(R.id.webView_one), "goNext", PAGE + "/2");
        assertEquals(PAGE + "/2", shadowOf(page).peekNextStartedActivity().getStringExtra("url"));
        // Unlike a tab's goNext, which opens WebOneActivity, this one opens WebTwoActivity, with
        // the enter animation tran_next_in.
        assertEquals(WebTwoActivity.class.getName(), HostSupport.started(page));
        assertEquals(R.anim.tran_next_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        HostSupport.callJs(page.findViewById(R.id.webView_one), "goLogin", StaticData.LOGIN_URL);
        assertEquals(LoginActivity.class.getName(), HostSupport.started(page));
        // Going to login also finishes the page it came from.
        assertTrue(page.isFinishing());
    }

    @Test
    public void webTwoAndLoginShowTheirPages() {
        assertEquals(PAGE, ((WebView) open(WebTwoActivity.class).findViewById(R.id.webView_one)).getUrl());
        assertEquals(StaticData.LOGIN_URL, ((WebView) open(LoginActivity.class).findViewById(R.id.webView_one)).getUrl());
    }

    @Test
    public void errorPageReloadsWhileOfflineAndClosesOnceOnline() throws Exception {
        HostSupport.setOnline(false);
        Activity page = open(ErrorActivity.class);
        WebView webView = page.findViewById(R.id.error_view);
        assertEquals("file:///android_asset/failed.html", webView.getUrl());
        // While offline, goBack reloads the failure page and keeps the screen open; once online,
        // it finishes the screen.
        HostSupport.callJs(webView, "goBack");
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(page.isFinishing());
        HostSupport.setOnline(true);
        HostSupport.callJs(webView, "goBack");
        assertTrue(page.isFinishing());
    }
}
