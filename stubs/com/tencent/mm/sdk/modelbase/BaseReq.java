// Stand-in for WeChat's request from the WeChat app: its command type.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
    public int type;
}
