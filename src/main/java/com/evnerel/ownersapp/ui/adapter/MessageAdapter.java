/*
 * Shows each MessageData as a row of the message_item layout with its title, creation time and
 * message body.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.MessageData;

public class MessageAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<MessageData> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(parent);
    }

    class MessageViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<MessageData> {

        private TextView titleText;
        private TextView timeText;
        private TextView contentText;

        public MessageViewHolder(ViewGroup parent) {
            super(parent, R.layout.message_item);
            titleText = (TextView) $(R.id.message_title);
            timeText = (TextView) $(R.id.message_time);
            contentText = (TextView) $(R.id.message_content);
        }

        @Override
        public void setData(MessageData data) {
            titleText.setText(data.getPslTitle());
            // The creation time is shown as the string held by the data, with no date parsing or
            // formatting.
            timeText.setText(data.getCreateTime());
            contentText.setText(data.getPslMessage());
        }
    }

}
