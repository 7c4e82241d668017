/*
 * Displays a shopping cart as one row per merchant, each row holding a nested list of that
 * merchant's goods driven by a ShoppingCartGoodsAdapter. Every bind builds a new goods adapter,
 * passes it the editable flag and the row's edit state, fills it from the row's goods list and
 * wires its callbacks. Goods callbacks are forwarded with the merchant row's position added in
 * front, so receivers get businessPosition and goodsPosition pairs. Check events go to
 * ShoppingCartCheckListener; amount changes, deletes and clicks go to ShoppingCartActionListener.
 * Each is skipped while its listener is null.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.ShoppingCartData;

public class ShoppingCartAdapter extends RecyclerArrayAdapter<ShoppingCartData> {

    /**
     * Read in setData, so a change takes effect on the next bind; true shows the merchant checkbox
     * and the edit toggle.
     */
    private boolean editable = true;

    private ShoppingCartActionListener actionListener;
    private ShoppingCartCheckListener checkListener;

    public ShoppingCartAdapter(Context context) {
        super(context);
    }


    /**
     * Stores the flag without notifying, so rows already on screen keep their look until they are
     * rebound.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setActionListener(ShoppingCartActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCheckListener(ShoppingCartCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public BaseViewHolder<ShoppingCartData> OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShoppingCartViewHolder(parent);
    }

    class ShoppingCartViewHolder extends BaseViewHolder<ShoppingCartData> {

        private CheckBox businessCheck;
        private TextView businessName;
        private EasyRecyclerView goodsList;

        private TextView editButton;

        public ShoppingCartViewHolder(ViewGroup parent) {
            super(parent, R.layout.shopping_cart_item);

            businessCheck = (CheckBox) $(R.id.business_check);
            businessName = (TextView) $(R.id.business_name);
            editButton = (TextView) $(R.id.edit_tv);
            goodsList = (EasyRecyclerView) $(R.id.goods_list);

            // The layout manager and divider are set once per holder rather than per bind, so
            // rebinding a recycled holder does not add another decoration.
            goodsList.setLayoutManager(new LinearLayoutManager(getContext()));
            // A transparent 5 dp divider spaces the goods; setDrawLastItem(false) leaves no gap
            // after the last item.
            com.jude.easyrecyclerview.decoration.DividerDecoration divider = new com.jude.easyrecyclerview.decoration.DividerDecoration(getContext().getResources().getColor(R.color.transparent), com.evnerel.ownersapp.util.DensityUtil.dp2px(getContext(), 5.0F));
            divider.setDrawLastItem(false);
            goodsList.addItemDecoration(divider);
        }

        @Override
        public void setData(ShoppingCartData data) {
            // A fresh goods adapter per bind means no goods rows or mode carry over from the
            // merchant this holder showed before.
            ShoppingCartGoodsAdapter goodsAdapter = new ShoppingCartGoodsAdapter(getContext());
            goodsAdapter.setEditable(editable);

            if(editable) {      // 可操作性
                editButton.setVisibility(View.VISIBLE);
                businessCheck.setVisibility(View.VISIBLE);
                businessCheck.setChecked(data.isCheck());
                // Sends the inverse of the model's flag instead of the checkbox's own state, so
                // the box is resynced from data.isCheck() only on the next bind.
                businessCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkListener != null) {
                            checkListener.onBusinessCheckChanged(getAdapterPosition(), !data.isCheck());
                        }
                    }
                });

                // Edit state lives on the data item, so it survives recycling: a merchant left in
                // edit mode rebinds showing 完成, with its goods in the edit layout.
                if (data.isEdit()) {
                    editButton.setText("完成");
                    goodsAdapter.setEditMode(true);
                } else {
                    editButton.setText("编辑");
                    goodsAdapter.setEditMode(false);
                }
                // The toggle flips the item's flag, the label and the goods adapter's mode
                // together; setEditMode rebinds the goods rows, so this merchant row itself needs
                // no rebind.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.isEdit()) {
                            editButton.setText("编辑");
                            data.setEdit(false);
                            goodsAdapter.setEditMode(false);
                        } else {
                            editButton.setText("完成");
                            data.setEdit(true);
                            goodsAdapter.setEditMode(true);
                        }
                    }
                });
            } else {
                // Non-editable rows hide the checkbox and the edit toggle, so selection and edit
                // mode cannot be reached from the row.
                editButton.setVisibility(View.GONE);
                businessCheck.setVisibility(View.GONE);
            }

            businessName.setText(data.getMerchantsName());

            // The goods adapter is attached to the list before addAll fills it.
            goodsList.setAdapterWithProgress(goodsAdapter);
            goodsAdapter.addAll(data.getGoodsBeanList());

            goodsAdapter.setCheckListener(new ShoppingCartGoodsAdapter.GoodsCheckListener() {
                @Override
                public void onGoodsCheckChanged(int position, boolean check) {
                    if (checkListener != null) {
                        // Nested callbacks send this row's getAdapterPosition() with the goods
                        // position, so the listener can locate the item in both lists.
                        checkListener.onGoodsCheckChanged(getAdapterPosition(), position, check);
                    }
                }
            });

            // The amounts are the new quantities after the change; reducing from 3 sends 2. They
            // are passed on unchanged, with the merchant position added in front.
            goodsAdapter.setEditListener(new ShoppingCartGoodsAdapter.GoodsEditListener() {
                @Override
                public void onAmountReduced(int goodsPosition, int amount) {
                    if (actionListener != null) {
                        actionListener.onGoodsReduce(getAdapterPosition(), goodsPosition, amount);
                    }
                }

                @Override
                public void onGoodsDelete(int goodsPosition) {
                    if (actionListener != null) {
                        actionListener.onGoodsDelete(getAdapterPosition(), goodsPosition);
                    }
                }

                @Override
                public void onAmountIncreased(int goodsPosition, int amount) {
                    if (actionListener != null) {
                        actionListener.onGoodsAdd(getAdapterPosition(), goodsPosition, amount);
                    }
                }
            });

            businessName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onBusinessClick(getAdapterPosition());
                    }
                }
            });

            // Tapping a goods item reports it only outside edit mode; data.isEdit() is read at tap
            // time, so toggling edit mode applies at once.
            goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (actionListener != null && !data.isEdit()) {
                        actionListener.onGoodsClick(getAdapterPosition(), position);
                    }
                }
            });
        }
    }

    /**
     * The boolean passed is the inverse of the item's current isCheck(), which is the state the
     * user asked for.
     */
    public interface ShoppingCartCheckListener{
        void onBusinessCheckChanged(int businessPosition, boolean check);
        void onGoodsCheckChanged(int businessPosition, int goodsPosition, boolean check);
    }

    /**
     * Every position is read with getAdapterPosition() at click time: businessPosition indexes
     * this adapter and goodsPosition the nested goods list.
     */
    public interface ShoppingCartActionListener{
        void onGoodsReduce(int businessPosition, int goodsPosition, int amount);
        void onGoodsDelete(int businessPosition, int goodsPosition);
        void onGoodsAdd(int businessPosition, int goodsPosition, int amount);

        void onBusinessClick(int businessPosition);
        void onGoodsClick(int businessPosition, int goodsPosition);
    }
}
