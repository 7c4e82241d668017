package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.MessageData;

/**
 * Message rows. Title, time and content are shown exactly as the strings given; the time is not
 * formatted here.
 */
public class MessageAdapter extends com.jude.easyrecyclerview.d.d_2 {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.d.a_2 x(ViewGroup parent, int viewType) {
        return new MessageViewHolder(parent);
    }

    class MessageViewHolder extends com.jude.easyrecyclerview.d.a_2<MessageData> {

        private TextView titleText;
        private TextView timeText;
        private TextView contentText;

        public MessageViewHolder(ViewGroup parent) {
            super(parent, R.layout.message_item);
            titleText = (TextView) L(R.id.message_title);
            timeText = (TextView) L(R.id.message_time);
            contentText = (TextView) L(R.id.message_content);
        }

        @Override
        public void N(MessageData data) {
            titleText.setText(data.getPslTitle());
            timeText.setText(data.getCreateTime());
            contentText.setText(data.getPslMessage());
        }
    }

}
