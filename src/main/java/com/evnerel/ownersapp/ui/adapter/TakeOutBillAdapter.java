/*
 * Lists take-out goods with a name, description, price, image and a minus, count and plus stepper.
 * setData hides the minus button and the count whenever the item's quantity is zero, so goods not
 * yet ordered show only plus. Neither button changes the quantity itself. Both report the row's
 * getAdapterPosition() to a TakeOutBillListener, and the display changes only when the item is
 * bound again with new data.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.GoodsData;
import com.evnerel.ownersapp.util.GlideImageLoader;

public class TakeOutBillAdapter extends RecyclerArrayAdapter<GoodsData> {

    /**
     * Optional; each button checks it for null at click time.
     */
    private TakeOutBillListener listener;

    public TakeOutBillAdapter(Context context){
        super(context);
    }

    public void setListener(TakeOutBillListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder<GoodsData> OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TakeOutBillViewHolder(parent);
    }

    class TakeOutBillViewHolder extends BaseViewHolder<GoodsData> {

        private ImageView imageView;
        private TextView nameText;
        private TextView contentText;
        private TextView priceText;
        private ImageButton minusButton;
        private TextView countText;
        private ImageButton plusButton;

        public TakeOutBillViewHolder(ViewGroup parent){
            super(parent, R.layout.take_out_bill_item);

            imageView = (ImageView) $(R.id.bill_image);
            nameText = (TextView) $(R.id.bill_name);
            contentText = (TextView) $(R.id.bill_content);
            priceText = (TextView) $(R.id.bill_price);
            minusButton = (ImageButton) $(R.id.bill_minus);
            countText = (TextView) $(R.id.bill_count);
            plusButton = (ImageButton) $(R.id.bill_plus);
        }

        @Override
        public void setData(final GoodsData data) {
            super.setData(data);

            nameText.setText(data.getGoodsName());
            contentText.setText(data.getGoodsDes());
            priceText.setText("¥"+ data.getPrice());

            GlideImageLoader.displayImage(data.getPhotoPath(), imageView);

            // With quantity 0 the row shows only plus; with 2 it shows minus, 2 and plus. Both
            // branches set visibility because a recycled holder may come from a row with a
            // different quantity.
            final int count = data.getQuantity();
            if(count == 0) {
                minusButton.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
            } else {
                minusButton.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                countText.setText(""+count);
            }

            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        // Only the position is sent, read at click time; the shown count stays as
                        // bound until the item is rebound.
                        listener.onMinusClick2(getAdapterPosition());
                    }
                }
            });
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        listener.onPlusClick2(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Both methods receive the tapped row's adapter position in this list.
     */
    public interface TakeOutBillListener {
        void onPlusClick2(int position);
        void onMinusClick2(int position);
    }
}
