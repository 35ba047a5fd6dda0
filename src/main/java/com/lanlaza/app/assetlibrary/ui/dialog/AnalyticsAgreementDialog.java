/*
 * Shows a dialog that asks the user to agree to analytics, with links to the Firebase privacy
 * policy and to the app's own bundled privacy policy. The layout is inflated in onCreateView and
 * wired up in onViewCreated. There, the agree and decline buttons call the listeners held by
 * BaseDialogFragment, passing this dialog. The nested Builder creates the dialog up front and
 * writes the button texts and the touch-outside flag into an arguments Bundle. It hands the
 * listeners to the dialog object directly and attaches the Bundle in show.
 */
package com.lanlaza.app.assetlibrary.ui.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.ui.activity.WebViewActivity;

/**
 * Confirmation dialog for Analytics
 */

public class AnalyticsAgreementDialog extends BaseDialogFragment {

    private static final String TAG = "AnalyticsAgreementDialog";

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the layout params on its root are not
        // applied; the window size is set later in onViewCreated.
        return inflater.inflate(R.layout.dialog_analytics, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView firebase_privacy_policy = (TextView) view.findViewById(R.id.firebase_privacy_policy);
        TextView privacy_policy = (TextView) view.findViewById(R.id.privacy_policy);
        TextView message = (TextView) view.findViewById(R.id.message);

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags while underlining both
        // link texts.
        firebase_privacy_policy.setPaintFlags(firebase_privacy_policy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy_policy.setPaintFlags(privacy_policy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Both strings are format strings that take the app name as their argument.
        message.setText(getString(R.string.message_analytics_agreement, getString(R.string.app_name)));
        privacy_policy.setText(getString(R.string.service_privacy_policy, getString(R.string.app_name)));

        firebase_privacy_policy.setOnClickListener(v -> {
            // getActivity returns null once the fragment is detached, so the web view is started
            // only while the fragment is attached.
            if (getActivity() != null) {
                WebViewActivity.startWebViewActivity(getActivity(), getString(R.string.firebase_privacy_policy_url), getString(R.string.close));
            }
        });

        privacy_policy.setOnClickListener(v -> {
            if (getActivity() != null) {
                // The policy page is loaded from the app's assets folder under policy/, and the
                // file name comes from a string resource.
                WebViewActivity.startWebViewActivity(getActivity(), "file:///android_asset/policy/" + getString(R.string.private_policy_file),  getString(R.string.close));

            }
        });

        view.findViewById(R.id.positive).setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(this);
            }
        });

        view.findViewById(R.id.negative).setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(this);
            }
        });

        Window w = getDialog().getWindow();
        // getDimension returns a float in pixels, which is cast to an int for setLayout.
        int size = (int) getResources().getDimension(R.dimen.base_dialog_width);
        // The width is base_dialog_width and the height wraps the content.
        w.setLayout(size, WindowManager.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop onward, hence the version check.
            w.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }

    }

    public static class Builder {

        private Context context;

        private FragmentManager fm;

        protected AnalyticsAgreementDialog dialog;

        protected Bundle arguments;

        /**
         * Each Builder holds a single dialog instance and a single Bundle, and every setter and
         * show act on those two objects.
         */
        public Builder(Context context, FragmentManager fm) {

            this.context = context;
            this.fm = fm;

            dialog = new AnalyticsAgreementDialog();
            arguments = new Bundle();
        }

        public Builder setDismissTouchOutside(boolean dismissTouchOutside) {
            arguments.putBoolean(KEY_DISMISS_TOUCH_OUTSIDE, dismissTouchOutside);
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            // The null text is stored under KEY_POSITIVE as it is, alongside the listener.
            return setPositiveButton(null, listener);
        }

        public Builder setPositiveButton(@StringRes int textId, OnClickListener listener) {
            // The string resource is resolved with the Builder's context before it is stored.
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            arguments.putString(KEY_POSITIVE, text);
            dialog.setPositiveButton(listener);
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            return setNegativeButton(null, listener);
        }

        public Builder setNegativeButton(@StringRes int textId, OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            arguments.putString(KEY_NEGATIVE, text);
            dialog.setNegativeButton(listener);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            dialog.dismissListener = listener;
            return this;
        }


        public void show() {
            // The Bundle filled by the setters is attached just before the dialog is added to the
            // FragmentManager under TAG.
            dialog.setArguments(arguments);
            dialog.show(fm, TAG);
        }
    }
}
