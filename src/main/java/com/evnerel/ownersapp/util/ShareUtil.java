/*
 * Shares an image file through the OnekeyShare dialog, with a fixed text and the app name as the
 * site; an empty path shows a toast instead.
 */
package com.evnerel.ownersapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.kaiyun.ownersapp.R;
import com.mob.MobSDK;

public class ShareUtil {

    public static void shareQrCode(Context context, String imgPath, String title) {
        // 分享的图片是否存在
        if (TextUtils.isEmpty(imgPath)) {
            Toast.makeText(context, "分享的图片不存在!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Policy consent is reported to MobSDK before the share dialog is built.
        MobSDK.submitPolicyGrantResult(true, null);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setText("访客码");
        oks.setImagePath(imgPath);
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // 启动分享
        oks.show(context);
    }
}
