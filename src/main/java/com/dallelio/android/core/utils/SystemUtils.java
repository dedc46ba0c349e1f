/*
 * Reads facts about the device and packages: a per-install id kept in the "system" preferences
 * store, this app's version code, and whether a given package is installed. The id is created on
 * the first call and read back on later calls.
 */
package com.dallelio.android.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dallelio.android.core.config.ConfigManager;
import com.dallelio.commons.StringUtils;

import java.util.UUID;

public class SystemUtils {

    public static final String SYSTEM = "system";
    public static final String APP_USER_ID = "app_user_id";

    /**
     * Get app_user_id from android. It's a uuid and will be auto generated if
     * it's not found in sp file.
     */
    public static String getAppUserId(Context context) {
        ConfigManager configManager = new ConfigManager(context, SYSTEM);
        String app_user_id =
                configManager.getString(APP_USER_ID, null);
        // A missing or blank stored id is replaced by a random UUID. It is saved with commit so
        // later calls return the same value.
        if (StringUtils.isBlank(app_user_id)) {
            app_user_id = UUID.randomUUID().toString();
            configManager.editor()
                    .put(APP_USER_ID, app_user_id)
                    .commit();
        }
        return app_user_id;
    }

    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        // Stays -1 when the package manager cannot find this app's own package.
        int versionCode = -1;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // use default version code
        }
        return versionCode;
    }

    public static boolean isPkgInstalled(Context context, String pkgName) {
        boolean isInstalled = false;
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that case is reported as false.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    pkgName, 0);
            if (packageInfo != null) {
                isInstalled = true;
            } else {
                isInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

}
