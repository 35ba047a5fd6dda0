/*
 * Relays a checked-state change from a BaseDialogFragment to AssetDetailActivity.access$3200,
 * passing the captured activity, the dialog and the boolean state.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;

/**
 * Lambda (types: [com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment$OnCheckedChangeListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$24 implements BaseDialogFragment.OnCheckedChangeListener {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$24(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static BaseDialogFragment.OnCheckedChangeListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$24(assetDetailActivity);
    }

    @Override
    public void onCheckedChanged(BaseDialogFragment baseDialogFragment, boolean z) {
        // z is forwarded unchanged, so access$3200 gets exactly the boolean the dialog reported
        // along with that dialog.
        AssetDetailActivity.access$3200(this.arg$1, baseDialogFragment, z);
    }
}
