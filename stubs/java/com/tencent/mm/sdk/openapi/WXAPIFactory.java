// Stands in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): an api that records the registered app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }
        };
    }
}
