/*
 * Shows one store asset and drives its preview and its buy and download flow. onCreate either
 * displays the asset passed in the intent, or shows the placeholder image and loads the asset by
 * index from AssetStoreSession. In both cases setAssetInfo fills every view, rebuilds the
 * previews, rebinds the buttons to that asset and resubscribes to the view model's status,
 * download and install streams. Later events from the base activity (service bound, list refresh,
 * login, purchase) reload the asset and pass it through setAssetInfo again. Video plays on this
 * screen's ExoPlayerWrapper and audio on the base class's shared audio player; both pause in
 * onPause.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.download.DownloadError;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.player.AudioStatus;
import com.lanlaza.app.assetlibrary.player.ExoPlayerWrapper;
import com.lanlaza.app.assetlibrary.player.PreviewItem;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.Ratio;
import com.lanlaza.app.assetlibrary.ui.adapter.list.AssetInformationTextListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseHeaderFooterAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.DetailImageListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.DetailPreviewListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.DetailPreviewSelectorListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.detail.DetailPreviewHolder;
import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.iap.IAPResponse;
import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen of one asset: name, video or audio preview, images, description and information
 * rows, and the download / buy / cancel button that follows the asset's status. It opens either
 * with the asset itself or with its index (then the asset is requested from the store, showing the
 * given image meanwhile).
 */
public class AssetDetailActivity extends BaseActivity {
    private static final String TAG = "AssetDetailActivity";

    /**
     * Extras read by onCreate. When an asset object is present it is shown directly, and the index
     * and image extras are ignored.
     */
    private static final String KEY_ASSET_INFO = "asset_info";
    private static final String KEY_ASSET_INDEX = "asset_index";
    private static final String KEY_IMAGE_URL = "image_url";

    /**
     * Null until the first asset arrives. Several handlers return early on null, and setAssetInfo
     * uses the change from null to set to send its tracking event once.
     */
    private StoreAssetInfo mAssetInfo;
    /**
     * Index used for every store request and for matching purchase responses. It comes from the
     * intent (0 if that extra is missing) until setAssetInfo overwrites it with the loaded asset's
     * own index.
     */
    private int mAssetIndex;
    /**
     * Row of mPreviewAdapter that playback uses; setPreviews resets it to 0 and selectPreview
     * moves it.
     */
    private int mPreviewPosition;

    private ExoPlayerWrapper mExoPlayerWrapper;
    /**
     * Holds the status, download and install subscriptions for the current asset object only.
     * subscribeAsset clears it before adding new ones, and onDestroy clears it for good.
     */
    private final CompositeDisposable mAssetDisposable = new CompositeDisposable();

    private View mContentLayout;
    private View mErrorLayout;
    private TextView mErrorMessage;
    private ProgressBar mLoadingView;
    private View mPreviewLayout;
    private RecyclerView mPreviewList;
    private RecyclerView mPreviewSelectorList;
    private ImageView mPlayButton;
    private TextView mTitle;
    private TextView mDescription;
    private Button mActionButton;
    private View mCancelButton;
    private ProgressBar mDownloadProgress;
    private RecyclerView mImageList;

    private DetailPreviewListAdapter mPreviewAdapter;
    private DetailPreviewSelectorListAdapter mPreviewSelectorAdapter;
    private AssetInformationTextListAdapter mInformationAdapter;

    /**
     * Opens the screen with the asset already at hand, so no store request is made on open.
     */
    public static Intent makeIntent(Context context, StoreAssetInfo assetInfo) {
        Intent intent = new Intent(context, AssetDetailActivity.class);
        intent.putExtra(KEY_ASSET_INFO, assetInfo);
        return intent;
    }

    /**
     * The image (may be null) shows until the asset has been loaded by its index.
     */
    public static Intent makeIntent(Context context, int assetIndex, String imageUrl) {
        Intent intent = new Intent(context, AssetDetailActivity.class);
        intent.putExtra(KEY_ASSET_INDEX, assetIndex);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_detail);
        // mPlayerListener is a field initializer, so it already exists here. The player must exist
        // before any asset is shown, because setAssetInfo releases it through setPreviews.
        mExoPlayerWrapper = new ExoPlayerWrapper(this, mPlayerListener);
        initView();

