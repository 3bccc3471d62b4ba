// Stand-in for Umeng's share service, a sign-in and share service that is not rebuilt: nobody is
// signed in, so postShare calls onStart and then onComplete with -101, not authorised.
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    /** The code of a share that nobody signed in to authorise. */
    public static final int NOT_AUTHORISED = -101;
    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private Object shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareImage(UMImage image) {
        shareMedia = image;
    }

    public void setShareMedia(Object media) {
        shareMedia = media;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        Log.i("UMSocialService", "not shared to " + platform + ": " + shareContent + " " + shareMedia);
        listener.onComplete(platform, NOT_AUTHORISED, new SocializeEntity(descriptor));
    }
}
