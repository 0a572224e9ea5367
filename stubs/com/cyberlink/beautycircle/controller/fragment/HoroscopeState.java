// Stand-in for the maker's community library (com.cyberlink.beautycircle): when the horoscope was
// last shown.
package com.cyberlink.beautycircle.controller.fragment;

public final class HoroscopeState {
}
