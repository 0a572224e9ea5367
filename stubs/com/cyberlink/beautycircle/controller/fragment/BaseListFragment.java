// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// base of list pages, a real fragment with a list (FlexibleAdapter) that loads its items on start
// (loadItems), reloads on pull-to-refresh and can show a loading state.
package com.cyberlink.beautycircle.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import android.view.Gravity;

public class BaseListFragment extends Fragment {
    protected FlexibleAdapter adapter;
    protected List items = new ArrayList<>();
    /** The token of the next page; -1 before the first page. */
    protected long nextToken = -1L;
    /** Pull-to-refresh around the list: pulling reloads the first page. */
    protected SwipeRefreshLayout refreshLayout;
    private ProgressBar loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new FlexibleAdapter(new ArrayList<>());
        adapter.addListener(this);
        list.setAdapter(adapter);
        loadingView = new ProgressBar(inflater.getContext());
        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        refreshLayout.addView(list);
        refreshLayout.setOnRefreshListener(() -> loadItems(true, false));
        root.addView(refreshLayout);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        onInitialize();
        setLoading(true);
        loadItems(true, false);
        return root;
    }

    /** Set-up before the first load. */
    protected void onInitialize() {
    }

    /** Loads a page of items (the first when refreshing). */
    protected void loadItems(boolean isRefresh, boolean isSuspend) {
        setLoading(false);
    }

    protected void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
