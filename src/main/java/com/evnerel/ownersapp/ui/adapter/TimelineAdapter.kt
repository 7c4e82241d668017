/*
 * Displays ReportRecordDetailData entries as a RecyclerView timeline whose first row is
 * highlighted. Each row gets a view type from its position. onCreateViewHolder inflates
 * item_bill_timeline and sets up the TimelineView line for that type. onBindViewHolder fills in
 * the status, formatted time, employee name and remark, then picks the marker and line colours
 * from the row's index. Only row 0 gets the active marker, and active colour runs along the line
 * from row 0 to row 1.
 */
package com.evnerel.ownersapp.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.vipulasri.timelineview.TimelineView
import com.kaiyun.ownersapp.R
import com.evnerel.ownersapp.data.ReportRecordDetailData
import com.evnerel.ownersapp.util.MarkerFactory
import com.evnerel.ownersapp.util.TimeUtil

class TimelineAdapter(private val mFeedList: List<ReportRecordDetailData>) : RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>() {

    /**
     * Created lazily from the first parent's context and reused for every later holder.
     */
    private lateinit var mLayoutInflater: LayoutInflater

    // Sets the timeline marker to the given drawable tinted with the given color.
    private fun applyMarker(holder: TimelineViewHolder, markerResId: Int, colorResId: Int) {
        holder.getTimeline()?.marker = MarkerFactory.createMarker(holder.itemView.context, markerResId, ContextCompat.getColor(holder.itemView.context, colorResId))
    }

    override fun getItemCount(): Int {
        return mFeedList.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with four items, rows 0, 1, 2 and 3 get the start, normal, normal and end
        // types; one item gets the single-item type.
        return TimelineView.getTimeLineViewType(position, itemCount)
    }

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        val timeLineModel: ReportRecordDetailData = mFeedList[position]
        holder.getTxtState()?.text = timeLineModel.status
        val createTime: String? = timeLineModel.createTime
        // createTime must be a decimal string of a number; toLong throws NumberFormatException
        // otherwise. When it is null, the time view is left untouched.
        if (createTime != null) {
            holder.getTxtTime()?.text = TimeUtil.formatTimestamp(createTime.toLong())
        }

        // Visibility is set in both branches so that a recycled holder does not show a previous
        // row's name or remark.
        if (TextUtils.isEmpty(timeLineModel.employeeName)) {
            holder.getTxtName()?.visibility = View.GONE
        } else {
            holder.getTxtName()?.visibility = View.VISIBLE
            holder.getTxtName()?.text = timeLineModel.employeeName
        }
        if (TextUtils.isEmpty(timeLineModel.remark)) {
            holder.getTxtRemark()?.visibility = View.GONE
        } else {
            holder.getTxtRemark()?.visibility = View.VISIBLE
            holder.getTxtRemark()?.text = timeLineModel.remark
        }
        // The first matching branch wins, so with two items row 1 is handled here and never
        // reaches the last-row branch below.
        if (position == 0) {
            applyMarker(holder, R.drawable.marker, R.color.marker_active)
            holder.getTimeline()?.setEndLineColor(ContextCompat.getColor(holder.itemView.context, R.color.marker_active), TimelineView.LineType.START)
        } else if (position == 1) {
            applyMarker(holder, R.drawable.marker_inactive, R.color.marker_inactive)
            // Traced with itemCount 2: row 0 gets the active marker and an active line below it,
            // and row 1 gets the inactive marker with an active line above it, so the whole
            // connecting line is active.
            if (itemCount == 2) {
                holder.getTimeline()?.setStartLineColor(ContextCompat.getColor(holder.itemView.context, R.color.marker_active), TimelineView.LineType.END)
            } else {
                // With three or more items, row 1's line is active above and inactive below,
                // marking where the progress stops.
                holder.getTimeline()?.setEndLineColor(ContextCompat.getColor(holder.itemView.context, R.color.marker_inactive), TimelineView.LineType.NORMAL)
                holder.getTimeline()?.setStartLineColor(ContextCompat.getColor(holder.itemView.context, R.color.marker_active), TimelineView.LineType.NORMAL)
            }
        } else if (position == itemCount - 1) {
            applyMarker(holder, R.drawable.marker_inactive, R.color.marker_inactive)
            holder.getTimeline()?.setEndLineColor(ContextCompat.getColor(holder.itemView.context, R.color.marker_inactive), TimelineView.LineType.END)
            holder.getTimeline()?.setStartLineColor(ContextCompat.getColor(holder.itemView.context, R.color.marker_inactive), TimelineView.LineType.END)
        } else {
            // Every middle row from index 2 onward is fully inactive.
            applyMarker(holder, R.drawable.marker_inactive, R.color.marker_inactive)
            holder.getTimeline()?.setEndLineColor(ContextCompat.getColor(holder.itemView.context, R.color.marker_inactive), TimelineView.LineType.NORMAL)
            holder.getTimeline()?.setStartLineColor(ContextCompat.getColor(holder.itemView.context, R.color.marker_inactive), TimelineView.LineType.NORMAL)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
        if (!::mLayoutInflater.isInitialized) {
            mLayoutInflater = LayoutInflater.from(parent.context)
        }
        return TimelineViewHolder(mLayoutInflater.inflate(R.layout.item_bill_timeline, parent, false), viewType)
    }

    /**
     * Keeps the views that binding writes to, plus the TimelineView used for markers and line
     * colours.
     */
    inner class TimelineViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        private var txtState: TextView? = null
        private var txtTime: TextView? = null
        private var txtName: TextView? = null
        private var txtRemark: TextView? = null
        private var timeline: TimelineView? = null


        /**
         * Views are found once here and reused on every bind; initLine applies the line shape for
         * this holder's view type.
         */
        init {
            this.txtState = itemView.findViewById(R.id.txt_state)
            this.txtTime = itemView.findViewById(R.id.txt_time)
            this.txtName = itemView.findViewById(R.id.txt_name)
            val mPhone: TextView? = itemView.findViewById(R.id.txt_phone)
            this.txtRemark = itemView.findViewById(R.id.txt_remark)
            this.timeline = itemView.findViewById(R.id.timeline)
            timeline?.initLine(viewType)
        }

        fun getTxtName(): TextView? {
            return txtName
        }

        fun getTxtState(): TextView? {
            return txtState
        }

        fun getTxtRemark(): TextView? {
            return txtRemark
        }

        fun getTxtTime(): TextView? {
            return txtTime
        }

        fun getTimeline(): TimelineView? {
            return timeline
        }
    }
}
