/*
 * Receives WeChat's pay result intent and hands it to IWXAPI, which calls back into onReq or
 * onResp. A pay response is posted on the default EventBus as a WechatPayEvent carrying its
 * errCode, and the screen closes after any response. onNewIntent does the same for an intent that
 * reaches an instance already running.
 */
package com.kaiyun.ownersapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evnerel.ownersapp.bean.WechatPayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果: WeChat hands its pay answer to this screen, which posts it to the paying screen as a WechatPayEvent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the intent and calls this activity's onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent from now on.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode is passed on unchanged; what it means is up to the subscriber.
            EventBus.getDefault().post(new WechatPayEvent(resp.errCode));
        }
        // The screen finishes after every response, whether or not it was a pay response.
        finish();
    }
}
