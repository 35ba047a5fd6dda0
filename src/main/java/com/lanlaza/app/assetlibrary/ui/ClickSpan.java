/*
 * Turns a substring of a TextView's existing text into a clickable region. applyClickSpan locates
 * the substring, attaches a ClickSpan holding a no-argument listener, and installs
 * LinkMovementMethod so touches reach the span. The span's onClick then forwards to the listener
 * when one was given.
 */
package com.lanlaza.app.assetlibrary.ui;

import android.text.Spanned;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ClickSpan extends ClickableSpan {

    private final static String TAG = "ClickSpan";

    private OnTextClickListener onTextClickListener;

    public interface OnTextClickListener {
        void onClick();
    }

    public ClickSpan(OnTextClickListener listener) {
        onTextClickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (onTextClickListener != null) {
            onTextClickListener.onClick();
        }
    }

    /**
     * Only the first occurrence of text is linked; if it does not appear, the view is left
     * unchanged.
     */
    public static void applyClickSpan(TextView textView, String text, OnTextClickListener listener) {
        CharSequence original = textView.getText();
        String originText = original.toString();
        ClickSpan clickableSpan = new ClickSpan(listener);
        int start = originText.indexOf(text);
        int end = start + text.length();
        if (start != -1) {
            // Spannable text is modified in place. Otherwise a SpannableString copy gets the span
            // and is set back on the view, because a plain CharSequence cannot hold spans.
            if (original instanceof Spannable) {
                ((Spannable) original).setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                SpannableString spannable = SpannableString.valueOf(original);
                spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannable);
            }

            // Without LinkMovementMethod, a TextView does not pass touches to its ClickableSpans.
            MovementMethod m = textView.getMovementMethod();
            if ((m == null) || !(m instanceof LinkMovementMethod)) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }


    }
}
