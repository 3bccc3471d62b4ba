// Stand-in for WeChat's reply to this app's request: its command type and error code (0 is success).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int type;
    public int errCode;
}
