// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// country page shown as a dialog; subclasses make its adapter.
package com.cyberlink.beautycircle.controller.fragment;

public class BaseCountryDialogFragment extends CountryFragment {
}
