/*
 * Base activity for the asset store screens. It forwards Android lifecycle callbacks to an
 * AssetViewModel and to the AssetStoreSession singleton, and it turns broadcasts into protected
 * hooks that subclasses fill in. A receiver is registered in onCreate and unregistered in
 * onDestroy; it sends asset-list refresh, connectivity and push-notification broadcasts to empty
 * methods. downloadAsset asks the session for a download link, then either starts the download or
 * refreshes the list and shows an error dialog. A screen wake lock is taken by wakeLock and freed
 * by a delayed handler message that wakeRelease queues.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.StoreApplication;
import com.lanlaza.app.assetlibrary.download.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.NotificationMessage;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;
import com.lanlaza.app.assetlibrary.ui.fragment.BaseFragment;
import com.lanlaza.app.viewmodel.AssetViewModel;
import com.lanlaza.app.viewmodel.LifeCycle;

public class BaseAssetActivity extends AppCompatActivity {
    private static final String TAG = "BaseAssetActivity";

    /**
     * Broadcast actions the receiver listens for; a sender must use these exact strings to reach
     * refreshAssetList or onPushNotification.
     */
    public static final String ACTION_UPDATE_ASSET_LIST = "com.lanlaza.app.update.asset.list";
    public static final String ACTION_PUSH_NOTIFICATION = "com.lanlaza.app.push.notification";

    /**
     * The message code for the delayed release, so it can be found and cancelled with
     * removeMessages.
     */
    private static final int MESSAGE_WAKE_LOCK_ALWAYS_ON_RELEASE = 153;
    /**
     * In milliseconds: the screen stays on for 5 seconds after wakeRelease unless wakeLock cancels
     * the release.
     */
    private static final long WAKE_LOCK_RELEASE_DELAY = 5000;
    /**
     * Created lazily in wakeLock and set back to null by the handler after release, so the next
     * wakeLock builds a new lock.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private AssetViewModel assetViewModel;

    /**
     * Picks the hook by action string; a null intent or any other action is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (ACTION_UPDATE_ASSET_LIST.equals(action)) {
                    refreshAssetList();
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    onNetworkChanged();
                } else if (ACTION_PUSH_NOTIFICATION.equals(action)) {
                    // The payload is read with the NotificationMessage class name as its key; if
                    // the sender left it out, the hook gets null.
                    NotificationMessage message = intent.getParcelableExtra(NotificationMessage.class.getName());
                    onPushNotification(message);
                }
            }
        }
    };

    /**
     * Built on the thread that constructs the activity, so the delayed release runs on that
     * thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WAKE_LOCK_ALWAYS_ON_RELEASE: {
                    // The isHeld check skips a lock that is no longer held; clearing the field
                    // makes wakeLock create a new one next time.
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                        mWakeLock = null;
                    }
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This registration is paired with unregisterReceiver in onDestroy, so the receiver lives
        // exactly as long as the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_ASSET_LIST);
        intentFilter.addAction(ACTION_PUSH_NOTIFICATION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);

        Intent updateServiceIntent = new Intent(this, getServiceClass());
        updateServiceIntent.setAction("com.lanlaza.app.assetstore.bind");


        // A bundle is present only when the activity is recreated; on a fresh start the session
        // keeps its current state.
        if (savedInstanceState != null) {
            AssetStoreSession.getInstance(this).onRestoreInstances(savedInstanceState);
        }
        // getServiceClass throws IllegalStateException unless the application is a
        // StoreApplication, so creation fails with any other application class.
        assetViewModel = new AssetViewModel(this, getServiceClass());
        assetViewModel.onCreate(this, savedInstanceState);

        // When the view model reports its bind result, the success flag goes to
        // refreshInstalledAssets; errors from this observable are dropped.
        assetViewModel.getBindObservable().subscribe(success -> {
            refreshInstalledAssets(success);
        }, throwable -> {

        });
    }

    /**
     * Subclasses can override this; the base version loads the installed assets and discards the
     * list.
     */
    protected void refreshInstalledAssets(boolean success) {
        assetViewModel.getInstalledAssets().subscribe(list -> {

        }, throwable -> {

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Session state is written into the same bundle that onCreate and onRestoreInstanceState
        // read back.
        if (outState != null) {
            AssetStoreSession.getInstance(this).onSaveInstances(outState);
        }
        assetViewModel.onSaveInstance(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            AssetStoreSession.getInstance(this).onRestoreInstances(savedInstanceState);
        }

        assetViewModel.onRestoreInstance(this, savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        assetViewModel.onDestroy(this);

    }


    protected void onDialogDismissed() {

    }

    /**
     * Looks up a link by the asset's index and answers through callbacks. assetInfo must be a
     * StoreAssetInfoImp, or the cast in the result callback throws ClassCastException.
     */
    public void downloadAsset(StoreAssetInfo assetInfo, ITrackingEvent.From from) {
        AssetStoreSession.getInstance(this).getDownloadLink(assetInfo.getAssetIndex())
                .onResultAvailable((task, event, response) -> {
                    // A response without a link counts as a refusal: the list is refreshed and the
                    // server's message is shown instead of a download starting.
                    if (response.getDownloadLink() != null) {
                        DownloadInfo downloadInfo = new DownloadInfo(this, (StoreAssetInfoImp) assetInfo, response.getDownloadLink(), from);

                        startDownload(downloadInfo);
                    } else {
                        refreshAssetList();
                        // The dialog appears only while the view model reports RESUME, so no
                        // fragment transaction runs when the activity is not in front.
                        if (getAssetViewModel().getLifeCycleStatus() == LifeCycle.Status.RESUME) {
                            new BaseDialogFragment.Builder(this, getSupportFragmentManager())
                                    .setTitle(R.string.error_title).setMessage(response.msg)
                                    .setOnDismissListener(fragment -> onDialogDismissed())
                                    .setPositiveButton(android.R.string.ok, fragment -> fragment.dismissAllowingStateLoss())
                                    .show();
                        }
                    }
                })
                .onFailure((task, event, exception) -> {
                    // Failure path: the localized message is the main text and the raw exception
                    // message is the sub-message; dismissing either dialog calls
                    // onDialogDismissed.
                    refreshAssetList();
                    if (getAssetViewModel().getLifeCycleStatus() == LifeCycle.Status.RESUME) {
                        new BaseDialogFragment.Builder(this, getSupportFragmentManager())
                                .setTitle(R.string.error_title).setMessage(exception.getLocalizedMessage(this))
                                .setOnDismissListener(fragment -> onDialogDismissed())
                                .setSubMessage(exception.getMessage())
                                .setPositiveButton(android.R.string.ok, fragment -> fragment.dismissAllowingStateLoss())
                                .show();
                    }

                });
    }

    /**
     * A hook that subclasses can intercept; the default hands the request to the view model.
     */
    protected void startDownload(DownloadInfo downloadInfo) {
        getAssetViewModel().download(downloadInfo);
    }


    /**
     * Empty hooks for the broadcast receiver; subclasses override the ones they need.
     */
    protected void refreshAssetList() {

    }

    protected void onNetworkChanged() {

    }

    protected void onPushNotification(NotificationMessage notificationMessage) {

    }




    /**
     * Reuses a fragment already registered under tag; otherwise it creates one with the no-arg
     * constructor and gives it args. A reused fragment keeps its old arguments. Returns null if
     * fragmentClass is null, or if creation fails and a new fragment was needed.
     */
    public BaseFragment addFragment(Class<? extends BaseFragment> fragmentClass, Bundle args, int layoutId, String tag, boolean addBackStack) {
        BaseFragment fragment = null;
        if (fragmentClass != null) {
            try {
                if (tag != null) {
                    fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                }
                if (fragment == null) {
                    fragment = fragmentClass.newInstance();
                    fragment.setArguments(args);
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(layoutId, fragment, tag);
                // The back-stack entry and both breadcrumb titles all use the fragment's title.
                if (addBackStack) {
                    transaction.addToBackStack(fragment.getTitle(this))
                            .setBreadCrumbTitle(fragment.getTitle(this))
                            .setBreadCrumbShortTitle(fragment.getTitle(this));
                }
                // Committing with state loss lets this run after onSaveInstanceState, but the
                // change may be lost if the activity is restored.
                transaction.commitAllowingStateLoss();
            } catch (InstantiationException e) {
                Log.e(TAG, "addFragment: ", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "addFragment: ", e);
            }
        }
        return fragment;
    }



    @RequiresPermission(Manifest.permission.WAKE_LOCK)
    public void wakeLock() {
        // Cancelling the pending release keeps the screen on. Example: wakeRelease at 0 s, then
        // wakeLock at 2 s, removes the message and the lock stays held.
        handler.removeMessages(MESSAGE_WAKE_LOCK_ALWAYS_ON_RELEASE);

        if (mWakeLock == null) {

            @SuppressLint("InvalidWakeLockTag")
            PowerManager mPm = (PowerManager) BaseAssetActivity.this.getSystemService(POWER_SERVICE);
            // Bright-screen lock that also wakes the screen when acquired; it has no timeout, so
            // only the handler's release frees it.
            mWakeLock = mPm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        }
        // Wake locks count references by default, so acquiring twice would leave the lock held
        // after the single release in the handler.
        if (mWakeLock != null && mWakeLock.isHeld() == false) {
            mWakeLock.acquire();
        }

    }

    // Releases the wake lock after a short delay, unless wakeLock() is called again first.
    @RequiresPermission(Manifest.permission.WAKE_LOCK)
    public void wakeRelease() {
        // Removing first means repeated calls restart the 5-second countdown rather than queuing
        // several releases.
        handler.removeMessages(MESSAGE_WAKE_LOCK_ALWAYS_ON_RELEASE);
        Message msg = Message.obtain();
        msg.what = MESSAGE_WAKE_LOCK_ALWAYS_ON_RELEASE;
        handler.sendMessageDelayed(msg, WAKE_LOCK_RELEASE_DELAY);
    }



    @Override
    protected void onStart() {
        super.onStart();
        assetViewModel.onStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        assetViewModel.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        assetViewModel.onResume(this);
        // Tracking sessions are resumed and paused only under a StoreApplication; otherwise they
        // are skipped silently, whereas getTrackingEvent throws.
        if (getApplicationContext() instanceof StoreApplication) {
            ((StoreApplication) getApplicationContext()).getTrackingEvent().resumeSession(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        assetViewModel.onPause(this);
        if (getApplicationContext() instanceof StoreApplication) {
            ((StoreApplication) getApplicationContext()).getTrackingEvent().pauseSession(this);
        }
    }

    /**
     * Called only for configuration changes the activity handles itself; any orientation that is
     * not landscape, including undefined, is passed as false.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            onOrientationChanged(isLandscape);
        }
    }

    protected void onOrientationChanged(boolean isLandscape) {

    }

    /**
     * Reads the current resources, so it is valid at any time, not just during
     * onConfigurationChanged.
     */
    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    
    /**
     * The service class comes from the application, so every activity shares the one the
     * StoreApplication names.
     */
    public Class<? extends AssetManageService> getServiceClass() {
        if ((getApplicationContext() instanceof StoreApplication)) {
            return ((StoreApplication) getApplicationContext()).getServiceClass();
        }
        throw new IllegalStateException("Application must be implements AssetStore Application");
    }

    public ITrackingEvent getTrackingEvent() {
        if ((getApplicationContext() instanceof StoreApplication)) {
            return ((StoreApplication) getApplicationContext()).getTrackingEvent();
        }
        throw new IllegalStateException("Application must be implements AssetStore Application");
    }

    protected AssetViewModel getAssetViewModel() {
        return assetViewModel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the view model after the framework has dispatched them to fragments.
        assetViewModel.onActivityResult(this, requestCode, resultCode, data);
    }
}
