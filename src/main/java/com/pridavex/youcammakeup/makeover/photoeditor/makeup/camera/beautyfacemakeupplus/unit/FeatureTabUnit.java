/*
 * Links Tab objects supplied by a subclass to views inside a container, using each tab's view id.
 * The selection lives in the views' selected flags, not in a field. setupClickListeners attaches
 * listeners that select a tab on a user's click and send a CHANGE_TAB event. selectTab walks every
 * tab's view, calls the callback of the tab whose id matches, and marks only that view selected.
 * Views are looked up again on each call, so a tab's view must exist in the container whenever any
 * method runs.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKFeatureRoomOperationEvent;
import com.pf.common.utility.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class FeatureTabUnit
{
    /**
     * Root view in which every tab view is found by id; no view is cached.
     */
    private final View container;

    protected FeatureTabUnit(View container)
    {
        this.container = container;
    }

    /**
     * Tabs are read once here, so tabs returned later by getTabs get no listener unless this runs
     * again.
     */
    public void setupClickListeners()
    {
        for (final Tab tab : getTabs()) {
            View view = container.findViewById(tab.viewId);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Clicking the already selected tab does nothing and sends no event.
                    if (!view.isSelected()) {
                        // The selection and its callback happen before the tab event is sent.
                        selectTab(tab, true);
                        new YMKFeatureRoomOperationEvent.Builder(YMKFeatureRoomOperationEvent.Operation.CHANGE_TAB)
                                .setTabName(tab.getTabName())
                                .send();
                    }
                }
            });
        }
    }

    public void selectTab(Tab tab)
    {
        selectTab(tab, false);
    }

    /**
     * The callback runs before the view is marked selected. If several tabs share a view id, that
     * view appears once per tab, so the matching tab's callback runs once for each entry.
     */
    private void selectTab(Tab tab, boolean isByUser)
    {
        final List<Tab> tabs = getTabs();
        final ViewUtils viewUtils = getViews(tabs);
        for (View view : viewUtils) {
            if (view.getId() == tab.viewId) {
                // tabs.indexOf uses equals, which Tab does not override, so a tab object missing
                // from the list gets index -1.
                tab.onTabSelected(view, tabs.indexOf(tab), isByUser);
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * One view per tab in tab order; shared ids give repeated views.
     */
    private ViewUtils getViews(Iterable<Tab> tabs)
    {
        Collection<View> views = new ArrayList<>();
        for (Tab tab : tabs) {
            views.add(findView(tab));
        }
        return ViewUtils.from(views);
    }

    public View findView(Tab tab)
    {
        return container.findViewById(tab.viewId);
    }

    /**
     * Compares view ids, so it returns the first tab with the same id, which can differ from the
     * index selectTab passes when tabs share an id.
     */
    public int indexOf(Tab tab)
    {
        List<Tab> tabs = getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).viewId == tab.viewId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first tab whose view is selected wins; -1 when none is.
     */
    public int getSelectedIndex()
    {
        List<Tab> tabs = getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            View view = container.findViewById(tabs.get(i).viewId);
            if (view.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void setTabsEnabled(boolean enabled)
    {
        for (View tabView : getViews(getTabs())) {
            tabView.setEnabled(enabled);
        }
    }

    /** The tabs, in the order of their content; subclasses give them here or in getTabList(). */
    protected List<Tab> getTabs()
    {
        return getTabList();
    }

    /**
     * Default is empty, so setup and selection do nothing unless a subclass overrides one of the
     * two.
     */
    protected List<Tab> getTabList()
    {
        return java.util.Collections.emptyList();
    }

    /** The selected tab's position (-1 when none is). */
    public int currentIndex()
    {
        return getSelectedIndex();
    }

    /** No tab selected. */
    public void reset()
    {
        for (View tabView : getViews(getTabs())) {
            tabView.setSelected(false);
        }
    }

    interface OnTabSelectedListener
    {
        void onTabSelected(View btnTab, int tabIndex, boolean isByUser);
    }

    public abstract static class Tab implements OnTabSelectedListener
    {
        /**
         * The tab's identity for view lookup, matching and indexOf.
         */
        final int viewId;

        public Tab(int viewId)
        {
            this.viewId = viewId;
        }

        /** The tab was selected; by default hands on to onSelected. */
        @Override
        public void onTabSelected(View btnTab, int tabIndex, boolean isByUser)
        {
            onSelected(btnTab, tabIndex, isByUser);
        }

        /** Hook: the tab was selected. */
        public void onSelected(View tab, int position, boolean byUser)
        {
        }

        /** The tab's title text. */
        public String getTitle()
        {
            return getTabName();
        }

        /** The tab's name in the tab event; by default its event name. */
        protected String getTabName()
        {
            return getEventName();
        }

        protected String getEventName()
        {
            return "";
        }
    }

    public abstract static class ColorTab extends Tab
    {
        /**
         * Every ColorTab subclass uses this same view id.
         */
        protected ColorTab()
        {
            super(R.id.consultation_eyebrow_panel2_view);
        }

        @Override
        protected String getTabName() {
            return FeatureTab.COLOR.getName();
        }
    }

    public abstract static class PatternTab extends Tab
    {
        protected PatternTab()
        {
            // Every PatternTab subclass uses this same view id.
            super(R.id.feature_tab_unit_view);
        }

        @Override
        protected String getTabName()
        {
            return FeatureTab.PATTERN.getName();
        }
    }

    /** A colour (palette) tab shown by its tag name. */
    public abstract static class TaggedTab extends ColorTab
    {
        /**
         * TaggedTab reports its tag as the event name instead of "color".
         */
        protected abstract String getTag();

        @Override
        protected String getTabName()
        {
            return getTag();
        }
    }

    /** The palette tab (the colour tab's view). */
    public abstract static class PaletteTab extends ColorTab
    {
        @Override
        protected String getTabName()
        {
            return FeatureTab.PALETTE.getName();
        }
    }

    /** A pattern tab with the default name. */
    public abstract static class BasicTab extends PatternTab
    {
    }

    /** A colour tab whose panel handles onSelected. */
    public abstract static class DefaultTab extends ColorTab
    {
        @Override
        public abstract void onSelected(View tab, int position, boolean byUser);
    }

    public abstract static class SimpleTab extends DefaultTab
    {
    }

    /** A pattern tab whose panel names it and handles onSelected. */
    public abstract static class NamedTab extends PatternTab
    {
        @Override
        public abstract void onSelected(View tab, int position, boolean byUser);
    }

    /** The colour tab as a callback. */
    public abstract static class TabCallback extends ColorTab
    {
    }

    /** The pattern tab as a listener. */
    public abstract static class TabListener extends PatternTab
    {
    }

    /**
     * setup and init both call setupClickListeners; calling either again replaces the listeners on
     * the views.
     */
    public void setup()
    {
        setupClickListeners();
    }

    public void init()
    {
        setupClickListeners();
    }

    public void select(Tab tab)
    {
        selectTab(tab);
    }

    /**
     * getName and getTag return the same string.
     */
    public enum FeatureTab
    {
        COLOR("color"),
        PATTERN("pattern"),
        EYELASHES("eyelashes"),
        MASCARA("mascara"),
        PALETTE("palette"),
        TEXTURE("texture"),
        STYLE("style");

        private final String name;

        FeatureTab(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public String getTag()
        {
            return name;
        }
    }
}
