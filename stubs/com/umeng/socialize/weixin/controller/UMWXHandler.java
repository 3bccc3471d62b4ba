// Stand-in for Umeng share's WeChat handler: it hands out the WeChat API stand-in.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private final IWXAPI api = new IWXAPI();
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public IWXAPI getWXApi() {
        return api;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    @Override
    public String toString() {
        return super.toString() + (toCircle ? " circle" : "");
    }
}
