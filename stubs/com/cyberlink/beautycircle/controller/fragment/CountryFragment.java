// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// country page.
package com.cyberlink.beautycircle.controller.fragment;

public class CountryFragment extends CountryPickerFragment {
}
