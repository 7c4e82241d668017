/*
 * Lists orders, one row per merchant order, each containing a nested list of its goods. The
 * constructor loads three status-name arrays, and setData picks one entry from them using the
 * order's pay, receipt and delivery codes. For each bind a fresh goods adapter is filled, the item
 * count and price total are computed from the goods, and the status, total and time views are
 * shown or hidden according to mode. Taps on the merchant name or on any goods item are reported
 * to the OrderClickListener as the order's row position.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.OrderData;
import com.evnerel.ownersapp.util.ArithmeticUtil;
import com.evnerel.ownersapp.util.DensityUtil;

public class OrderAdapter extends RecyclerArrayAdapter<OrderData> {
    private String[] payStateNames;
    private String[] deliveryStateNames;
    private String[] receiptStateNames;
    private OrderClickListener listener;
    /**
     * 1 shows the status, total and order time; any other value hides all three.
     */
    private int mode = 1;//为1时显示状态、合计与下单时间

    public void setOnOrderClickListener(OrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only on the next bind; rows already on screen keep their look until they are
     * rebound.
     */
    public void setOrderMode(int mode) {
        this.mode = mode;
    }

    public OrderAdapter(Context context) {
        super(context);
        // Status codes index these arrays directly, so each code must be a valid index; for
        // example, isPay 2 needs pay_state to have at least three entries.
        payStateNames = context.getResources().getStringArray(R.array.pay_state);
        deliveryStateNames = context.getResources().getStringArray(R.array.delivery_state);
        receiptStateNames = context.getResources().getStringArray(R.array.receipt_state);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(parent);
    }

    public class OrderViewHolder extends BaseViewHolder<OrderData> {
        private TextView businessNameView;
        private TextView statusView;
        private TextView totalPriceView;
        private RecyclerView goodsListView;
        private TextView orderTimeView;

        public OrderViewHolder(ViewGroup parent) {
            super(parent, R.layout.order_query_list_item);
            businessNameView = (TextView) $(R.id.business_name);
            statusView = (TextView) $(R.id.status_tv);
            totalPriceView = (TextView) $(R.id.total_price_tv);

            goodsListView = (RecyclerView) $(R.id.goods_list);
            // The layout manager and the divider are set once per holder. Adding the decoration in
            // setData would stack one more divider on every rebind.
            goodsListView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The divider is a transparent 5dp gap, and no gap is drawn after the last item.
            DividerDecoration dividerDecoration = new DividerDecoration(getContext().getResources().getColor(R.color.transparent), DensityUtil.dp2px(getContext(), 5));
            dividerDecoration.setDrawLastItem(false);
            goodsListView.addItemDecoration(dividerDecoration);

            orderTimeView = (TextView) $(R.id.order_time_tv);
        }

        @Override
        public void setData(final OrderData data) {
            super.setData(data);

            if (mode == 1) {
                statusView.setVisibility(View.VISIBLE);
                totalPriceView.setVisibility(View.VISIBLE);
                orderTimeView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
                totalPriceView.setVisibility(View.GONE);
                orderTimeView.setVisibility(View.GONE);
            }

            businessNameView.setText(data.getMerchantsName());

            //根据支付、收货和发货状态显示订单状态
            if (data.getPayType() != 3 && data.getIsPay() == 0) {
                statusView.setText(payStateNames[data.getIsPay()]);
            } else {
                if (data.getIsPay() == 2) {
                    statusView.setText(payStateNames[data.getIsPay()]);
                } else if (data.getIsReceipt() == 1) {
                    statusView.setText(receiptStateNames[data.getIsReceipt()]);
                } else {
                    statusView.setText(deliveryStateNames[data.getIsDelivery()]);
                }
            }


            // A new goods adapter on every bind keeps a recycled row from showing the goods of the
            // order it showed before.
            GoodsAdapter2 adapter = new GoodsAdapter2(getContext());
            goodsListView.setAdapter(adapter);
            adapter.addAll(data.getGoodsBeanList());

            // Quantities are summed across the goods, so items with quantities 2 and 1 give a
            // count of 3. The price total is built from each price times its quantity through
            // ArithmeticUtil.
            float totalPrice = 0;
            int quantity = 0;
            for (int i = 0; i < data.getGoodsBeanList().size(); i++) {
                quantity += data.getGoodsBeanList().get(i).getQuantity();
                totalPrice = ArithmeticUtil.add2(totalPrice, ArithmeticUtil.multiply2(data.getGoodsBeanList().get(i).getPrice(), data.getGoodsBeanList().get(i).getQuantity()));
            }
            // The float total is appended using Java's default float-to-string conversion.
            totalPriceView.setText("共" + quantity + "件商品 合计\u00a5" + totalPrice);

            orderTimeView.setText(String.format(getContext().getString(R.string.order_time), data.getCreateTime()));

            businessNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time with getAdapterPosition, not captured
                        // at bind time.
                        listener.onBusinessClick(getAdapterPosition());
                    }
                }
            });

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (listener != null) {
                        // The goods index passed to onItemClick is ignored; the callback receives
                        // the enclosing order's position.
                        listener.onGoodsClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OrderClickListener {
        void onBusinessClick(int position);

        void onGoodsClick(int position);
    }
}
