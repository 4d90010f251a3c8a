/*
 * Splash screen that decides between going on to MainActivity and offering an update. With a
 * connection, it sends the device code, version name and app id to the version endpoint. It
 * compares the returned minimum and latest versions with the local version code to show a forced
 * update dialog, an optional update dialog or no dialog. An update is downloaded to external
 * storage under a progress dialog, accepted only if it has this app's package name and signing
 * certificates, and then passed to the system installer. Every route onward launches the shared
 * intent field, and goMain adds an optional toast and a 2 second delay.
 */
package guest.yuesao.com.yuesaoguest.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import guest.yuesao.com.yuesaoguest.R;
import guest.yuesao.com.yuesaoguest.entity.AppInfo;
import guest.yuesao.com.yuesaoguest.service.NetBroadcastReceiver;
import guest.yuesao.com.yuesaoguest.util.GetDeviceInfo;
import guest.yuesao.com.yuesaoguest.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 程序启动界面
 */
public class StartActivity extends Activity implements
		NetBroadcastReceiver.netEventHandler {

	private Intent intent;
	private AppInfo appInfo;
	/**
	 * Static, so one main-thread handler is shared by all instances; goMain queues its delayed
	 * launch on it.
	 */
	private static Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OkHttpUtils.getInstance().debug("testDebug");
		setContentView(R.layout.welcome);
		// Built before any network call because every callback and dialog button launches this
		// same intent.
		intent = new Intent(StartActivity.this, MainActivity.class);
		// 判断网络在车类
		if (NetUtil.getNetworkState(this) != 0) {
			versionCheckAndShowMessage();
		} else {
			goMain(getString(R.string.net_err));
		}
	}

	private void versionCheckAndShowMessage() {
		// 获取信息
		final int versionCode = GetDeviceInfo.getVersionCode(this);
		final String versionName = GetDeviceInfo.getVersion(this);
		String deviceCode = GetDeviceInfo.getDeviceIdMd5(this);
		// 版本信息
		OkHttpUtils
				.get()
				.url("http://api.homecare.example/app/pushAppInfo")
				.addParams(
						"jsonData",
						"{\"deviceCode\":\"" + deviceCode
								+ "\",\"deviceType\":\"android\",\"version\":\""
								+ versionName + "\",\"appId\":\"ysapp\"}")
				.build().connTimeOut(3000L)
				.execute(new AppInfoCallback() {

					@Override
					public void onError(Call call, Exception e) {
						goMain(e.getMessage());
					}

					@Override
					public void onResponse(AppInfo response) {
						if (response != null) {
							// The response carries no local version, so the installed versionCode
							// is stored as appVersion for showVersionMessage, and the app name is
							// set here because downLoadApk uses it as the file name.
							appInfo = response;
							appInfo.setAppVersion(versionCode + "");
							appInfo.setAppName("护理助手");
							showVersionMessage(appInfo);
						} else {
							goMain("版本信息获取有误，请检查网络！");
						}
					}
				});
	}

	/**
	 * Defines only parsing; each caller supplies onError and onResponse. An empty body yields
	 * null, which onResponse treats as a failed check.
	 */
	public abstract class AppInfoCallback extends Callback<AppInfo> {

		@Override
		public AppInfo parseNetworkResponse(Response response)
				throws IOException {
			AppInfo appInfo = null;
			String result = response.body().string();
			System.out.println("result:" + result);
			if (result != null && !result.equals("")) {
				Gson gson = new Gson();
				appInfo = gson.fromJson(result, AppInfo.class);
				System.out.println(appInfo.toString());
			}
			return appInfo;
		}

	}

	/**
	 * 显示版本信息
	 */
	public void showVersionMessage(final AppInfo appInfo) {
		// An empty or missing minimum or latest version counts as 0. For local version 5: minimum
		// 6 gives the forced dialog; minimum 3 and latest 7 give the optional one; minimum 3 and
		// latest 5 go straight on with no toast.
		if (appInfo != null) {
			// 最小运行版本
			int miniVersion = Integer
					.parseInt(appInfo.getMiniVersion() != null
							&& !appInfo.getMiniVersion().equals("") ? appInfo
							.getMiniVersion() : "0");
			// 最新版本
			int lastVersion = Integer
					.parseInt(appInfo.getLastVersion() != null
							&& !appInfo.getLastVersion().equals("") ? appInfo
							.getLastVersion() : "0");
			// 当前版本
			int version = Integer.parseInt(appInfo.getAppVersion());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("版本更新提示");
			System.out.println(miniVersion + "  " + lastVersion + "  "
					+ version);
			// In the forced case, declining closes the splash without ever opening MainActivity.
			if (version < miniVersion) {
				builder.setMessage("当前版本低于最低运行版本，需要更新，更新内容："
						+ appInfo.getLastVersionInfo());
				builder.setPositiveButton("确认更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downLoadApk(appInfo);
							}
						});
				builder.setNeutralButton("取消并退出",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			} else if (version >= miniVersion && version < lastVersion) {
				builder.setMessage("当前版本存在更新，更新内容："
						+ appInfo.getLastVersionInfo());
				builder.setPositiveButton("确认更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downLoadApk(appInfo);
							}
						});
				builder.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Declining an optional update opens MainActivity at once,
								// skipping goMain's toast and delay.
								startActivity(intent);
								finish();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			} else {
				goMain("");
			}
		}
	}

	@Override
	public void onNetChange() {
		if (NetUtil.getNetworkState(this) == 0) {
			// 断网--提示
			Toast.makeText(this, R.string.net_err, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开启广播
		NetBroadcastReceiver.mListeners.add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 注销广播
		NetBroadcastReceiver.mListeners.remove(this);
	}

	/**
	 * A toast appears only for a non-empty message; the 2000 ms delay keeps the splash visible and
	 * lets the toast show before this activity finishes.
	 */
	protected void goMain(String message) {
		if (message != null && !message.equals("")) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(intent);
				finish();
			}
		}, 2000L);
	}

	protected void downLoadApk(final AppInfo appInfo) {
		// The back key, the 取消下载 button and a failed download (through pd.cancel) all trigger the
		// cancel listener, which opens MainActivity; dismiss on success does not trigger it.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(true);// 设置进度条是否可
												// 以按退回键取消
		// 取消监听事件
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				startActivity(intent);
				finish();
			}
		});
		pd.setButton("取消下载", new CancleDialog());
		pd.show();
		OkHttpUtils
				.get()
				.url(appInfo.getDownedUrl())
				.tag(this)
				.build()
				.connTimeOut(10000L)
				.readTimeOut(10000L)
				.writeTimeOut(10000L)
				.execute(
						new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), appInfo.getAppName()) {

							@Override
							public void inProgress(float progress, long total) {
								// Progress is a fraction from 0 to 1 scaled to the dialog's
								// default maximum of 100; for example, 0.42 becomes 42.
								pd.setProgress((int) (100 * progress));
							}

							@Override
							public void onError(Call call, Exception e) {
								System.out.println(e.getMessage());
								pd.cancel();
							}

							@Override
							public void onResponse(File response) {
								pd.dismiss();
								// Only an archive that passes the signature check is installed;
								// otherwise the file is removed and goMain moves on after a toast.
								if (hasSameSignature(response)) {
									installApk(response);
								} else {
									response.delete();
									goMain("更新包校验失败");
								}
							}
						});
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, declares this app's
	 * package name and has signatures equal, in order, to the installed app's own.
	 */
	private boolean hasSameSignature(File file) {
		if (file == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Turns the button click into a cancel so that the same onCancel path runs as for the back
	 * key.
	 */
	private class CancleDialog implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		// This activity is not finished, so the installer opens on top of the splash.
		startActivity(intent);
	}

	/**
	 * 后台线程处理
	 * 
	 */
	private class LoadingBackground extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 模拟加载
			for (int i = 1; i <= 2; i++) {
				// 延时
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return "end";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Intent it = new Intent(StartActivity.this, MainActivity.class);
			startActivity(it);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only tagged requests are cancelled, and here that means the APK download; the version
		// check carries no tag.
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
