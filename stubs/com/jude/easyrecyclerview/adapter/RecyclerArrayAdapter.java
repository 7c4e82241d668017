// Stand-in for EasyRecyclerView 4.0.6 RecyclerArrayAdapter (com.jude:easyrecyclerview), on androidx:
// an item list with header rows, a load-more footer and an item-click listener.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_HEADER = -1000;

    protected List<T> mObjects = new ArrayList<>();
    private final Context mContext;
    private final List<ItemView> headers = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnLoadMoreListener mLoadMoreListener;
    private View mMoreView;
    private View mErrorView;
    private boolean mMoreShown;
    private boolean mLoading;

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public Context getContext() {
        return mContext;
    }

    public void add(T object) {
        if (object != null) mObjects.add(object);
        dataAdded(object == null ? 0 : 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) mObjects.addAll(collection);
        dataAdded(collection == null ? 0 : collection.size());
    }

    /** A non-empty addition shows the more footer again; an empty one ends loading more. */
    private void dataAdded(int count) {
        mLoading = false;
        mMoreShown = mMoreView != null && count > 0;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        mMoreShown = false;
        mLoading = false;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getCount() {
        return mObjects.size();
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public View setMore(int res, OnLoadMoreListener listener) {
        mMoreView = inflate(res);
        mLoadMoreListener = listener;
        return mMoreView;
    }

    public View setError(int res) {
        mErrorView = inflate(res);
        return mErrorView;
    }

    /**
     * Only hides the more footer; the view from setError is never shown. In the library, stopMore
     * shows that error view in the footer, and a click on it resumes loading.
     */
    public void stopMore() {
        mLoading = false;
        if (mMoreShown) {
            mMoreShown = false;
            notifyDataSetChanged();
        }
    }

    private View inflate(int res) {
        return LayoutInflater.from(mContext).inflate(res, new FrameLayout(mContext), false);
    }

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size() + (mMoreShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER - position;
        return position - headers.size() < mObjects.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            if (mMoreView.getParent() != null) ((ViewGroup) mMoreView.getParent()).removeView(mMoreView);
            return new BaseViewHolder(mMoreView);
        }
        if (viewType <= TYPE_HEADER) return new BaseViewHolder(headers.get(TYPE_HEADER - viewType).onCreateView(parent));
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headers.size();
                if (mItemClickListener != null && position >= 0) mItemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type <= TYPE_HEADER) {
            headers.get(position).onBindView(holder.itemView);
        } else if (type == TYPE_FOOTER) {
            if (!mLoading && mLoadMoreListener != null) {
                mLoading = true;
                mLoadMoreListener.onLoadMore();
            }
        } else {
            holder.setData(getItem(position - headers.size()));
        }
    }
}
