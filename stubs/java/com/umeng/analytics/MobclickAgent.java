// Do-nothing stand-in for the Umeng analytics SDK (com.umeng.analytics), in stubs/: it records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
