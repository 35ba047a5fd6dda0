/*
 * Shows a confirm-style dialog with a title, a message, an optional sub-message, up to two buttons
 * and an optional checkbox row. Texts and flags travel in the arguments Bundle under the KEY_
 * constants, while the four listener types are written straight into fields; the nested Builder
 * fills both and then calls show. onCreateDialog reads the touch-outside flag, onViewCreated binds
 * texts, wires clicks and sizes the window, and onDestroy reports the end of the dialog. Which
 * buttons appear, and whether the checkbox row appears, depends on which listeners were set, not
 * on which texts were given.
 */
package com.lanlaza.app.assetlibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;

public class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";

    /**
     * Argument keys read in onViewCreated and onCreateDialog; a missing string reads as null and a
     * missing boolean as false.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_SUB_MESSAGE = "sub_message";
    public static final String KEY_POSITIVE = "positive";
    public static final String KEY_NEGATIVE = "negative";
    public static final String KEY_DISMISS_TOUCH_OUTSIDE = "dismiss_touch_outside";
    public static final String KEY_DEFAULT_CHECKED = "default_checked";
    public static final String KEY_CHECK_MESSAGE = "check_message";

    private TextView mTitle;
    private TextView mMessage;
    private TextView mSubMessage;
    /**
     * Listeners live only in fields and never in the arguments, so they are not carried over when
     * the fragment is recreated; see onActivityCreated.
     */
    protected OnClickListener negativeListener;
    protected OnClickListener positiveListener;
    protected OnDismissListener dismissListener;

    private Button mNegativeButton;
    private Button mPositiveButton;
    private CheckBox mCheckBox;
    private TextView mCheckMessage;
    private View mLayoutCheck;

    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnCreatedDialogListener mOnCreatedDialogListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME draws no frame of its own, so the inflated layout and the app dialog
        // theme supply all of the dialog's look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from XML are not applied; the
        // window size is set at the end of onViewCreated instead.
        View view = inflater.inflate(R.layout.base_dialog_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = (TextView) view.findViewById(R.id.tv_base_dialog_fragment_title);
        mMessage = (TextView) view.findViewById(R.id.tv_base_dialog_fragment_message);
        mSubMessage = (TextView) view.findViewById(R.id.tv_base_dialog_fragment_sub_message);
        mNegativeButton = (Button) view.findViewById(R.id.btn_base_dialog_fragment_negative);
        mPositiveButton = (Button) view.findViewById(R.id.btn_base_dialog_fragment_positive);
        mLayoutCheck = view.findViewById(R.id.layout_base_dialog_fragment_check);
        mCheckBox = (CheckBox) view.findViewById(R.id.cb_base_dialog_fragment);
        mCheckMessage = (TextView) view.findViewById(R.id.tv_base_dialog_fragment_check_message);

        // Only forwards to the listener and does not dismiss, so a listener that wants the dialog
        // closed must dismiss it itself.
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(BaseDialogFragment.this);
                }
            }
        });

        // Reports the current checkbox state before calling the positive listener, so the caller
        // gets the final choice even if the box was never toggled; like the negative button, this
        // does not dismiss.
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(BaseDialogFragment.this, mCheckBox.isChecked());
                }
                if (positiveListener != null) {
                    positiveListener.onClick(BaseDialogFragment.this);
                }
            }
        });

        // Requires arguments, which Builder.show sets; KEY_DEFAULT_CHECKED reads as false when the
        // builder never set up a checkbox.
        final String title = getArguments().getString(KEY_TITLE);
        final String message = getArguments().getString(KEY_MESSAGE);
        final String subMessage = getArguments().getString(KEY_SUB_MESSAGE);
        final String positive = getArguments().getString(KEY_POSITIVE);
        final String negative = getArguments().getString(KEY_NEGATIVE);
        final boolean isChecked = getArguments().getBoolean(KEY_DEFAULT_CHECKED);
        final String checkMessage = getArguments().getString(KEY_CHECK_MESSAGE);

        // Empty or missing texts keep the label from the layout; for example,
        // setPositiveButton(listener) stores a null text, so that button keeps its layout label.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            mMessage.setText(message);
        }
        if (!TextUtils.isEmpty(positive)) {
            mPositiveButton.setText(positive);
        }
        if (!TextUtils.isEmpty(negative)) {
            mNegativeButton.setText(negative);
        }
        // Unlike the other texts, the sub-message is always set, and the view is hidden when the
        // text is null or empty.
        mSubMessage.setText(subMessage);
        mSubMessage.setVisibility(TextUtils.isEmpty(subMessage) ? View.GONE : View.VISIBLE);
        // Visibility follows the listeners. A button given a label but a null listener stays
        // hidden, and the checkbox row shows only when a check listener exists.
        mPositiveButton.setVisibility(positiveListener == null ? View.GONE : View.VISIBLE);
        mNegativeButton.setVisibility(negativeListener == null ? View.GONE : View.VISIBLE);
        mLayoutCheck.setVisibility(mOnCheckedChangeListener == null ? View.GONE : View.VISIBLE);
        mCheckMessage.setText(checkMessage);
        // The default state is applied before the change listener is attached, so the initial
        // value does not trigger a callback.
        mCheckBox.setChecked(isChecked);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(BaseDialogFragment.this, isChecked);
                }
            }
        });

        View customView = createCustomView(LayoutInflater.from(getActivity()));
        if(customView != null) {
        }

        // Runs after texts and listeners are bound, so the callback can adjust views, for example
        // through getMessageText, before the window is sized.
        if (mOnCreatedDialogListener != null) {
            mOnCreatedDialogListener.onCreatedDialog(this);
        }
        // The width is a fixed dimension and the height wraps the content, with the dialog
        // centred; on Lollipop and later the status bar colour is set to transparent.
        Window window = getDialog().getWindow();
        int dialogWidth = (int) getResources().getDimension(R.dimen.base_dialog_width);
        int margin = (int) (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? getResources().getDimension(R.dimen.base_dialog_margin_land) : getResources().getDimension(R.dimen.base_dialog_margin_port));
        window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Hook for subclasses; the base class returns null.
     */
    protected View createCustomView(LayoutInflater layoutInflater) {
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // KEY_DISMISS_TOUCH_OUTSIDE defaults to false, so outside touches cancel the dialog only
        // when the builder set it to true.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean(KEY_DISMISS_TOUCH_OUTSIDE));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null state means the fragment was recreated, for example after rotation, and the
        // listeners set by the builder are gone, so the dialog is dismissed at once.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fires when the fragment is destroyed, not when a button is clicked. This includes the
        // recreated instance dismissed in onActivityCreated and any dialog closed by a button
        // listener.
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Only stores the listener, which must be set before the view is created because onViewCreated
     * reads it once to decide button visibility.
     */
    public void setPositiveButton(OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }
    public void setNegativeButton(OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }
    public TextView getMessageText() {
        return mMessage;
    }


    /**
     * Creates the fragment up front. Texts and flags go into a Bundle that is attached only in
     * show, while listeners are written directly onto the fragment. The int overloads resolve
     * string resources through the context.
     */
    public static class Builder {
        private Context context;
        private FragmentManager fm;
        protected Bundle arguments;
        protected BaseDialogFragment fragment;

        public Builder(Context context, FragmentManager fm) {
            this.context = context;
            this.fm = fm;
            this.fragment = new BaseDialogFragment();
            this.arguments = new Bundle();
        }

        public Builder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public Builder setTitle(String title) {
            arguments.putString(KEY_TITLE, title);
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setMessage(String message) {
            arguments.putString(KEY_MESSAGE, message);
            return this;
        }

        public Builder setSubMessage(String subMessage) {
            arguments.putString(KEY_SUB_MESSAGE, subMessage);
            return this;
        }

        public Builder setDismissTouchOutside(boolean touchOutside) {
            arguments.putBoolean(KEY_DISMISS_TOUCH_OUTSIDE, touchOutside);
            return this;
        }

        /**
         * Passing null text keeps the button's default label from the layout.
         */
        public Builder setPositiveButton(OnClickListener listener) {
            return setPositiveButton(null, listener);
        }

        public Builder setPositiveButton(int positive, OnClickListener listener) {
            return setPositiveButton(context.getString(positive), listener);
        }

        public Builder setPositiveButton(String positive, OnClickListener listener) {
            arguments.putString(KEY_POSITIVE, positive);
            this.fragment.setPositiveButton(listener);
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            return setNegativeButton(null, listener);
        }

        public Builder setNegativeButton(int negative, OnClickListener listener) {
            return setNegativeButton(context.getString(negative), listener);
        }

        public Builder setNegativeButton(String negative, OnClickListener listener) {
            arguments.putString(KEY_NEGATIVE, negative);
            this.fragment.setNegativeButton(listener);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.fragment.dismissListener = listener;
            return this;
        }

        public Builder setOnCheckedChangeListener(int checkMessage, boolean defaultChecked, OnCheckedChangeListener checkedChangeListener) {
            return setOnCheckedChangeListener(context.getString(checkMessage), defaultChecked, checkedChangeListener);
        }

        /**
         * Setting this listener is what makes the checkbox row visible; the listener also receives
         * the current state on every positive click.
         */
        public Builder setOnCheckedChangeListener(String checkMessage, boolean defaultChecked, OnCheckedChangeListener checkedChangeListener) {
            arguments.putString(KEY_CHECK_MESSAGE, checkMessage);
            arguments.putBoolean(KEY_DEFAULT_CHECKED, defaultChecked);
            this.fragment.mOnCheckedChangeListener = checkedChangeListener;
            return this;
        }

        public Builder setOnCreatedDialogListener(OnCreatedDialogListener listener) {
            this.fragment.mOnCreatedDialogListener = listener;
            return this;
        }

        /**
         * Attaches the collected arguments and shows the dialog under the class TAG, so call it
         * after all setters.
         */
        public void show() {
            this.fragment.setArguments(arguments);
            this.fragment.show(fm, TAG);
        }
    }

    /**
     * Each callback receives the fragment itself, so the caller can dismiss it or read its views.
     */
    public interface OnClickListener {
        void onClick(BaseDialogFragment dialog);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialogFragment dialog);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BaseDialogFragment dialog, boolean isChecked);
    }

    public interface OnCreatedDialogListener {
        void onCreatedDialog(BaseDialogFragment dialog);
    }
}
