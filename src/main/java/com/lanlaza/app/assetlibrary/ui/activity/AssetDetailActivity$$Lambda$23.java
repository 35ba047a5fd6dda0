/*
 * Dialog click listener with the same shape as the access$3000 one, but its target is
 * AssetDetailActivity.access$3100. It passes the captured activity and the dialog that was
 * clicked.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;

/**
 * Lambda (types: [com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment$OnClickListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$23 implements BaseDialogFragment.OnClickListener {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$23(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static BaseDialogFragment.OnClickListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$23(assetDetailActivity);
    }

    @Override
    public void onClick(BaseDialogFragment baseDialogFragment) {
        // Argument order is activity, then the dialog reported by the click.
        AssetDetailActivity.access$3100(this.arg$1, baseDialogFragment);
    }
}
