/*
 * Maps RecyclerView adapter positions onto a data list by reserving position 0 for a header and
 * the last position for a footer whenever the subclass reports them. getItemViewType decides the
 * row kind, and onCreateViewHolder and onBindViewHolder send each kind to its own create or bind
 * hook; only item rows have their position shifted by the header count. One SparseBooleanArray
 * keyed by data position holds the selection state for select, toggle, getSelections and the
 * save/restore pair, which store the selected keys as an int array in a Bundle. setData leaves
 * those keys as they are; only clear and clearSelections empty them.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a typed data list with an optional header row before the items and an
 * optional footer row after them, plus per-item selection. Item positions given to subclasses,
 * getItem, select and the click listener are data positions (adapter position minus the header).
 * Subclasses use one of two families of hook names (createItemHolder / onBindItemHolder or
 * createItemViewHolder / bindItemViewHolder); the second family defaults to the first.
 */
public abstract class BaseHeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseAdapterImpl<T> {

    /**
     * Bundle key written by onSaveInstance and read by onRestoreInstance; both must use the same
     * string for selections to come back.
     */
    private static final String KEY_SELECTIONS = "BaseHeaderFooterAdapter.selections";

    private static final int TYPE_ITEM = 0;
    /**
     * onCreateViewHolder and onBindViewHolder compare view types with these constants, so no item
     * row may report 152 or 153.
     */
    private static final int TYPE_HEADER = 152;
    /**
     * Grid layouts span this view type over the whole row.
     */
    public static final int TYPE_FOOTER = 153;

    public interface OnItemClickListener<T> {
        void onItemClick(RecyclerView.ViewHolder holder, int position, T item);

        boolean onItemLongClick(RecyclerView.ViewHolder holder, int position, T item);
    }

    /**
     * Not final because setData replaces it. It is never null-checked, so a null list makes
     * getItemCount throw.
     */
    private List<T> mDataList;
    /**
     * Holds only true entries, because select deletes a key instead of storing false, so size() is
     * the number of selected positions.
     */
    private final SparseBooleanArray mSelections = new SparseBooleanArray();
    private OnItemClickListener<T> mOnItemClickListener;

    /**
     * The list is kept by reference, so getData() changes it in place.
     */
    public BaseHeaderFooterAdapter(List<T> dataList) {
        mDataList = dataList;
    }

    /**
     * getItemCount and getItemViewType ask this on every call, so a change in the answer needs a
     * notify call before RecyclerView queries again.
     */
    protected abstract boolean hasHeader();

    protected abstract boolean hasFooter();

    /**
     * Forwards to the other hook name, so a subclass may override either one; overriding this one
     * means createHeaderHolder is no longer called.
     */
    protected RecyclerView.ViewHolder createHeaderViewHolder(Context context, int viewType) {
        return createHeaderHolder(context, viewType);
    }

    protected RecyclerView.ViewHolder createFooterViewHolder(Context context, int viewType) {
        return createFooterHolder(context, viewType);
    }

    protected RecyclerView.ViewHolder createItemViewHolder(Context context, int viewType) {
        return createItemHolder(context, viewType);
    }

    /**
     * Returns null by default, and RecyclerView fails on a null holder, so a subclass that reports
     * a header must override one of the header create hooks; the same holds for the footer and
     * item hooks below.
     */
    protected RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType) {
        return null;
    }

    protected RecyclerView.ViewHolder createFooterHolder(Context context, int viewType) {
        return null;
    }

    protected RecyclerView.ViewHolder createItemHolder(Context context, int viewType) {
        return null;
    }

    /**
     * Gets the raw adapter position, which is 0 for a header.
     */
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHeaderHolder(holder, position);
    }

    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindFooterHolder(holder, position);
    }

    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    protected void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position) {
    }

    protected void onBindFooterHolder(RecyclerView.ViewHolder holder, int position) {
    }

    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
    }

    private int headerCount() {
        return hasHeader() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so with an empty list and both rows the count is 1 + 0 + 1
        // = 2: position 0 is the header and position 1 the footer.
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        // With a header, 3 items and a footer the count is 5, so position 4 is the footer and
        // positions 1 to 3 are items.
        if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_HEADER) {
            return createHeaderViewHolder(context, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return createFooterViewHolder(context, viewType);
        }
        return createItemViewHolder(context, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is derived again from the position, so it always agrees with what
        // getItemViewType reported for that slot.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            bindHeaderViewHolder(holder, position);
        } else if (viewType == TYPE_FOOTER) {
            bindFooterViewHolder(holder, position);
        } else {
            // With a header, adapter position 3 reaches the subclass as data position 2.
            bindItemViewHolder(holder, position - headerCount());
        }
    }

    /**
     * Counts the header and footer rows as well as the items.
     */
    @Override
    public int getItemCount() {
        return headerCount() + mDataList.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public void setData(List<T> dataList) {
        mDataList = dataList;
        // Full refresh, since the new list may differ in size and content.
        notifyDataSetChanged();
    }

    @Override
    public List<T> getData() {
        return mDataList;
    }

    @Override
    public void clear() {
        // Empties the caller's own list, since it is held by reference; a list that does not
        // support clear throws here.
        mDataList.clear();
        mSelections.clear();
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        // Takes a data position with no header shift; an index outside the list throws from
        // List.get.
        return mDataList.get(position);
    }

    /**
     * Records the state only; the caller refreshes the rows.
     */
    @Override
    public void select(int position, boolean isSelect) {
        if (isSelect) {
            mSelections.put(position, true);
        } else {
            // Deleting rather than storing false keeps onSaveInstance from saving unselected
            // positions.
            mSelections.delete(position);
        }
    }

    @Override
    public boolean isSelect(int position) {
        return mSelections.get(position, false);
    }

    @Override
    public void toggle(int position) {
        select(position, !isSelect(position));
        // Unlike select, this refreshes the row, turning the data position into an adapter
        // position by adding the header count.
        notifyItemChanged(position + headerCount());
    }

    /**
     * The selected items in data order; selected positions past the data are left out.
     */
    @Override
    public List<T> getSelections() {
        List<T> selections = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            if (isSelect(i)) {
                selections.add(mDataList.get(i));
            }
        }
        return selections;
    }

    @Override
    public void clearSelections() {
        mSelections.clear();
        // Full refresh, because any visible row may have been selected.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Does nothing while no listener is set, and the position is passed on unchanged.
     */
    protected void performItemClick(RecyclerView.ViewHolder holder, int position, T item) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(holder, position, item);
        }
    }

    public void onSaveInstance(Bundle outState) {
        int[] positions = new int[mSelections.size()];
        for (int i = 0; i < positions.length; i++) {
            // SparseBooleanArray keeps its keys sorted, so positions are saved in ascending order.
            positions[i] = mSelections.keyAt(i);
        }
        outState.putIntArray(KEY_SELECTIONS, positions);
    }

    public void onRestoreInstance(Bundle savedInstanceState) {
        int[] positions = savedInstanceState.getIntArray(KEY_SELECTIONS);
        // A Bundle without the key leaves the current selections as they are.
        if (positions != null) {
            // Restoring replaces the current selections instead of merging with them.
            mSelections.clear();
            for (int position : positions) {
                mSelections.put(position, true);
            }
            notifyDataSetChanged();
        }
    }
}
