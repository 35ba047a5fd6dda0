/*
 * Wraps a single ProgressDialog that is built on first use with a custom layout on a transparent
 * background, then shown and hidden on demand.
 */
package com.lanlaza.app.assetlibrary.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.lanlaza.app.assetlibrary.R;

public class SimpleProgressDialogUtil {
    private static final String TAG = "SimpleProgressDialogUtil";

    private ProgressDialog mProgressDialog;
    private Context mContext;
    public SimpleProgressDialogUtil(Context context) {
        mContext = context;
    }

    public void show() {
        if (mProgressDialog == null) {
            // ProgressDialog.show already displays the dialog, so the isShowing check below skips
            // a second show, and later calls reuse this instance. The back key cancels it but
            // outside touches do not.
            mProgressDialog = ProgressDialog.show(mContext, null, null, true);
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.setContentView(R.layout.progress_dialog);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
