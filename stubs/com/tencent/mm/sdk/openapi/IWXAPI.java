// Stand-in for WeChat's API: handleIntent reads the WeChat app's intent, whose int extra
// "_wxapi_command_type" is 3 or 4 for a request and any other positive type for a reply, with the
// reply's code in "_wxapi_baseresp_errcode"; it returns false for an intent that is not WeChat's.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class IWXAPI {

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        int type = intent == null ? 0 : intent.getIntExtra("_wxapi_command_type", 0);
        if (type <= 0) {
            return false;
        }
        if (type == 3 || type == 4) {
            BaseReq req = new BaseReq();
            req.type = type;
            handler.onReq(req);
        } else {
            BaseResp resp = new BaseResp();
            resp.type = type;
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
            handler.onResp(resp);
        }
        return true;
    }
}
