// Stand-in for the maker's community library (com.cyberlink.beautycircle): video banners of the
// launcher.
package com.cyberlink.beautycircle.controller.live.banner;

public final class VideoBannerHelper {
}
