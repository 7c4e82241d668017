/*
 * Base callback that the request classes call on completion. Subclasses override onSuccess,
 * onFailure and hideLoading, while the defaults show failures as short toasts through the stored
 * context.
 */
package com.evnerel.ownersapp.util.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.kaiyun.ownersapp.R;

public class ResultCallback<T> {

    private Context context;

    public ResultCallback(Context context) {
        this.context = context;
    }

    /**
     * 隐藏等待提示框
     */
    public void hideLoading() {

    }

    /**
     * 请求成功
     */
    protected void onSuccess(String url, T result) {
    }

    /**
     * 请求失败
     */
    protected void onFailure(String content, String errCode) {
        // Only the first argument, the content, is shown; errCode is not displayed.
        showToast(content);//错误提示
    }

    protected void showToast(String content) {
        // Empty text or a null context shows nothing, so a failure with empty content stays
        // silent.
        if (!TextUtils.isEmpty(content) && context != null) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示错误提示
     */
    protected void showError(int errType, String errMsg) {
        if (context == null) return;

        String errTip = "";
        // Types 3 and 4 share the timeout text, and type 2 shares the default text. Only type 5
        // embeds errMsg, e.g. "SERVER ERR : ServerError code=500".
        switch (errType) {
            case 2:
                errTip = context.getString(R.string.request_erro);
                break;
            case 3:
                errTip = context.getString(R.string.timeout_tip);
                break;
            case 4:
                errTip = context.getString(R.string.timeout_tip);
                break;
            case 5:
                errTip = "SERVER ERR : " + errMsg;
                break;
            default:
                errTip = context.getString(R.string.request_erro);
                break;
        }

        showToast(errTip);
    }

}
