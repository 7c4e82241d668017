/*
 * Shows each LifePaymentData record as a row with its fee type and period, the full property
 * address, an amount and a settled status. The isPay flag picks both the amount and the colours: a
 * record with isPay 0 shows its unpaid amount in red with 未结清, and one with isPay 1 shows its paid
 * amount in green with 已结清.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.LifePaymentData;

public class LifePaymentQueryAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<LifePaymentData> {

    public LifePaymentQueryAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LifePaymentQueryViewHolder(parent);
    }

    class LifePaymentQueryViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<LifePaymentData> {
        private TextView dateText;
        private TextView projectText;
        private TextView amountText;
        private TextView statusText;

        public LifePaymentQueryViewHolder(ViewGroup parent) {
            super(parent, R.layout.life_payment_query_item);
            dateText = (TextView) $(R.id.tv_pay_date);
            projectText = (TextView) $(R.id.tv_project);
            amountText = (TextView) $(R.id.tv_pay_amount);
            statusText = (TextView) $(R.id.tv_is_pay);
        }

        @Override
        public void setData(LifePaymentData data) {
            // Fare type X, year Y and month Z give "X  Y年Z月", with two spaces after the fare type.
            dateText.setText(data.getFareType() + "  " + data.getYear() + "年" + data.getMonth() + "月");
            String projectAllname = data.getProjectName() + data.getBuilding() + data.getUnit() + data.getFloor() + data.getRoomnumber();
            projectText.setText(projectAllname);
            // Only isPay == 0 selects the unpaid amount, while the colours below turn green only
            // for isPay == 1. Any other value shows the paid amount in red with 未结清.
            amountText.setText("¥" + (data.getIsPay() == 0 ? data.getUnPayAmount() : data.getPayAmount()));
            if (data.getIsPay() == 1) {
                amountText.setTextColor(getContext().getResources().getColor(R.color.green));
                statusText.setTextColor(getContext().getResources().getColor(R.color.green));
                statusText.setText("已结清");
            } else {
                amountText.setTextColor(getContext().getResources().getColor(R.color.red));
                statusText.setTextColor(getContext().getResources().getColor(R.color.red));
                statusText.setText("未结清");
            }
        }
    }
}
