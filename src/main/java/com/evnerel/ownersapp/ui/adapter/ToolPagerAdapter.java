/*
 * Pages through a fixed list of prepared views, each holding a tools_list RecyclerView, and fills
 * each page with its slice of the tools as a four-column grid. setTools stores the tool list and
 * calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager then
 * rebuilds its pages, and instantiateItem creates a fresh ToolAdapter for each page with that
 * page's slice. Taps from every page's ToolAdapter come back through onToolClick and are forwarded
 * to the OnToolSelectedListener.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.ToolActivityBean;
import com.evnerel.ownersapp.widget.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ToolPagerAdapter extends PagerAdapter implements ToolAdapter.OnToolClickListener {
    private Context context;
    private List<View> views;
    private OnToolSelectedListener listener;
    private List<ToolActivityBean> tools;

    public ToolPagerAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the container but stays in views, so instantiateItem can add
        // the same view again later.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page views come from the list rather than being inflated, so the page count is the
        // number of views passed in. Each instantiation replaces the page's layout manager and
        // adapter.
        View view = views.get(position);
        RecyclerView toolsList = (RecyclerView) view.findViewById(R.id.tools_list);
        toolsList.setLayoutManager(new MyGridLayoutManager(context, 4));
        final ToolAdapter adapter = new ToolAdapter(context);
        toolsList.setAdapter(adapter);
        adapter.addAll(filterToolsByPage(position));
        adapter.setListener(this);
        adapter.notifyDataSetChanged();
        container.addView(view);
        return view;
    }

    // Pages already shown are made again on notifyDataSetChanged, so tools set later reach them.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check matches a
        // page to its key.
        return view == object;
    }

    // each page shows four tools: page 0 -> 0..3, page 1 -> 4..7, page 2 -> 8..11, page 3 -> 12..15
    private List<ToolActivityBean> filterToolsByPage(int page) {
        List<ToolActivityBean> tempTools = new ArrayList<>();
        // Before setTools is called, every page gets an empty list.
        if (tools == null) return tempTools;
        for (int i = 0; i < tools.size(); i++) {
            // Only pages 0 to 3 receive tools, so tools after index 15 are never shown and any
            // page from 4 on stays empty. For 10 tools, page 2 gets indices 8 and 9.
            if ((page == 0 && i < 4)
                    || (page == 1 && i > 3 && i < 8)
                    || (page == 2 && i > 7 && i < 12)
                    || (page == 3 && i > 11 && i < 16)) {
                tempTools.add(tools.get(i));
            }
        }
        return tempTools;
    }

    @Override
    public void onToolClick(ToolActivityBean bean) {
        if (listener != null) {
            listener.onToolSelected(bean);
        }
    }

    public void setTools(List<ToolActivityBean> tools) {
        // The list is stored by reference, so later edits to the caller's list are seen only when
        // a page is next instantiated.
        this.tools = tools;
        notifyDataSetChanged();
    }

    public void setListener(OnToolSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnToolSelectedListener {
        void onToolSelected(ToolActivityBean tool);
    }
}
