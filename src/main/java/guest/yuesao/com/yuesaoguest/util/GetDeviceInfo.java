/*
 * Reads the app's version code and name from its own PackageInfo and makes a device code from the
 * MD5 of ANDROID_ID.
 */
package guest.yuesao.com.yuesaoguest.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GetDeviceInfo {
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getDeviceIdMd5(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            // String.valueOf turns a null id into "null" instead of throwing, so a code is still
            // made.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(id).getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros: a digest whose first byte is 0x0a would otherwise print
            // only 31 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this only rewraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
