/*
 * Displays the URL passed in the "url" extra in a JavaScript-enabled WebView, with a progress bar
 * that hides once loading reaches 100. Links that StaticData.isOwnPage accepts stay in the view,
 * and all others go to an external viewer. Each page start is checked for a lost network, which
 * opens ErrorActivity, and for tel: links. Through JsObject a page can send the user to
 * LoginActivity or open a URL in WebTwoActivity.
 */
package guest.yuesao.com.yuesaoguest.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import guest.yuesao.com.yuesaoguest.R;
import guest.yuesao.com.yuesaoguest.util.NetUtil;
import guest.yuesao.com.yuesaoguest.util.StaticData;

public class WebOneActivity extends Activity {

	private WebView browser;
	private Handler handler;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_one);
		pb = findViewById(R.id.pb_one);

		// 获取相应的url
		final String url = getIntent().getStringExtra("url");
		handler = new Handler();
		// 创建控件
		browser = findViewById(R.id.webView_one);
		// 配置对应的信息
		WebSettings webSettings = browser.getSettings();
		webSettings.setSupportZoom(true);// 是否可以缩放，默认true
		webSettings.setBuiltInZoomControls(true);// 是否显示缩放按钮，默认false
		webSettings.setJavaScriptEnabled(true);
		browser.requestFocus();
		browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		browser.addJavascriptInterface(new JsObject(), "JsObject");
		// 添加视图适配器
		browser.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so the WebView never follows a link on its own; own
				// pages are loaded explicitly with loadUrl.
				if (!StaticData.isOwnPage(url)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 判断网络再车类
				if (NetUtil.getNetworkState(WebOneActivity.this) == 0) {
					// 加载失败url
					view.stopLoading();
					Intent it = new Intent(WebOneActivity.this,
							ErrorActivity.class);
					startActivity(it);
				} else {
					// 判断此url是否是拨打电话的
					if (url.startsWith("tel:")) {
						view.stopLoading();
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					}
				}
			}
		});
		// 添加视图加载器
		browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// The bar is hidden at 100 and never shown again in this class, so later page
				// loads show no progress.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
			}
		});

		browser.loadUrl(url);
	}

	class JsObject {
		@JavascriptInterface
		public void goLogin(String url) {
			// Posted to the main-thread handler because interface calls arrive off the main
			// thread; this activity then finishes, so back from the login screen does not return
			// to it.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent it = new Intent(WebOneActivity.this,
							LoginActivity.class);
					startActivity(it);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void goNext(final String url) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					Intent it = new Intent(WebOneActivity.this,
							WebTwoActivity.class);
					// The URL is passed under the same "url" extra key this activity reads. This
					// activity stays open, so back returns here, and the custom animations replace
					// the default transition.
					it.putExtra("url", url);
					startActivity(it);
					overridePendingTransition(R.anim.tran_next_in,
							R.anim.tran_next_out);
				}
			});
		}
	}
}
