/*
 * Shows one tab's web page: onCreateView inflates the given layout, turns on JavaScript in its
 * WebView, exposes a JsObject to page script under the name "JsObject" and loads the address.
 * Before each page starts, a network state of 0 stops the load and opens ErrorActivity. Bridge
 * methods run on a WebView thread, not the main one, so they post their work through the Handler
 * made in onCreateView, which must therefore run before any script call.
 */
package guest.yuesao.com.yuesaoguest.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import guest.yuesao.com.yuesaoguest.R;
import guest.yuesao.com.yuesaoguest.activity.ErrorActivity;
import guest.yuesao.com.yuesaoguest.activity.LoginActivity;
import guest.yuesao.com.yuesaoguest.activity.WebOneActivity;
import guest.yuesao.com.yuesaoguest.util.NetUtil;
import guest.yuesao.com.yuesaoguest.util.StaticData;

/**
 * 工作日志tab; PersonCenterFragment is the same with its own layout, WebView and page.
 */
public class DailyFragment extends Fragment {

	private final int layout;
	private final int webViewId;
	private final String url;
	private Handler handler;

	public DailyFragment() {
		this(R.layout.fragment_daily, R.id.webView_daily, StaticData.DAILY_URL);
	}

	/**
	 * Subclasses pass their layout, WebView id and address; the public no-argument constructor is
	 * the one the system uses when it recreates the fragment.
	 */
	protected DailyFragment(int layout, int webViewId, String url) {
		this.layout = layout;
		this.webViewId = webViewId;
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(layout, container, false);
		handler = new Handler();
		WebView browser = view.findViewById(webViewId);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.addJavascriptInterface(new JsObject(), "JsObject");
		browser.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so the WebView never navigates by itself: outside
				// addresses go to the system as ACTION_VIEW, and own pages are loaded here.
				if (!StaticData.isOwnPage(url)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 无网络则打开失败界面
				if (NetUtil.getNetworkState(getActivity()) == 0) {
					view.stopLoading();
					startActivity(new Intent(getActivity(), ErrorActivity.class));
				}
			}
		});
		browser.loadUrl(url);
		return view;
	}

	class JsObject {
		@JavascriptInterface
		public void goLogin(String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			});
		}

		@JavascriptInterface
		public void goNext(final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent it = new Intent(getActivity(), WebOneActivity.class);
					it.putExtra("url", url);
					startActivity(it);
					getActivity().overridePendingTransition(R.anim.tran_next_in,
							R.anim.tran_next_out);
				}
			});
		}
	}
}
