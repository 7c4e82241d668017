/*
 * Lists the handling steps of a repair task as rows of item_repair_task_detail. Each entry of the
 * constructor's list pairs a task detail with its files, and onBindViewHolder reads both for the
 * row's position. It fills the text views, colours the state, and when files exist builds a nested
 * four-column image grid whose clicks open ViewImageActivity. The list is kept by reference, so
 * getItemCount follows its current size, and caller changes need a notify call before rows update.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.RTaskDetail;
import com.evnerel.ownersapp.data.RTaskDetailRelation;
import com.evnerel.ownersapp.data.RTaskFile;
import com.evnerel.ownersapp.ui.ViewImageActivity;
import com.evnerel.ownersapp.widget.MyGridLayoutManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepairTaskDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for resources, for the nested grid adapter and its layout manager, and to start the
     * image viewer.
     */
    private Context context;
    private List<RTaskDetailRelation> relations;

    public RepairTaskDetailAdapter(Context context, List<RTaskDetailRelation> datas) {
        this.context = context;
        this.relations = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repair_task_detail, parent, false);
        return new RepairTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RepairTaskViewHolder taskViewHolder = (RepairTaskViewHolder) holder;

        RTaskDetail detail = relations.get(position).getTaskDetail();
        final List<RTaskFile> files = relations.get(position).getFiles();

        taskViewHolder.operationView.setText(detail.getTskdState());
        // The completion time is passed to Date as epoch milliseconds and formatted in the
        // device's default time zone and locale.
        Date date = new Date(detail.getTskdCompleteTime());
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        taskViewHolder.addDateView.setText(dateFormat.format(date));
        taskViewHolder.nameView.setText(detail.getTskdEmpCnName());
        taskViewHolder.remarkView.setText(detail.getTskdDesc());

        // tskdComplete 1 means handled: the text reads "已处理" in green with the ic_good icon. Any
        // other value reads "待处理" in red with ic_bad.
        taskViewHolder.stateView.setText(detail.getTskdComplete() == 1 ? "已处理" : "待处理");
        Drawable drawable;
        if (detail.getTskdComplete() == 1) {
            drawable = context.getResources().getDrawable(R.mipmap.ic_good);
            taskViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.state_green));
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.ic_bad);
            taskViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.state_red));

        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        taskViewHolder.stateView.setCompoundDrawables(drawable, null, null, null);

        // The assistant line appears only when an assistant name is present and is hidden
        // otherwise, so recycled rows do not keep a stale name.
        if (!TextUtils.isEmpty(detail.getTskdEmpCnName1())) {
            taskViewHolder.assistNameView.setVisibility(View.VISIBLE);
            taskViewHolder.assistNameView.setText("协助人:" + detail.getTskdEmpCnName1());
        } else {
            taskViewHolder.assistNameView.setVisibility(View.GONE);
        }


        if (files != null && files.size() > 0) {
            // The grid and the viewer both receive this list of file URLs in file order. As a
            // result, the index the grid reports on a click is also the viewer's start position.
            final ArrayList<String> fileUrls = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                String url = files.get(i).getTfUrl();
                fileUrls.add(url);
            }
            taskViewHolder.imageGridList.setVisibility(View.VISIBLE);
            //图片
            final ImageGridAdapter2 imgGridAdapter = new ImageGridAdapter2(context, fileUrls);
            // With the add button hidden, onAddClick below is left empty.
            imgGridAdapter.setShowAddButton(false);
            taskViewHolder.imageGridList.setAdapter(imgGridAdapter);
            imgGridAdapter.setListener(new ImageGridAdapter2.OnImageActionListener() {
                @Override
                public void onAddClick() {

                }

                // This position is the index within the image grid, not the task row's position,
                // which it shadows.
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    intent.putStringArrayListExtra("imgPaths", fileUrls);
                    intent.putExtra("position", position);
                    intent.putExtra("canEdit", false);
                    context.startActivity(intent);
                }
            });
        } else {
            taskViewHolder.imageGridList.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return relations.size();
    }

    public class RepairTaskViewHolder extends RecyclerView.ViewHolder {
        private TextView operationView;
        private TextView addDateView;
        private TextView nameView;
        private TextView assistNameView;
        private TextView remarkView;
        private TextView stateView;
        private RecyclerView imageGridList;

        public RepairTaskViewHolder(View itemView) {
            super(itemView);
            operationView = (TextView) itemView.findViewById(R.id.repair_operation);
            addDateView = (TextView) itemView.findViewById(R.id.repair_add_date);
            nameView = (TextView) itemView.findViewById(R.id.repair_name);
            assistNameView = (TextView) itemView.findViewById(R.id.repair_assist_name);
            remarkView = (TextView) itemView.findViewById(R.id.repair_remark);
            stateView = (TextView) itemView.findViewById(R.id.repair_state);
            imageGridList = (RecyclerView) itemView.findViewById(R.id.image_grid_list);
            // Each holder gets its own four-column layout manager once, when it is created, while
            // the grid adapter itself is replaced on every bind that has files.
            imageGridList.setLayoutManager(new MyGridLayoutManager(context, 4));
        }
    }


}
