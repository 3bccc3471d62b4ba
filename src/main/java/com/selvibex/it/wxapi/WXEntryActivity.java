/*
 * Receives WeChat callback Intents: on creation and on each new Intent it builds a UMWXHandler
 * from the shared app ID and secret, hands it the Intent, then closes.
 */
package com.selvibex.it.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvibex.it.util.Myapplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 微信回调
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String appID = Myapplication.wxappId;
		String appSecret = Myapplication.wxappSecret;
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);

		// handleIntent reports the parsed request or response through onReq or onResp on this
		// activity; both are empty.
		wxHandler.getWXApi().handleIntent(getIntent(), WXEntryActivity.this);
		// The activity never sets a layout, so finishing here keeps it invisible.
		finish();

	}
	
	@Override
	public void onResp(BaseResp resp) {
		
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String appID = Myapplication.wxappId;
		String appSecret = Myapplication.wxappSecret;
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);

		// Uses the passed Intent, since getIntent() would still return the launching one.
		wxHandler.getWXApi().handleIntent(intent, WXEntryActivity.this);
		finish();
	}

	 
	
	
	
	
}
