// Stand-in for the maker's community library (com.cyberlink.beautycircle): handles a URI loaded by
// a web page.
package com.cyberlink.beautycircle.utility.js;

public abstract class UriHandler {
}
