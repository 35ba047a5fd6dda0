/*
 * A base screen that optionally owns a view model, an audio player wrapper and subscriptions to
 * login, in-app purchase and audio-status streams. On creation it builds the audio wrapper,
 * subscribes all three streams into one CompositeDisposable, then creates a view model from the
 * class's @ViewModel annotation. Most lifecycle callbacks are then forwarded to that view model
 * whenever it is non-null. Download and purchase requests pass through gates: paid unowned assets
 * go to purchase or login, and other assets are checked against download and install state,
 * connectivity and a mobile-network preference dialog. Audio status drives wakeLock and
 * wakeRelease, and user messages go through showInstanceMessage, which uses a Snackbar when a
 * parent view is given and a Toast otherwise.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.NotificationMessage;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.player.AudioPlayerWrapper;
import com.lanlaza.app.assetlibrary.player.AudioStatus;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.iap.IAPResponse;
import com.lanlaza.app.iap.InApp;
import com.lanlaza.app.iap.Product;
import com.lanlaza.app.viewmodel.BaseViewModel;
import com.lanlaza.app.viewmodel.LifeCycle;
import com.lanlaza.app.viewmodel.ViewModel;
import com.lanlaza.app.viewmodel.ViewModelWrapper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * VM is the view model type built by assignViewModel. The activity also serves as the audio
 * wrapper's EventCheckDelegate, so canPlay can hold back playback on a mobile connection.
 */
public class BaseActivity<VM extends BaseViewModel> extends BaseAssetActivity implements AudioPlayerWrapper.EventCheckDelegate {

  private static final String TAG = "BaseActivity";

  private VM viewModel;

  private AudioPlayerWrapper mAudioPlayerWrapper;

  /**
   * Holds the three subscriptions made in registerObservables. clear() in unregisterObservables
   * disposes them but leaves the container usable, so registerObservables could be called again
   * afterwards.
   */
  private CompositeDisposable subscription = new CompositeDisposable();

  /**
   * Passed to Snackbar.make as a custom duration in milliseconds. In the Toast fallback, 5000
   * exceeds 2000, so it maps to LENGTH_LONG.
   */
  public static final int DEFAULT_TOAST_DURATION = 5000;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must exist before registerObservables runs, because that method subscribes to this wrapper's
    // status stream. The activity is passed both as context and as event-check delegate.
    mAudioPlayerWrapper = new AudioPlayerWrapper(this, this);
    Log.i(TAG, getClass().getSimpleName() + " : VERSION NAME - " + CommonUtils.getVersionName(this));
    Log.i(TAG, getClass().getSimpleName() + " : VERSION CODE - " + CommonUtils.getVersionCode(this));

