/*
 * Binds booking orders for rooms into list rows. The constructor resolves six colors from the
 * given Context once. Each row's setData then picks one of those colors and a matching state
 * background from the order's numeric state. A caller registers a HouseBookOrderListener with
 * setListener, and the pay button in a row reports that row's order through it. Taps are dropped
 * while no listener is set.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.HouseBookOrderData;

public class HouseBookOrderAdapter extends RecyclerArrayAdapter<HouseBookOrderData> {

    /**
     * Text colors are resolved once in the constructor so that setData only chooses among them on
     * each bind; the switch in setData decides which one applies.
     */
    private int redColor;
    private int blueColor;
    private int yellowColor;
    private int purpleColor;
    private int greenColor;
    private int grayColor;

    /**
     * Kept for the state drawable lookups that setData performs on every bind.
     */
    private Context context;

    /**
     * May stay null; the pay click handler checks it at click time, so a listener set after rows
     * are bound still receives later clicks.
     */
    private HouseBookOrderListener listener;

    public HouseBookOrderAdapter(Context context){
        super(context);

        this.context = context;

        blueColor = context.getResources().getColor(R.color.my_order_blue);
        yellowColor = context.getResources().getColor(R.color.my_order_yellow);
        purpleColor = context.getResources().getColor(R.color.my_order_purple);
        greenColor = context.getResources().getColor(R.color.my_order_green);
        grayColor = context.getResources().getColor(R.color.my_order_gray);
        redColor = context.getResources().getColor(R.color.my_order_red);
    }

    public void setListener(HouseBookOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder<HouseBookOrderData> OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, so all rows share the item_house_book_order
        // layout.
        return new HouseBookOrderViewHolder(parent);
    }

    class HouseBookOrderViewHolder extends BaseViewHolder<HouseBookOrderData> {

        private TextView orderTimeText;
        private TextView stateText;
        private TextView titleText;
        private TextView mealText;
        private TextView bookTimeText;
        private TextView bookTypeText;
        private TextView sunPriceText;
        private Button payButton;

        public HouseBookOrderViewHolder(ViewGroup parent){
            super(parent, R.layout.item_house_book_order);

            // $() looks the view up inside the inflated item layout, and each cast must match the
            // widget type declared there.
            orderTimeText = (TextView) $(R.id.txt_order_time);
            stateText = (TextView) $(R.id.txt_state);
            titleText = (TextView) $(R.id.txt_title);
            mealText = (TextView) $(R.id.txt_meal);
            bookTimeText = (TextView) $(R.id.txt_book_time);
            bookTypeText = (TextView) $(R.id.txt_book_type);
            sunPriceText = (TextView) $(R.id.txt_sun_price);
            payButton = (Button) $(R.id.btn_pay);
        }

        @Override
        public void setData(final HouseBookOrderData data) {
            orderTimeText.setText(data.getCreateTime());

            // 按订单状态设置颜色、背景，只有状态 2 显示支付按钮
            int color;
            Drawable drawable;
            // State codes map as follows: 1 is blue, 2 is yellow and shows the pay button, 5 is
            // purple, 6 is red, 7 and 8 are gray, and any other value, such as 0 or 3, is green.
            // Every branch sets the button's visibility because holders are recycled: a holder
            // first bound to a state-2 order and then reused for state 6 must hide the button
            // again.
            switch (data.getOrderIState()) {
                case 1:
                    color = blueColor;
                    payButton.setVisibility(View.GONE);
                    drawable = context.getResources().getDrawable(R.drawable.order_state_blue);
                    break;
                case 2:
                    color = yellowColor;
                    payButton.setVisibility(View.VISIBLE);
                    drawable = context.getResources().getDrawable(R.drawable.order_state_yellow);
                    break;
                case 5:
                    color = purpleColor;
                    payButton.setVisibility(View.GONE);
                    drawable = context.getResources().getDrawable(R.drawable.order_state_purple);
                    break;
                case 6:
                    color = redColor;
                    payButton.setVisibility(View.GONE);
                    drawable = context.getResources().getDrawable(R.drawable.order_state_red);
                    break;
                case 7:
                case 8:
                    color = grayColor;
                    payButton.setVisibility(View.GONE);
                    drawable = context.getResources().getDrawable(R.drawable.order_state_gray);
                    break;
                default:
                    color = greenColor;
                    payButton.setVisibility(View.GONE);
                    drawable = context.getResources().getDrawable(R.drawable.order_state_green);
                    break;
            }

            // The label comes from getOrderState(), while the color and background come from the
            // numeric getOrderIState(), so the two are taken from separate fields.
            stateText.setText(data.getOrderState());
            stateText.setTextColor(color);
            stateText.setBackground(drawable);

            titleText.setText(data.getRoomName());

            // A null or empty package name shows 选择套餐：无 instead of the bare prefix.
            if(TextUtils.isEmpty(data.getPmName())) {
                mealText.setText("选择套餐：无");
            } else {
                mealText.setText("选择套餐：" + data.getPmName());
            }

            // Start and end times are joined with 至, so start A and end B display as A至B.
            bookTimeText.setText(data.getHireStartTime() + "至" + data.getHireEndTime());
            bookTypeText.setText("房间类型：" + data.getRoomTypeName());
            sunPriceText.setText(data.getOrderAmount());

            // A new click listener is attached on each bind so that it captures this row's current
            // data; a recycled holder therefore never pays for the order it showed before.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        listener.onPayClick(data);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the hosting screen, which receives the whole order whose pay button was
     * tapped.
     */
    public interface HouseBookOrderListener {
        void onPayClick(HouseBookOrderData orderData);
    }

}
