/*
 * Shows pending payments as checkable rows and keeps each row's checked state in a
 * SparseBooleanArray that the caller passes in, so the caller can read the selection afterwards.
 * selectAll writes true or false for every data position and then rebinds. Each bind restores the
 * box from the map and then records later toggles back into it.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PaymentData;

import java.util.List;

/**
 * 待缴费列表
 */

public class PaymentAdapter extends RecyclerArrayAdapter<PaymentData> {
    /**
     * Checked flags keyed by position; a key that was never written reads as false, so new rows
     * start unchecked.
     */
    private SparseBooleanArray checkedStates;
    private int checkMode = 0;

    public PaymentAdapter(Context context, SparseBooleanArray checkedStates) {
        super(context);
        this.checkedStates = checkedStates;
    }

    /**
     * Type 1 marks positions 0 through size-1 as checked and type -1 unchecks them; any other
     * value changes nothing but still triggers the full rebind.
     */
    public void selectAll(int type) {
        List<PaymentData> datas = getAllData();
        for (int i = 0; i < datas.size(); i++) {
            if (type == 1) {
                checkedStates.put(i, true);
            } else if (type == -1) {
                checkedStates.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentViewHolder(parent);
    }

    //定义itemViewHolder
    public class PaymentViewHolder extends BaseViewHolder<PaymentData> {

        private CheckBox checkBox;
        private TextView dateView;
        private TextView moneyView;

        public PaymentViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_pending_payment);
            checkBox = $(R.id.checkbox);
            dateView = $(R.id.txt_date);
            moneyView = $(R.id.txt_money);
        }

        @Override
        public void setData(PaymentData data) {
            super.setData(data);
            dateView.setText(data.getObjectName());
            moneyView.setText("总计：" + data.getChargeAmount() + "元");
            checkBox.setChecked(checkedStates.get(getAdapterPosition()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Each toggle is stored under the key getAdapterPosition(), the same key used to restore the
                    // box above.
                    checkedStates.put(getAdapterPosition(), b);
                }
            });
            // A checkMode of 1 or -1 overrides the restored state for the row. Because the
            // listener is already attached, that override is also recorded in the map.
            if (checkMode == 1) {
                checkBox.setChecked(true);
            } else if (checkMode == -1) {
                checkBox.setChecked(false);
            }
        }
    }
}
