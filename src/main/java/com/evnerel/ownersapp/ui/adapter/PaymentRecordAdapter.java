/*
 * Lists payment records, each showing the charge order number, the amount, the charge time, the
 * pay way, and an optional fee-name title. The holder's setData fills these views on every bind
 * and makes the invoiced-state view visible. Whether the title appears depends only on
 * showFeeName.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PaymentRecordData;

public class PaymentRecordAdapter extends RecyclerArrayAdapter<PaymentRecordData>{

    private boolean showFeeName;

    public PaymentRecordAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentRecordViewHolder(parent);
    }

    public class PaymentRecordViewHolder extends BaseViewHolder<PaymentRecordData> {
        private TextView titleView;
        private TextView numberView;
        private TextView moneyView;
        private TextView timeView;
        private TextView typeView;
        private TextView isBillView;

        public PaymentRecordViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_payment_record);
            titleView = (TextView) $(R.id.txt_title);
            numberView = (TextView) $(R.id.txt_number);
            moneyView = (TextView) $(R.id.txt_money);
            timeView = (TextView) $(R.id.txt_time);
            typeView = (TextView) $(R.id.txt_type);
            isBillView = (TextView) $(R.id.txt_isBill);
        }

        @Override
        public void setData(final PaymentRecordData data) {
            super.setData(data);
            // Set visible on every bind, whatever value the record holds.
            isBillView.setVisibility(View.VISIBLE);
            numberView.setText(data.getChargeOrder());
            // The amount is shown followed by the yuan suffix.
            moneyView.setText(data.getOrderAmount() + "元");
            timeView.setText(data.getChargeTime());
            typeView.setText(data.getPayWay());


            // When showFeeName is true the title shows the fee name; otherwise the title is set to
            // GONE and takes no space in the layout.
            if (showFeeName) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(data.getFeeName());
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }
}
