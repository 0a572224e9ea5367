// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.js): handles the
// action links a web page opens; true when the link was handled.
package com.cyberlink.beautycircle.utility.js;

import android.net.Uri;

public interface ActionHandler {
    boolean handle(Uri uri);
}
