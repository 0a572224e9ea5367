// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// country picker page, a real fragment with the list of countries; the country activated before
// (argument BUNDLE_KEY_PRE_ACTIVATED_COUNTRY_CODE) starts selected.
package com.cyberlink.beautycircle.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyberlink.beautycircle.controller.adapter.CountryAdapter;
import com.cyberlink.beautycircle.model.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryPickerFragment extends Fragment {
    protected CountryAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    /** Makes the adapter; by default all countries, named in the device language. */
    protected void initAdapter() {
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Country(new Locale("", code), Locale.getDefault()));
        }
        adapter = new CountryAdapter(getActivity(), countries, preActivatedCode());
    }

    private String preActivatedCode() {
        return getArguments() != null ? getArguments().getString("BUNDLE_KEY_PRE_ACTIVATED_COUNTRY_CODE") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initAdapter();
        ListView list = new ListView(inflater.getContext());
        if (adapter != null) {
            list.setAdapter(adapter);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter != null) {
                adapter.setActivatedPosition(position);
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        });
        return list;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** The country the user picked (or the one activated before). */
    public Country getActivatedCountry() {
        return adapter != null ? adapter.getActivatedCountry() : null;
    }

    /** Goes back to the country activated before the user picked one. */
    public void restoreActivatedCountry() {
        if (adapter != null) {
            adapter.activateCode(preActivatedCode());
        }
    }
}
