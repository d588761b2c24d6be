// Stands in for MobSDK (com.mob): init keeps the context; there is no account server.
package com.mob;

import android.content.Context;

public final class MobSDK {
    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
