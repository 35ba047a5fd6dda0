/*
 * Main asset-store screen: it loads store info once the installed-asset refresh finishes, may show
 * an update dialog, and records new terms of service. It then starts a store session, loads the
 * category list into a toolbar spinner, and routes the launch intent to a detail screen where the
 * intent asks for one. Picking a spinner entry adds a pager fragment for that category. The
 * spinner's category list and the last selected position survive recreation through the
 * saved-instance bundle. Login, logout and completed-purchase events clear or refresh the pager
 * fragments, and a completed purchase also starts the purchased asset's download.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.model.RecommendCategory;
import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.ToolbarSpinnerAdapter;
import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;
import com.lanlaza.app.assetlibrary.ui.fragment.BaseAssetFragment;
import com.lanlaza.app.assetlibrary.ui.fragment.BaseAssetListFragment;
import com.lanlaza.app.assetlibrary.ui.fragment.CategoryTagPagerFragment;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.iap.IAPResponse;
import com.lanlaza.app.iap.InApp;
import com.lanlaza.app.viewmodel.InAppViewModel;
import com.lanlaza.app.viewmodel.ViewModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Listens to three sources: back-stack changes, toolbar spinner selection, and refresh requests
 * from asset list fragments; the spinner callback is what drives which category fragment is shown.
 */
