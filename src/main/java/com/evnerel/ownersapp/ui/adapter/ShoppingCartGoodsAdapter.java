/*
 * Binds the goods of one merchant inside a shopping cart row, either as an info view with price
 * and count or as an edit view with quantity steppers and a delete button. Two flags steer
 * setData. editable is read only when a row binds and shows the selection checkbox. editMode is
 * set through setEditMode, which rebinds all rows, and picks between the info and edit layouts.
 * User actions leave through GoodsCheckListener and GoodsEditListener, with positions read at
 * click time; quantity changes update the visible number and report the new value without touching
 * the data item.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.GoodsData;
import com.evnerel.ownersapp.util.GlideImageLoader;

/**
 * 购物车商品条目数据适配器
 */

public class ShoppingCartGoodsAdapter extends RecyclerArrayAdapter<GoodsData> {

    /**
     * Defaults to true; setEditable does not rebind, so the flag takes effect on rows bound after
     * the call, which is why ShoppingCartAdapter sets it right after construction.
     */
    private boolean editable = true;

    /**
     * False by default, so goods start in the info layout.
     */
    private boolean editMode;

    /**
     * Both listeners are optional; every click handler checks its listener for null before calling
     * it.
     */
    private GoodsCheckListener checkListener;
    private GoodsEditListener editListener;

    public ShoppingCartGoodsAdapter(Context context) {
        super(context);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Unlike setEditable, this calls notifyDataSetChanged() after storing the flag, since setData
     * reads editMode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setCheckListener(GoodsCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setEditListener(GoodsEditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public BaseViewHolder<GoodsData> OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(parent);
    }

    class GoodsViewHolder extends BaseViewHolder<GoodsData> {

        private CheckBox goodsCheck;
        private ImageView goodsImage;
        private TextView goodsName;
        private TextView goodsPrice;
        private TextView goodsCount;

        private LinearLayout infoLayout;
        private LinearLayout editLayout;

        private TextView amountText;
        private ImageButton reduceButton;
        private ImageButton addButton;
        private Button deleteButton;

        public GoodsViewHolder(ViewGroup parent) {
            super(parent, R.layout.shopping_cart_goods_item);

            goodsCheck = (CheckBox) $(R.id.goods_check);
            goodsImage = (ImageView) $(R.id.goods_image);
            goodsName = (TextView) $(R.id.goods_name);
            goodsPrice = (TextView) $(R.id.goods_price);
            goodsCount = (TextView) $(R.id.goods_count);

            infoLayout = (LinearLayout) $(R.id.goods_info_layout);
            editLayout = (LinearLayout) $(R.id.goods_edit_layout);

            amountText = (TextView) $(R.id.amount_text);
            reduceButton = (ImageButton) $(R.id.amount_reduce);
            addButton = (ImageButton) $(R.id.amount_add);
            deleteButton = (Button) $(R.id.delete_btn);
        }

        @Override
        public void setData(GoodsData data) {
            if(editable) {      // 可操作性
                goodsCheck.setVisibility(View.VISIBLE);
                goodsCheck.setChecked(data.isCheck());
                // Reports the inverse of the model's flag; the checkbox's own toggled state is
                // overwritten from data.isCheck() on the next bind.
                goodsCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkListener != null) {
                            checkListener.onGoodsCheckChanged(getAdapterPosition(), !data.isCheck());
                        }
                    }
                });
            } else {
                goodsCheck.setVisibility(View.GONE);
            }

            GlideImageLoader.displayImage(data.getPhotoPath(), goodsImage);

            goodsName.setText(data.getGoodsName());
            // The price gets a ¥ prefix and the count an x prefix: price 12.5 and quantity 3 show
            // ¥12.5 and x3, while amountText holds the bare number that the steppers parse.
            goodsPrice.setText("¥"+data.getPrice());
            goodsCount.setText("x"+data.getQuantity());
            amountText.setText("" + data.getQuantity());

            // Exactly one of the two layouts is visible, and both are set on every bind because a
            // recycled holder may come from the other mode.
            if (editMode) {
                infoLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
            }

            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(editListener != null){
                        // The current amount is parsed back from the displayed text rather than
                        // read from data, so repeated taps before a rebind keep counting from the
                        // shown value.
                        int amount = Integer.parseInt(amountText.getText().toString());
                        // The minimum is 1: at 1 a tap does nothing and no callback fires, so
                        // removal goes through the delete button instead. From 3, one tap shows 2
                        // and sends 2.
                        if(amount > 1) {
                            amount--;
                            amountText.setText("" + amount );

                            editListener.onAmountReduced(getAdapterPosition(), amount);
                        }
                    }
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(editListener != null){
                        int amount = Integer.parseInt(amountText.getText().toString());
                        // No upper bound is applied here; from 3, one tap shows and sends 4.
                        amount++;
                        amountText.setText("" + amount);

                        editListener.onAmountIncreased(getAdapterPosition(), amount);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(editListener != null) {
                        // Only the position is sent; removing the item is left to the listener.
                        editListener.onGoodsDelete(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * 点击选择框回调
     */
    interface GoodsCheckListener {
        void onGoodsCheckChanged(int position, boolean check);
    }

    /**
     * 商品编辑监听
     */
    interface GoodsEditListener {
        // 减数量
        void onAmountReduced(int goodsPosition, int amount);
        // 加数量
        void onAmountIncreased(int goodsPosition, int amount);
        // 删除
        void onGoodsDelete(int goodsPosition);
    }
}
