// Stand-in for Umeng share's settings: the sign-in handlers that are registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
    public static final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.add(handler);
    }
}
