/*
 * Shows a fixed list of already-purchased assets handed in through the arguments instead of
 * fetching them page by page. makeArguments stores that list beside the usual theme-list arguments
 * and takes the category from the first asset. requestAssetList wraps the list in an
 * AssetListEntry and returns a task whose result is already sent. The list uses the
 * purchased-items adapter in one or two columns and keeps the given order, since sorting does
 * nothing.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanlaza.app.assetlibrary.model.AssetListEntry;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseAssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.PurchasedAssetListAdapter;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.general.task.ResultTask;

import java.util.ArrayList;
import java.util.List;

public class PurchasedAssetListFragment extends ThemeAssetListFragment {
    private static final String TAG = "PurchasedAssetList";
    private static final String KEY_ASSET_LIST = "asset_list";

    /**
     * Only getAssetList carries data, read from the arguments when the object is constructed; page
     * id, counts and totals all report 0 and isNewPage is false.
     */
    private final class PurchasedAssetList implements AssetListEntry {

        private ArrayList<StoreAssetInfo> list;


        public PurchasedAssetList(){
            list = PurchasedAssetListFragment.this.getArguments().getParcelableArrayList(KEY_ASSET_LIST);
        }

        @Override
        public int getPageId() {
            return 0;
        }

        @Override
        public boolean isNewPage() {
            return false;
        }

        @Override
        public int getTotalCount() {
            return 0;
        }

        @Override
        public int getAssetCount() {
            return 0;
        }

        @Override
        public int getPageCount() {
            return 0;
        }

        @Override
        public List<StoreAssetInfo> getAssetList() {
            return list;
        }
    }

    @Override
    protected ResultTask<AssetListEntry> requestAssetList(boolean clearData) {
        // The result is sent before the task is returned, and clearData has no effect.
        ResultTask<AssetListEntry> assetListTask = new ResultTask<>();
        assetListTask.sendResult(new PurchasedAssetList());
        return assetListTask;
    }

    @Override
    protected ResultTask<AssetListEntry> requestNextPage(boolean clearData) {
        // Returns no task, since requestAssetList already delivers the whole list.
        return null;
    }

    public static Bundle makeArguments(Context context,ArrayList<StoreAssetInfo> assetInfo) {
        StoreCategoryInfo categoryInfo = null;


        // A null or empty list leaves the category null, and that null is passed on to the
        // theme-list arguments.
        if(assetInfo != null && !assetInfo.isEmpty()) {
            categoryInfo = assetInfo.get(0).getCategoryInfo();
        }

        Bundle bundle = ThemeAssetListFragment.makeArguments(context, categoryInfo, null);
        bundle.putParcelableArrayList(KEY_ASSET_LIST,assetInfo);

        return bundle;
    }

    @Override
    public String getTabTitle(Context context) {

        // Builds a fresh wrapper, so the title is read from the current arguments on each call.
        // The localized name of the first asset's category is used, then its alias; an empty list
        // falls back to the superclass title.
        PurchasedAssetList assetList = new PurchasedAssetList();
        String name ;

        if (assetList != null && assetList.getAssetList() != null
                && assetList.getAssetList().size() > 0) {
            name =  assetList.getAssetList().get(0).getCategoryInfo().getCategoryName().get(CommonUtils.getLanguage(context));

            if(TextUtils.isEmpty(name)) {
                name = assetList.getAssetList().get(0).getCategoryInfo().getCategoryAliasName();
            }

        } else {
            name = super.getTabTitle(context);
        }
        return name;

    }

    @Override
    protected BaseAssetListAdapter createAdapter(List<CategoryItem> assetList) {
        return new PurchasedAssetListAdapter(getAssetViewModel(),assetList, ITrackingEvent.From.LIST );
    }

    @Override
    protected int getSpanCount() {
        // Two columns in landscape and one in portrait; on API 24 and above, where
        // isInMultiWindowMode exists, multi-window mode forces one column.
        int count = isLandscape()? 2 : 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(getActivity() != null && getActivity().isInMultiWindowMode()) {
                Log.i(TAG, "getSpanCount IN MULTIWINDOW MODE ");
                count = 1;
            }
        }
        return count;
    }

    /**
     * Left empty, so assets keep the order they had in the arguments.
     */
    @Override
    protected void sortAssets(List<CategoryItem> assets) {

    }
}
