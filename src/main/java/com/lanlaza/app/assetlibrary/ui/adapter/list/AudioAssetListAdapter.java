/*
 * Lists audio assets with a header row above them. Every row holder receives the same audio player
 * wrapper and the tracking source given at construction. Replacing the data pauses that shared
 * player.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.assetlibrary.asset.AssetManageDelegate;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.player.AudioPlayerWrapper;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetItemHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.audio.AudioAssetItemHolder;

import java.util.List;

public class AudioAssetListAdapter extends ThemeAssetListAdapter {
    private static final String TAG = "AudioAssetListAdapter";

    private Context mContext;
    private int mPlayPosition = -1;

    private AudioPlayerWrapper mAudioPlayerWrapper;

    public AudioAssetListAdapter(AssetManageDelegate delegate, AudioPlayerWrapper playerWrapper, List<CategoryItem> dataList, ITrackingEvent.From from) {
        super(delegate, dataList, from);

        // The wrapper is dereferenced in setData and handed to every new holder, so a null here
        // fails at the first setData call.
        mAudioPlayerWrapper = playerWrapper;
    }

    @Override
    protected AssetItemHolder createAssetHolder(Context context, int viewType, AssetManageDelegate delegate) {
        return AudioAssetItemHolder.makeHolder(context, delegate, mAudioPlayerWrapper, getFrom());
    }

    @Override
    protected void onBindHeaderHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindHeaderHolder(viewHolder, position);
    }

    /**
     * Turns the header row on; its holder comes from the inherited createHeaderHolder.
     */
    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    public void setData(List<CategoryItem> list) {
        super.setData(list);
        // Pausing comes after the new list is set, which stops playback that may belong to an item
        // no longer in the list.
        mAudioPlayerWrapper.pause();
    }
}
