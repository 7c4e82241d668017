/*
 * Lists property-fee payments that can be invoiced, reusing the bill-record row layout. The
 * constructor reads the gray and yellow colours once. Each holder's setData fills the order
 * number, a fixed fee-type label, the pay-way text, the charge time and the amount, then styles
 * the button from the invoiced flag. Tapping the button passes the bound record to the
 * InvoiceListener if one is set.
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

public class InvoiceablePaymentAdapter extends RecyclerArrayAdapter<PaymentRecordData> {

    private InvoiceListener listener;
    /**
     * Resolved once in the constructor, so each bind reuses the int instead of looking up the
     * resource again.
     */
    private int grayColor;
    private int yellowColor;

    public InvoiceablePaymentAdapter(Context context) {
        super(context);
        grayColor=context.getResources().getColor(R.color.color_999999);
        yellowColor=context.getResources().getColor(R.color.my_order_yellow);
    }

    public void setInvoiceListener(InvoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvoiceablePaymentViewHolder(parent);
    }

    class InvoiceablePaymentViewHolder extends BaseViewHolder<PaymentRecordData> {
        private TextView billNumberView;
        private TextView billTypeView;
        private TextView payTypeView;
        private TextView timeView;
        private TextView priceView;
        private TextView billingButton;

        public InvoiceablePaymentViewHolder(ViewGroup parent) {
            // Uses the same row layout as the parking bill list, so the view ids match that
            // adapter's.
            super(parent, R.layout.item_bill_record);
            billNumberView = (TextView) $(R.id.txt_bill_number);
            billTypeView = (TextView) $(R.id.txt_bill_type);
            payTypeView = (TextView) $(R.id.txt_bill_pay_type);
            timeView = (TextView) $(R.id.txt_bill_time);
            priceView = (TextView) $(R.id.txt_bill_price);
            billingButton = (TextView) $(R.id.btn_billing);
        }

        @Override
        public void setData(final PaymentRecordData data) {
            billNumberView.setText(data.getChargeOrder());
            // Every row gets the same property-fee label, whatever the record holds.
            billTypeView.setText("物业缴费");

            // The pay-way text is shown exactly as the record supplies it, with no code-to-label
            // mapping.
            String payTypeName=data.getPayWay();
            payTypeView.setText(payTypeName);
            timeView.setText(data.getChargeTime());
            priceView.setText(data.getOrderAmount());

            // The handler captures the record from this bind, so a recycled row reports the record
            // it currently shows.
            billingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInvoice(data);
                    }
                }
            });

            // A flag of 0 offers the invoice action in yellow and a flag of 1 shows the invoiced
            // state in gray. Any other value leaves the button looking as the recycled view last
            // showed it.
            switch (data.getInvoiced()) {
                case 0:
                    billingButton.setText("申请开票");
                    billingButton.setTextColor(yellowColor);
                    billingButton.setBackgroundResource(R.drawable.order_state_yellow);
                    break;
                case 1:
                    billingButton.setText("已开票");
                    billingButton.setTextColor(grayColor);
                    billingButton.setBackgroundResource(R.drawable.bill_state_gray);
                    break;
            }
        }
    }

    /**
     * Receives the full record rather than a position, so the owner doesn't need to look it up in
     * the list.
     */
    public interface InvoiceListener {
        void onInvoice(PaymentRecordData data);
    }
}
