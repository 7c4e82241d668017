/*
 * Displays a list of ReportRecordDetailData entries as a vertical timeline in a RecyclerView.
 * getItemViewType classifies each row by where it sits in the list. onCreateViewHolder inflates
 * item_bill_timeline and passes that type to the holder, whose TimelineView draws its line ends to
 * match. onBindViewHolder then fills in the status, process state, mobile and remark, hiding each
 * optional field that is empty.
 */
package com.evnerel.ownersapp.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.vipulasri.timelineview.TimelineView
import com.kaiyun.ownersapp.R
import com.evnerel.ownersapp.data.ReportRecordDetailData

/**
 * The list is read on every count and bind, so changes to its contents must be followed by the
 * matching RecyclerView notify call.
 */
class ReportRecordTimelineAdapter(private val mFeedList: List<ReportRecordDetailData>) : RecyclerView.Adapter<ReportRecordTimelineAdapter.ReportRecordViewHolder>() {

    /**
     * Created from the first parent's context on the first onCreateViewHolder call, then reused
     * for every later row.
     */
    private lateinit var mLayoutInflater: LayoutInflater

    override fun getItemCount(): Int {
        return mFeedList.size
    }

    /**
     * Uses the library's position classification; for example, with three items rows 0, 1 and 2
     * get the start, normal and end types, and a single item gets its own type. Holders are
     * therefore only recycled between rows of the same class.
     */
    override fun getItemViewType(position: Int): Int {
        return TimelineView.getTimeLineViewType(position, itemCount)
    }

    override fun onBindViewHolder(holder: ReportRecordViewHolder, position: Int) {
        val timeLineModel: ReportRecordDetailData = mFeedList[position]
        holder.getTxtState()?.text = timeLineModel.status
        // TextUtils.isEmpty is true for both null and "". Visibility is set in both branches
        // because holders are recycled, so a row without a value must hide text left over from an
        // earlier row.
        if (TextUtils.isEmpty(timeLineModel.processState)) {
            holder.getTxtName()?.visibility = View.GONE
        } else {
            holder.getTxtName()?.visibility = View.VISIBLE
            holder.getTxtName()?.text = timeLineModel.processState
        }
        if (TextUtils.isEmpty(timeLineModel.mobile)) {
            holder.getTxtPhone()?.visibility = View.GONE
        } else {
            holder.getTxtPhone()?.visibility = View.VISIBLE
            holder.getTxtPhone()?.text = timeLineModel.mobile
        }
        if (TextUtils.isEmpty(timeLineModel.remark)) {
            holder.getTxtRemark()?.visibility = View.GONE
        } else {
            holder.getTxtRemark()?.visibility = View.VISIBLE
            holder.getTxtRemark()?.text = timeLineModel.remark
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportRecordViewHolder {
        if (!::mLayoutInflater.isInitialized) {
            mLayoutInflater = LayoutInflater.from(parent.context)
        }
        return ReportRecordViewHolder(mLayoutInflater.inflate(R.layout.item_bill_timeline, parent, false), viewType)
    }

    /**
     * Looks up its views once at creation; viewType fixes how the timeline line is drawn for the
     * holder's whole life.
     */
    inner class ReportRecordViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        private var txtState: TextView? = null
        private var txtName: TextView? = null
        private var txtPhone: TextView? = null
        private var txtRemark: TextView? = null
        private var timeline: TimelineView? = null


        init {
            this.txtState = itemView.findViewById(R.id.txt_state)
            val mDate: TextView? = itemView.findViewById(R.id.txt_time)
            this.txtName = itemView.findViewById(R.id.txt_name)
            this.txtPhone = itemView.findViewById(R.id.txt_phone)
            this.txtRemark = itemView.findViewById(R.id.txt_remark)
            this.timeline = itemView.findViewById(R.id.timeline)
            timeline?.initLine(viewType)
        }

        fun getTxtState(): TextView? {
            return txtState
        }

        fun getTxtName(): TextView? {
            return txtName
        }

        fun getTxtPhone(): TextView? {
            return txtPhone
        }

        fun getTxtRemark(): TextView? {
            return txtRemark
        }
    }
}
