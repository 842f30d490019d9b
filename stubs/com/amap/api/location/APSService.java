// Stand-in for AMap's location service declared in the manifest; the stand-in client needs no service, so it does nothing.
package com.amap.api.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class APSService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
