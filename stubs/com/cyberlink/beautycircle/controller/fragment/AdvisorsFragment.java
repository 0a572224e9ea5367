// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// beauty advisors page, a real fragment opened at one of its tabs. Its one-on-one tab lists the
// advisors the signed-in user has called, as the consultation server answers (none with no server
// or no account); a tapped advisor opens the history of the calls with them.
package com.cyberlink.beautycircle.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkUser;
import com.google.gson.Gson;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.CallingHistoryActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class AdvisorsFragment extends Fragment {
    private static final String TAG = "AdvisorsFragment";
    private static final String ARG_PAGE = "page";
    private static final int PAGE_SIZE = 20;

    private final List<DoNetworkUser.BAInfo> advisors = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Disposable loading = Disposables.disposed();

    public enum Page {
        ONE_ON_ONE_TAB;

        /** The page's index, as passed to the fragment. */
        public int getIndex() {
            return ordinal();
        }
    }

    /** A new advisors page opened at the tab of the index. */
    public static AdvisorsFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        AdvisorsFragment fragment = new AdvisorsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        advisors.clear();
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this::openHistory);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Long userId = AccountManager.getUserId();
        if (userId == null || getArguments() == null || getArguments().getInt(ARG_PAGE) != Page.ONE_ON_ONE_TAB.getIndex()) {
            return;
        }
        loading = DoNetworkUser.listCalledBA(userId, PAGE_SIZE, null, false).toRx()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAdvisors, error -> Log.e(TAG, "listCalledBA", error));
    }

    private void showAdvisors(DoNetworkUser.Result<List<DoNetworkUser.BAInfo>> result) {
        if (result.getData() == null || adapter == null) {
            return;
        }
        for (DoNetworkUser.BAInfo advisor : result.getData()) {
            if (advisor.getUser() != null) {
                advisors.add(advisor);
                adapter.add(advisor.getUser().getDisplayName());
            }
        }
    }

    /** The history of the calls with the tapped advisor (the advisor as URL-encoded JSON, as the history reads it). */
    private void openHistory(AdapterView<?> parent, View row, int position, long id) {
        try {
            String advisor = URLEncoder.encode(new Gson().toJson(advisors.get(position)), "UTF-8");
            startActivity(new Intent(getActivity(), CallingHistoryActivity.class).putExtra("BAInfo", advisor));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "BAInfo", e);
        }
    }

    @Override
    public void onDestroyView() {
        loading.dispose();
        adapter = null;
        super.onDestroyView();
    }
}
