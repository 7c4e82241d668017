/*
 * Lists the detail records of a task, one row per QTaskDetailRelation. Each row shows the
 * employee's name, the completion time, the state with a processed or pending mark, an optional
 * remark and a grid of attached images. Each bind builds a fresh ImageGridAdapter2 over the file
 * addresses with the add cell turned off. Tapping one of those images opens ViewImageActivity with
 * the whole address list and the tapped index, in view-only mode. The context given to the
 * constructor sizes the grid layout and starts that activity.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.EmpData;
import com.evnerel.ownersapp.data.QTaskDetail;
import com.evnerel.ownersapp.data.QTaskDetailRelation;
import com.evnerel.ownersapp.data.QTaskFile;
import com.evnerel.ownersapp.ui.ViewImageActivity;
import com.evnerel.ownersapp.widget.MyGridLayoutManager;
import com.evnerel.ownersapp.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference, so the row count follows the size of the caller's list.
     */
    private List<QTaskDetailRelation> relations;

    public TaskDetailAdapter(Context context, List<QTaskDetailRelation> relations) {
        this.context = context;
        this.relations = relations;
    }

    public class TaskDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView employeeText;
        private TextView dateText;
        private TextView statusText;
        private TextView remarkText;
        private RecyclerView imageList;

        public TaskDetailViewHolder(View itemView) {
            super(itemView);
            employeeText = (TextView) itemView.findViewById(R.id.task_detail_emp);
            dateText = (TextView) itemView.findViewById(R.id.task_detail_date);
            statusText = (TextView) itemView.findViewById(R.id.task_detail_stat);
            remarkText = (TextView) itemView.findViewById(R.id.task_detail_remark);
            imageList = (RecyclerView) itemView.findViewById(R.id.image_grid_list);
            // The three-column layout and the 8dp spacing are set once per holder in the
            // constructor, since adding the decoration on every bind would stack the gaps.
            imageList.setLayoutManager(new MyGridLayoutManager(context, 3));
            com.jude.easyrecyclerview.decoration.SpaceDecoration itemDecoration = new com.jude.easyrecyclerview.decoration.SpaceDecoration(DensityUtil.dp2px(context, 8.0F));
            itemDecoration.setPaddingEdgeSide(false);
            itemDecoration.setPaddingStart(false);
            imageList.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskDetailViewHolder viewHolder = (TaskDetailViewHolder) holder;
        QTaskDetailRelation detailRelation = relations.get(position);
        final List<QTaskFile> files = detailRelation.getFiles();
        EmpData emp = detailRelation.getEmployee();
        QTaskDetail taskDetail = detailRelation.getTaskDetail();
        // A missing employee leaves the name empty rather than keeping the text of a recycled row.
        String empName = "";
        if (emp != null) {
            empName = emp.getEmpCnName();
        }
        viewHolder.employeeText.setText(empName);
        if (!TextUtils.isEmpty(taskDetail.getTskdCompleteTime())) {
            // The completion time string is parsed by the Date(String) constructor and then shown
            // with the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone.
            Date date = new Date(taskDetail.getTskdCompleteTime());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            viewHolder.dateText.setText(format.format(date));
        } else {
            viewHolder.dateText.setText("");
        }
        // tskdComplete equal to 1 appends 已处理, and any other value appends 待处理. For example, state
        // S with complete 0 gives "S(待处理)".
        viewHolder.statusText.setText(taskDetail.getTskdState() + "(" + (taskDetail.getTskdComplete() == 1 ? "已处理" : "待处理") + ")");
        if (!TextUtils.isEmpty(taskDetail.getTskdRemark())) {
            // Visibility is set in both branches, so a recycled row never keeps another record's
            // remark or hidden state.
            viewHolder.remarkText.setVisibility(View.VISIBLE);
            viewHolder.remarkText.setText(taskDetail.getTskdRemark());
        } else {
            viewHolder.remarkText.setVisibility(View.GONE);
        }
        if (files != null && files.size() > 0) {
            // The file records are reduced to a plain address list, which both the grid and the
            // viewer intent use.
            final ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < files.size(); i++) {
                urls.add(files.get(i).getUrl());
            }
            viewHolder.imageList.setVisibility(View.VISIBLE);
            // With the add cell off, the grid shows exactly the attached images and no extra cell.
            final ImageGridAdapter2 adapter = new ImageGridAdapter2(context, urls);
            adapter.setShowAddButton(false);
            viewHolder.imageList.setAdapter(adapter);
            adapter.setListener(new ImageGridAdapter2.OnImageActionListener() {
                @Override
                public void onItemClick(int position) {
                    // The viewer gets the full list under imgPaths, the tapped index under
                    // position and canEdit set to false. The position here is the image index
                    // inside the grid, not the row position.
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    intent.putStringArrayListExtra("imgPaths", urls);
                    intent.putExtra("position", position);
                    intent.putExtra("canEdit", false);
                    context.startActivity(intent);
                }

                @Override
                public void onAddClick() {

                }
            });
        } else {
            // Rows without files hide the grid, so a recycled row does not keep showing another
            // record's images.
            viewHolder.imageList.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount() {
        return relations.size();
    }
}
