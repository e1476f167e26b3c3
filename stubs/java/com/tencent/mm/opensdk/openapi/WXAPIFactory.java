/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (wechat-sdk-android),
 * which no registry here serves. The API it makes looks for the WeChat app as the SDK does (package
 * com.tencent.mm); no WeChat can take a request here, so sendReq hands nothing over and answers false
 * (the pay is not made).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
