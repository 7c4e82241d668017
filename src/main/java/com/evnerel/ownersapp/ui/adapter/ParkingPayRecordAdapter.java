/*
 * Lists parking pre-payments, each row showing the number of prepaid days, the payment time and
 * the amount. The holder's setData fills all three views. formatTimestamp converts a time sent as
 * a string of digits into readable text, and a value that is already formatted is shown unchanged.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.ParkingPayRecordData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ParkingPayRecordAdapter extends RecyclerArrayAdapter<ParkingPayRecordData> {


    public ParkingPayRecordAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParkingPayRecordViewHolder(parent);
    }

    class ParkingPayRecordViewHolder extends BaseViewHolder<ParkingPayRecordData> {

        private TextView typeView;
        private TextView timeView;
        private TextView moneyView;

        public ParkingPayRecordViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_parking_pay_record);
            typeView = (TextView) $(R.id.txt_type);
            timeView = (TextView) $(R.id.txt_time);
            moneyView = (TextView) $(R.id.txt_money);
        }

        @Override
        public void setData(ParkingPayRecordData data) {
            // The duration is placed between the prefix and the day unit; for example, 30 shows
            // the prepaid label with 30 days.
            typeView.setText("预缴" + data.payDuration + "天");
            String createTime = data.createTime;
            // A value containing a hyphen is shown as is, and a null or empty value skips the
            // numeric parse.
            if (!TextUtils.isEmpty(createTime) && !createTime.contains("-")) {
                createTime = formatTimestamp(createTime);
            }
            timeView.setText(createTime);

            // The amount is prefixed with the yuan sign and a space.
            moneyView.setText("¥ " + data.orderAmount);
        }
    }

    /**
     * Reads the string as epoch milliseconds and formats it in the default time zone; a
     * non-numeric string makes Long.valueOf throw NumberFormatException. Because it is static and
     * public, it can be called without an adapter instance.
     */
    public static String formatTimestamp(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = Long.valueOf(timestamp);
        return simpleDateFormat.format(new Date(millis));
    }
}
