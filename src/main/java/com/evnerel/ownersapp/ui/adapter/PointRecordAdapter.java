/*
 * Lists point (积分) changes as rows of item_point_manage. Each row shows a change label, a signed
 * amount, the change description and an update time formatted by CommonUtil.formatDateTime.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PointData;
import com.evnerel.ownersapp.util.CommonUtil;

public class PointRecordAdapter extends RecyclerArrayAdapter<PointData> {

    public PointRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PointViewHolder(parent);
    }

    //定义itemViewHolder
    class PointViewHolder extends BaseViewHolder<PointData> {

        private TextView typeView;
        private TextView recordView;
        private TextView pointView;
        private TextView timeView;

        public PointViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_point_manage);
            typeView = $(R.id.txt_type);
            recordView = $(R.id.txt_record);
            pointView = $(R.id.txt_point);
            timeView = $(R.id.txt_time);
        }

        @Override
        public void setData(PointData data) {
            // changeType 1 is an earning shown with "+" and 2 is a spending shown with "-". Only
            // these two values set the label and amount views; for example, type 2 with changeCost
            // 50 shows "积分使用" and "-50".
            int type=data.getChangeType();
            if(type==1){
                typeView.setText("积分生成");
                pointView.setText("+"+data.getChangeCost());
            } else if(type==2){
                typeView.setText("积分使用");
                pointView.setText("-"+data.getChangeCost());
            }
            recordView.setText(data.getChangeRecord());
            timeView.setText(CommonUtil.formatDateTime(data.getUpdateTime()));
        }
    }
}
