/*
 * Shows a bundled failure page in a JavaScript-enabled WebView and exposes a JsObject to that page
 * so it can ask to leave. When the page calls goBack, the activity checks the network: with no
 * connection it reloads the same failure page, otherwise it finishes and the user returns to the
 * screen that opened it.
 */
package guest.yuesao.com.yuesaoguest.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import guest.yuesao.com.yuesaoguest.R;
import guest.yuesao.com.yuesaoguest.util.NetUtil;

public class ErrorActivity extends Activity {

	private WebView browser;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		handler = new Handler();
		browser = findViewById(R.id.error_view);
		WebSettings webSettings = browser.getSettings();
		webSettings.setSupportZoom(true);//是否可以缩放，默认true
		webSettings.setBuiltInZoomControls(true);//是否显示缩放按钮，默认false
		webSettings.setJavaScriptEnabled(true);
		browser.requestFocus(); 
		browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		browser.addJavascriptInterface(new JsObject(), "JsObject");
		browser.loadUrl("file:///android_asset/failed.html");
	}

	class JsObject {
		@JavascriptInterface
		public void goBack() {
			// JavaScript interface methods run on a WebView background thread, so the work is
			// posted to the handler created in onCreate on the main thread, where reload and
			// finish must run.
			handler.post(new Runnable() {
				@Override
				public void run() {
					//判断网络再车类
					if(NetUtil.getNetworkState(ErrorActivity.this)==0){
						//无网络则重新加载失败界面
						browser.reload();
					}else {
						//否则关闭自己
						finish();
					}
				}
			});
		}
	}
}
