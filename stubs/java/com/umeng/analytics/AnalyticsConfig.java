// Do-nothing stand-in for the Umeng analytics SDK (com.umeng.analytics), in stubs/: it records and sends nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean enabled) {
    }
}
