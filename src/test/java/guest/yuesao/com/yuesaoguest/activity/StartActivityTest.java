/*
 * Drives StartActivity's update check against a local UpdateServer: launch writes the release JSON
 * and a 20000-byte zero-filled package into a temporary folder, starts the server, then builds the
 * activity. The tests cover an optional update, a forced update, an up-to-date version, an empty
 * answer, a refused connection, no network, and the download with its progress, cancel, signature
 * check and installer start. The check and the download run on HTTP threads, so tests wait for
 * their results before asserting.
 */
package guest.yuesao.com.yuesaoguest.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import example.homecare.api.*;
import guest.yuesao.com.yuesaoguest.*;
import guest.yuesao.com.yuesaoguest.util.*;
import java.io.*;
import java.nio.file.*;
import java.time.*;
import org.junit.*;
import org.junit.rules.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private static final String MAIN = MainActivity.class.getName();
    private UpdateServer server;
    private final File apk = new File(Environment.getExternalStorageDirectory(), "护理助手");

    @After
    public void stopServer() {
        server.stop();
    }

    private StartActivity launch(String release) throws Exception {
        File releases = new File(folder.getRoot(), "releases.json");
        Files.writeString(releases.toPath(), release);
        Files.write(new File(folder.getRoot(), "new.apk").toPath(), new byte[20000]);
        server = new UpdateServer(releases);
        server.start();
        // The server starts first because its start also routes this JVM's HTTP through it.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private StartActivity launch(int miniVersion, int lastVersion) throws Exception {
        // With these numbers the app acts as if installed at version 1: mini 2 forces an update,
        // last 2 offers one, and 1 and 1 means up to date.
        return launch("{\"ysapp\":{\"miniVersion\":\"" + miniVersion + "\",\"lastVersion\":\"" + lastVersion
                + "\",\"lastVersionInfo\":\"修复问题\",\"downedUrl\":\"http://api.homecare.example/app/download/new.apk\"}}");
    }

    private AlertDialog press(int button) throws Exception {
        // Returns the newest dialog after the click, which may be one the click opened, such as
        // the download's ProgressDialog.
        HostSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String toastThenMain(StartActivity activity) throws Exception {
        HostSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // MainActivity must not start together with the toast, only after two seconds of looper
        // time.
        assertNull(HostSupport.started(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MAIN, HostSupport.started(activity));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newerReleaseOffersUpdateAndCancelGoesToMain() throws Exception {
        StartActivity activity = launch(1, 2);
        // The neutral button cancels the optional update, and MainActivity then starts at once.
        AlertDialog dialog = press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("版本更新提示", shadowOf(dialog).getTitle());
        assertEquals("当前版本存在更新，更新内容：修复问题", shadowOf(dialog).getMessage());
        // The report holds the MD5 device code, "android", the version name and the app id, in
        // that order.
        assertEquals("{\"deviceCode\":\"" + GetDeviceInfo.getDeviceIdMd5(activity)
                + "\",\"deviceType\":\"android\",\"version\":\"1.0\",\"appId\":\"ysapp\"}", server.reports.get(0).toString());
        assertEquals(MAIN, HostSupport.started(activity));
    }

    @Test
    public void belowMinimumForcesUpdateAndCancelQuits() throws Exception {
        StartActivity activity = launch(2, 2);
        assertTrue(shadowOf(press(AlertDialog.BUTTON_NEUTRAL)).getMessage().toString().startsWith("当前版本低于最低运行版本"));
        // Cancelling a forced update finishes the app instead of opening MainActivity.
        assertTrue(activity.isFinishing());
        assertNull(HostSupport.started(activity));
    }

    @Test
    public void latestVersionEmptyAnswerServerErrorAndOfflineGoToMain() throws Exception {
        StartActivity activity = launch(1, 1);
        // An up-to-date answer schedules the delayed start of MainActivity, so a pending task
        // shows the answer has arrived.
        HostSupport.waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MAIN, HostSupport.started(activity));
        assertNull(ShadowToast.getLatestToast());
        server.stop();
        // A release file without ysapp gets an empty body, which StartActivity reports with this
        // toast.
        assertEquals("版本信息获取有误，请检查网络！", toastThenMain(launch("{}")));
        server.stop();
        // The server is stopped but the proxy settings still point at its port, so the check fails
        // to connect and the toast shows the error text.
        assertTrue(toastThenMain(Robolectric.buildActivity(StartActivity.class).setup().get()).startsWith("Failed to connect"));
        HostSupport.setOnline(false);
        StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(offline.getString(R.string.net_err), toastThenMain(offline));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadShowsProgressAndCancellingGoesToMain() throws Exception {
        StartActivity activity = launch(1, 2);
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE); // 取消下载
        assertEquals(MAIN, HostSupport.started(activity));
    }

    @Test
    public void packageWithOtherSignatureIsDeleted() throws Exception {
        StartActivity activity = launch(1, 2);
        // The positive button on the update dialog starts the download and shows a ProgressDialog.
        ProgressDialog progress = (ProgressDialog) press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("更新包校验失败", toastThenMain(activity));
        // The final chunk makes the fraction 20000/20000 = 1.0, which the bar shows as 100.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // With no archive info registered for the file, the check fails and the file is deleted.
        assertFalse(apk.exists());
    }

    @Test
    public void packageWithOwnSignatureGoesToInstaller() throws Exception {
        StartActivity activity = launch(1, 2);
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        // The installed package and the downloaded archive get the same signature, so the check
        // passes.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(archive.packageName).signatures = archive.signatures;
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        press(AlertDialog.BUTTON_POSITIVE);
        // The installer start comes only after the download finishes on an HTTP thread, so it is
        // awaited.
        HostSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }
}
