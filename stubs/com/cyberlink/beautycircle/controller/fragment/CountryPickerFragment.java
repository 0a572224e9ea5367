// Stand-in for the maker's community library (com.cyberlink.beautycircle): the country picker
// page.
package com.cyberlink.beautycircle.controller.fragment;

public class CountryPickerFragment extends android.support.v4.app.Fragment {
}
