/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.openapi.IWXAPI (wechat-sdk-android),
 * which no registry here serves: the members WeiXinShareUtil calls.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
