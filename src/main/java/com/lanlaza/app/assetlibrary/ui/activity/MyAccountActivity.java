/*
 * Shows the account screen: a header with the signed-in user's name and round avatar, or a login
 * button when signed out, above a menu of links to other screens. onCreate finds the views, builds
 * the menu and then fills the header. updateLoginViews always ends by rebuilding the menu, so the
 * sign-out entry tracks the current login state. Login responses arrive through onLoginResponse,
 * which refreshes the views, sends a sign-out tracking event and then attaches or clears the view
 * model. The signOutDialogShown flag is saved in the instance state so that the sign-out
 * confirmation is shown again after the activity is recreated.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.account.login.NexLoginInfo;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseHeaderFooterAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.MyAccountMenuListAdapter;
import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.iap.InApp;
import com.lanlaza.app.viewmodel.InAppViewModel;
import com.lanlaza.app.viewmodel.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@ViewModel(getViewModels = InAppViewModel.class)
public class MyAccountActivity extends BaseActivity<InAppViewModel>{
    public static final String TAG = "MyAccountActivity";
    /**
     * Bundle key for signOutDialogShown. It is only written while the flag is true, and getBoolean
     * returns false for a missing key, so both cases restore correctly.
     */
    private static final String KEY_SHOW_SIGNOUT_DIALOG = "signout_dialog";

    View accountInfoLayout;
    ImageView avatarImage;
    TextView nameText;
    Button loginButton;
    RecyclerView accountList;
    MyAccountMenuListAdapter adapter;

    /**
     * Holds the one-shot login subscriptions created by menu clicks. Clearing it in onDestroy
     * disposes any that are still waiting, so a later login response cannot start an activity from
     * a destroyed screen.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        // initView must run first because both later calls use the view fields. updateLoginViews
        // calls setSettingList again, so on creation the menu is built once and then refreshed
        // through adapter.setData.
        initView();
        setSettingList();
        updateLoginViews();

        // The dialog is only reopened when the saved flag was true. showLogoutDialog can still
        // decline to show it if the view model reports unregistered items.
        if (savedInstanceState != null) {
            signOutDialogShown = savedInstanceState.getBoolean(KEY_SHOW_SIGNOUT_DIALOG);
            if(signOutDialogShown)
            showLogoutDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(signOutDialogShown)
        outState.putBoolean(KEY_SHOW_SIGNOUT_DIALOG, signOutDialogShown);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    /**
     * Builds the menu list. For example, a signed-in user in a build whose package name lacks
     * "vasset" gets four items: asset management, purchased, settings and sign out. A signed-out
     * user in a "vasset" build gets only two items, purchased and settings.
     */
    private void setSettingList() {
        List<MyAccountMenuListAdapter.MyAccountItem> list = new ArrayList<>();
        if(!getPackageName().contains("vasset")) {
            list.add(new MyAccountMenuListAdapter.MyAccountItem(R.drawable.ic_account_list, R.string.asset_management, new Intent(this, ManageAssetActivity.class)));
        }
        list.add(new MyAccountMenuListAdapter.MyAccountItem(R.drawable.ic_account_list, R.string.purchased_asset, new Intent(this, PurchasedAssetActivity.class)));
        list.add(new MyAccountMenuListAdapter.MyAccountItem(R.drawable.ic_account_list, R.string.settings, new Intent(this, SettingsActivity.class)));
        if(AccountManager.getInstance().isLogin()) {
            // The sign-out item has no icon and a null intent. The click listener handles it and
            // returns before startActivity, so the null intent is never launched.
            list.add(new MyAccountMenuListAdapter.MyAccountItem(0, R.string.sign_out, null));
        }

        // The first call creates the adapter, its listener and the layout manager. Later calls
        // only swap the data, so the listener and layout stay in place.
        if(adapter == null) {
            adapter = new MyAccountMenuListAdapter(list);
            adapter.setOnItemClickListener(new BaseHeaderFooterAdapter.OnItemClickListener<MyAccountMenuListAdapter.MyAccountItem>() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int position, MyAccountMenuListAdapter.MyAccountItem item) {
                    // Items are identified by their string resource id rather than by position,
                    // because the list length depends on the package name and the login state.
                    if(item.strRes == R.string.purchased_asset && !AccountManager.getInstance().isLogin()) {
                        // Each click gets its own CompositeDisposable, registered in the
                        // activity-wide one. The subscription clears itself after the first
                        // response, so a later, unrelated login does not reopen the purchased
                        // screen.
                        CompositeDisposable disposable = new CompositeDisposable();
                        disposables.add(disposable);
                        disposable.add(AccountManager.getInstance().getLoginResponseObservable().subscribe(new Consumer<LoginResponse>() {
                            @Override
                            public void accept(LoginResponse loginResponse) throws Exception {
                                // Any status other than LOGIN drops the subscription without
                                // navigating anywhere.
                                if(loginResponse.status == LoginResponse.Status.LOGIN)
                                    startActivity(item.intent);
                                disposable.clear();
                            }
                        }));
                        AccountManager.getInstance().startLogin(MyAccountActivity.this, ITrackingEvent.From.PURCHASE_HISTORY_VIEW);
                        // This return keeps the code from falling through to the startActivity
                        // call at the end, which would open the purchased list without a login.
                        return;
                    } else if(item.strRes == R.string.sign_out) {
                        showLogoutDialog();
                        return;
                    } else {
                        // Click tracking is only sent on the direct-navigation path. The
                        // login-first path sends no click event here.
                        if(item.strRes == R.string.purchased_asset)
                            getTrackingEvent().sendClickPurchaseHistory();
                        else if(item.strRes == R.string.asset_management)
                            getTrackingEvent().sendClickAssetManage();
                        else if(item.strRes == R.string.settings)
                            getTrackingEvent().sendClickSetting();
                    }
                    startActivity(item.intent);
                }

                @Override
                public boolean onItemLongClick(RecyclerView.ViewHolder holder, int position, MyAccountMenuListAdapter.MyAccountItem item) {
                    return false;
                }
            });
            // A one-column vertical grid, so the menu lays out as a simple list.
            accountList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
            accountList.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }

    }

    private void initView() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);

        accountInfoLayout = findViewById(R.id.layout_my_account_info);
        avatarImage = findViewById(R.id.iv_my_account_image);
        nameText = findViewById(R.id.tv_my_account_name);
        loginButton = findViewById(R.id.btn_my_account_login);

        accountList = findViewById(R.id.rv_my_account);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of this login is not handled here. It comes back through
                // onLoginResponse, which refreshes the header and the menu.
                AccountManager.getInstance().startLogin(MyAccountActivity.this, ITrackingEvent.From.ACCOUNT_VIEW);
            }
        });


    }


    /**
     * The header is shown only when isLogin is true and getLoginInfo is non-null. Any other
     * combination shows the login button instead.
     */
    private void updateLoginViews() {

        NexLoginInfo loginInfo = AccountManager.getInstance().getLoginInfo();
        if(AccountManager.getInstance().isLogin() && loginInfo != null) {
            accountInfoLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);

            // The nickname is preferred. A null or empty nickname falls back to the email address.
            nameText.setText(TextUtils.isEmpty(loginInfo.getNickName())? loginInfo.getEmail() : loginInfo.getNickName());

            Glide.with(this)
                    .load(loginInfo.getImageUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_account_avata)
                    .into(new BitmapImageViewTarget(avatarImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            avatarImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        } else {
            accountInfoLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }

        // The menu is rebuilt because the presence of the sign-out entry depends on the login
        // state just checked.
        setSettingList();
    }


    /**
     * The views are refreshed for every response status, but a tracking event is sent only for
     * LOGOUT, using the response's loginInfo.
     */
    private void onHandleLoginResult(LoginResponse loginResponse) {
        updateLoginViews();

        // send tracking event
        if(loginResponse.status == LoginResponse.Status.LOGOUT) {
            getTrackingEvent().sendSignOut(loginResponse.loginInfo, ITrackingEvent.Status.SUCCESS);
        }

    }


    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        // The connectivity check waits 2000 ms on a handler bound to the calling thread's looper.
        // A network change that recovers within two seconds therefore shows no message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CommonUtils.isOnline(MyAccountActivity.this)) {
                    showInstanceMessage(findViewById(R.id.parent), R.string.theme_download_server_connection_error);
                }
            }
        }, 2000);
    }

    final void showLogoutDialog() {
        // If the view model reports an unregistered item, no dialog appears and the flag stays
        // unchanged; only an error is logged. Otherwise the flag is set before showing, and the
        // dismiss listener resets it.
        if(!getViewModel().hasUnregisteredItem()) {
            signOutDialogShown = true;
            new BaseDialogFragment.Builder(this, getSupportFragmentManager())
                    .setTitle(R.string.sign_out)
                    .setMessage(R.string.message_sign_out)
                    .setNegativeButton(android.R.string.cancel, new BaseDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(BaseDialogFragment dialogFragment) {
                            // dismissAllowingStateLoss lets the cancel button work even after the
                            // instance state has been saved.
                            dismissFragment(dialogFragment);
                        }
                    })
                    .setPositiveButton(R.string.sign_out, new BaseDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(BaseDialogFragment dialogFragment) {
                            // This method updates no views itself. The screen changes only when a
                            // login response reaches onLoginResponse.
                            dismissAndSignOut(dialogFragment);
                        }
                    })
                    .setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                        @Override
                        public void onDismiss(BaseDialogFragment fragment) {
                            signOutDialogShown = false;
                        }
                    })
                    .show();
        } else {
            Log.e(TAG, "TRY LOG OUT : USER HAS UNREGISTERED ITEM");
        }
    }

    /**
     * Read by onSaveInstanceState and restored in onCreate. It is true only between showing the
     * dialog and its dismissal.
     */
    boolean signOutDialogShown = false;
    static void dismissFragment(BaseDialogFragment fragment) {
        fragment.dismissAllowingStateLoss();
    }

    static void dismissAndSignOut(BaseDialogFragment fragment) {
        fragment.dismiss();
        AccountManager.getInstance().logout();
    }

    @Override
    protected void onLoginResponse(LoginResponse loginResponse) {
        // The order matters: views and tracking are handled first, then the view model is attached
        // or cleared to match the new login state.
        super.onLoginResponse(loginResponse);
        onHandleLoginResult(loginResponse);
        assignViewModel();
    }

    @Override
    protected void assignViewModel() {
        // The view model exists only while signed in. Each time, it is initialised with the module
        // returned by InApp createModule; signing out clears it.
        if(AccountManager.getInstance().isLogin()) {
            super.assignViewModel();
            getViewModel().init(this, InApp.getInstance().createModule());
        } else {
            clearViewModel();
        }
    }
}
