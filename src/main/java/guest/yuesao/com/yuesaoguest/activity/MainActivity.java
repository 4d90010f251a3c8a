/*
 * Hosts a fragment tab host whose tab names, fragments and icons come from TabDb arrays read by
 * the same index, so entry j of each array belongs to tab j. Tab 0 starts highlighted, and every
 * tab change repaints all indicators from those arrays. The back key first steps back through the
 * history of the WebView in the current tab (tabs 0 and 1 only) before default handling runs.
 * While resumed, the activity sits in NetBroadcastReceiver's static listener list and shows a
 * toast when the network is lost; on restart it reloads the visible tab's WebView if that WebView
 * is still on its start URL.
 */
package guest.yuesao.com.yuesaoguest.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import guest.yuesao.com.yuesaoguest.R;
import guest.yuesao.com.yuesaoguest.service.NetBroadcastReceiver;
import guest.yuesao.com.yuesaoguest.util.NetUtil;
import guest.yuesao.com.yuesaoguest.util.StaticData;
import guest.yuesao.com.yuesaoguest.util.TabDb;

/**
 * @title Tabhost主界面
 */
public class MainActivity extends FragmentActivity implements
		TabHost.OnTabChangeListener,NetBroadcastReceiver.netEventHandler {
	private FragmentTabHost mTabHost = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("MainActivity-onCreate....");
		setContentView(R.layout.activity_main);

		mTabHost = findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; realtabcontent is the container that receives the
		// fragment of the selected tab.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);

		// 点击tab事件监听器
		mTabHost.setOnTabChangedListener(this);

		initTab();
	}

	/***
	 * 初始化tabui和tab视图
	 */
	private void initTab() {
		// Each tab text is also its tab tag, which getFragment and onRestart later pass to
		// findFragmentByTag, so the texts must be unique.
		String[] tabs = TabDb.getTabsTxt();
		for (int j = 0; j < tabs.length; j++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabs[j])
					.setIndicator(getTabView(j));
			// TabDb.getFragments() needs at least as many entries as getTabsTxt(), or this index
			// runs out of bounds.
			mTabHost.addTab(tabSpec, TabDb.getFragments()[j], null);
			// The tag is overwritten on every pass, so after the loop it holds the index of the
			// last tab.
			mTabHost.setTag(j);
		}
	}

	/**
	 * 获取tab视图
	 */
	private View getTabView(int idx) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_view, null);

		((TextView) view.findViewById(R.id.textview_tab)).setText(TabDb
				.getTabsTxt()[idx]);
		// Tab 0 gets the selected color and light icon because it is the tab shown first;
		// updateTab keeps the same two styles afterwards.
		if (idx == 0) {
			((TextView) view.findViewById(R.id.textview_tab))
					.setTextColor(getResources().getColor(R.color.chtext));
			((ImageView) view.findViewById(R.id.imageview))
					.setImageResource(TabDb.getTabsImgLight()[idx]);
		} else {
			((TextView) view.findViewById(R.id.textview_tab))
					.setTextColor(getResources().getColor(R.color.unchtext));
			((ImageView) view.findViewById(R.id.imageview))
					.setImageResource(TabDb.getTabsImg()[idx]);
		}
		return view;
	}

	/***
	 * tab被点击之后的执行方法
	 */
	@Override
	public void onTabChanged(String tabId) {
		updateTab();
	}

	/**
	 * 更新tab
	 */
	private void updateTab() {
		// Every indicator is repainted instead of only the old and new ones, so exactly one tab,
		// the current one, ends with chtext and the light icon. Child i matches TabDb index i
		// because tabs were added in array order.
		TabWidget tabw = mTabHost.getTabWidget();
		for (int i = 0; i < tabw.getChildCount(); i++) {
			
			View view = tabw.getChildAt(i);
			ImageView iv = view.findViewById(R.id.imageview);
			if (i == mTabHost.getCurrentTab()) {
				((TextView) view.findViewById(R.id.textview_tab))
						.setTextColor(getResources().getColor(R.color.chtext));
				iv.setImageResource(TabDb.getTabsImgLight()[i]);
			} else {
				((TextView) view.findViewById(R.id.textview_tab))
						.setTextColor(getResources().getColor(R.color.unchtext));
				iv.setImageResource(TabDb.getTabsImg()[i]);
			}
		}
	}

	/**
	 * 返回键监听事件(tab内webView回退)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Becomes true only when a WebView stepped back, meaning this method consumed the key.
		boolean flag = false;

		// Each fragment is looked up by tag but only dereferenced when its own tab is current.
		Fragment fragFirst = getFragment(0);
		Fragment fragSecond = getFragment(1);
		// Tab 0 holds webView_daily and tab 1 holds webView_person; keys other than back fall
		// through to default handling.
		if (mTabHost.getCurrentTab() == 0) {
			WebView browser = fragFirst.getView().findViewById(
					R.id.webView_daily);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (browser.canGoBack()) {
					browser.goBack();
					flag = true;
				}
			}
		}
		if (1 == mTabHost.getCurrentTab()) {
			WebView browser = fragSecond.getView().findViewById(
					R.id.webView_person);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (browser.canGoBack()) {
					browser.goBack();
					flag = true;
				}
			}
		}
		// The default handler runs only when no WebView had history left, so a back press on a
		// tab's first page behaves like a normal back press.
		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		mTabHost = null;
		System.out.println("MainActivity-onDestroy....");
	}

	@Override
	protected void onPause() {
		super.onPause();
		//释放广播
		NetBroadcastReceiver.mListeners.remove(this);
		System.out.println("MainActivity-onPause....");
	}

	/**
	 * 根据id获取对象的Fragment实例
	 * 
	 * @param tabId
	 *            idx从0开始
	 */
	private Fragment getFragment(int tabId) {
		// tabId is a 0-based index into TabDb.getTabsTxt(); the result is null if the fragment
		// manager holds no fragment with that tag.
		return getSupportFragmentManager()
				.findFragmentByTag(TabDb.getTabsTxt()[tabId]);
	}

	/**
	 * 网络变化时候的处理
	 */
	@Override
	public void onNetChange() {
		// A state of 0 means no connection; only a loss is announced, and a regained connection
		// passes silently.
		if(NetUtil.getNetworkState(this) == 0){
			// 断网--提示
			Toast.makeText(this, R.string.net_err, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("MainActivity-onStart....");
	}

	@Override
	protected void onResume() {
		super.onResume();
		//开启广播
		NetBroadcastReceiver.mListeners.add(this);
		System.out.println("MainActivity-onResume....");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("MainActivity-onStop....");
	}
	
	@Override
	protected void onRestart() {
		// 前台刷新对应的webview
		if (mTabHost != null) {
			String str = mTabHost.getCurrentTabTag();
			System.out.println(str + "~~~~~");
			if (str != null && str.equals(TabDb.getTabsTxt()[0])) {
				Fragment fragCurrent = getSupportFragmentManager().findFragmentByTag(str);
				if (fragCurrent != null) {
					WebView browser = fragCurrent.getView().findViewById(
							R.id.webView_daily);
					System.out.println(browser.getUrl()+"进度"+browser.getProgress());
					if(browser != null && browser.getUrl() != null 
							&&browser.getUrl().equals(StaticData.DAILY_URL) ){
						browser.reload();
					}
				}
			} else if (str != null && str.equals(TabDb.getTabsTxt()[1])) {
				Fragment fragCurrent = getSupportFragmentManager().findFragmentByTag(str);
				if (fragCurrent != null) {
					WebView browser = fragCurrent.getView().findViewById(
							R.id.webView_person);
					System.out.println(browser.getUrl()+"进度"+browser.getProgress());
					if(browser!=null && browser.getUrl()!=null 
							&&browser.getUrl().equals(StaticData.PERSON_URL)){
						browser.reload();
					}
				}
			}
		}
		super.onRestart();
		System.out.println("MainActivity-onRestart....");
	}
	
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
}
