// Stand-in for the maker's community library (com.cyberlink.beautycircle.view.widgetpool.common):
// a text view of post content whose links can be opened; links open in the community session
// (its web viewer) unless that is turned off, when they open in the device browser.
package com.cyberlink.beautycircle.view.widgetpool.common;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class PostContentTextView extends TextView {
    private boolean linkBcSession = true;

    public PostContentTextView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public PostContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setLinkBcSession(boolean link) {
        linkBcSession = link;
    }
}
