/*
 * Holds fixed app identifiers and service URLs. It also decides whether a URL belongs to the app's
 * own site by comparing its host with the hosts of the person-center and login URLs.
 */
package guest.yuesao.com.yuesaoguest.util;

import android.net.Uri;

public class StaticData {
    public static final String APP_NAME = "安心家政";
    public static final String APP_ID = "ysapp";
    public static final String LOGIN_URL = "https://passport.homecare.example/login?catekey=YOUR_CATEKEY";
    public static final String DAILY_URL = "https://m.homecare.example/app/customer/record/";
    public static final String PERSON_URL = "https://m.homecare.example/app/customer/";

    public static final String SAVE_DEVICEINFO_URL = "https://api.homecare.example/app/pushAppInfo";

    /** 本站及登录页的链接 */
    public static boolean isOwnPage(String url) {
        // A URL without a host, such as a relative path, counts as an own page. Hosts must match
        // exactly, so a subdomain of either host does not match.
        String host = Uri.parse(url).getHost();
        return host == null || host.equals(Uri.parse(PERSON_URL).getHost())
                || host.equals(Uri.parse(LOGIN_URL).getHost());
    }
}
