/*
 * Prepares what a test needs from the pay apps. It installs package entries for the two pay apps
 * so screens that look for them find them, and builds the result intent WXPayEntryActivity
 * expects. It also drives a complete WeChat payment by posting the trade number to the server's
 * pay notify address before delivering a success answer. awaitAlipayAnswered polls a static field
 * of PayTask so that an answer set for one payment is not taken by the next.
 */
package com.evnerel.ownersapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.kaiyun.ownersapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A test's own pay answers: the pay apps installed, and the intent WeChat sends back to WXPayEntryActivity.
 * (Alipay's stand-in answers paid, and sends the provider's notice, after {@code PayTask.answerNextForTest("9000")}.)
 */
public final class PaymentAnswers {

    private PaymentAnswers() {
    }

    /** The WeChat and Alipay apps, as the paying screens look for them. */
    public static void installPayApps() {
        // Both packages are installed on every call, each with a single signature.
        for (String name : new String[]{"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.signatures = new Signature[]{new Signature("0a")};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** The intent WeChat sends back with a PayResp of this code (0 paid, -2 cancelled, -4 denied). */
    public static Intent wechatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The PayResp writes its own fields into the extras first, and the message fields are
        // added beside them.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int version = 0x27000d00;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", version);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is built by a.a from the same content, version and package values put in
        // the extras, so changing any of them means changing this call too.
        extras.putByteArray("_mmessage_checksum", a.a(content, version, "com.tencent.mm"));
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
    }

    /**
     * WeChat's paid answer for a trade: its server first sends the provider's notice to the stand-in server, then WeChat
     * hands the result to the app.
     */
    public static void wechatPaid(String outTradeNo) throws Exception {
        // The notice is a form POST of out_trade_no; setDoOutput makes the connection send a body,
        // and the reply must contain "000000" before the app is given its answer.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1195/kycus-service/content/interface_pay_notify.shtml").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("out_trade_no=" + outTradeNo).getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("000000"));
        // Building WXPayEntryActivity with errCode 0 delivers the paid answer through the same
        // entry activity the app registers.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(0)).setup();
    }

    /** Waits until Alipay's stand-in has given the answer set before, so that a later answer goes to the next payment. */
    public static void awaitAlipayAnswered() {
        // nextAnswer is read by reflection, and null means no answer is still waiting.
        TestServer.await(() -> ReflectionHelpers.getStaticField(PayTask.class, "nextAnswer") == null);
    }
}
