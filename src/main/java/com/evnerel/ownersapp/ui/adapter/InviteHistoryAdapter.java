/*
 * Lists visitor invitations with the visitor's name, the creation time and a verification badge.
 * The constructor resolves the yellow and white colours once. setData picks the badge text, text
 * colour and background from the status string.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.InviteHistoryData;

public class InviteHistoryAdapter extends RecyclerArrayAdapter<InviteHistoryData>{
    /**
     * These are cached in the constructor, so each bind only reads fields.
     */
    private int yellowColor, whiteColor;
    private Context context;

    public InviteHistoryAdapter(Context context) {
        super(context);
        this.context=context;
        yellowColor = context.getResources().getColor(R.color.my_order_yellow);
        whiteColor = context.getResources().getColor(R.color.white);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new InviteHistoryViewHolder(parent);
    }

    class InviteHistoryViewHolder extends BaseViewHolder<InviteHistoryData> {
        private TextView nameView;
        private TextView timeView;
        private TextView stateView;

        public InviteHistoryViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_visitor_invite_history);

            nameView = $(R.id.txt_name);
            timeView = $(R.id.txt_time);
            stateView = $(R.id.txt_state);
        }

        @Override
        public void setData(InviteHistoryData data) {
            nameView.setText(data.visitorName);

            String statusStr;
            int statusTextColor;
            Drawable statusBg;

            // Only the exact string "1" counts as verified, shown with yellow text on
            // order_state_yellow. Any other value falls to pending, with white text on the
            // order_state_bg_yellow background. A null status throws NullPointerException, because
            // switching on a String calls hashCode.
            switch (data.status) {
                case "1":
                    statusStr = "已验证";
                    statusTextColor = yellowColor;
                    statusBg = context.getResources().getDrawable(R.drawable.order_state_yellow);
                    break;
                default:
                    statusStr = "待验证";
                    statusTextColor = whiteColor;
                    statusBg = context.getResources().getDrawable(R.drawable.order_state_bg_yellow);
            }

            stateView.setText(statusStr);
            stateView.setTextColor(statusTextColor);
            stateView.setBackground(statusBg);
            // createTime is shown exactly as stored, with no formatting.
            timeView.setText(data.createTime);
        }
    }
}
