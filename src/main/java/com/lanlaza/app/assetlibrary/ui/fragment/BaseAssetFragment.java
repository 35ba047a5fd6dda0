/*
 * Base class for asset screens. It owns an AssetViewModel built from the host BaseActivity and its
 * service class, and forwards the fragment's create, start, resume, pause, stop and destroy
 * callbacks to it. Subclasses get the bind result through onBindResult, can read the download and
 * install observables, and can ask for a refresh through updateAssets. The host must be a
 * BaseActivity, or getBaseActivity throws.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.ui.activity.BaseActivity;
import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.Observable;

public abstract class BaseAssetFragment extends BaseFragment {
    private static final String TAG = "BaseAssetFragment";

    private AssetViewModel assetViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, so getAssetViewModel returns null before that; the bind subscription
        // is made before the view model's own onCreate runs.
        assetViewModel = new AssetViewModel(getBaseActivity(), getBaseActivity().getServiceClass());
        assetViewModel.getBindObservable()
                .subscribe(b -> {
                    onBindResult(b);
                });
        assetViewModel.onCreate(getContext(), savedInstanceState);
    }

    /**
     * No-op hook; subclasses override it to react to the bound state.
     */
    protected void onBindResult(boolean isBind) {

    }

    protected AssetViewModel getAssetViewModel() {
        return assetViewModel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        assetViewModel.onDestroy(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, since the fragment manager adds the
        // view itself.
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        assetViewModel.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        assetViewModel.onPause(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        assetViewModel.onStart(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        assetViewModel.onStop(getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void updateAssets() {
        assetViewModel.refresh();
    }

    protected Observable<AssetViewModel.AssetDownloadInfo> getDownloadObservable() {
        return assetViewModel.getDownloadObservable();
    }
    protected Observable<AssetViewModel.AssetInstallInfo> getInstallObservable() {
        return assetViewModel.getInstallObservable();
    }

    /**
     * Called from onCreate, so a fragment placed in any other kind of activity fails as soon as it
     * is created.
     */
    public BaseActivity getBaseActivity() {
        if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }

        throw new IllegalStateException("This Activity is not BaseActivity : " + getActivity().getClass().getName());
    }
}
