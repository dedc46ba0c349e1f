/*
 * Re-registers all reminder alarms through RemindUtils.init in onCreate, then stops itself at
 * once; binding is not supported.
 */
package com.dallelio.health;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RemindService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RemindUtils.init(getBaseContext());
        stopSelf();
    }
}
