// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.adapter): the
// list of countries to pick from; one is activated (checked).
package com.cyberlink.beautycircle.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cyberlink.beautycircle.model.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends BaseAdapter {
    private final Context context;
    private final List<Country> countries;
    private int activated = -1;

    public CountryAdapter(Context context, List<Country> countries, String activatedCode) {
        this.context = context;
        this.countries = countries != null ? new ArrayList<>(countries) : new ArrayList<>();
        activateCode(activatedCode);
    }

    public void activateCode(String code) {
        activated = -1;
        for (int i = 0; code != null && i < countries.size(); i++) {
            if (code.equalsIgnoreCase(countries.get(i).getCode())) {
                activated = i;
            }
        }
        notifyDataSetChanged();
    }

    public void setActivatedPosition(int position) {
        activated = position;
        notifyDataSetChanged();
    }

    public Country getActivatedCountry() {
        return activated >= 0 ? countries.get(activated) : null;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Country getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
        view.setText(getItem(position).toString());
        view.setChecked(position == activated);
        return view;
    }
}
