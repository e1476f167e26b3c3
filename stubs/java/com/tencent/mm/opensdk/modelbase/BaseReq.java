/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.modelbase.BaseReq (wechat-sdk-android),
 * which no registry here serves: the request type IWXAPI.sendReq takes.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
