// Stand-in for the maker's community library (com.cyberlink.beautycircle): handles actions from a
// web page.
package com.cyberlink.beautycircle.utility.js;

public interface ActionHandler {
}
