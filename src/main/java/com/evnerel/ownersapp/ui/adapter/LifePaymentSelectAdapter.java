/*
 * Shows LifePaymentData rows for choosing charges to pay, each with a radio button that mirrors
 * the record's check flag and with its unpaid amount. Whatever record sits at adapter position 0
 * is drawn as a summary row. Its label reads 全部, the address is hidden and the total label is
 * shown. Every other position shows the fee type, the period and the address.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.LifePaymentData;

public class LifePaymentSelectAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<LifePaymentData> {

    public LifePaymentSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LifePaymentSelectViewHolder(parent);
    }

    class LifePaymentSelectViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<LifePaymentData> {
        private RadioButton checkBox;
        private TextView dateText;
        private TextView projectText;
        private TextView totalText;
        private TextView totalPayText;

        public LifePaymentSelectViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_lifepayment_pay);
            checkBox = (RadioButton) $(R.id.pay_check);
            dateText = (TextView) $(R.id.tv_pay_date);
            projectText = (TextView) $(R.id.tv_project);
            totalText = (TextView) $(R.id.tv_total_text);
            totalPayText = (TextView) $(R.id.tv_total_pay);
        }

        @Override
        public void setData(LifePaymentData data) {
            // No change listener is set on the radio button here, so the checked state shown comes
            // only from the record on each bind.
            checkBox.setChecked(data.isCheck());
            String projectAllname = data.getProjectName() + data.getBuilding() + data.getUnit() + data.getFloor() + data.getRoomnumber();
            // The address is filled in even for the summary row, where it is hidden right after.
            projectText.setText(projectAllname);
            // When getAdapterPosition() is 0, the row is the 全部 summary: the project text is hidden and the total
            // label is shown.
            if (getAdapterPosition() == 0) {
                dateText.setText("全部");
                projectText.setVisibility(View.GONE);
                totalText.setVisibility(View.VISIBLE);
            } else {
                dateText.setText(data.getFareType() + "  " + data.getYear() + "年" + data.getMonth() + "月");
                projectText.setVisibility(View.VISIBLE);
                totalText.setVisibility(View.GONE);
            }
            // The unpaid amount is shown on every row, including the summary at position 0.
            totalPayText.setText("¥" + data.getUnPayAmount());
        }
    }
}
