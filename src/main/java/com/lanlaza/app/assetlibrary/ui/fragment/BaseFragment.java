/*
 * Base for fragments that supply an image and a title, with no-op refresh, clear and orientation
 * hooks. Configuration changes reach onScreenOrientation after a 500 ms delay.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    public abstract int getImageResource();
    public abstract String getTitle(Context context);

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onRefresh(boolean force) {}

    public void onClear() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig != null) {
            // The Handler posts to the calling thread's looper. The delayed call can run after
            // detachment, so overrides check getActivity.
            new Handler().postDelayed(() -> onScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE), (500));
        }
    }

    public void onScreenOrientation(boolean isLand) {}

    protected boolean isLandscape() {
        // getResources() throws when detached, hence the activity check first.
        return getActivity() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