@ViewModel(getViewModels = InAppViewModel.class)
public class MainActivity extends BaseActivity<InAppViewModel> implements
        FragmentManager.OnBackStackChangedListener,
        Spinner.OnItemSelectedListener,
        BaseAssetListFragment.OnRefreshActionListener {

    private static final String TAG = "MainActivity";


    /**
     * Request code checked in onActivityResult: an OK result stores terms acceptance and then
     * handles the launch intent, while any other result finishes the activity.
     */
    private static final int REQUEST_TERMS_OF_SERVICES = 120;
    /**
     * Bundle keys used by onSaveInstanceState, onCreate and onRestoreInstanceState to carry the
     * spinner's category list and selected position across recreation.
     */
    private static final String KEY_CATEGORY_LIST = "key_category_list";
    private static final String KEY_LAST_CATEGORY_POSTION = "key_category_pos";

    /**
     * These view fields are bound in initView and stay null until then, so every use below runs
     * after onCreate.
     */
    View mLayoutContainer;

    ProgressBar mLoadingView;

    View mNetworkErrorLayout;

    TextView mNetworkErrorMessage;

    Spinner mSpinner;

    /**
     * Built either from restored state or from the first category load, and null until one of them
     * runs; loadStoreInfo checks it for null or no entries to decide whether to fetch from the
     * server again.
     */
    ToolbarSpinnerAdapter mToolbarSpinnerAdapter;

    public static final String KEY_SHOW_TOS_FIRST_LAUNCH = "key_show_tos_first_launch";

    boolean mFirstSessionFailure = true;
    /**
     * -1 means no selection yet; the checks below use "> 0", so a saved position of 0 is also
     * treated as unset and the default category is picked instead.
     */
    private int mSelectedCategoryPosition = -1;


    /**
     * Restores the adapter before initView so loadStoreInfo can reuse it; the restored adapter is
     * attached to the spinner only later, in loadStoreInfo or setCategoryData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);

        // Non-null only when the activity is being recreated, for example after a configuration
        // change or process restore.
        if (savedInstanceState != null) {
            mSelectedCategoryPosition = savedInstanceState.getInt(KEY_LAST_CATEGORY_POSTION);
            ArrayList<StoreCategoryInfo> categories = savedInstanceState.getParcelableArrayList(KEY_CATEGORY_LIST);
            if (categories != null) {
                if (mToolbarSpinnerAdapter == null) {
                    mToolbarSpinnerAdapter = new ToolbarSpinnerAdapter(this, categories);
                } else {
                    mToolbarSpinnerAdapter.setData(categories);
                }
            }
        }

        // The back-stack listener is registered before the views are bound; initView must run
        // after setContentView because it looks up views in activity_main.
        initData();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Wrapped in a new ArrayList because putParcelableArrayList takes an ArrayList, and the
        // saved copy holds the recommend entry if it was shown.
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAST_CATEGORY_POSTION, mSelectedCategoryPosition);
        if (mToolbarSpinnerAdapter != null && mToolbarSpinnerAdapter.getData() != null) {
            outState.putParcelableArrayList(KEY_CATEGORY_LIST, new ArrayList<>(mToolbarSpinnerAdapter.getData()));
        }
    }

    /**
     * Removing the spinner and adding it back to the same parent makes the toolbar lay it out
     * again for the new orientation; it ends up as the parent's last child.
     */
    @Override
    protected void onOrientationChanged(boolean isLandScape) {
        super.onOrientationChanged(isLandScape);
        if (mSpinner != null && mSpinner.getParent() != null) {
            ViewGroup parent = (ViewGroup) mSpinner.getParent();
            parent.removeView(mSpinner);
            parent.addView(mSpinner);
        }

        updateEmptyViewMargins();
    }

    /**
     * Repeats the restore done in onCreate; because the adapter already exists at this point, only
     * its data is replaced.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mSelectedCategoryPosition = savedInstanceState.getInt(KEY_LAST_CATEGORY_POSTION);
            ArrayList<StoreCategoryInfo> categories = savedInstanceState.getParcelableArrayList(KEY_CATEGORY_LIST);
            if (categories != null) {
                if (mToolbarSpinnerAdapter == null) {
                    mToolbarSpinnerAdapter = new ToolbarSpinnerAdapter(this, categories);
                } else {
                    mToolbarSpinnerAdapter.setData(categories);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Store info loading waits until the base class has refreshed installed assets, and it runs
     * whether or not that refresh succeeded.
     */
    @Override
    protected void refreshInstalledAssets(boolean success) {
        super.refreshInstalledAssets(success);
        loadStoreInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Init view
     */
    private void initView() {
        // The toolbar must be set as the support action bar before getSupportActionBar is called
        // on the next line, or that call would return null.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Inflated without attaching to the toolbar, then added with MATCH_PARENT action-bar
        // params so the spinner fills the toolbar's title area.
        View spinner = LayoutInflater.from(this).inflate(R.layout.toolbar_spinner, toolbar, false);
        toolbar.addView(spinner, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        mSpinner = (Spinner) spinner.findViewById(R.id.toolbar_spinner);
        mLayoutContainer = findViewById(R.id.layout_main_container);
        mLoadingView = (ProgressBar) findViewById(R.id.pb_main);
        mNetworkErrorLayout = findViewById(R.id.layout_main_network_error);
        mNetworkErrorMessage = (TextView) findViewById(R.id.tv_network_error_message);

        // The listener is set before any adapter exists; selection callbacks start once an adapter
        // is attached and a selection is made.
        mSpinner.setOnItemSelectedListener(this);
        updateEmptyViewMargins();
    }


    /**
     * If no usable category list exists, store info is fetched, and an error is passed on as null
     * so that onUpdateStoreInfo still calls loadData. Otherwise the restored adapter is attached
     * and the saved position reapplied without any server call.
     */
    private void loadStoreInfo() {
        if (mToolbarSpinnerAdapter == null || mToolbarSpinnerAdapter.getCount() == 0) {
            AssetStoreSession.getInstance(this)
                    .getStoreInfo()
                    .subscribe(this::onUpdateStoreInfo, error -> {
                        Log.e(TAG, "GET STORE INFO ERROR : ", error);
                        onUpdateStoreInfo(null);
                    });
        } else {
            mSpinner.setAdapter(mToolbarSpinnerAdapter);
            // Only a position above 0 is reapplied; the spinner shows its first entry otherwise.
            if (mSelectedCategoryPosition > 0) {
                mSpinner.setSelection(mSelectedCategoryPosition);
            }
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Offers an app update if one is available, then
     * loads asset data from the server
     *
     * @param info store info, may be null
     */
    final void onUpdateStoreInfo(StoreInfo info) {
        // A destroyed activity skips the dialogs and only reports an error, but loadData below
        // still runs in both cases.
        if (!isDestroyed()) {
            if (info != null && info.hasUpdate()) {
                BaseDialogFragment.Builder builder = new BaseDialogFragment.Builder(this, getSupportFragmentManager());
                builder.setTitle(R.string.version_update_available)
                        .setMessage(getString(R.string.version_update_description, ""))
                        .setPositiveButton(R.string.update, dialog -> CommonUtils.goApplicationStore(this, info))
                        .setOnDismissListener(dialog -> {
                            if (info.isForce()) {
                                finish();
                            } else {
                                checkTermsOfServices(info);
                            }
                        });

                // A forced update gets no negative button, so the user can only update or dismiss,
                // and dismissal finishes the activity.
                if (!info.isForce()) {
                    builder.setNegativeButton(MainActivity::dismissUpdateDialog);
                }

                builder.show();

            } else {
                checkTermsOfServices(info);
            }
        } else {
            getTrackingEvent().reportError("GET STORE INFO", new IllegalStateException("MainActivity is destroyed"));
        }

        // Category loading starts right away and does not wait for the update dialog to close.
        loadData();
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the activity state has been saved,
     * instead of throwing.
     */
    static void dismissUpdateDialog(BaseDialogFragment fragment) {
        fragment.dismissAllowingStateLoss();
    }

    /**
     * Stores new terms of services if there are any, then handles the launch intent
     *
     * @param info store info
     */
    final void checkTermsOfServices(StoreInfo info) {
        // New terms are only stored in preferences here; the launch intent is handled in either
        // case.
        if (info != null && info.hasNewTerms(this)) {
            DefaultPreferenceManager.setNewTermsOfService(this, info);
        }

        checkIntent();
    }


    /**
     * Load initial data
     */
    final void loadData() {
        // The category list is requested only after beginSession completes; the lambda parameters
        // are renamed task1/event1 to avoid clashing with the outer lambda's task/event.
        AssetStoreSession.getInstance(this)
                .beginSession()
                .onComplete((task, event) ->
                        AssetStoreSession.getInstance(this)
                                .getCategoryList(null, true)
                                .onResultAvailable((task1, event1, result) -> {
                                    // Clears any error shown by an earlier failed attempt before
                                    // the spinner is filled.
                                    mNetworkErrorLayout.setVisibility(View.GONE);
                                    setCategoryData(result);
                                    getTrackingEvent().endLoading("MAIN", ITrackingEvent.Status.SUCCESS);
                                })
                                .onFailure((task1, event1, error) -> {
                                    getTrackingEvent().endLoading("MAIN", ITrackingEvent.Status.FAILURE);
                                    if (!isDestroyed()) {
                                        // A missing connection is shown inline with the loading
                                        // spinner hidden. Any other error opens a dialog whose
                                        // dismissal finishes the activity.
                                        if (error.getException() instanceof NoConnectionError) {
                                            mNetworkErrorLayout.setVisibility(View.VISIBLE);
                                            mNetworkErrorMessage.setText(R.string.theme_download_server_connection_error);
                                            mLoadingView.setVisibility(View.GONE);
                                        } else {
                                            new BaseDialogFragment.Builder(this, getSupportFragmentManager())
                                                    .setTitle(R.string.error_title)
                                                    .setMessage(error.getLocalizedMessage(this))
                                                    .setSubMessage(error.getMessage())
                                                    .setOnDismissListener(dialog -> finish())
                                                    .setPositiveButton(android.R.string.ok, MainActivity::dismissErrorDialog)
                                                    .show();
                                        }
                                    } else {
                                        getTrackingEvent().reportError("CATEGORY LIST FAIL", new IllegalStateException("MainActivity is destroyed"));
                                    }

                                })

                )
                .onFailure(new Task.OnFailListener() {
                    @Override
                    public void onFail(Task task, Task.Event event, Task.TaskError error) {


                    }
                });
    }

    /**
     * Only closes the dialog; the finish comes from the dismiss listener set on the error dialog.
     */
    static void dismissErrorDialog(BaseDialogFragment fragment) {
        fragment.dismissAllowingStateLoss();
    }

    /**
     * Handles the launch intent, either from a push or from a regular start
     */
    private void checkIntent() {
        // The push flag decides which set of extras is read; both paths use the activity's current
        // intent.
        boolean bPush = getIntent().getBooleanExtra("AssetStore.intent.extra.from.push", false);
        if (bPush) {
            doPushIntent(getIntent());
        } else {
            doIntent(getIntent());
        }
    }

    /**
     * Order of precedence: the home flag wins, then an asset id, then a featured id; a non-numeric
     * asset id is logged and no screen is opened.
     */
    private void doPushIntent(Intent intent) {
        if (intent != null) {
            String assetIndex = intent.getStringExtra("AssetStore.intent.extra.AssetID");
            /*For Feature Asset*/
            String featuredIndex = intent.getStringExtra("AssetStore.intent.featured.id");

            boolean isHome = intent.getBooleanExtra("AssetStore.intent.home", false);
            if (isHome) {
                // stays on the home screen
            } else if (assetIndex != null) {
                try {
                    startActivity(AssetDetailActivity.makeIntent(this, Integer.parseInt(assetIndex), null));
                } catch (Exception e) {
                    Log.e(TAG, "doPushIntent: asset index", e);
                }
            } else if (featuredIndex != null) {
                try {
                    Integer.parseInt(featuredIndex);
                } catch (Exception e) {
                    Log.e(TAG, "doPushIntent: featuredIndex index", e);
                }
            }
        } else {
            Log.e(TAG, "doPushIntent: INTENT IS NULL ");
        }
    }

    /**
     * Defaults multi-select to true; a stored StoreAssetInfo is preferred over the bare index, but
     * the id extra must still be present and numeric for any detail screen to open.
     */
    private void doIntent(Intent intent) {
        if (intent != null) {
            boolean multiSelect = getIntent().getBooleanExtra("AssetStore.intent.extra.MultiSelect", true);
            String icon = getIntent().getStringExtra("AssetStore.intent.extra.AssetImageUrl");
            StoreAssetInfo storeAssetInfo = getIntent().getParcelableExtra("AssetStore.intent.extra.AssetObject");
            String assetIndex = getIntent().getStringExtra("AssetStore.intent.extra.AssetID");

            if (assetIndex != null) {
                try {

                    // The two-character prefix is stripped and the rest parsed, for example "FL5"
                    // gives 5 and "FL1" gives 1; a non-numeric rest is caught below as
                    // NumberFormatException.
                    if (assetIndex.startsWith("FL")) {
                        int featuredAssetIndex = Integer.parseInt(assetIndex.substring(2));

                        // Values above 2 open that asset's detail directly with multi-select off,
                        // so "FL5" opens asset 5. Values of 2 or less are instead passed as an
                        // argument to a featured-assets query, whose result supplies the asset.
                        if (featuredAssetIndex > 2) {
                            Intent detailIntent = AssetDetailActivity.makeIntent(this, featuredAssetIndex, icon);
                            detailIntent.putExtra("AssetStore.intent.extra.MultiSelect", false);
                            startActivity(detailIntent);
                            finish();
                        } else {
                            AssetStoreSession.getInstance(MainActivity.this)
                                    .getFeaturedAssets(0L, 20, featuredAssetIndex, 0, true)
                                    .onResultAvailable((task, event, result) -> {
                                        if (result != null && result.getFeaturedAssetList() != null && result.getFeaturedAssetList().size() > 0) {

                                            // Picks a random entry of the returned list; for
                                            // example, with 4 entries and nextInt giving 10,
                                            // position is 10 % 4 = 2.
                                            int position = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % result.getFeaturedAssetList().size();
                                            if (result.getFeaturedAssetList().size() > position) {
                                                Intent detailIntent = AssetDetailActivity.makeIntent(this, result.getFeaturedAssetList().get(position));
                                                detailIntent.putExtra("AssetStore.intent.extra.MultiSelect", false);
                                                startActivity(detailIntent);
                                                finish();
                                            }
                                        }
                                    })
                                    .onFailure((task, event, error) -> {
                                        Log.w(TAG, "onFail: ", error.getException());
                                    });
                        }

                    } else {
                        // Parsed even when an asset object is supplied, so a bad id blocks the
                        // launch in both cases.
                        int index = Integer.parseInt(assetIndex);
                        Intent detailIntent ;
                        if (storeAssetInfo != null) {
                            detailIntent = AssetDetailActivity.makeIntent(this, storeAssetInfo);
                        } else {
                            detailIntent = AssetDetailActivity.makeIntent(this, index, icon);
                        }
                        detailIntent.putExtra("AssetStore.intent.extra.MultiSelect", multiSelect);
                        startActivity(detailIntent);
                        // The main screen is finished after the detail screen starts, so back does
                        // not return here.
                        finish();
                    }
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Invalid Asset index : " + assetIndex, e);
                }
            }
        } else {
            Log.e(TAG, "doIntent: INTENT IS NULL ");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Toolbar Spinner
    // ---------------------------------------------------------------------------------------------

    /**
     * Sets the category data from the server
     *
     * @param result category list
     */
    final void setCategoryData(List<StoreCategoryInfo> result) {

        // A null result leaves the adapter untouched, but the loading view is still hidden and the
        // default selection is still applied below.
        if (result != null) {
            boolean showRecommend = false;

            if (AssetStoreSession.getInstance(this).getCachedStoreInfo() != null) {
                showRecommend = AssetStoreSession.getInstance(this).getCachedStoreInfo().isShowingRecommendPage();
            }

            ArrayList<StoreCategoryInfo> spinnerList = new ArrayList<>();

            // When shown, the recommend entry sits at index 0, so every server category is shifted
            // one place in the spinner compared with result.
            if (showRecommend) {
                spinnerList.add(new RecommendCategory(this));
            }

            spinnerList.addAll(result);


            if (mToolbarSpinnerAdapter == null) {
                mToolbarSpinnerAdapter = new ToolbarSpinnerAdapter(this, spinnerList);
            } else {
                mToolbarSpinnerAdapter.setData(spinnerList);
            }
            // An adapter restored from saved state is not attached yet, so it is attached here too.
            mSpinner.setAdapter(mToolbarSpinnerAdapter);
        }

        // Hidden in every case so a failed or empty load does not leave the progress bar running.
        mLoadingView.setVisibility(View.GONE);

        if (mToolbarSpinnerAdapter != null) {
            // With an empty adapter the error layout shows the "no available" text; the text is
            // also set when the layout is hidden.
            mNetworkErrorLayout.setVisibility(mToolbarSpinnerAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            mNetworkErrorMessage.setText(R.string.no_available);
        }


        // The mime-type extra, default 0, picks the UI set whose resource key selects the initial
        // category.
        UISet uiSet = UISet.getUiSetByValue(getIntent().getIntExtra("AssetStore.intent.extra.MimeType", 0));


        List<StoreCategoryInfo> findList = null;

        if (result != null) {
            // fromIterable is synchronous, so blockingGet returns at once with the categories
            // whose key matches case-insensitively.
            findList = Observable.fromIterable(result).filter(storeCategoryInfo -> storeCategoryInfo.getResourceKey().equalsIgnoreCase(uiSet.getResourceKey())).toList().blockingGet();
        }


        int selectIdx = 0;

        if (findList != null && findList.size() > 0) {
            // The index is looked up in the adapter's data, not in result, so the recommend offset
            // is included; with recommend shown and the match at result index 2, selectIdx is 3.
            selectIdx = mToolbarSpinnerAdapter.getData().indexOf(findList.get(0));
        }


        // A saved position above 0 overrides the mime-type match; setSelection triggers
        // onItemSelected, which calls selectCategory.
        if (mSelectedCategoryPosition > 0) {
            mSpinner.setSelection(mSelectedCategoryPosition);
        } else {
            mSpinner.setSelection(selectIdx);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    /**
     * Every dialog dismissal leads to a non-forced category refresh.
     */
    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        doRefresh(false);
    }

    /**
     * Updates asset fragments at the top level and one level down inside category pager fragments;
     * deeper nesting is not visited.
     */
    @Override
    protected void refreshAssetList() {
        super.refreshAssetList();
        //TO support nested fragment manager refresh implementation

        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {

            // Only fragments that are still added are updated, so detached ones are skipped.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {

                if (fragment instanceof CategoryTagPagerFragment) {

                    if (fragment.isAdded()) {

                        for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {


                            if (childFragment instanceof BaseAssetFragment) {
                                if (childFragment.isAdded())
                                    ((BaseAssetFragment) childFragment).updateAssets();
                            }
                        }
                    }

                } else if (fragment instanceof BaseAssetFragment) {
                    if (fragment.isAdded()) {
                        ((BaseAssetFragment) fragment).updateAssets();
                    }
                }

            }
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing account screen forward and clears the
     * activities above it, instead of stacking a new copy.
     */
    @Override
    protected void onMyAccountSelected() {
        super.onMyAccountSelected();
        startActivity(new Intent(this, MyAccountActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * The check waits 2 seconds and shows the message only if the device is still offline then, so
     * short drops produce no message; the Handler posts on the current thread's looper.
     */
    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();

        new Handler().postDelayed(() -> {
            if (!CommonUtils.isOnline(this)) {
                View parentView = findViewById(R.id.parent);
                showInstanceMessage(parentView, R.string.theme_download_server_connection_error);
            }
        }, 2000L);

    }

    @Override
    public void onBackStackChanged() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);

            if (backStackEntry != null && backStackEntry.getBreadCrumbTitle() != null) {
                backStackEntry.getBreadCrumbTitle().toString();
            }


        }

    }

    /**
     * Only the terms-of-service request is handled; other request codes fall through with no
     * action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_TERMS_OF_SERVICES: {
                if (resultCode == RESULT_OK) {
                    DefaultPreferenceManager.setCheckTermsOfServices(this, true);
                    checkIntent();
                } else {
                    finish();
                }
            }
            break;
        }

    }

    /**
     * Positions out of range, a missing adapter or a destroyed activity are ignored, which also
     * covers the spinner's -1 "nothing selected" value.
     */
    public void selectCategory(int position) {

        if (mToolbarSpinnerAdapter == null || position < 0 || mToolbarSpinnerAdapter.getCount() <= position || isDestroyed()) {
            return;
        }

        mSelectedCategoryPosition = position;


        // The adapter's own selection mark is updated and redrawn separately from the spinner's
        // selection.
        mToolbarSpinnerAdapter.select(position, true);
        mToolbarSpinnerAdapter.notifyDataSetChanged();

        StoreCategoryInfo category = mToolbarSpinnerAdapter.getItem(position);

        // Only entries with a category index above 0 add a pager fragment; each fragment is tagged
        // by alias name and added to the main container. The click event is tracked for every
        // entry.
        if (category.getCategoryIdx() > 0) {
            addFragment(CategoryTagPagerFragment.class,
                    CategoryTagPagerFragment.makeArguments(this, category),
                    R.id.layout_main_container,
                    "category_fragment" + category.getCategoryAliasName(),
                    false);
        }

        getTrackingEvent().sendClickTabEvent(category);
    }

    // ---------------------------------------------------------------------------------------------
    // Implements AdapterView.OnItemSelectedListener
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Called for user picks and for setSelection calls from code alike, so both routes run
        // selectCategory.
        selectCategory(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rebuilds the spinner list the same way setCategoryData does, with the recommend entry first
     * when enabled, then keeps the current position and refreshes every attached pager.
     */
    @Override
    public void doRefresh(boolean isForceMode) {


        Log.i(TAG, "DO REFRESH ASSET LIST");

        AssetStoreSession.getInstance(this)
                .getCategoryList(null, false)
                .onResultAvailable((task, event, result) -> {
                    if (result != null) {

                        boolean showRecommend = false;

                        if (AssetStoreSession.getInstance(this).getCachedStoreInfo() != null) {
                            showRecommend = AssetStoreSession.getInstance(this).getCachedStoreInfo().isShowingRecommendPage();
                        }

                        List<StoreCategoryInfo> categoryInfoList = new ArrayList<>();

                        if (showRecommend) {
                            categoryInfoList.add(new RecommendCategory(this));
                        }

                        categoryInfoList.addAll(result);


                        // Read before the data is replaced; if the new list is shorter,
                        // selectCategory's bounds check drops the old position.
                        int selPos = mSpinner.getSelectedItemPosition();

                        if (mToolbarSpinnerAdapter != null) {
                            /* Set data on toolbar spinner */
                            mToolbarSpinnerAdapter.setData(categoryInfoList);
                        }

                        // Re-selecting adds the category fragment again for the same position, and
                        // the new data may hold a different category there.
                        selectCategory(selPos);

                        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

                        if (fragmentList != null) {
                            for (Fragment fragment : fragmentList) {

                                if (fragment != null && fragment.isAdded()) {
                                    if (fragment instanceof CategoryTagPagerFragment) {
                                        ((CategoryTagPagerFragment) fragment).onRefresh(isForceMode);
                                    }
                                }
                            }
                        }
                    }
                })
                .onFailure(MainActivity::ignoreTaskFailure);
    }

    /**
     * Refresh failures are dropped, so the current list and fragments stay as they are.
     */
    static void ignoreTaskFailure(Task t, Task.Event e, Task.TaskError error) {

    }


    /**
     * Always true, so refresh requests from list fragments are always accepted.
     */
    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * Only login and logout reach onLoginResponse; other login statuses are filtered out here.
     */
    @Override
    protected Observable<LoginResponse> getLoginResponseObservable2() {
        return super.getLoginResponseObservable2().filter(loginResponse -> loginResponse.status == LoginResponse.Status.LOGIN || loginResponse.status == LoginResponse.Status.LOGOUT);
    }

    @Override
    protected Observable<IAPResponse> getIAPResponseObservable2() {
        // Only completed purchases reach onIapResponse.
        return super.getIAPResponseObservable2().filter(iapResponse -> iapResponse.status == IAPResponse.Status.PURCHASED_COMPLETED);
    }

    /**
     * Pager fragments are cleared before the refresh so data from the previous account is not
     * shown; the view model is reassigned last to match the new login state.
     */
    @Override
    protected void onLoginResponse(LoginResponse response) {
        super.onLoginResponse(response);


        /* Need to clear all data and view */
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {

                if (fragment != null && fragment.isAdded()) {
                    if (fragment instanceof CategoryTagPagerFragment) {
                        ((CategoryTagPagerFragment) fragment).onClear();
                    }
                }
            }
        }

        /*full refresh*/
        doRefresh(false);


        assignViewModel();

    }

    @Override
    protected void onIapResponse(IAPResponse response) {
        super.onIapResponse(response);

        // After a completed purchase the list is refreshed, and if the purchase has a product id
        // and an asset index above 0, that asset's info is fetched and downloaded as if started
        // from the detail screen.
        if (response.status == IAPResponse.Status.PURCHASED_COMPLETED) {
            doRefresh(false);

            /*need to download after purchased */
            if (response.purchased != null && response.purchased.getProductId() != null) {
                int assetIndex = response.purchased.getAssetIndex();
                Log.i(TAG, "Purchase completed try download Asset = " + assetIndex);
                if (assetIndex > 0) {
                    AssetStoreSession.getInstance(MainActivity.this).
                            getAssetInfo(assetIndex, false)
                            .onResultAvailable((task, event, result) -> {
                                downloadAsset(result, ITrackingEvent.From.DETAIL);
                            })
                            .onFailure((task, event, error) -> {
                                Log.e(TAG, "ASSET UPDATE FAILURE AFTER PURCHASE", error.getException());

                                // If the asset info cannot be fetched, a billing-cancel flag is
                                // stored in preferences and the activity is finished.
                                DefaultPreferenceManager.setCancelBillingInProgress(this, true);

                                finish();
                            });
                } else {
                    Log.e(TAG, "onIAPResponse: Download failure, Purchase has no asset index");
                }
            }
        }
    }

    /**
     * The in-app view model is assigned and initialised with a new in-app module only for a
     * logged-in account; otherwise it is cleared.
     */
    @Override
    protected void assignViewModel() {

        if (AccountManager.getInstance().isLogin()) {

            super.assignViewModel();

            /* Set initializer after assign InAppViewModel */
            getViewModel().init(MainActivity.this, InApp.getInstance().createModule());
        } else {
            clearViewModel();
        }
    }


}
