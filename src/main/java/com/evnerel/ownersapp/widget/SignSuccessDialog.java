/*
 * Shows a non-cancelable confirmation dialog whose title can be replaced, and handles the confirm
 * button and the close text the same way: notify the listener, then dismiss. The layout is
 * inflated and the views bound in the constructor, so setTitle works before show.
 */
package com.evnerel.ownersapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;

public class SignSuccessDialog implements View.OnClickListener {
    private Dialog dialog; //定义Dialog
    private TextView closeView,titleView;
    private Button confirmButton;

    private SignListener listener;

    public SignSuccessDialog(Context mContext, SignListener lis) {
        this.listener = lis;
        dialog = new Dialog(mContext, R.style.dialog);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dg_sign_success);// 设置布局
        bindViews();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void bindViews() {
        confirmButton = (Button) dialog.findViewById(R.id.send_yes);
        closeView = (TextView) dialog.findViewById(R.id.txt_close);
        titleView = (TextView) dialog.findViewById(R.id.txt_tittle);

        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        // A null or empty title is ignored, leaving whatever title the layout or an earlier call
        // set.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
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
            // The two cases share one body, so closing counts as confirming. The listener runs
            // before dismissal and must be non-null.
            case R.id.send_yes:
            case R.id.txt_close: 
                listener.confirm();
                dismissDialog();
                break;

        }
    }

    public interface SignListener {
        void confirm();
    }
}
