/*
 * Wraps a non-cancelable custom Dialog that shows a parking fee, a start to end period and a last
 * date, and reports the confirm button to a caller-supplied listener. The constructor inflates the
 * layout and binds the views, so setDetails can be called before or after show. Both buttons end
 * by dismissing the dialog, and only confirm notifies the listener first.
 */
package com.evnerel.ownersapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ParkingPostDialog implements View.OnClickListener {
    private Dialog dialog; //定义Dialog
    private Button confirmButton, cancelButton;
    private TextView priceView, durationView, lastDateView;
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private SimpleDateFormat longDateFormat = new SimpleDateFormat(
            "yyyy年MM月dd日");
    private ParkingPostListener listener;

    public ParkingPostDialog(Context mContext,
            ParkingPostListener lis) {
        this.listener = lis;
        dialog = new Dialog(mContext, R.style.dialog);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_parking_post);// 设置布局
        bindViews();
    }

    /**
     * Only dismisses when the dialog is showing, so calling it on a hidden dialog does nothing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void bindViews() {
        priceView = (TextView) dialog.findViewById(R.id.txt_price);
        durationView = (TextView) dialog.findViewById(R.id.txt_duration);
        lastDateView = (TextView) dialog.findViewById(R.id.txt_last_date);
        confirmButton = (Button) dialog.findViewById(R.id.send_yes);
        cancelButton = (Button) dialog.findViewById(R.id.send_no);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Converts each date from yyyy-MM-dd to the year, month and day character form, one after
     * another. If one parse fails, the ParseException ends the block, so that date and any later
     * ones keep their original text while earlier ones stay converted.
     */
    public void setDetails(String fee, String start, String end, String lastDate) {
        priceView.setText(fee);
        try {
            start = longDateFormat
                    .format(shortDateFormat.parse(start));
            end = longDateFormat.format(shortDateFormat.parse(end));
            lastDate = longDateFormat.format(shortDateFormat
                    .parse(lastDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String period = start + "——" + end;
        durationView.setText(period);
        lastDateView.setText(lastDate);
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
        // Confirm has no break, so it falls through to the cancel case and the dialog is dismissed
        // after listener.confirm returns.
        switch (v.getId()) {
            case R.id.send_yes:
                listener.confirm();
            case R.id.send_no: {
                dismissDialog();
                break;
            }
        }
    }

    public interface ParkingPostListener {
        void confirm();
    }
}
