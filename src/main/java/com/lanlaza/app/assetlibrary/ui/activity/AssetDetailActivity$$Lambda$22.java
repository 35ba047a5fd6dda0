/*
 * Click listener for a BaseDialogFragment that forwards the captured AssetDetailActivity and the
 * clicked dialog to AssetDetailActivity.access$3000.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;

/**
 * Lambda (types: [com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment$OnClickListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$22 implements BaseDialogFragment.OnClickListener {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$22(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static BaseDialogFragment.OnClickListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$22(assetDetailActivity);
    }

    @Override
    public void onClick(BaseDialogFragment baseDialogFragment) {
        // The dialog that raised the click is handed on, so access$3000 receives both the activity
        // and that dialog instance.
        AssetDetailActivity.access$3000(this.arg$1, baseDialogFragment);
    }
}
