// Stand-in for Umeng share's Tencent Weibo sign-in handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
