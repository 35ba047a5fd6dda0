/*
 * Feeds store categories to a Spinner. The closed spinner view and the dropdown rows come from
 * separate layouts, and a tag string tells recycled views of the two kinds apart. Each title comes
 * from a language-keyed name map and falls back to the alias name. Selection is kept only as
 * mSelectedPosition, which highlights one dropdown row. Most of the BaseAdapterImpl selection
 * methods do nothing here.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

import java.util.List;

public class ToolbarSpinnerAdapter extends BaseAdapter implements BaseAdapterImpl<StoreCategoryInfo> {

    private static final String TAG = ToolbarSpinnerAdapter.class.getSimpleName();

    private Context               mContext;
    private List<StoreCategoryInfo> mCategories;
    /**
     * Defaults to 0, so the first dropdown row is highlighted until select is called.
     */
    private int mSelectedPosition;
    public ToolbarSpinnerAdapter(Context context, List<StoreCategoryInfo> list) {
        mContext    = context;
        mCategories = list;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids change when the list is reordered.
        return i;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {

        // A recycled view is reused only when its tag is null or "DROPDOWN". A view tagged as a
        // closed-spinner view is inflated again, because it lacks the dropdown ids.
        if (view == null || view.getTag() != null && !view.getTag().toString().equals("DROPDOWN")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_toolbar_spinner_dropdown, parent, false);
            view.setTag("DROPDOWN");
        }

        TextView tv = (TextView) view.findViewById(R.id.tv_item_toolbar_spinner_dropdown);
        tv.setSelected(mSelectedPosition == position);
        View divider = view.findViewById(R.id.divider_item_toolbar_spinner_dropdown);


        String aliasName = getItem(position).getCategoryAliasName();
        String tvCategoryTitle = "";

        // The name map is keyed by CommonUtils.getLanguage. When the map is missing or has no
        // entry for that key, the alias name is shown.
        if (getItem(position).getCategoryName() != null && getItem(position).getCategoryName().get(CommonUtils.getLanguage(mContext)) != null) {
            tvCategoryTitle = getItem(position).getCategoryName().get(CommonUtils.getLanguage(mContext));
        } else {
            tvCategoryTitle = aliasName;
        }

        // The divider is hidden under the last row only. For example, with 5 categories the row at
        // position 4 has no divider.
        divider.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
        tv.setText(tvCategoryTitle);
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Mirrors the dropdown check: a view tagged "DROPDOWN" is not reused here, because its
        // TextView id differs.
        if (view == null || view.getTag() != null && !view.getTag().toString().equals("NON_DROPDOWN")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_toolbar_spinner, parent, false);
            view.setTag("NON_DROPDOWN");
        }

        TextView tv = (TextView) view.findViewById(R.id.tv_item_toolbar_spinner);

        String aliasName = getItem(position).getCategoryAliasName();
        String tvCategoryTitle = "";

        if (getItem(position).getCategoryName() != null && getItem(position).getCategoryName().get(CommonUtils.getLanguage(mContext)) != null) {
            tvCategoryTitle = getItem(position).getCategoryName().get(CommonUtils.getLanguage(mContext));
        } else {
            tvCategoryTitle = aliasName;
        }

        tv.setText(tvCategoryTitle);
        return view;
    }

    @Override
    public StoreCategoryInfo getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    @Override
    public List<StoreCategoryInfo> getData() {
        return mCategories;
    }

    @Override
    public void setData(List<StoreCategoryInfo> data) {
        // The list reference is stored as given, so later changes to that list show up on the next
        // redraw.
        mCategories = data;
        notifyDataSetChanged();
    }

    @Override
    public void toggle(int position) { }

    @Override
    public boolean isSelect(int position) {
        return false;
    }

    @Override
    public void select(int position, boolean isSelect) {
        // The flag is ignored: any call just moves the highlight to this position, and isSelect
        // still returns false.
        mSelectedPosition = position;
    }

    @Override
    public void clearSelections() { }

    @Override
    public List<StoreCategoryInfo> getSelections() {
        return null;
    }

    @Override
    public void clear() {

        // The list is emptied in place, and it is the same list given to the constructor or
        // setData, so the caller's list is emptied too.
        mCategories.clear();
        notifyDataSetChanged();
    }
}
