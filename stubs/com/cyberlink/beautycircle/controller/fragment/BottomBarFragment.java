// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// bottom tab bar, a real fragment with one button a tab; the Add tab runs the launcher action its
// host sets when the tab comes up, and the camera action when it is tapped again.
package com.cyberlink.beautycircle.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.EnumMap;
import java.util.Map;

public class BottomBarFragment extends Fragment {
    public enum Tab { Home, Search, Shop, Add, Notifications, Me }

    public interface OnTabSelectListener {
        boolean onTabSelected(Tab tab);
    }

    /** Set when the user switched tabs with the bar; the host reads and clears it. */
    public boolean tabSwitched;
    private final Map<Tab, Button> buttons = new EnumMap<>(Tab.class);
    private OnTabSelectListener listener;
    private Tab selected;
    private boolean addTabEnabled;
    private Runnable cameraAction;
    private Runnable launcherAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        buttons.clear();
        for (Tab tab : Tab.values()) {
            Button button = new Button(inflater.getContext());
            button.setText(tab.name());
            button.setOnClickListener(v -> onTabClicked(tab));
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            buttons.put(tab, button);
        }
        refresh();
        return bar;
    }

    private void onTabClicked(Tab tab) {
        if (tab == Tab.Add && addTabEnabled && selected == Tab.Add) {
            Runnable action = cameraAction != null ? cameraAction : launcherAction;
            if (action != null) {
                action.run();
            }
            return;
        }
        if (listener == null || listener.onTabSelected(tab)) {
            tabSwitched = tab != selected;
            selectTab(tab, false);
        }
    }

    /** Makes the Add tab the app's own: the camera action and the launcher action. */
    public void setupAddTab(boolean enabled, Runnable cameraAction, Runnable launcherAction) {
        addTabEnabled = enabled;
        this.cameraAction = cameraAction;
        this.launcherAction = launcherAction;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void selectTab(Tab tab, boolean notify) {
        boolean addTabShown = tab == Tab.Add && selected != Tab.Add;
        selected = tab;
        if (notify && listener != null) {
            listener.onTabSelected(tab);
        }
        refresh();
        if (addTabShown && addTabEnabled && launcherAction != null) {
            launcherAction.run();
        }
    }

    public void refresh() {
        for (Map.Entry<Tab, Button> e : buttons.entrySet()) {
            e.getValue().setSelected(e.getKey() == selected);
        }
    }
}
