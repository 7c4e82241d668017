/*
 * Shows a non-cancelable satisfaction dialog with four rating options and a free-text box, and on
 * submit passes the chosen option's label and the trimmed text to a listener. The four
 * RadioButtons are kept mutually exclusive by their own listeners. Each listener writes its label
 * into selectedOption and unchecks the other three. Submitting checks selectedOption, calls the
 * listener and then dismisses, while the close text only dismisses.
 */
package com.evnerel.ownersapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiyun.ownersapp.R;

public class ReportRecordDialog implements View.OnClickListener {
    private Dialog dialog; //定义Dialog
    private Button postButton;
    private TextView closeView;
    private EditText contentEdit;
    private RadioButton type1Radio, type2Radio, type3Radio, type4Radio;
    /**
     * Kept only to build the Toast shown when no rating is selected.
     */
    private Context context;
    /**
     * A preset default, so a submit without touching any option still sends a non-empty rating. It
     * is replaced only when a button becomes checked and is never cleared when one is unchecked.
     */
    private String selectedOption = "非常满意";

    private ReportSubmitListener listener;

    public ReportRecordDialog(Context mContext, ReportSubmitListener lis) {
        this.listener = lis;
        this.context = mContext;
        dialog = new Dialog(mContext, R.style.dialog);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dg_report_record);// 设置布局
        bindViews();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void bindViews() {
        postButton = (Button) dialog.findViewById(R.id.btn_post);
        closeView = (TextView) dialog.findViewById(R.id.txt_close);
        contentEdit = (EditText) dialog.findViewById(R.id.edt_content);
        // All four radios and both clickable views must exist in dg_report_record, since they are
        // used below without null checks.
        type1Radio = (RadioButton) dialog.findViewById(R.id.rg_type1);
        type2Radio = (RadioButton) dialog.findViewById(R.id.rg_type2);
        type3Radio = (RadioButton) dialog.findViewById(R.id.rg_type3);
        type4Radio = (RadioButton) dialog.findViewById(R.id.rg_type4);

        postButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Unchecking the other buttons re-enters their listeners with isChecked false, which they
        // ignore, so the calls neither recurse nor overwrite selectedOption.
        type1Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectedOption = buttonView.getText().toString();
                    type2Radio.setChecked(false);
                    type3Radio.setChecked(false);
                    type4Radio.setChecked(false);
                }
            }
        });
        type2Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectedOption = buttonView.getText().toString();
                    type1Radio.setChecked(false);
                    type3Radio.setChecked(false);
                    type4Radio.setChecked(false);
                }
            }
        });
        type3Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectedOption = buttonView.getText().toString();
                    type1Radio.setChecked(false);
                    type2Radio.setChecked(false);
                    type4Radio.setChecked(false);
                }
            }
        });
        type4Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectedOption = buttonView.getText().toString();
                    type1Radio.setChecked(false);
                    type2Radio.setChecked(false);
                    type3Radio.setChecked(false);
                }
            }
        });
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
            case R.id.btn_post:
                // 提交满意度评价
                if(TextUtils.isEmpty(selectedOption)){
                    // With the preset default, this is reached only if a checked button's label is
                    // empty. The early return leaves the dialog open.
                    Toast.makeText(context, "请选择满意度!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed content may be an empty string and is passed on without any check.
                String content = contentEdit.getText().toString().trim();
                listener.submit(selectedOption, content);
            // There is no break after submit, so control falls through here and the dialog closes
            // right after listener.submit returns.
            case R.id.txt_close:
                dismissDialog();
                break;

        }
    }

    /**
     * Receives the selected option label and the trimmed content, called from onClick on the UI
     * thread.
     */
    public interface ReportSubmitListener {
        void submit(String option, String content);
    }
}
