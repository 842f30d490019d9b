// Stand-in for Tencent VasSonic's com.tencent.sonic.sdk.SonicSessionConnectionInterceptor: supplies a session's connection.
package com.tencent.sonic.sdk;

import android.content.Intent;

public abstract class SonicSessionConnectionInterceptor {
    public abstract SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
