/*
 * A TextView whose setters only store values and return this, so calls chain, for example
 * setFullText(a).setHighlightText(b).apply(). apply() finds the highlight in the full text and
 * wraps it in a ClickableSpan. The span reads the colour, underline and listener fields when it
 * draws or is clicked. LinkMovementMethod is switched on so that taps reach the span.
 */
package com.tortatix.easdk_lib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text with one tappable part: set the full text, the part to highlight, its colour and
 * underline and the click listener, then apply().
 */
public class StyleTextView extends TextView {

    /**
     * Receives the tapped view. Because the span reads the field on each click, the listener can
     * be set or replaced after apply().
     */
    public interface OnLinkClickListener {
        void onLinkClick(View v);
    }

    private String fullText;
    private String highlightText;
    private boolean underline;
    /**
     * Has no default of its own, so it stays 0, a fully transparent colour, unless set.
     */
    private int linkColor;
    private OnLinkClickListener onLinkClickListener;

    public StyleTextView(Context context) {
        super(context);
    }

    /**
     * The XML constructor; no custom attributes are read.
     */
    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * fullText and highlightText take effect only through apply(), so call it again after changing
     * them.
     */
    public StyleTextView setFullText(String fullText) {
        this.fullText = fullText;
        return this;
    }

    public StyleTextView setHighlightText(String highlightText) {
        this.highlightText = highlightText;
        return this;
    }

    public StyleTextView setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public StyleTextView setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    public StyleTextView setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
        return this;
    }

    /**
     * Shows the full text with the first occurrence of the highlight as the link. Without a full
     * text, or a highlight found in it, the plain text is shown.
     */
    public void apply() {
        // Example: fullText "Read the terms" with highlightText "terms" gives start 9. A missing
        // text or highlight, or a highlight that is not found, gives -1.
        int start = TextUtils.isEmpty(fullText) || TextUtils.isEmpty(highlightText) ? -1 : fullText.indexOf(highlightText);
        if (start < 0) {
            // A null fullText clears the view; no span or movement method is set in this branch.
            setText(fullText);
            return;
        }
        SpannableString text = new SpannableString(fullText);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onLinkClickListener != null) {
                    onLinkClickListener.onLinkClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Runs on every draw, so the colour and underline come from the fields as they are
                // at draw time.
                ds.setColor(linkColor);
                ds.setUnderlineText(underline);
            }
        }, start, start + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight colour hides the selection tint drawn while the link is pressed.
        setHighlightColor(Color.TRANSPARENT);
    }
}
