/*
 * Holds one process-wide set of platform limits, created lazily by getInstance and changed through
 * the setters, and keeps its built-in defaults until those setters run. It also reads the
 * installed app's version code from the package manager.
 */
package app.ui;

import android.content.pm.PackageManager;

import com.dp.matkaking.MyApplication;

/** The platform limits and minimum app version the ludo system config sets, and the app's own version. */
public final class PlatformSettings {
    /**
     * Made on the first getInstance call; the method is synchronized so two threads cannot each
     * create one.
     */
    private static PlatformSettings instance;

    /**
     * Each default stays in force until its setter overwrites it, e.g. minDeposit stays 50 until
     * setMinDeposit runs.
     */
    private int minAppVersion = 1;
    private int minDeposit = 50;
    private int maxDeposit = 10000;
    private int minWithdraw = 100;
    private int maxWithdraw = 50000;
    private double platformCommission = 5.0;
    private boolean referralEnabled = true;

    public static synchronized PlatformSettings getInstance() {
        if (instance == null) instance = new PlatformSettings();
        return instance;
    }

    public void setMinAppVersion(int minAppVersion) { this.minAppVersion = minAppVersion; }
    public void setMinDeposit(int minDeposit) { this.minDeposit = minDeposit; }
    public void setMaxDeposit(int maxDeposit) { this.maxDeposit = maxDeposit; }
    public void setMinWithdraw(int minWithdraw) { this.minWithdraw = minWithdraw; }
    public void setMaxWithdraw(int maxWithdraw) { this.maxWithdraw = maxWithdraw; }
    public void setPlatformCommission(double platformCommission) { this.platformCommission = platformCommission; }
    public void setReferralEnabled(boolean referralEnabled) { this.referralEnabled = referralEnabled; }

    /** The installed app's version code. */
    public int getCurrentVersion() {
        MyApplication app = MyApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find the app's own package, the result is 0, which is
            // below any positive minAppVersion.
            return 0;
        }
    }
}
