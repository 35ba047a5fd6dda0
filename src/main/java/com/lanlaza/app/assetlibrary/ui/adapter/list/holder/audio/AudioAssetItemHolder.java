/*
 * Binds one audio asset row. `setCategoryAssetItem` fills in the thumbnail, shortened title,
 * duration and hot/new tag, and hooks the play button to the shared `AudioPlayerWrapper`. It also
 * subscribes to the player's status stream to switch between the play, pause and loading visuals.
 * The `show*` overrides redraw the download area (action, cancel, progress bar and status label)
 * for whichever install state the base holder asks for. Rows are matched to the player by layout
 * position, and the subscription is cleared on each rebind and in `recycle`, so a reused holder
 * stops reacting for its old item.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.AssetManageDelegate;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.player.AudioPlayerWrapper;
import com.lanlaza.app.assetlibrary.player.AudioStatus;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.activity.BaseAssetActivity;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetItemHolder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class AudioAssetItemHolder extends AssetItemHolder {
    private static final String TAG = "AudioAssetItemHolder";

    public final View layout;

    public final ImageView image;
    public final View imageLayout;
    public final ImageView playOverlay;

    public final View tagLayout;
    public final View tagHot;
    public final View tagNew;

    public final ImageView play;
    public final ProgressBar playProgress;
    /**
     * Shared by many rows; its player id tells which row position last started playback.
     */
    final AudioPlayerWrapper audioPlayerWrapper;

    public final View action;
    public final View cancel;
    public final ProgressBar progressBar;

    public final TextView title;
    public final TextView duration;
    public final TextView status;

    public final View controller;

    /**
     * Holds the status-stream subscription for the item currently bound; it is cleared before each
     * new subscription and on recycle.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Passed to the play tracking event so it records where playback was started.
     */
    ITrackingEvent.From from;
    public AudioAssetItemHolder(final View v, AssetManageDelegate delegate, AudioPlayerWrapper audioPlayerWrapper, ITrackingEvent.From from) {
        super(v, delegate);

        layout = v.findViewById(R.id.layout_audio_item_asset_list_item);

        image = (ImageView) v.findViewById(R.id.iv_audio_item_asset_list_item);
        imageLayout = v.findViewById(R.id.layout_audio_item_asset_item_image);
        playOverlay = (ImageView) v.findViewById(R.id.iv_audio_item_asset_list_item_play_overlay);

        tagLayout = v.findViewById(R.id.layout_audio_item_asset_list_item_tag);
        tagHot = v.findViewById(R.id.tv_audio_item_asset_list_item_tag_hot);
        tagNew = v.findViewById(R.id.tv_audio_item_asset_list_item_tag_new);

        play = (ImageView) v.findViewById(R.id.iv_audio_item_asset_list_item_play_pause);
        playProgress = (ProgressBar) v.findViewById(R.id.pb_audio_item_asset_list_item_play_pause);
        action = v.findViewById(R.id.btn_audio_item_asset_list_item_action);
        cancel = v.findViewById(R.id.btn_audio_item_asset_list_item_cancel);

        progressBar = (ProgressBar) v.findViewById(R.id.pb_audio_item_asset_list_item);

        title = (TextView) v.findViewById(R.id.tv_audio_item_asset_list_item_title);
        duration = (TextView) v.findViewById(R.id.tv_audio_item_asset_list_item_duration);
        status = (TextView) v.findViewById(R.id.tv_audio_item_asset_list_item_status);

        controller = v.findViewById(R.id.layout_audio_item_asset_item_controller);

        this.audioPlayerWrapper = audioPlayerWrapper;
        this.from = from;
        // Applies the orientation-dependent margin and controller width as soon as the views are
        // found, before any item is bound.
        updateLayout();
    }

    @Override
    public void setCategoryAssetItem(final CategoryAssetItem item) {
        super.setCategoryAssetItem(item);
        // Runs again on every bind because a recycled row may have been created under a different
        // screen orientation.
        updateLayout();

        Glide.with(image.getContext())
                .load(item.getImageUrl())
                .placeholder(R.drawable.bg_thumbnail)
                .bitmapTransform(new CenterCrop(itemView.getContext()))
                .into(image);

        // Example: if the limit were 20, a 25-character title becomes its first 20 characters plus
        // "...", for 23 characters shown.
        String title = item.getTitle();
        int maxLength = this.title.getResources().getInteger(R.integer.audio_title_max_length);
        if(title.length()>maxLength){
            title = title.substring(0, maxLength)+"...";
        }
        this.title.setText (title);
        this.duration.setText(item.getAssetInfo().getDuration());

        // The hot tag wins when both flags are set: hot shown and new hidden. New appears only
        // when the item is new and not hot.
        if (item.isHot() || item.isNew()) {
            tagLayout.setVisibility(View.VISIBLE);
            tagHot.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
            if (!item.isHot() && item.isNew()) {
                tagNew.setVisibility(View.VISIBLE);
            } else {
                tagNew.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        // A fresh listener per bind captures this item, so taps always act on the asset currently
        // shown.
        this.play.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The wrapper's player id is the position passed to `play`. A match means this row
                // owns the current playback, so the tap toggles pause and resume instead of
                // starting over.
                if(audioPlayerWrapper.getPlayerId()==getLayoutPosition()){
                    if(audioPlayerWrapper.isPlay()==true){
                        audioPlayerWrapper.pause();
                    }else{
                        play(item.getAssetInfo());
                    }
                }else{
                    // The play event is tracked only when playback starts for a row that does not
                    // already own the player. Resuming after a pause does not send it again.
                    if (view.getContext() instanceof BaseAssetActivity) {
                        BaseAssetActivity activity = (BaseAssetActivity) view.getContext();
                        activity.getTrackingEvent().sendPlayBGM(item.getAssetInfo(), from);
                    }
                    play(item.getAssetInfo());
                }
            }
        });

        // Resets the controls to the idle play state before the status stream reports anything,
        // clearing visuals left over from the holder's previous item. The play button stays
        // invisible but keeps its space when the asset has no playable URL.
        this.playProgress.setVisibility(View.GONE);
        this.play.setVisibility(TextUtils.isEmpty(getUrl(item.getAssetInfo()))?View.INVISIBLE:View.VISIBLE);
        this.play.setImageResource(R.drawable.btn_bgm_play);
        this.playOverlay.setVisibility(View.GONE);

        // Drops the previous item's subscription first; otherwise an old listener would keep
        // changing these views for the item they showed before.
        this.compositeDisposable.clear();
        this.compositeDisposable.add(audioPlayerWrapper.getAudioStatusObservable().subscribe(new Consumer() {

            @Override
            public void accept(Object o) throws Exception {

                AudioStatus audioStatus = (AudioStatus) o;

                boolean isSourcePlaying = false;
                // Both the row position and the asset URL (compared ignoring case) must match the
                // reported player id and URI. A row now showing a different asset at the same
                // position is then not treated as playing.
                if(audioStatus.playerId == getLayoutPosition() && getUrl(item.getAssetInfo()) != null &&
                        getUrl(item.getAssetInfo()).equalsIgnoreCase(audioStatus.uri.toString())){
                    isSourcePlaying = true;
                }

                switch (audioStatus.status){
                    // Playing and loading updates apply only to the matching row, so other rows
                    // keep their idle look.
                    case PLAYING:
                        if(isSourcePlaying) {
                            play.setVisibility(TextUtils.isEmpty(getUrl(item.getAssetInfo())) ? View.INVISIBLE : View.VISIBLE);
                            playOverlay.setVisibility(View.VISIBLE);
                            play.setImageResource(R.drawable.btn_bgm_pause);
                            playProgress.setVisibility(View.GONE);
                        }
                        break;
                    case LOADING:
                        if(isSourcePlaying) {
                            play.setVisibility(View.INVISIBLE);
                            playProgress.setVisibility(View.VISIBLE);
                        }
                        break;
                    // These states reset the row whether or not it matches, so any pause,
                    // completion or error returns every subscribed row to the play icon.
                    case PAUSE:
                    case COMPLETED:
                    case ERROR:
                        play.setVisibility(TextUtils.isEmpty(getUrl(item.getAssetInfo())) ? View.INVISIBLE : View.VISIBLE);
                        playOverlay.setVisibility(View.GONE);
                        play.setImageResource(R.drawable.btn_bgm_play);
                        playProgress.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    @Override
    public void recycle() {
        super.recycle();
        // Stops status updates once the holder leaves its item, after the base class has done its
        // own cleanup.
        this.compositeDisposable.clear();
    }

    /**
     * A null asset starts nothing. Otherwise the row position becomes the player id, which
     * `onClick` and the status handler later compare against.
     */
    final void play(StoreAssetInfo item){
        if(item!=null) {
            audioPlayerWrapper.play(getLayoutPosition(), getUrl(item));
        }
    }

    @Override
    public View getLayout() {
        return layout;
    }

    @Override
    public View getActionButton() {
        return action;
    }

    @Override
    public View getCancelButton() {
        return cancel;
    }

    @Override
    public void showNormal() {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.action.setVisibility(View.VISIBLE);
        this.action.setAlpha(1);
        this.action.setEnabled(true);
        this.action.setBackgroundResource(R.drawable.btn_bgm_download);
        this.cancel.setVisibility(View.GONE);
        this.cancel.setEnabled(true);

        this.status.setVisibility(View.VISIBLE);
        this.status.setTextColor(getContext().getResources().getColor(R.color.mainColor));
        this.status.setBackgroundResource(R.drawable.selector_rect_rounded_stroke);
        this.status.setText(R.string.free);
        this.status.setEnabled(true);
    }

    @Override
    public void showInstalledStatus() {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.action.setVisibility(View.VISIBLE);
        this.action.setAlpha(1);
        this.action.setBackgroundResource(R.drawable.btn_bgm_installed);
        this.action.setEnabled(false);
        this.cancel.setVisibility(View.GONE);

        this.status.setVisibility(View.VISIBLE);
        this.status.setEnabled(false);
        this.status.setText(R.string.installed);
    }

    @Override
    public void showPaid(CategoryAssetItem item) {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.cancel.setVisibility(View.GONE);
        this.cancel.setEnabled(true);
        this.action.setVisibility(View.VISIBLE);
        this.action.setEnabled(true);
        this.action.setBackgroundResource(R.drawable.btn_bgm_download);

        this.status.setVisibility(item.isOwn()?View.GONE:View.VISIBLE);
        this.status.setText(item.getPrice());
        this.status.setTextColor(status.getContext().getResources().getColor(R.color.mainColor));
        this.status.setBackgroundResource(R.drawable.selector_rect_rounded_stroke);
        this.status.setEnabled(true);
    }

    @Override
    public void showDownloadingStatus(int progress) {
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(progress);
        this.action.setVisibility(View.GONE);
        this.action.setAlpha(1);
        this.cancel.setVisibility(View.VISIBLE);
        this.cancel.setEnabled(true);

        this.status.setVisibility(View.GONE);
    }

    @Override
    public void showInstallingStatus() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(100);
        this.action.setAlpha(1);
        this.action.setVisibility(View.VISIBLE);
        this.action.setBackgroundResource(R.drawable.btn_bgm_install);
        this.action.setEnabled(false);
        this.cancel.setVisibility(View.GONE);
        this.cancel.setEnabled(true);

        this.status.setVisibility(View.GONE);
    }

    @Override
    public void showUpdateStatus() {
        // Reuses the free-download look and only changes the label text to mark an available
        // update.
        this.showNormal();
        this.status.setText(R.string.update);
    }

    /**
     * Called from the constructor and on each bind. It only edits the existing layout parameter
     * objects and never calls `setLayoutParams`, so the change takes effect at the next layout
     * pass.
     */
    public void updateLayout() {
        boolean landscape = isScreenLandscape();
        //Set left margin
        int leftMargin = (int) (landscape ? itemView.getResources().getDimension(R.dimen.audio_asset_list_item_padding_left_land) : itemView.getResources().getDimension(R.dimen.audio_asset_list_item_padding_left_port));
        // The thumbnail container's parent must use margin-capable layout params, or this cast
        // fails.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams();
        lp.leftMargin = leftMargin;

        //Set controller width
        int controllerWidth = (int) (landscape ? itemView.getResources().getDimension(R.dimen.audio_asset_list_item_controller_width_land) : itemView.getResources().getDimension(R.dimen.audio_asset_list_item_controller_width_port));
        ViewGroup.LayoutParams controllerParams = controller.getLayoutParams();
        controllerParams.width = controllerWidth;
    }

    public Context getContext(){
        return action.getContext();
    }

    /**
     * Audio assets use their audio URL and all others their video URL. A null asset gives null,
     * which the callers treat as nothing to play.
     */
    final String getUrl(StoreAssetInfo info) {
        String url = null;
        if (info != null) {
            if (info.isAudio()) {
                Log.i(TAG, "PLAY AUDIO URL");
                url = info.getAssetAudioURL();
            } else {
                Log.i(TAG, "PLAY VIDEO URL");
                url = info.getAssetVideoURL();
            }
        }
        return url;
    }

    public static AudioAssetItemHolder makeHolder(Context context, AssetManageDelegate delegate, AudioPlayerWrapper audioPlayerWrapper, ITrackingEvent.From from) {
        // Inflated with no parent, so the root's layout_ attributes are dropped and the list sets
        // the row's size.
        View v = LayoutInflater.from(context).inflate(R.layout.item_audio_asset_list_item, null);
        return new AudioAssetItemHolder(v, delegate, audioPlayerWrapper, from);
    }

}
