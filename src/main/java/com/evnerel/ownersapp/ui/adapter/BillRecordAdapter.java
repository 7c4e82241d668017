/*
 * Lists parking payment records, each with an order number, a fixed bill-type label, a payment
 * channel name, a time, an amount and an invoice button. The constructor reads two colours once,
 * and each holder's setData uses them to style the button from the record's invoiced flag. Tapping
 * the button passes the whole record to the BillingListener set through setBillingListener; with
 * no listener set, taps do nothing. A time that arrives as a string of digits is converted to
 * readable text by formatTimestamp, and a time that is already formatted is shown unchanged.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.ParkingPayRecordData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BillRecordAdapter extends RecyclerArrayAdapter<ParkingPayRecordData> {

    private BillingListener listener;
    /**
     * Resolved once in the constructor, so each bind reuses the int instead of looking up the
     * resource again.
     */
    private int grayColor;
    private int yellowColor;

    public BillRecordAdapter(Context context) {
        super(context);
        grayColor = context.getResources().getColor(R.color.color_999999);
        yellowColor = context.getResources().getColor(R.color.my_order_yellow);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder inflates its own row from the parent and ignores viewType.
        return new BillRecordViewHolder(parent);
    }

    class BillRecordViewHolder extends BaseViewHolder<ParkingPayRecordData> {

        private TextView billNumberView;
        private TextView billTypeView;
        private TextView payTypeView;
        private TextView timeView;
        private TextView priceView;
        private TextView billingButton;

        public BillRecordViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_bill_record);
            billNumberView = (TextView) $(R.id.txt_bill_number);
            billTypeView = (TextView) $(R.id.txt_bill_type);
            payTypeView = (TextView) $(R.id.txt_bill_pay_type);
            timeView = (TextView) $(R.id.txt_bill_time);
            priceView = (TextView) $(R.id.txt_bill_price);
            billingButton = (TextView) $(R.id.btn_billing);
        }

        @Override
        public void setData(final ParkingPayRecordData data) {
            billNumberView.setText(data.orderNo);
            // Every row gets the same parking-fee label, whatever the record holds.
            billTypeView.setText("停车缴费");

            String payTypeName;
            // Channel codes 1 and 2 each have their own label; any other code, including 0 or a
            // negative one, gets the catch-all label.
            switch (data.payChannel) {
                case 1:
                    payTypeName = "微信";
                    break;
                case 2:
                    payTypeName = "支付宝";
                    break;
                default:
                    payTypeName = "其它方式";
            }
            payTypeView.setText(payTypeName);
            String createTime = data.createTime;
            // A value containing a hyphen is treated as already formatted and shown as is. A null
            // or empty value is also shown unchanged, so the numeric parse is skipped for it.
            if (!TextUtils.isEmpty(createTime) && !createTime.contains("-")) {
                createTime = formatTimestamp(createTime);
            }
            timeView.setText(createTime);
            priceView.setText(data.orderAmount);

            // The handler captures the record from this bind, so a recycled row reports the record
            // it currently shows.
            billingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBilling(data);
                    }
                }
            });

            // A flag of 0 offers the invoice action in yellow and a flag of 1 shows the invoiced
            // state in gray. Any other value leaves the button's text, colour and background as
            // the recycled view last had them.
            switch (data.invoiced) {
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
     * Reads the string as milliseconds since the epoch and formats it with the pattern in the
     * device's default time zone. A non-numeric string such as "12a" makes Long.valueOf throw
     * NumberFormatException. A new SimpleDateFormat is created on each call, so no instance of
     * that non-thread-safe class is shared.
     */
    private String formatTimestamp(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = Long.valueOf(timestamp);
        return simpleDateFormat.format(new Date(millis));
    }

    public void setBillingListener(BillingListener listener) {
        this.listener = listener;
    }

    public interface BillingListener {
        void onBilling(ParkingPayRecordData data);
    }
}