        // An asset extra takes priority. Otherwise the index path shows a single placeholder image
        // in 16:9 (no image if the URL extra is null) until loadAssetInfo returns.
        StoreAssetInfo assetInfo = getIntent().getParcelableExtra(KEY_ASSET_INFO);
        if (assetInfo != null) {
            setAssetInfo(assetInfo);
        } else {
            mAssetIndex = getIntent().getIntExtra(KEY_ASSET_INDEX, 0);
            String imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
            List<String> images = new ArrayList<>();
            if (imageUrl != null) {
                images.add(imageUrl);
            }
            mImageList.setAdapter(new DetailImageListAdapter(Ratio.RATIO_16_9, images));
            loadAssetInfo();
        }
    }

    private void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar was just installed as the action bar, so getSupportActionBar returns it here
        // and later in setAssetInfo.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View scrollView = findViewById(R.id.sv_asset_detail);
        mContentLayout = findViewById(R.id.layout_asset_detail_content);
        mErrorLayout = findViewById(R.id.layout_asset_detail_error);
        mErrorMessage = findViewById(R.id.tv_asset_detail_error);
        mLoadingView = findViewById(R.id.pb_asset_detail_loading);
        mPreviewLayout = findViewById(R.id.layout_asset_detail_preview);
        mPreviewList = findViewById(R.id.rv_asset_detail_preview);
        mPreviewSelectorList = findViewById(R.id.rv_asset_detail_preview_selector);
        mPlayButton = findViewById(R.id.iv_asset_detail_play);
        mTitle = findViewById(R.id.tv_asset_detail_title);
        mDescription = findViewById(R.id.tv_asset_detail_description);
        mActionButton = findViewById(R.id.btn_asset_detail_action);
        mCancelButton = findViewById(R.id.btn_asset_detail_cancel);
        mDownloadProgress = findViewById(R.id.pb_asset_detail_download);
        mImageList = findViewById(R.id.rv_asset_detail_images);
        RecyclerView informationList = findViewById(R.id.rv_asset_detail_information);

        // A preview scrolled out of sight stops playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setOnScrollChangeListener exists only from API 23; older versions use the
            // tree-wide scroll callback, and both routes end in onDetailScrolled.
            scrollView.setOnScrollChangeListener(AssetDetailActivity$$Lambda$1.lambdaFactory$(this));
        } else {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(AssetDetailActivity$$Lambda$2.lambdaFactory$(this));
        }
        mPreviewLayout.setOnClickListener(AssetDetailActivity$$Lambda$3.lambdaFactory$(this));
        mErrorLayout.setOnClickListener(AssetDetailActivity$$Lambda$4.lambdaFactory$(this));

        // These adapters start empty and are filled by setAssetInfo through setData. The image
        // list instead gets a new adapter each time, because its ratio is a constructor argument.
        mPreviewAdapter = new DetailPreviewListAdapter(new ArrayList<>());
        mPreviewList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPreviewList.setAdapter(mPreviewAdapter);

        // Tapping a selector entry switches playback to that row; long clicks return false so they
        // are not consumed.
        mPreviewSelectorAdapter = new DetailPreviewSelectorListAdapter(new ArrayList<>(), new BaseHeaderFooterAdapter.OnItemClickListener<PreviewItem>() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, PreviewItem item) {
                selectPreview(position);
            }

            @Override
            public boolean onItemLongClick(RecyclerView.ViewHolder holder, int position, PreviewItem item) {
                return false;
            }
        });
        mPreviewSelectorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPreviewSelectorList.setAdapter(mPreviewSelectorAdapter);

        mImageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mInformationAdapter = new AssetInformationTextListAdapter(new ArrayList<>());
        informationList.setLayoutManager(new LinearLayoutManager(this));
        informationList.setAdapter(mInformationAdapter);
    }

    /**
     * First load on the index path: hides the error view, shows the spinner, then asks the store
     * with the second argument true (reloadAssetInfo passes false). Its outcome goes to the result
     * and failure handlers below, which show either the asset or the error view.
     */
    final void loadAssetInfo() {
        mErrorLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        AssetStoreSession.getInstance(this).getAssetInfo(mAssetIndex, true)
                .onResultAvailable(AssetDetailActivity$$Lambda$5.lambdaFactory$(this))
                .onFailure(AssetDetailActivity$$Lambda$6.lambdaFactory$(this));
    }

    /**
     * Asks the store again for the shown asset, e.g. after its ownership or version changed.
     */
    private ResultTask<StoreAssetInfo> reloadAssetInfo() {
        return AssetStoreSession.getInstance(this).getAssetInfo(mAssetIndex, false);
    }

    final void setAssetInfo(StoreAssetInfo assetInfo) {
        // Read before mAssetInfo is overwritten, so the click-detail event goes out only for the
        // first asset shown, not for each reload after login, purchase or refresh.
        boolean firstShown = mAssetInfo == null;
        mAssetInfo = assetInfo;
        mAssetIndex = assetInfo.getAssetIndex();

        mLoadingView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);

        String name = assetInfo.getAssetName(this);
        getSupportActionBar().setTitle(name);
        mTitle.setText(name);
        mDescription.setText(assetInfo.getDescription(this));
        // The thumbnail paths are put into a new list before they are handed to the adapter.
        mImageList.setAdapter(new DetailImageListAdapter(assetInfo.getAssetRatio(), new ArrayList<>(assetInfo.getThumbnailPaths())));
        mInformationAdapter.setData(makeInformation(assetInfo));
        setPreviews(assetInfo);

        // Both click listeners capture this assetInfo object, so they are rebound on every call
        // and act on the latest reload.
        mActionButton.setOnClickListener(AssetDetailActivity$$Lambda$13.lambdaFactory$(this, assetInfo));
        mCancelButton.setOnClickListener(AssetDetailActivity$$Lambda$14.lambdaFactory$(this, assetInfo));
        // Resubscribing also drops the subscriptions made for the previous asset object.
        subscribeAsset(assetInfo);

        if (firstShown) {
            getTrackingEvent().sendClickAssetDetailEvent(assetInfo);
        }
    }

    private List<Pair<String, String>> makeInformation(StoreAssetInfo assetInfo) {
        // Creator and duration rows appear only when non-empty; size, version and updated date
        // always appear. For example, an asset with a creator but no duration gives four rows:
        // creator, size, version, updated.
        List<Pair<String, String>> information = new ArrayList<>();
        if (!TextUtils.isEmpty(assetInfo.getCreator())) {
            information.add(Pair.create(getString(R.string.detail_information_creator), assetInfo.getCreator()));
        }
        if (!TextUtils.isEmpty(assetInfo.getDuration())) {
            information.add(Pair.create(getString(R.string.detail_information_duration), assetInfo.getDuration()));
        }
        information.add(Pair.create(getString(R.string.detail_information_size), Formatter.formatShortFileSize(this, assetInfo.getAssetFilesize())));
        information.add(Pair.create(getString(R.string.detail_information_version), String.valueOf(assetInfo.getAssetVersion())));
        information.add(Pair.create(getString(R.string.detail_information_updated), CommonUtils.formatDateByLocale(this, assetInfo.getUpdateTime())));
        return information;
    }

    /**
     * A video asset previews its clip in the list (the selector shows when there is more than one
     * clip); an audio asset plays its clip through the audio player. Video starts by itself unless
     * it would use mobile data.
     */
    private void setPreviews(StoreAssetInfo assetInfo) {
        // Stops any running video first, because the preview rows are about to be replaced and the
        // player may be drawing on one of their surfaces.
        mExoPlayerWrapper.releasePlayer();
        List<PreviewItem> previews = new ArrayList<>();
        if (!TextUtils.isEmpty(assetInfo.getAssetVideoURL())) {
            // At most one clip is built here, from the video URL, with its start position 0.
            previews.add(new PreviewItem(Uri.parse(assetInfo.getAssetVideoURL()), 0));
        }
        mPreviewPosition = 0;
        mPreviewAdapter.setData(previews);
        mPreviewSelectorAdapter.setData(new ArrayList<>(previews));
        mPreviewSelectorAdapter.clearSelections();
        // Keeps the selector's highlight in step with mPreviewPosition, which was just reset to 0.
        mPreviewSelectorAdapter.select(0, true);

        // Worked cases: a video asset with a URL shows both the layout and the list; an audio
        // asset without a video URL shows the layout for its play button but hides the list; a
        // non-audio asset without a URL hides the whole preview area.
        mPreviewLayout.setVisibility(previews.isEmpty() && !assetInfo.isAudio() ? View.GONE : View.VISIBLE);
        mPreviewList.setVisibility(previews.isEmpty() ? View.GONE : View.VISIBLE);
        mPreviewSelectorList.setVisibility(previews.size() > 1 ? View.VISIBLE : View.GONE);
        updatePlayButton();

        // Autostart happens only for a non-audio asset with a clip and no mobile data connection.
        // It is posted, so it runs after the list has laid out the new row, whose surface
        // startVideoPreview needs.
        if (!previews.isEmpty() && !assetInfo.isAudio() && !CommonUtils.isMobileConnected(this)) {
            mPreviewList.post(AssetDetailActivity$$Lambda$21.lambdaFactory$(this));
        }
    }

    final void selectPreview(int position) {
        // Release, move, then post the start: the new row has a holder only after the scroll has
        // been laid out.
        mExoPlayerWrapper.releasePlayer();
        mPreviewPosition = position;
        mPreviewList.scrollToPosition(position);
        mPreviewList.post(AssetDetailActivity$$Lambda$21.lambdaFactory$(this));
    }

    /**
     * Audio assets toggle the audio player (which asks about mobile data itself); video asks
     * before playing over mobile data unless the user allowed it.
     */
    void playOrPausePreview() {
        // Taps before the first asset loads do nothing.
        if (mAssetInfo == null) {
            return;
        }
        if (mAssetInfo.isAudio()) {
            // Toggles the shared audio player; the play tracking event is sent only when playback
            // starts, not on pause.
            if (getAudioPlayerWrapper().isPlay()) {
                getAudioPlayerWrapper().pause();
            } else {
                getAudioPlayerWrapper().play(mAssetInfo.getAssetIndex(), mAssetInfo.getAssetAudioURL());
                getTrackingEvent().sendPlayBGM(mAssetInfo, ITrackingEvent.From.DETAIL);
            }
        } else if (mExoPlayerWrapper.isPlay()) {
            mExoPlayerWrapper.pause();
        } else if (CommonUtils.isMobileConnected(this) && !DefaultPreferenceManager.canPlayMediaViaMobileNetwork(this)) {
            new BaseDialogFragment.Builder(this, getSupportFragmentManager())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.message_use_mobile_network_video)
                    .setPositiveButton(android.R.string.ok, AssetDetailActivity$$Lambda$22.lambdaFactory$(this))
                    .setNegativeButton(AssetDetailActivity$$Lambda$23.lambdaFactory$(this))
                    .setOnCheckedChangeListener(R.string.dont_ask_me, true, AssetDetailActivity$$Lambda$24.lambdaFactory$(this))
                    .show();
        } else {
            startVideoPreview();
        }
        // Runs after every branch. After the dialog opens nothing plays yet, so the play icon
        // stays until the OK handler updates it again.
        updatePlayButton();
    }

    /**
     * The preview row must be laid out: its SurfaceView is what the player draws on.
     */
    private void startVideoPreview() {
        // With no clip at this position, e.g. an asset without a video URL, there is nothing to
        // play.
        if (mPreviewPosition >= mPreviewAdapter.getData().size()) {
            return;
        }
        // Null when the row is not laid out or is off screen; then nothing plays, which is why
        // callers post this after layout.
        RecyclerView.ViewHolder holder = mPreviewList.findViewHolderForAdapterPosition(mPreviewPosition);
        if (holder instanceof DetailPreviewHolder) {
            PreviewItem item = mPreviewAdapter.getItem(mPreviewPosition);
            mExoPlayerWrapper.setVideoSurfaceView(((DetailPreviewHolder) holder).surfaceView);
            mExoPlayerWrapper.setUri(item.getUri(), true, true);
            // A saved position above 0 resumes there; clips built in setPreviews have 0, so they
            // play from the start.
            if (item.getPosition() > 0) {
                mExoPlayerWrapper.seekTo(item.getPosition());
            }
        }
    }

    private void updatePlayButton() {
        // The icon follows whichever player matches the asset type; with no asset it shows play.
        boolean playing = mAssetInfo != null && (mAssetInfo.isAudio() ? getAudioPlayerWrapper().isPlay() : mExoPlayerWrapper.isPlay());
        mPlayButton.setImageResource(playing ? R.drawable.btn_bgm_pause : R.drawable.btn_bgm_play);
    }

    private void subscribeAsset(StoreAssetInfo assetInfo) {
        // Without clearing, events for the asset object shown before would keep updating this
        // screen.
        mAssetDisposable.clear();
        mAssetDisposable.add(getAssetViewModel().getAssetStatusObservable(assetInfo)
                .subscribe(AssetDetailActivity$$Lambda$7.lambdaFactory$(this)));
        // Download and install events are narrowed to this asset and moved to the main thread,
        // because their handlers touch views. Install events are further limited to completed or
        // failed ones.
        mAssetDisposable.add(getAssetViewModel().getDownloadObservable()
                .filter(AssetDetailActivity$$Lambda$8.lambdaFactory$(assetInfo))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AssetDetailActivity$$Lambda$9.lambdaFactory$(this)));
        mAssetDisposable.add(getAssetViewModel().getInstallObservable()
                .filter(AssetDetailActivity$$Lambda$10.lambdaFactory$(assetInfo))
                .filter(AssetDetailActivity$$Lambda$11.lambdaFactory$())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AssetDetailActivity$$Lambda$12.lambdaFactory$(this)));
    }

    /**
     * Same precedence as the list rows: an unowned paid asset shows its price, then update, then
     * installed.
     */
    final void updateStatus(AssetViewModel.AssetStatus status) {
        // Ignored until an asset is shown, since the label depends on the asset's price and
        // ownership.
        if (mAssetInfo == null) {
            return;
        }
        // Example: DOWNLOADING at 40 shows the bar at 40 and the cancel button, and hides the
        // action button. INSTALLING shows a full bar (100) and a disabled action button labelled
        // installing.
        boolean downloading = status.status == AssetViewModel.AssetStatus.Status.DOWNLOADING;
        boolean installing = status.status == AssetViewModel.AssetStatus.Status.INSTALLING;
        mDownloadProgress.setVisibility(downloading || installing ? View.VISIBLE : View.GONE);
        mDownloadProgress.setProgress(installing ? 100 : status.progress);
        mCancelButton.setVisibility(downloading ? View.VISIBLE : View.GONE);
        mActionButton.setVisibility(downloading ? View.GONE : View.VISIBLE);
        mActionButton.setEnabled(!installing);

        // Labels are tried top to bottom and the first match wins. An installed asset with an
        // update therefore shows update and stays enabled. Installed without an update is the only
        // state other than installing whose button is disabled.
        if (installing) {
            mActionButton.setText(R.string.installing);
        } else if (status.status == AssetViewModel.AssetStatus.Status.NONE && mAssetInfo.isPaid() && !mAssetInfo.isOwn()) {
            mActionButton.setText(mAssetInfo.getPrice());
        } else if (getAssetViewModel().hasUpdate(mAssetInfo)) {
            mActionButton.setText(R.string.update);
        } else if (status.status == AssetViewModel.AssetStatus.Status.INSTALLED) {
            mActionButton.setText(R.string.installed);
            mActionButton.setEnabled(false);
        } else {
            mActionButton.setText(R.string.download);
        }
    }

    /**
     * Download is also how a paid asset gets bought (BaseActivity.downloadAsset).
     */
    void tryDownload(StoreAssetInfo assetInfo) {
        getAssetViewModel().download(assetInfo, ITrackingEvent.From.DETAIL);
    }

    void onDownloadInfo(AssetViewModel.AssetDownloadInfo info) {
        // Only errors that carry an error object are reported. A no-space code gets its own
        // message; every other code gets the connection-error message.
        if (info.status == AssetViewModel.Status.ERROR && info.error != null) {
            showInstanceMessage(findViewById(R.id.parent), info.error.errorCode == DownloadError.ERROR_NO_SPACE ? R.string.fail_enospc : R.string.download_failed_connection_error);
        }
    }

    void onInstallInfo(AssetViewModel.AssetInstallInfo info) {
        // Only completed or failed events get here (see the filter in subscribeAsset), so anything
        // not completed reads as failed.
        showInstanceMessage(findViewById(R.id.parent), info.status == AssetViewModel.Status.COMPLETED ? R.string.asset_install_completed : R.string.asset_install_failed);
    }

    /**
     * Reload failures are only logged; the screen keeps the asset it already shows.
     */
    static void onTaskFailure(Task task, Task.Event event, Task.TaskError error) {
        Log.w(TAG, "asset reload failed: " + error.getMessage(), error.getException());
    }

    // The service is bound now: the status is asked again from it.
    @Override
    protected void refreshInstalledAssets(boolean success) {
        // Once the base class has refreshed, the view model is refreshed and the subscriptions
        // rebuilt, so the status stream is asked again.
        super.refreshInstalledAssets(success);
        if (mAssetInfo != null) {
            getAssetViewModel().refresh();
            subscribeAsset(mAssetInfo);
        }
    }

    /**
     * When the asset list changes, the shown asset is reloaded and shown again if the store
     * returns one. Before the first asset is shown there is nothing to reload.
     */
    @Override
    protected void refreshAssetList() {
        super.refreshAssetList();
        if (mAssetInfo != null) {
            reloadAssetInfo()
                    .onResultAvailable(AssetDetailActivity$$Lambda$16.lambdaFactory$(this))
                    .onFailure(AssetDetailActivity$$Lambda$17.lambdaFactory$());
        }
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        // Waits 2000 ms before deciding between an offline message and retrying a failed load.
        new Handler().postDelayed(AssetDetailActivity$$Lambda$15.lambdaFactory$(this), 2000);
    }

    /**
     * Only purchase responses for the shown asset reach this screen.
     */
    @Override
    protected Observable<IAPResponse> getIAPResponseObservable2() {
        // The filter compares the purchased asset's index with mAssetIndex and drops responses
        // that carry no purchased asset.
        return super.getIAPResponseObservable2().filter(AssetDetailActivity$$Lambda$27.lambdaFactory$(this));
    }

    @Override
    protected void onIapResponse(IAPResponse iapResponse) {
        super.onIapResponse(iapResponse);
        // A fresh purchase reloads the asset so it shows as owned, then starts its download. An
        // already-owned response only reloads. Other statuses get no handling here beyond the base
        // class.
        if (iapResponse.status == IAPResponse.Status.PURCHASED_COMPLETED) {
            reloadAssetInfo()
                    .onResultAvailable(AssetDetailActivity$$Lambda$28.lambdaFactory$(this))
                    .onFailure(AssetDetailActivity$$Lambda$29.lambdaFactory$(this));
        } else if (iapResponse.status == IAPResponse.Status.ALREADY_PURCHASED) {
            reloadAssetInfo()
                    .onResultAvailable(AssetDetailActivity$$Lambda$18.lambdaFactory$(this))
                    .onFailure(AssetDetailActivity$$Lambda$19.lambdaFactory$());
        }
    }

    // Signing in or out changes what the user owns.
    @Override
    protected void onLoginResponse(LoginResponse response) {
        super.onLoginResponse(response);
        // Reacts only to sign-in and sign-out, and only once an asset is shown. The reload result
        // also decides whether a pending purchase continues.
        if (mAssetInfo != null && (response.status == LoginResponse.Status.LOGIN || response.status == LoginResponse.Status.LOGOUT)) {
            reloadAssetInfo()
                    .onResultAvailable(AssetDetailActivity$$Lambda$25.lambdaFactory$(this, response))
                    .onFailure(AssetDetailActivity$$Lambda$26.lambdaFactory$());
        }
    }

    @Override
    protected void onAudioStatusChanged(AudioStatus audioStatus) {
        super.onAudioStatusChanged(audioStatus);
        // The button update is posted to the UI thread, so it runs there whichever thread delivers
        // the status.
        runOnUiThread(AssetDetailActivity$$Lambda$20.lambdaFactory$(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both players pause when the screen leaves the foreground, and the icon is updated to
        // match.
        mExoPlayerWrapper.pause();
        getAudioPlayerWrapper().pause();
        updatePlayButton();
    }

    @Override
    protected void onDestroy() {
        // Drops the asset subscriptions, then releases and disposes the video player before the
        // base class tears the screen down.
        mAssetDisposable.clear();
        mExoPlayerWrapper.releasePlayer();
        mExoPlayerWrapper.dispose();
        super.onDestroy();
    }

    /**
     * Only state changes and errors matter here: both refresh the play icon, and an error also
     * shows a message.
     */
    private final Player.EventListener mPlayerListener = new Player.EventListener() {
        @Override public void onTimelineChanged(Timeline timeline, Object manifest) { }
        @Override public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }
        @Override public void onLoadingChanged(boolean isLoading) { }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayButton();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            showInstanceMessage(findViewById(R.id.parent), R.string.error_video_playback);
            updatePlayButton();
        }

        @Override public void onPositionDiscontinuity() { }
        @Override public void onRepeatModeChanged(int repeatMode) { }
        @Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }
    };

    // =============================
    //  Bodies of the listeners made by the AssetDetailActivity$$Lambda$N classes
    // =============================

    /** Scroll (API 23 and up). */
    static void access$900(AssetDetailActivity activity, View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        activity.onDetailScrolled();
    }

    /** Scroll (below API 23). */
    static void access$1000(AssetDetailActivity activity) {
        activity.onDetailScrolled();
    }

    private void onDetailScrolled() {
        // getLocalVisibleRect returns false once the preview area is entirely scrolled out of
        // view. Only then, and only while video plays, does playback pause; audio is not touched.
        if (mExoPlayerWrapper.isPlay() && !mPreviewLayout.getLocalVisibleRect(new Rect())) {
            mExoPlayerWrapper.pause();
            updatePlayButton();
        }
    }

    /** Tap on the preview. */
    static void access$1100(AssetDetailActivity activity, View view) {
        activity.playOrPausePreview();
    }

    /** Tap on the error view: try loading again. */
    static void access$1200(AssetDetailActivity activity, View view) {
        activity.loadAssetInfo();
    }

    /**
     * Result of a store load: a non-null asset fills the screen, and null puts the no-available
     * message in the error view, where a tap calls loadAssetInfo again.
     */
    static void access$1300(AssetDetailActivity activity, ResultTask task, Task.Event event, StoreAssetInfo result) {
        if (result != null) {
            activity.setAssetInfo(result);
        } else {
            activity.showError(activity.getString(R.string.no_available));
        }
    }

    /**
     * Load failure: the task error's localized message goes into the error view.
     */
    static void access$1400(AssetDetailActivity activity, Task task, Task.Event event, Task.TaskError error) {
        activity.showError(error.getLocalizedMessage(activity));
    }

    /**
     * The error view replaces both spinner and content, so an asset shown before is hidden too.
     */
    private void showError(String message) {
        mLoadingView.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorMessage.setText(message);
    }

    static void access$1500(AssetDetailActivity activity, AssetViewModel.AssetStatus status) {
        activity.updateStatus(status);
    }

    /** Download events of this asset only (the download id is the asset index). */
    static boolean access$1600(StoreAssetInfo assetInfo, AssetViewModel.AssetDownloadInfo info) {
        // The download id is a string, so the index is converted first: asset 1234 matches only id
        // "1234". Events without download info are dropped.
        return info.downloadInfo != null && String.valueOf(assetInfo.getAssetIndex()).equals(info.downloadInfo.getId());
    }

    static boolean access$1800(StoreAssetInfo assetInfo, AssetViewModel.AssetInstallInfo info) {
        // Install events carry the asset index itself, so they are compared directly.
        return info.assetIndex == assetInfo.getAssetIndex();
    }

    /** Only the end of an install is told to the user. */
    static boolean access$1900(AssetViewModel.AssetInstallInfo info) {
        return info.status == AssetViewModel.Status.COMPLETED || info.status == AssetViewModel.Status.ERROR;
    }

    /** Action button: download, update or buy; an installed asset without update does nothing. */
    static void access$2100(AssetDetailActivity activity, StoreAssetInfo assetInfo, View view) {
        // Downloads when an update exists or when the asset is not installed. An installed asset
        // without an update does nothing, matching the disabled button.
        if (activity.getAssetViewModel().hasUpdate(assetInfo) || !activity.getAssetViewModel().isInstalled(assetInfo)) {
            activity.tryDownload(assetInfo);
        }
    }

    static void access$2200(AssetDetailActivity activity, StoreAssetInfo assetInfo, View view) {
        // Asks the view model to stop this asset's download, tagged with the detail screen as
        // source.
        activity.getAssetViewModel().cancelDownload(assetInfo, ITrackingEvent.From.DETAIL);
    }

    /** A while after a network change: tell the user if still offline, else load what failed. */
    static void access$2300(AssetDetailActivity activity) {
        // Offline: show a message. Online: retry only if no asset was ever shown and the error
        // view is up; a screen already showing an asset is left alone.
        if (!CommonUtils.isOnline(activity)) {
            activity.showInstanceMessage(activity.findViewById(R.id.parent), R.string.theme_download_server_connection_error);
        } else if (activity.mAssetInfo == null && activity.mErrorLayout.getVisibility() == View.VISIBLE) {
            activity.loadAssetInfo();
        }
    }

    /**
     * A null reload result is ignored and the current asset stays.
     */
    static void access$2400(AssetDetailActivity activity, ResultTask task, Task.Event event, StoreAssetInfo result) {
        if (result != null) {
            activity.setAssetInfo(result);
        }
    }

    static void access$2500(Task task, Task.Event event, Task.TaskError error) {
        onTaskFailure(task, event, error);
    }

    static void access$2600(AssetDetailActivity activity, ResultTask task, Task.Event event, StoreAssetInfo result) {
        if (result != null) {
            activity.setAssetInfo(result);
        }
    }

    static void access$2700(Task task, Task.Event event, Task.TaskError error) {
        onTaskFailure(task, event, error);
    }

    static void access$2800(AssetDetailActivity activity) {
        activity.updatePlayButton();
    }

    /** Mobile data dialog: play anyway. */
    static void access$3000(AssetDetailActivity activity, BaseDialogFragment dialog) {
        // Plays only this once; the preference changes only through the checkbox.
        dialog.dismissAllowingStateLoss();
        activity.startVideoPreview();
        activity.updatePlayButton();
    }

    static void access$3100(AssetDetailActivity activity, BaseDialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
    }

    static void access$3200(AssetDetailActivity activity, BaseDialogFragment dialog, boolean isChecked) {
        // Writes the checkbox state straight to the preference that playOrPausePreview reads
        // before it asks.
        DefaultPreferenceManager.setPlayMediaViaMobileNetwork(activity, isChecked);
    }

    /** After signing in from the buy button, the purchase goes on unless the asset is owned. */
    static void access$3300(AssetDetailActivity activity, LoginResponse response, ResultTask task, Task.Event event, StoreAssetInfo result) {
        // A null result ends here without changing the screen. Otherwise the asset is shown; after
        // a sign-in, a paid and unowned asset goes straight on to purchase, and after a sign-out
        // it is only shown.
        if (result == null) {
            return;
        }
        activity.setAssetInfo(result);
        if (response.status == LoginResponse.Status.LOGIN && result.isPaid() && !result.isOwn()) {
            activity.purchaseAsset(result, ITrackingEvent.From.DETAIL);
        }
    }

    static boolean access$3500(AssetDetailActivity activity, Object response) {
        IAPResponse iapResponse = (IAPResponse) response;
        // Responses without a purchased asset, or for another index, are filtered out.
        return iapResponse.purchased != null && iapResponse.purchased.getAssetIndex() == activity.mAssetIndex;
    }

    /** Bought: show the asset as owned and download it. */
    static void access$3600(AssetDetailActivity activity, ResultTask task, Task.Event event, StoreAssetInfo result) {
        if (result != null) {
            activity.setAssetInfo(result);
            activity.runOnUiThread(AssetDetailActivity$$Lambda$30.lambdaFactory$(activity, result));
        }
    }

    static void access$3700(AssetDetailActivity activity, Task task, Task.Event event, Task.TaskError error) {
        // A failed reload after a purchase shows the localized error as a message; the screen
        // keeps its content.
        activity.showInstanceMessage(activity.findViewById(R.id.parent), error.getLocalizedMessage(activity), null, null);
    }
}
