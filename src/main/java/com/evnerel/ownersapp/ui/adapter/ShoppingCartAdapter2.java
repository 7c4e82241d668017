/*
 * Shows cart lines of GoodsData with name, price and quantity, and reports taps on a row's minus
 * and plus buttons to one OnCartActionListener as the row's adapter position. The adapter itself
 * never changes quantities. Whoever handles the taps must update the data and have the rows
 * rebound.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.GoodsData;

public class ShoppingCartAdapter2 extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter {
    private OnCartActionListener listener;

    public ShoppingCartAdapter2(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShoppingCartViewHolder(parent);
    }

    class ShoppingCartViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<GoodsData> {
        private TextView nameText;
        private TextView totalPriceText;
        private ImageButton minusButton;
        private TextView countText;
        private ImageButton plusButton;

        public ShoppingCartViewHolder(ViewGroup parent) {
            super(parent, R.layout.takeout_shoppingcart_item);
            nameText =  (TextView) $(R.id.food_name_tv);
            totalPriceText =  (TextView) $(R.id.total_price_tv);
            minusButton =  (ImageButton) $(R.id.bill_minus);
            countText =  (TextView) $(R.id.bill_count);
            plusButton =  (ImageButton) $(R.id.bill_plus);

        }

        @Override
        public void setData(final GoodsData data) {
            super.setData(data);
            nameText.setText(data.getGoodsName());
            // The price is shown exactly as getPrice returns it, after a ¥ sign, and is not
            // multiplied by the quantity.
            totalPriceText.setText("¥" + data.getPrice());
            // Appending to the empty string makes the quantity be shown as text.
            countText.setText("" + data.getQuantity());
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is read at click time rather than captured at bind
                        // time, so the position stays right after rows above are inserted or
                        // removed. It can be RecyclerView.NO_POSITION (-1) while a layout is
                        // pending.
                        listener.onMinusClick(getAdapterPosition());
                    }
                }
            });
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlusClick(getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Can be set or replaced at any time, because the click handlers read the field only when
     * tapped.
     */
    public void setListener(OnCartActionListener listener) {
        this.listener = listener;
    }

    public interface OnCartActionListener {
        void onMinusClick(int position);

        void onPlusClick(int position);
    }
}
