/*
 * Checks MainActivity's two tabs, and the fields give each test a fresh resumed activity because
 * JUnit makes a new instance for every test method. The tests cover labels, colours and icons
 * following the current tab, links and Back in a tab, reloads on restart, the page bridge, an
 * offline page start and the toast on network loss. Robolectric's WebView keeps no history by
 * itself, so the tests push entries and call the WebViewClient directly.
 */
package guest.yuesao.com.yuesaoguest.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.*;
import android.support.v4.app.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import guest.yuesao.com.yuesaoguest.*;
import guest.yuesao.com.yuesaoguest.service.*;
import guest.yuesao.com.yuesaoguest.util.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);

    {
        // Robolectric's TabHost keeps the tab indicators itself; a phone's puts them in the TabWidget.
        for (String tag : TabDb.getTabsTxt()) {
            // Each spec is looked up by its text, so the tags must be TabDb's tab texts.
            View indicator = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorAsView();
            tabHost.removeView(indicator);
            tabHost.getTabWidget().addView(indicator);
        }
    }

    private WebView showTab(int index) {
        tabHost.setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by the current tab's tag, and its root view is its WebView.
        return (WebView) activity.getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).getView();
    }

    private void assertTab(int index, String text, int color, int icon) {
        View tab = tabHost.getTabWidget().getChildTabViewAt(index);
        TextView textView = tab.findViewById(R.id.textview_tab);
        assertEquals(text, textView.getText().toString());
        assertEquals(activity.getColor(color), textView.getCurrentTextColor());
        // getCreatedFromResId tells which drawable made the icon: the current tab shows its _ch
        // one, the other its _unch one.
        assertEquals(icon, shadowOf(((ImageView) tab.findViewById(R.id.imageview)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabsShowTheirPagesAndTheHighlightFollowsTheCurrentTab() {
        // Before any tab switch, tab 0 is current, so it alone is highlighted.
        assertTab(0, "工作日志", R.color.chtext, R.drawable.daily_ch);
        assertTab(1, "个人中心", R.color.unchtext, R.drawable.person_unch);
        assertEquals(StaticData.DAILY_URL, showTab(0).getUrl());
        assertEquals(StaticData.PERSON_URL, showTab(1).getUrl());
        assertTab(0, "工作日志", R.color.unchtext, R.drawable.daily_unch);
        assertTab(1, "个人中心", R.color.chtext, R.drawable.person_ch);
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void ownLinksStayInTheTabAndBackGoesThroughItsHistoryElseLeaves() {
        WebView daily = showTab(0);
        shadowOf(daily).pushEntryToHistory(StaticData.DAILY_URL);
        // True for any address, since DailyFragment loads own pages itself; the address it last
        // loaded is pushed next as the second history entry.
        assertTrue(shadowOf(daily).getWebViewClient().shouldOverrideUrlLoading(daily, StaticData.DAILY_URL + "1"));
        shadowOf(daily).pushEntryToHistory(shadowOf(daily).getLastLoadedUrl());
        shadowOf(daily).getWebViewClient().shouldOverrideUrlLoading(daily, "https://example.org/");
        // An outside address reaches the system as an ACTION_VIEW intent whose data is that
        // address.
        assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
        // The first Back steps from the second history entry to DAILY_URL; with nothing behind it,
        // the second finishes the activity.
        pressBack();
        assertEquals(StaticData.DAILY_URL, daily.getUrl());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartReloadsTheCurrentPageOnlyAtItsStart() {
        WebView person = showTab(1);
        // Restarting while the page is still at PERSON_URL reloads it once.
        controller.pause().stop().restart();
        assertEquals(1, shadowOf(person).getReloadInvocations());
        person.loadUrl(StaticData.PERSON_URL + "1");
        // Away from the start address, a restart adds no reload, so the count stays at 1.
        controller.start().resume().pause().stop().restart();
        assertEquals(1, shadowOf(person).getReloadInvocations());
    }

    @Test
    public void tabPagesOpenNextPagesLoginAndTheErrorPage() throws Exception {
        WebView daily = showTab(0);
        // From a tab, goNext opens WebOneActivity with the address as "url" and the tran_next
        // animations.
        HostSupport.callJs(daily, "goNext", StaticData.DAILY_URL + "1");
        assertEquals(StaticData.DAILY_URL + "1", shadowOf(activity).peekNextStartedActivity().getStringExtra("url"));
        assertEquals(WebOneActivity.class.getName(), HostSupport.started(activity));
        assertEquals(R.anim.tran_next_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        HostSupport.callJs(daily, "goLogin", StaticData.LOGIN_URL);
        assertEquals(LoginActivity.class.getName(), HostSupport.started(activity));
        HostSupport.setOnline(false);
        // With no network, a page start stops the load and opens ErrorActivity.
        shadowOf(daily).getWebViewClient().onPageStarted(daily, StaticData.DAILY_URL, null);
        assertEquals(ErrorActivity.class.getName(), HostSupport.started(activity));
    }

    @Test
    public void networkLossIsToldOnConnectivityChange() {
        // The static list may still hold activities from earlier tests; keeping only this one
        // stops them from reacting and toasting.
        NetBroadcastReceiver.mListeners.retainAll(Collections.singleton(activity));
        // Going online must not toast, which the check at the start of the second pass proves;
        // only going offline shows net_err.
        for (boolean online : new boolean[] {true, false}) {
            assertNull(ShadowToast.getLatestToast());
            HostSupport.setOnline(online);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.net_err), ShadowToast.getTextOfLatestToast());
    }
}
