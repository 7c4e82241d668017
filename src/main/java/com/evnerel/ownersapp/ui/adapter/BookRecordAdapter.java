/*
 * Binds a list of booking records into rows of a RecyclerArrayAdapter from the easyrecyclerview
 * library. OnCreateViewHolder makes one holder per row, and that holder looks up its five text
 * views once. setData then fills each view with a fixed label followed by one field of the record,
 * with the dates passed through the CommonUtil formatters.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.BookTypeData;
import com.evnerel.ownersapp.util.CommonUtil;

public class BookRecordAdapter extends RecyclerArrayAdapter<BookTypeData> {


    public BookRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookRecordViewHolder(parent);
    }

    /**
     * The view lookups happen in the constructor, so rebinding a row while scrolling only calls
     * setText.
     */
    class BookRecordViewHolder extends BaseViewHolder<BookTypeData> {

        private TextView titleView;
        private TextView addressView;
        private TextView dateView;
        private TextView nameView;
        private TextView timeView;

        public BookRecordViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_online_booking_record);

            titleView = $(R.id.txt_book_title);
            addressView = $(R.id.txt_book_address);
            dateView = $(R.id.txt_book_date);
            nameView = $(R.id.txt_book_name);
            timeView = $(R.id.txt_book_time);
        }

        @Override
        public void setData(BookTypeData data) {
            titleView.setText("预约业务: " + data.getAppointType());
            addressView.setText("受理网点: " + data.getPoint());
            // The slot line joins the formatted appointment date and the period with a single
            // space between them, so the date comes first and the period follows.
            dateView.setText("预约时段: " + CommonUtil.formatDate(data.getAppointTime()) + " " + data.getPeriod());
            nameView.setText("发起人: " + data.getOwnerName());
            timeView.setText("申请时间: " + CommonUtil.formatDateTime(data.getCreateTime()));
        }
    }
}
