/*
 * Shows the goods line items of an order in a RecyclerArrayAdapter list, one GoodsViewHolder per
 * row built from order_query_goods_list_item. The holder finds its image view and four text views
 * once. setData fills them from a GoodsData: the photo path goes to GlideImageLoader.displayImage,
 * the name and description are shown as they are, the price follows a "¥" sign and the quantity
 * follows an "x".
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

public class GoodsAdapter2 extends RecyclerArrayAdapter<GoodsData> {

    public GoodsAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(parent);
    }

    class GoodsViewHolder extends BaseViewHolder<GoodsData> {

        private ImageView imageView;
        private TextView nameView;
        private TextView descriptionView;
        private TextView priceView;
        private TextView countView;

        public GoodsViewHolder(ViewGroup parent) {
            super(parent, R.layout.order_query_goods_list_item);

            imageView = (ImageView) $(R.id.goods_image);
            nameView = (TextView) $(R.id.goods_name);
            descriptionView = (TextView) $(R.id.goods_des);
            priceView = (TextView) $(R.id.goods_price);
            countView = (TextView) $(R.id.goods_count);
        }

        @Override
        public void setData(GoodsData data) {
            GlideImageLoader.displayImage(data.getPhotoPath(), imageView);
            nameView.setText(data.getGoodsName());
            descriptionView.setText(data.getGoodsDes());
            // The values are concatenated exactly as the getters return them, with no number
            // formatting, so a price of 12.5 shows as "¥12.5" and a quantity of 3 shows as "x3".
            priceView.setText("¥" + data.getPrice());
            countView.setText("x" + data.getQuantity());
        }
    }
}
