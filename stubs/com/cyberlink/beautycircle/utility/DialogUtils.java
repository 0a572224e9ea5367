// Stand-in for the maker's community library (com.cyberlink.beautycircle): its dialogs.
package com.cyberlink.beautycircle.utility;

public final class DialogUtils {
}