    // Restores saved player state. onPostCreate repeats the same call with the same bundle.
    if (savedInstanceState != null)
      mAudioPlayerWrapper.onRestoreInstance(savedInstanceState);
    Log.i(TAG, "LOGIN STATUS : " + AccountManager.getInstance().isLogin());
    // Subscriptions are made before assignViewModel runs, so a response emitted during
    // subscription reaches the hooks while getViewModel() still returns null.
    registerObservables();
    assignViewModel();
    if (viewModel != null) {
      viewModel.onCreate(this, savedInstanceState);
    }
  }

  @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    if (savedInstanceState != null)
      mAudioPlayerWrapper.onRestoreInstance(savedInstanceState);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // The view model and then the audio wrapper each write their own state into the same outState
    // bundle.
    super.onSaveInstanceState(outState);
    if (viewModel != null)
      viewModel.onSaveInstance(this, outState);

    if (mAudioPlayerWrapper != null)
      mAudioPlayerWrapper.onSaveInstance(outState);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (viewModel != null)
      viewModel.onRestoreInstance(this, savedInstanceState);
  }

  @Override protected void onStart() {
    super.onStart();
    if (viewModel != null)
      viewModel.onStart(this);
  }

  @Override protected void onStop() {
    super.onStop();
    if (viewModel != null)
      viewModel.onStop(this);
  }

  @Override protected void onResume() {
    super.onResume();
    if (viewModel != null)
      viewModel.onResume(this);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (viewModel != null)
      viewModel.onActivityResult(this, requestCode, resultCode, data);
  }

  /**
   * Each lambda routes an emission to an overridable hook, and all three disposables go into one
   * container so they can be dropped together.
   */
  protected void registerObservables() {
    Log.i(TAG, "REGISTER OBSERVABLES");
    subscription.add(getIAPResponseObservable2().subscribe(iapResponse -> onIapResponse(iapResponse)));

    subscription.add(getLoginResponseObservable2().subscribe(loginResponse -> onLoginResponse(loginResponse)));

    subscription.add(mAudioPlayerWrapper.getAudioStatusObservable().subscribe(audioStatus -> onAudioStatusChanged(audioStatus)));
  }

  protected void unregisterObservables() {
    Log.i(TAG, "UNREGISTER OBSERVABLES");
    subscription.clear();
  }

  public void doUnlock(StoreAssetInfo asset) {
  }

  public boolean isShowAdAlertDialog() {
    return false;
  }

  @Override protected void onPause() {
    super.onPause();
    if (viewModel != null)
      viewModel.onPause(this);
  }

  /**
   * The view model is notified first, then the player is disposed while its status subscription is
   * still live, then all subscriptions are dropped and Glide's memory cache is cleared.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (viewModel != null)
      viewModel.onDestroy(this);

    mAudioPlayerWrapper.dispose();
    unregisterObservables();

    Glide.get(this).clearMemory();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Home and account items are reported as handled (true); any other id takes the superclass
    // result.
    boolean handled = true;
    int id = item.getItemId();
    if (id == android.R.id.home) {
      navigateBack();
    } else if (id == R.id.action_my_account) {
      onMyAccountSelected();
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  protected void navigateBack() {
    // A Home tap is ignored unless the asset view model reports RESUME. getAssetViewModel() is not
    // null-checked here.
    if ((getAssetViewModel().getLifeCycleStatus()) == LifeCycle.Status.RESUME)
      onBackPressed();
  }

  protected void onMyAccountSelected() {
  }

  public void purchaseAsset(StoreAssetInfo targetAssetInfo, ITrackingEvent.From from) {

    // Returns silently on a null asset, a missing asset view model, or any state other than
    // RESUME. Signed-out users are sent to login with the same from value instead of starting a
    // purchase.
    if (targetAssetInfo == null || getAssetViewModel() == null
            || (getAssetViewModel().getLifeCycleStatus()) != LifeCycle.Status.RESUME)
      return;

    if (AccountManager.getInstance().isLogin()) {
      Log.d(TAG, "PURCHASE [ " + targetAssetInfo.getAssetIndex() + "] , from [ " + from + "]");
      // The product is built from the asset index, the SKU id and the localized asset name.
      Product product = new Product(targetAssetInfo.getAssetIndex(), targetAssetInfo.getSkuId(), targetAssetInfo.getAssetName(this));
      InApp.getInstance().startPurchase(this, product);
    } else {
      AccountManager.getInstance().startLogin(this, from);
    }
  }


  /**
   * Example: a paid asset the user does not own goes to purchaseAsset. A free asset that is
   * installed and has an update passes the state check, then the network checks below. A null
   * asset shows the same connection-error message as being offline.
   */
  @Override public void downloadAsset(StoreAssetInfo storeAssetInfo, ITrackingEvent.From from) {
    if (storeAssetInfo != null) {

      // Paid and owned assets skip the purchase step and are handled like free ones.
      if (storeAssetInfo.isPaid() && !storeAssetInfo.isOwn()) {
        purchaseAsset(storeAssetInfo, from);
      } else {
        // An asset that is already downloading, installed without an update or installing is
        // ignored with no message.
        if (!getAssetViewModel().isDownloading(storeAssetInfo)
                && (!getAssetViewModel().isInstalled(storeAssetInfo) || getAssetViewModel().hasUpdate(storeAssetInfo))
                && !getAssetViewModel().isInstalling(storeAssetInfo)) {
          if (CommonUtils.isOnline(this)) {
            boolean isMobileConnected = CommonUtils.isMobileConnected(this);
            boolean downloadViaMobileNetwork = DefaultPreferenceManager.canDownloadViaMobileNetwork(this);
            // Example: on mobile data with the preference off, the dialog is shown. On Wi-Fi, or
            // with the preference on, the download starts at once.
            if (isMobileConnected && !downloadViaMobileNetwork) {
              // The "don't ask me" box starts checked. The preference is written only when the box
              // is toggled, whichever button is pressed afterwards.
              new BaseDialogFragment.Builder(this, getSupportFragmentManager())
                      .setTitle(android.R.string.dialog_alert_title)
                      .setMessage(R.string.use_mobile_network_download)
                      .setNegativeButton(dialogFragment -> dialogFragment.dismissAllowingStateLoss())
                      .setPositiveButton(R.string.download, dialogFragment -> {
                        // super is called so the download goes straight to the parent
                        // implementation and is not checked again here.
                        super.downloadAsset(storeAssetInfo, from);
                        dialogFragment.dismissAllowingStateLoss();
                      })
                      .setOnCheckedChangeListener(R.string.dont_ask_me, true,
                              (buttonView, isChecked) -> DefaultPreferenceManager.setDownloadViaMobileNetwork(this, isChecked))
                      .show();
            } else {
              super.downloadAsset(storeAssetInfo, from);
            }
          } else {
            showInstanceMessage(findViewById(R.id.parent), R.string.download_failed_connection_error);
          }
        }
      }
    } else {
      showInstanceMessage(findViewById(R.id.parent), R.string.download_failed_connection_error);
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  public AudioPlayerWrapper getAudioPlayerWrapper() {
    return mAudioPlayerWrapper;
  }

  protected void onLoginResponse(LoginResponse event) { }

  protected void onIapResponse(IAPResponse iapResponse){
  }

  protected void onAudioStatusChanged(AudioStatus audioStatus){
    // ERROR pauses the player, reports a connection error and then releases the wake lock like
    // PAUSE and COMPLETED. Only PLAYING acquires it, and any other status leaves it unchanged.
    switch (audioStatus.status){
      case ERROR:
        mAudioPlayerWrapper.pause();
        showInstanceMessage(findViewById(R.id.parent), R.string.theme_download_server_connection_error);
        // falls through to release the wake lock
      case PAUSE:
      case COMPLETED:
        wakeRelease();
        break;
      case PLAYING:
        wakeLock();
        break;
      default:
        break;
    }
  }

  /**
   * The superclass always sees the message first. This class acts only while the asset view model
   * reports RESUME, so messages arriving in other states get no dialog here.
   */
  @Override protected void onPushNotification(NotificationMessage msg) {
    super.onPushNotification(msg);
    if (getAssetViewModel().getLifeCycleStatus() != LifeCycle.Status.RESUME){
      return;
    }

    if (msg.isVersionUpdateMessage()) {
      NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // The system notification with the message id is cancelled, because the dialog now presents
      // the same update.
      nManager.cancel(msg.id);
      new BaseDialogFragment.Builder(this, getSupportFragmentManager())
              .setTitle(R.string.version_update_available)
              .setMessage(getString(R.string.version_update_description, msg.getUpdateVersion()))
              .setNegativeButton(android.R.string.cancel, dialogFragment -> dialogFragment.dismissAllowingStateLoss())
              .setPositiveButton(android.R.string.ok, dialogFragment -> {
                // When msg.uri is null, the store is opened directly. Otherwise the update URL is
                // opened, and any exception from parsing or startActivity, such as no app to
                // handle the intent, falls back to the store.
                if (msg.uri != null) {
                  try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(msg.getUpdateVersionUrl()));
                    startActivity(intent);
                  } catch (Exception e) {
                    Log.e(TAG, "onReceivedPushNotification: ", e);
                    CommonUtils.goApplicationStore(BaseActivity.this, null);
                  }
                } else {
                  CommonUtils.goApplicationStore(BaseActivity.this, null);
                }
                dialogFragment.dismissAllowingStateLoss();
              })
              .show();
    } else if (msg.isCustomMessage()){
    }

  }

  // =============================
  //  Show Instance Message
  // =============================

  public void showInstanceMessage(View parentLayout, int messageId ) {
    // Each overload resolves its resource ids with getString and fills in defaults, ending in the
    // five-argument version.
    showInstanceMessage(parentLayout, getString(messageId), DEFAULT_TOAST_DURATION, null, null);
  }

  public void showInstanceMessage(View parentLayout, String message , String actionText, View.OnClickListener clickListener){
    showInstanceMessage(parentLayout, message  , DEFAULT_TOAST_DURATION, actionText, clickListener);
  }

  public void showInstanceMessage(View parentLayout, String message , int actionTextId, View.OnClickListener clickListener){
    showInstanceMessage(parentLayout, message  , DEFAULT_TOAST_DURATION, getString(actionTextId), clickListener);
  }

  public void showInstanceMessage(View parentLayout, int messageId , int duration, int actionTextId, View.OnClickListener clickListener){
    showInstanceMessage(parentLayout, getString(messageId)  , duration, getString(actionTextId), clickListener);
  }

  /**
   * With a null parent a Toast is shown and any action is dropped. A Snackbar gets an action only
   * when both the text and the listener are non-null.
   */
  public void showInstanceMessage(View parentLayout, String message , int duration, String actionText, View.OnClickListener clickListener) {
    if (parentLayout != null) {
      Snackbar snackbar = Snackbar.make(parentLayout, message, duration);
      if (actionText != null && clickListener != null) {
        snackbar.setAction(actionText, clickListener);
      }
      ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
      // Inside a CoordinatorLayout the bar is pinned to the bottom at full width. Other parent
      // layouts keep the Snackbar's own parameters.
      if (params instanceof CoordinatorLayout.LayoutParams) {
        ((CoordinatorLayout.LayoutParams)params).gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        ((CoordinatorLayout.LayoutParams)params).width = ViewGroup.LayoutParams.MATCH_PARENT;
      }
      snackbar.show();
    } else {
      // A Toast only knows its two lengths; a duration over two seconds takes the long one.
      Toast.makeText(this, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns real height minus usable height. Example: real 1920 and usable 1794 give 126. It
   * returns 0 below API 17 or when the two heights are equal.
   */
  @SuppressLint("NewApi") private int getSoftButtonsBarHeight() {
    int result = 0;

    if (Build.VERSION.SDK_INT >= 17) {
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      int usableHeight = metrics.heightPixels;
      getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
      int realHeight = metrics.heightPixels;

      if (realHeight > usableHeight) {
        result = realHeight - usableHeight;
      }
    }

    return result;
  }

  /**
   * Overridable so a subclass can supply a different login stream to registerObservables. The IAP
   * getter below works the same way.
   */
  protected Observable<LoginResponse> getLoginResponseObservable2() {
    return AccountManager.getInstance().getLoginResponseObservable();
  }

  protected Observable<IAPResponse> getIAPResponseObservable2() {
    return InApp.getInstance().getIAPResponseObservable();
  }

  /**
   * Example: {A.class, B.class} yields a ViewModelWrapper over both, and {A.class} yields new A(),
   * which needs an accessible no-argument constructor. Construction failures are only logged and
   * leave viewModel null. The cast to VM is unchecked.
   */
  protected void assignViewModel() {

    if (getClass().getAnnotation(ViewModel.class) != null) {

      Class[] classes = getClass().getAnnotation(ViewModel.class).getViewModels();

      if (classes != null && classes.length > 0) {

        if (classes.length > 1) {
          viewModel =  (VM) new ViewModelWrapper(classes);

        } else {
          try {
            viewModel = (VM) classes[0].newInstance();
          } catch (InstantiationException e) {
            Log.e(TAG, "assignViewModel: ", e );
          } catch (IllegalAccessException e) {
            Log.e(TAG, "assignViewModel: ", e );
          }
        }
      }
    }
  }

  /**
   * Once cleared, every lifecycle forwarder skips the view model, because each one checks for
   * null.
   */
  protected void clearViewModel() {
    viewModel = null;
  }

  public VM getViewModel() {
    return viewModel;
  }

  protected void updateEmptyViewMargins() {
    // Dimension values are truncated to int pixels, and landscape or portrait resources are chosen
    // by the current orientation.
    int image_margin = (int)(isLandscape() ? getResources().getDimension(R.dimen.empty_image_margin_land) : getResources().getDimension(R.dimen.empty_image_margin_port));
    int text_margin = (int)(isLandscape() ? getResources().getDimension(R.dimen.empty_text_margin_top_land) : getResources().getDimension(R.dimen.empty_text_margin_top_port));

    View emptyImage = findViewById(R.id.empty_image);
    View emptyMessage = findViewById(R.id.tv_network_error_message);

    // Margins are applied only when both views exist in the layout. Their layout params are
    // assumed to be MarginLayoutParams.
    if (emptyImage != null && emptyMessage != null) {
      ((ViewGroup.MarginLayoutParams) emptyImage.getLayoutParams()).leftMargin = image_margin;
      ((ViewGroup.MarginLayoutParams) emptyImage.getLayoutParams()).rightMargin = image_margin;
      ((ViewGroup.MarginLayoutParams)  emptyMessage.getLayoutParams()).topMargin = text_margin;
    }
  }

  /**
   * Returns true only when the callback ran immediately. It returns false when the dialog is
   * shown; the callback then runs later if OK is pressed and never runs on cancel.
   */
  @Override public boolean canPlay(AudioPlayerWrapper.Callback callback) {
    boolean isMobileConnected = CommonUtils.isMobileConnected(this);
    boolean playViaMobileNetwork = DefaultPreferenceManager.canPlayMediaViaMobileNetwork(this);
    if (isMobileConnected && !playViaMobileNetwork) {
      new BaseDialogFragment.Builder(this, getSupportFragmentManager())
              .setTitle(android.R.string.dialog_alert_title)
              .setMessage(R.string.message_use_mobile_network_video)
              .setNegativeButton(dialogFragment -> dialogFragment.dismissAllowingStateLoss())
              .setPositiveButton(android.R.string.ok, dialogFragment -> {
                callback.call();
                dialogFragment.dismissAllowingStateLoss();
              })
              .setOnCheckedChangeListener(R.string.dont_ask_me, true,
                      (buttonView, isChecked) -> DefaultPreferenceManager.setPlayMediaViaMobileNetwork(BaseActivity.this, isChecked))
              .show();
    } else {
      callback.call();
      return true;
    }
    return false;
  }
}
