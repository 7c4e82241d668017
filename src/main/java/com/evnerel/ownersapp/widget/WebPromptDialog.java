/*
 * Shows a full-width, centered, non-cancelable dialog with a fixed web page in a WebView with
 * JavaScript and zoom controls, plus confirm and cancel buttons. The page starts loading in the
 * constructor, before show is called. The listener is optional and attached later through
 * setListener. Each button dismisses first and then calls the matching callback if a listener is
 * set.
 */
package com.evnerel.ownersapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;

public class WebPromptDialog implements View.OnClickListener {
    private Dialog dialog; //定义Dialog
    private WebView webView;
    private Button cancelButton, sureButton;

    private PromptListener listener;

    public WebPromptDialog(Context mContext) {
        dialog = new Dialog(mContext, R.style.dialog);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dg_public_prompt);// 设置布局
        Window win = dialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
            // Widens the window to the screen width, and the center gravity set above places it in
            // the middle vertically.
            win.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        TextView txtTittle = (TextView) dialog.findViewById(R.id.txt_title);
        webView = (WebView) dialog.findViewById(R.id.webView);
        sureButton = (Button) dialog.findViewById(R.id.btn_sure);
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        // The initial scale is a percentage, so 90 draws the page slightly smaller than its
        // default size.
        webView.setInitialScale(90);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  // 设置WebView属性，能够执行Javascript脚本
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webView.loadUrl("http://www.property-docs.example/DocHtml/73/Article_2021719640.html");
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(PromptListener listener) {
        this.listener = listener;
    }

    public void show() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Dismissing before the callback means the dialog is already hidden when onConfirm
                // runs.
                dismissDialog();
                if (listener != null)
                    listener.onConfirm();
                break;
            case R.id.btn_cancel:
                dismissDialog();
                if (listener != null)
                    listener.onCancel();
                break;
        }
    }

    /**
     * Each click fires at most one of these callbacks, and only when a listener was set.
     */
    public interface PromptListener {
        void onConfirm();

        void onCancel();
    }
}
