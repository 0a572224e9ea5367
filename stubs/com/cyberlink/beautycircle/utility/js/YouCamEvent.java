// Stand-in for the maker's community library (com.cyberlink.beautycircle): the app's events to web
// pages.
package com.cyberlink.beautycircle.utility.js;

public final class YouCamEvent {
}
