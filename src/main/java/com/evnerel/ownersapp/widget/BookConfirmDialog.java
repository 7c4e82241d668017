/*
 * Builds an AlertDialog that shows the booking details for the user to check before submitting.
 * The constructor stores the listener and sets the title, setData writes the message and show adds
 * the buttons and opens the dialog. setData has to run before show, because show builds the dialog
 * from whatever the builder holds at that moment.
 */
package com.evnerel.ownersapp.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evnerel.ownersapp.data.HouseBookData;

/**
 * Shows the booking summary before it is submitted. 确定 calls the listener; 取消 only closes.
 */
public class BookConfirmDialog {
    private AlertDialog.Builder builder;
    private OnConfirmListener listener;

    public BookConfirmDialog(Context context, OnConfirmListener listener) {
        this.listener = listener;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("确认预订信息");
    }

    /**
     * data must not be null, since its getters are called; the other strings are joined one per
     * line, and a null argument shows as "null".
     */
    public void setData(HouseBookData data, String name, String phone, String papersCode, String meal,
                        String period, String duration) {
        builder.setMessage("房间名称：" + data.getRoomName()
                + "\n房间类型：" + data.getRoomTypeName()
                + "\n地        址：" + data.getAddress()
                + "\n预 订 人：" + name
                + "\n联系电话：" + phone
                + "\n身份证号：" + papersCode
                + "\n选择套餐：" + meal
                + "\n预定时段：" + period
                + "\n预定时长：" + duration);
    }

    public void show() {
        // The positive button calls the listener, so the listener given to the constructor must
        // not be null.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onBookConfirm();
            }
        });
        // With a null listener, the negative button only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public interface OnConfirmListener {
        void onBookConfirm();
    }
}
