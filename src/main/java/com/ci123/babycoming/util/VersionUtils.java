/*
 * Reads this app's own version code and version name from the package manager, using GlobalApp's
 * application context and the app's own package name.
 */
package com.ci123.babycoming.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ci123.babycoming.GlobalApp;

public class VersionUtils {

	public static String getVersionCode() {
		PackageInfo packageInfo = null;
		// This stays null if the package lookup throws, so callers may receive null.
		String versionCode = null;
		try {
			packageInfo = GlobalApp.getInstance().getApplicationContext()
					.getPackageManager()
					.getPackageInfo(GlobalApp.getInstance().getApplicationContext().getPackageName(), 0);
			versionCode = Integer.toString(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version code is returned as a decimal string, for example "12".
		return versionCode;
	}

    public static String getVersionName() {
        // This fallback is returned whenever any exception occurs during the lookup, since the
        // catch block is empty.
        String version = "0.0";
        try {
            //获取packagemanager的实例
            PackageManager packageManager = GlobalApp.getInstance().getApplicationContext().getPackageManager();
            PackageInfo packInfo = null;
            packInfo = packageManager.getPackageInfo(GlobalApp.getInstance().getApplicationContext().getPackageName(),0);
            version = packInfo.versionName;

        } catch (Exception e) {

        }
        return version;
    }

}
