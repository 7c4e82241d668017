/*
 * Lists payment records, each showing a fee name, an amount and a date, with a button whose state
 * follows the record's draw-bill flag. When a record is not yet invoiced the button is enabled.
 * Tapping it opens WebViewActivity with a title and a URL built from the record's property order
 * number and bill order number. Both the styling and the click handler are set again on every
 * bind, so a recycled row reflects only the record it now shows.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PaymentRecordData;
import com.evnerel.ownersapp.ui.WebViewActivity;

public class InvoiceAdapter extends RecyclerArrayAdapter<PaymentRecordData> {

    private boolean showFeeName;

    public InvoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvoiceViewHolder(parent);
    }

    public class InvoiceViewHolder extends BaseViewHolder<PaymentRecordData> {
        private TextView titleView;
        private TextView numberView;
        private TextView moneyView;
        private TextView timeView;
        private TextView invoiceButton;

        public InvoiceViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_payment_record);
            titleView = (TextView) $(R.id.txt_title);
            numberView = (TextView) $(R.id.txt_number);
            moneyView = (TextView) $(R.id.txt_money);
            timeView = (TextView) $(R.id.txt_time);
            // The invoice button is the txt_type view of the shared payment-record layout.
            invoiceButton = (TextView) $(R.id.txt_type);

            TextView isBillView = (TextView) $(R.id.txt_isBill);
        }

        @Override
        public void setData(final PaymentRecordData data) {
            super.setData(data);
            numberView.setText(data.getFeeName());
            numberView.setTextColor(Color.BLACK);
            // The amount is shown followed by the yuan suffix.
            moneyView.setText(data.getAmount() + "元");

            timeView.setText(data.getPaymentDate());

            // Only the exact string "0" counts as not invoiced. A null value, an empty string or
            // any other value takes the invoiced branch, which disables the button.
            if (!TextUtils.isEmpty(data.getIsDrawBill()) && "0".equals(data.getIsDrawBill())) {//未开票
                invoiceButton.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.blue, null));
                invoiceButton.setText("申请开票");
                invoiceButton.setClickable(true);
                invoiceButton.setEnabled(true);
            } else {//已开票
                invoiceButton.setTextColor(Color.RED);
                invoiceButton.setText("已开票");
                invoiceButton.setClickable(false);
                invoiceButton.setEnabled(false);
            }

            // When showFeeName is true the title shows the fee name; otherwise the title is set to
            // GONE and takes no space in the layout.
            if (showFeeName) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(data.getFeeName());
            } else {
                titleView.setVisibility(View.GONE);
            }


            // Attaching a listener makes the view clickable again. However, a button disabled by
            // the branch above still delivers no click, because setEnabled(false) stays in effect.
            invoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("title", "开发票");
                    // The property order number and the bill order number are appended as path
                    // segments, in that order, with "/" between them.
                    intent.putExtra("url", "http://test.shfapiao.cn/smkp/ms/invoice/" +
                            data.getPropertyOrder() + "/" +
                            data.getBillOrderNum()
                    );
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
