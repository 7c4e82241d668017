/*
 * Renders a user's service orders, both repair reports and value-added service orders, as cards.
 * The constructor resolves four status colours once and builds one spacing decoration, which every
 * holder adds to its three-column image grid. setData fills the text, then uses the source code (1
 * or 2) to set money visibility and the type badge, and the status code to set the status badge.
 * The status and payStatus together decide whether a card shows a pay button, an evaluate button
 * or neither. Both buttons call the IncrementLogActionListener set through setActionListener.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.IncrementLogData;
import com.evnerel.ownersapp.util.TimeUtil;

import com.evnerel.ownersapp.util.DensityUtil;

public class IncrementLogAdapter extends RecyclerArrayAdapter<IncrementLogData> {

    private Context context;
    /**
     * One decoration is shared by all holders: 8 dp of spacing, with no padding on the edge sides
     * or at the start of the grid.
     */
    private com.jude.easyrecyclerview.decoration.SpaceDecoration divider;
    /**
     * These are resolved once in the constructor, so binding a row does no colour lookups.
     */
    private int blueColor, greenColor, redColor, yellowColor;
    /**
     * The click handlers call this listener directly, so it must be set before any pay or evaluate
     * button can be tapped.
     */
    private IncrementLogActionListener listener;

    public void setActionListener(IncrementLogActionListener listener) {
        this.listener = listener;
    }

    public IncrementLogAdapter(Context context) {
        super(context);
        this.context = context;
        blueColor = context.getResources().getColor(R.color.my_order_blue);
        greenColor = context.getResources().getColor(R.color.my_order_green);
        redColor = context.getResources().getColor(R.color.my_order_red);
        yellowColor = context.getResources().getColor(R.color.my_order_yellow);
        divider = new com.jude.easyrecyclerview.decoration.SpaceDecoration(DensityUtil.dp2px(getContext(), 8.0F));
        divider.setPaddingEdgeSide(false);
        divider.setPaddingStart(false);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new IncrementLogViewHolder(parent);
    }

    class IncrementLogViewHolder extends BaseViewHolder<IncrementLogData> {

        private RecyclerView imageGridView;
        private TextView idView;
        private TextView stateView;
        private TextView typeView;
        private TextView phoneView;
        private TextView orderTimeView;
        private TextView moneyView;
        private Button chargeButton;
        private Button evaluateButton;
        private ViewGroup buttonContainer;
        private ViewGroup moneyContainer;

        public IncrementLogViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_log_value_added_mine);

            idView = $(R.id.txt_id);
            stateView = $(R.id.txt_state);
            typeView = $(R.id.txt_type);
            phoneView = $(R.id.txt_phone);
            orderTimeView = $(R.id.txt_order_time);
            moneyView = $(R.id.txt_money);
            chargeButton = $(R.id.btn_charge);
            evaluateButton = $(R.id.btn_evaluate);
            buttonContainer = $(R.id.buttonContainer);
            moneyContainer = $(R.id.moneyContainer);
            imageGridView = $(R.id.img_grid_view);
            // Each grid shows three images per row. The layout manager and decoration are added
            // here, once per holder, because adding the decoration in setData would stack more
            // spacing on every rebind.
            imageGridView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            imageGridView.addItemDecoration(divider);

        }

        @Override
        public void setData(IncrementLogData data) {
            idView.setText(data.getServiceType());
            // createTime holds a numeric timestamp as a string. A null or non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            orderTimeView.setText("下单时间：" + TimeUtil.formatTimestamp(Long.parseLong(data.getCreateTime())));
            phoneView.setText("问题描述：" + data.getCoContent());
            // Source 2 shows the service-type line and source 1 hides it. For either source, the
            // money row appears only when the amount is non-empty; for example, an amount of "50"
            // shows as "50元". Any other source hides both the line and the money row.
            if (data.getSource() == 2) {
                idView.setVisibility(View.VISIBLE);
                if (data.getAmount() == null || data.getAmount().isEmpty()) {
                    moneyContainer.setVisibility(View.GONE);
                    moneyContainer.setVisibility(View.GONE);
                } else {
                    moneyContainer.setVisibility(View.VISIBLE);
                    moneyView.setText(data.getAmount() + "元");
                }
            } else if (data.getSource() == 1) {
                idView.setVisibility(View.GONE);
                if (data.getAmount() == null || data.getAmount().isEmpty()) {
                    moneyContainer.setVisibility(View.GONE);
                    moneyContainer.setVisibility(View.GONE);
                } else {
                    moneyContainer.setVisibility(View.VISIBLE);
                    moneyView.setText(data.getAmount() + "元");
                }
            } else {
                idView.setVisibility(View.GONE);
                moneyContainer.setVisibility(View.GONE);
            }
            String stateStr = "";
            int state = data.getStatus();
            int payStatus=data.getPayStatus();

            // needPay starts as payStatus == 1, so unlisted status codes keep that default. Each
            // listed case overrides it, and among the listed codes only 301 can still show the pay
            // button.
            Boolean needPay=payStatus==1;//是否需要支付
            Boolean needEvaluate=false;//是否需要评价
            // These are the defaults for unlisted status codes: empty text and red text colour on
            // the green badge background.
            int stateColor = redColor;
            Drawable drawable = context.getResources().getDrawable(R.drawable.order_state_green);
            // Status codes: 301 completed, 401 awaiting evaluation, 402 evaluated, 201 in
            // progress, 501 cancelled.
            switch (state) {
                case 301:
                    needPay=payStatus==1;
                    stateStr = "已完成";
                    stateColor = greenColor;
                    drawable = context.getResources().getDrawable(R.drawable.order_state_green);
                    break;
                case 401:
                    needPay=false;
                    needEvaluate=true;
                    stateStr = "待评价";
                    stateColor = blueColor;
                    drawable = context.getResources().getDrawable(R.drawable.order_state_blue);
                    break;
                case 402:
                    needPay=false;
                    stateStr = "已评价";
                    stateColor = greenColor;
                    drawable = context.getResources().getDrawable(R.drawable.order_state_green);
                    break;
                case 201:
                    needPay=false;
                    stateStr = "进行中";
                    stateColor = yellowColor;
                    drawable = context.getResources().getDrawable(R.drawable.order_state_yellow);
                    break;
                case 501:
                    needPay=false;
                    stateStr = "已取消";
                    stateColor = redColor;
                    drawable = context.getResources().getDrawable(R.drawable.order_state_red);
                    break;
                default:
                    break;
            }

            stateView.setText(stateStr);
            stateView.setTextColor(stateColor);
            stateView.setBackground(drawable);
            String coType;
            int statusTextColor;
            Drawable typeBg;
            // Source 1 gets a blue repair-report badge and source 2 a green value-added badge. Any
            // other source keeps the green colours and shows a label with the raw source number
            // appended.
            statusTextColor = greenColor;
            typeBg = context.getResources().getDrawable(R.drawable.order_state_green);
            if (data.getSource() == 1) {
                coType = "报事报修";
                statusTextColor = blueColor;
                typeBg = context.getResources().getDrawable(R.drawable.order_state_blue);
            } else if (data.getSource() == 2) {
                coType = "增值服务";
                statusTextColor = greenColor;
                typeBg = context.getResources().getDrawable(R.drawable.order_state_green);
            } else {
                coType = "位置类型" + data.getSource();
            }
            typeView.setText(coType);
            typeView.setTextColor(statusTextColor);
            typeView.setBackground(typeBg);

            // Evaluate takes priority, so a 401 card shows only the evaluate button. Otherwise the
            // pay button appears only when needPay is true, for example status 301 with payStatus
            // 1. When there is nothing to show, the whole button container is hidden. Every branch
            // sets both buttons' visibility because holders are recycled.
            if (!needEvaluate)//不是待评价
            {
                if(!needPay){
                    buttonContainer.setVisibility(View.GONE);
                    evaluateButton.setVisibility(View.GONE);
                    chargeButton.setVisibility(View.GONE);
                }else{
                    buttonContainer.setVisibility(View.VISIBLE);
                    chargeButton.setVisibility(View.VISIBLE);
                    chargeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order guid and remark are passed as the listener's orderNo and
                            // remark arguments.
                            listener.onCharge(data.getCoGuid(), data.getCoRemark());
                        }
                    });
                    evaluateButton.setVisibility(View.GONE);
                }
            } else {
                buttonContainer.setVisibility(View.VISIBLE);
                chargeButton.setVisibility(View.GONE);
                evaluateButton.setVisibility(View.VISIBLE);
                evaluateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEvaluate(data);
                    }
                });
            }

        }
    }

    /**
     * These are the callbacks for the two card buttons: onCharge receives the order's guid and
     * remark, and onEvaluate receives the whole record.
     */
    public interface IncrementLogActionListener {
        void onCharge(String orderNo, String remark);

        void onEvaluate(IncrementLogData data);
    }
}
