// Stand-in for the maker's community library (com.cyberlink.beautycircle): share intents.
package com.cyberlink.beautycircle.utility;

public final class ShareUtils {
}
