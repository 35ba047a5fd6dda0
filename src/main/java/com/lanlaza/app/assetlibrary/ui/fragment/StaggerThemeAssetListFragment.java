/*
 * Theme list laid out as a vertical staggered grid. The layout manager is created lazily with the
 * span count from getSpanCount and then kept. On each orientation change that same instance gets a
 * new span count and scrolls back to the item that was last visible in the first column. Data
 * loads when the service binding succeeds and no adapter exists yet. Appended pages are added to
 * the adapter's data and announced item by item.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseAssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.StaggerThemeAssetListAdapter;

import java.util.List;

/**
 * The Fragment of Theme List
 */
public class StaggerThemeAssetListFragment extends ThemeAssetListFragment {
    private static final String TAG = "StaggerThemeAssetList";


    /**
     * Created on the first getLayoutManager call; while it is null, onScreenOrientation skips the
     * resize and only calls the superclass.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;


    @Override
    public void onScreenOrientation(boolean isLandscape) {

        if(getRecyclerView()!=null && staggeredGridLayoutManager != null ) {
            // Passing null lets the manager allocate the array, with one entry per span; only the
            // first span's last visible position is kept, or 0 when the array is empty.
            int[] lasts = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            int last = 0;
            if(lasts.length>0) {
                last = lasts[0];
            }

            // On API 24 and above, multi-window mode fixes the grid at two columns; otherwise the
            // span count follows getSpanCount.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(getActivity() != null && getActivity().isInMultiWindowMode()) {
                    staggeredGridLayoutManager.setSpanCount(2);
                }else{
                    staggeredGridLayoutManager.setSpanCount(getSpanCount());
                }
            } else {
                staggeredGridLayoutManager.setSpanCount(getSpanCount());
            }

            // Brings back the item that was in view before the column count changed.
            staggeredGridLayoutManager.scrollToPosition(last);

        }

        super.onScreenOrientation(isLandscape);
    }

    @Override
    protected void onBindResult(boolean isBind) {
        // Loads only once: after the service is bound and while no adapter exists yet.
        if(isBind && getAdapter() == null )
            loadAssetListData(true, false);
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if(staggeredGridLayoutManager== null){
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        }

        return staggeredGridLayoutManager;
    }




    @Override
    protected BaseAssetListAdapter createAdapter(List<CategoryItem> assetList) {
        return new StaggerThemeAssetListAdapter(getAssetViewModel(),assetList, ITrackingEvent.From.LIST);
    }

    @Override
    protected void appendAssets(List<CategoryItem> assets) {
        // notify each inserted item on its own; failures are ignored
        int pastLength = getAdapter().getData().size();
        getAdapter().getData().addAll(assets);
        // pastLength is taken before addAll, so the loop covers only the new positions: with 20
        // items and 10 appended, it notifies positions 20 through 29.
        for(int i = pastLength ; i < getAdapter().getData().size() ; i++){
            try {
                getAdapter().notifyItemInserted(i);
            }catch (Exception e){

            }
        }
    }
}
