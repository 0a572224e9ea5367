/*
 * Drives a looping row of feature tab titles. The constructor finds the tab group and title views
 * in the parent layout and asks the subclass for its tab list. show turns each tab's string
 * resource into an upper-case title, configures the TextLoopView and installs a listener. The
 * listener maps the selected index back to the same tab list, reports the change to the subclass,
 * and for active changes sends an analytics event naming the tab's category. Subclasses choose the
 * tabs, how many are visible and the start position.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKFeatureRoomOperationEvent;
import com.pf.common.utility.LocaleUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import w.TextLoopView;

public abstract class FeatureTabView {
    private final View container;
    private final TextLoopView textLoopView;
    private final List<FeatureTabView.TabItem> tabs;

    public FeatureTabView(View parent) {
        this.container = parent.findViewById(R.id.tvGroup);
        this.container.setVisibility(View.VISIBLE);
        this.textLoopView = (TextLoopView)parent.findViewById(R.id.tlvTitle);
        // createTabs runs from this base constructor, before the subclass's own field
        // initializers, so it must not depend on the subclass's instance fields.
        this.tabs = this.createTabs();
    }

    public FeatureTabView show() {
        List<String> titlelist = new ArrayList();
        Resources resources = Globals.getAppContext().getResources();
        Iterator<FeatureTabView.TabItem> tabIterator = this.tabs.iterator();

        while(tabIterator.hasNext()) {
            FeatureTabView.TabItem tab = tabIterator.next();
            // Titles are added in list order, so the index the view reports lines up with the tabs
            // list the listener reads.
            titlelist.add(resources.getString(tab.textRes).toUpperCase(LocaleUtils2.getLocale()));
        }

        this.textLoopView.setCategoryList(titlelist);
        // The fractional count is truncated, so 3.5 shows as 3.
        this.textLoopView.setDisplayCount((int) this.displayCount());
        this.textLoopView.setPosition(this.initialPosition());
        this.textLoopView.setNormalColor(Color.BLACK);
        this.textLoopView.setHighlightColor(Color.parseColor("#F23B77"));
        this.textLoopView.setTypeface(Typeface.SANS_SERIF);
        this.textLoopView.setOnIndexChangeListener(new TextLoopView.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int index, boolean fromOutside, boolean active) {
                FeatureTabView.TabItem tab = FeatureTabView.this.tabs.get(index);
                FeatureTabView.this.onTabChanged(tab, active);
                // Only active changes send the analytics event; the subclass hook above runs for
                // every change.
                if (active) {
                    (new YMKFeatureRoomOperationEvent.Builder(YMKFeatureRoomOperationEvent.Operation.CHANGE_TAB)).tab(FeatureTabView.this.tabForResource(tab.textRes)).send();
                }

            }
        });
        this.textLoopView.invalidate();
        return this;
    }

    /**
     * Maps a tab's string resource to a feature tab name for analytics. Five color texts map to
     * COLOR and two texts to PALETTE. Single texts map to EYELASHES, MASCARA and TEXTURE, and any
     * other resource falls to PATTERN.
     */
    private final String tabForResource(int res) {
        String tabName;
        switch(res) {
            case R.string.feature_tab_text:
            case R.string.feature_tab_text_2:
            case R.string.feature_tab_text_3:
            case R.string.eyebrows_color:
            case R.string.feature_tab_text_4:
                tabName = FeatureTabUnit.FeatureTab.COLOR.getName();
                break;
            case R.string.feature_tab_text_5:
            case R.string.feature_tab_text_6:
                tabName = FeatureTabUnit.FeatureTab.PALETTE.getName();
                break;
            case R.string.feature_tab_text_7:
                tabName = FeatureTabUnit.FeatureTab.EYELASHES.getName();
                break;
            case R.string.feature_tab_text_8:
                tabName = FeatureTabUnit.FeatureTab.MASCARA.getName();
                break;
            case R.string.feature_tab_text_9:
                tabName = FeatureTabUnit.FeatureTab.TEXTURE.getName();
                break;
            default:
                tabName = FeatureTabUnit.FeatureTab.PATTERN.getName();
        }

        return tabName;
    }

    protected abstract List<FeatureTabView.TabItem> createTabs();

    protected abstract float displayCount();

    protected abstract int initialPosition();

    /**
     * Does nothing by default; active is passed straight through from the view's listener.
     */
    protected void onTabChanged(FeatureTabView.TabItem tab, boolean active) {
    }

    public static class TabItem {
        public final int textRes;

        public TabItem(int textRes) {
            this.textRes = textRes;
        }
    }
}
