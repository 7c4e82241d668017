/*
 * Binds GoodsData items to rows of goods_item_layout, showing each item's name, price and photo.
 * The holder looks up its three views once, and setData refills them on every bind.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.GoodsData;
import com.evnerel.ownersapp.util.GlideImageLoader;

public class GoodsAdapter extends RecyclerArrayAdapter<GoodsData> {

    public GoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(parent);
    }

    class GoodsViewHolder extends BaseViewHolder<GoodsData> {
        private ImageView goodsImage;
        private TextView goodsName;
        private TextView goodsPrice;

        public GoodsViewHolder(ViewGroup parent) {
            super(parent, R.layout.goods_item_layout);
            goodsImage = $(R.id.goods_image);
            goodsName = $(R.id.goods_name);
            goodsPrice = $(R.id.goods_price);
        }

        @Override
        public void setData(GoodsData data) {
            goodsName.setText(data.getGoodsName());
            // The price value is concatenated after the yuan sign as it is, so a price of 12.5
            // shows as "¥12.5"; no rounding or currency formatting is applied.
            goodsPrice.setText("¥" + data.getPrice());
            GlideImageLoader.displayImage(data.getPhotoPath(), goodsImage);
        }
    }
}
