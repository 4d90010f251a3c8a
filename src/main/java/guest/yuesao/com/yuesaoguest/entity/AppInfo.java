/*
 * Holds one release record from the update answer, its field names matching the JSON keys
 * miniVersion, lastVersion, lastVersionInfo and downedUrl, plus the app's own name and version.
 */
package guest.yuesao.com.yuesaoguest.entity;

public class AppInfo {
    /**
     * Versions are kept as strings, as the answer sends them quoted.
     */
    private String miniVersion;
    private String lastVersion;
    private String lastVersionInfo;
    private String downedUrl;
    private String appName;
    private String appVersion;

    public String getMiniVersion() {
        return miniVersion;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public String getLastVersionInfo() {
        return lastVersionInfo;
    }

    public String getDownedUrl() {
        return downedUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
