// Stand-in for Umeng's UmengUpdateAgent (app self-update service, not rebuilt): the settings are
// kept and update() finds no update. Written from the app's calls. Not the real library.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void update(Context context) {
        // No update service here: nothing to download or show.
    }
}
