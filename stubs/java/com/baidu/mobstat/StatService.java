// Do-nothing stand-in for the Baidu analytics SDK (com.baidu.mobstat), in stubs/: it records and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onEvent(Context context, String eventId, String label) {
    }
}
