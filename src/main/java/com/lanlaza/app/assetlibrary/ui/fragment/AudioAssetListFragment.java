/*
 * Lists audio assets in a single column with no horizontal padding and no item decoration, passing
 * the activity's shared audio player wrapper to its adapter. Playback is paused whenever the
 * fragment pauses.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.AudioAssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseAssetListAdapter;

import java.util.List;

public class AudioAssetListFragment extends ThemeAssetListFragment {
    private static final String TAG = "AudioAssetListFragment";

    @Override
    protected BaseAssetListAdapter createAdapter(List<CategoryItem> categoryItemList) {
        // The adapter shares the player owned by the activity, so this fragment neither creates
        // nor releases it; ITrackingEvent.From.LIST marks events from this list.
        return new AudioAssetListAdapter(
                getAssetViewModel(),
                getBaseActivity().getAudioPlayerWrapper(),
                categoryItemList,
                ITrackingEvent.From.LIST);
    }

    @Override
    public void onPause() {
        super.onPause();
        getBaseActivity().getAudioPlayerWrapper().pause();
    }
    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getHorizontalPadding() {
        return 0;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected UISet getUiSet() {
        return UISet.Audio;
    }
}
