/*
 * TextView that finds web addresses with Patterns.WEB_URL and wraps each match in its own
 * ClickableSpan. A tap posts a sticky HomeActivityEvent of type TOURLADDTAB carrying the address,
 * then finishes the hosting Activity. Because the event is sticky, it stays available to a
 * subscriber that registers after this screen is gone.
 */
package com.norvanex.modulebase.views;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.norvanex.modulebase.events.HomeActivityEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;

/**
 * Shows a text that holds several links, each link tappable on its own. A tap opens that link in a
 * new tab and closes the screen the text sits on.
 */
public class MutiLinkTextView extends AppCompatTextView {

    public MutiLinkTextView(Context context) {
        super(context);
    }

    public MutiLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextWithLinks(String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            final String link = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String url = link.contains("://") ? link : "http://" + link;
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, url));
                    // The screen is finished only when the view's Context is the Activity itself;
                    // a wrapped Context leaves it open.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        // Without LinkMovementMethod, taps on the text would not reach the spans' onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
