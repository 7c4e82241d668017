/*
 * Lists payment items, each with a title, an amount, an optional memo and a checkbox. Check states
 * are read from and written to the SparseBooleanArray passed in the constructor, so the caller
 * reads the user's selection from that same array. Each bind sets the checkbox from the array and
 * then attaches a listener that records later changes.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PaymentItemData;

/**
 * Payment items, each with a checkbox. Selection is kept in a SparseBooleanArray that the caller
 * owns, keyed by the int getAdapterPosition() returns.
 */
public class SelectablePaymentItemAdapter extends RecyclerArrayAdapter<PaymentItemData> {
    /**
     * Shared with the caller, so writes made here are visible to the caller without any callback.
     */
    private SparseBooleanArray checkedStates;

    public SelectablePaymentItemAdapter(Context context,SparseBooleanArray checkedStates) {
        super(context);
        this.checkedStates=checkedStates;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentItemViewHolder(parent);
    }

    public class PaymentItemViewHolder extends BaseViewHolder<PaymentItemData> {
        private CheckBox checkBox;
        private TextView titleView;
        private TextView moneyView;
        private TextView contentView;

        public PaymentItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_payment_item);
            checkBox = (CheckBox) $(R.id.checkbox);
            titleView = (TextView) $(R.id.txt_title);
            moneyView = (TextView) $(R.id.txt_money);
            contentView = (TextView) $(R.id.txt_content);
        }

        @Override
        public void setData(final PaymentItemData data) {
            super.setData(data);
            titleView.setText(data.getObjectName());
            // The amount is shown between an amount label and the yuan suffix.
            moneyView.setText("金额：" + data.getAmount() + "元");
            contentView.setText(data.getMemo());

            // A null or empty memo hides the content line, so it takes no space in the row.
            if (TextUtils.isEmpty(data.getMemo())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }

            // SparseBooleanArray.get returns false for a missing key, so a position that was never
            // toggled shows as unchecked.
            checkBox.setChecked(checkedStates.get(getAdapterPosition()));
            // The listener is replaced on every bind, so changes are recorded for the item the row
            // currently shows.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the new state under the holder's position at the moment of the
                    // toggle.
                    checkedStates.put(getAdapterPosition(), isChecked);
                }
            });
        }
    }
}
