// Stand-in for Umeng share's sign-in handler for one platform.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {
    private String title;
    private String targetUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
        new SocializeConfig().setSsoHandler(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + title + " " + targetUrl + "]";
    }
}
