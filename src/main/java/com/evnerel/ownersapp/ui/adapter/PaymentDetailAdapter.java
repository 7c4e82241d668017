/*
 * Lists the line items of a single payment, each row showing the item content, the bill it belongs
 * to and the amount paid. The holder's setData fills those three views and hides the time and room
 * views on every bind.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PaymentItemData;

public class PaymentDetailAdapter extends RecyclerArrayAdapter<PaymentItemData> {
    public PaymentDetailAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentDetailViewHolder(parent);
    }


    public class PaymentDetailViewHolder extends BaseViewHolder<PaymentItemData> {
        private TextView titleView;
        private TextView dateView;
        private TextView timeView;
        private TextView roomView;
        private TextView moneyView;


        public PaymentDetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.activity_payment_record_detail_item);
            titleView = (TextView) $(R.id.txt_title);
            dateView = (TextView) $(R.id.txt_date);
            timeView = (TextView) $(R.id.txt_time);
            roomView = (TextView) $(R.id.txt_room);
            moneyView = (TextView) $(R.id.txt_money);
        }

        @Override
        public void setData(final PaymentItemData data) {
            super.setData(data);

            titleView.setText(data.getOrderContent());
            // The bill name is shown after a fixed "belongs to bill" label.
            dateView.setText("所属账单：" + data.getFreeObjectName());
            // Hidden unconditionally, so no item in this list ever shows a time or room.
            timeView.setVisibility(View.GONE);
            roomView.setVisibility(View.GONE);
            // The amount is shown between a payment-amount label and the yuan suffix.
            moneyView.setText("缴费金额：" + data.getDetailAmountContent() + "元");

        }
    }
}
