// Stand-in for the maker's community library (com.cyberlink.beautycircle): the country picker
// dialog.
package com.cyberlink.beautycircle.controller.fragment;

public class BaseCountryDialogFragment extends android.support.v4.app.DialogFragment {
}
