/*
 * Shows tutorial pages in a ViewPager, one fragment per page, each built from a Tutorial that
 * holds resource ids for its background, text and text colour. The adapter wraps each Tutorial in
 * an argument Bundle on a new fragment, and onCreateView reads it back under the same key to fill
 * the image and description views. Adding a page through addTutorial or addFragment also scrolls
 * the pager to it, so setViewPager must be called before either one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pf.common.utility.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TutorialContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.tutorial_main_fragment, container, false);

        if (getArguments() != null) {
            // The key must match the one written in addTutorial; a Bundle without it, as from
            // addEmptyFragment, yields null and leaves the inflated layout unchanged.
            Tutorial tutorial = (Tutorial) getArguments().getSerializable(Tutorial.class.toString());
            if (tutorial != null) {
                ImageView bg = (ImageView) root.findViewById(R.id.iv_bg);
                // A null resource id means the field was never set, so the layout's own image
                // stays.
                if (bg != null && tutorial.bg != null) {
                    bg.setImageResource(tutorial.bg);
                }

                TextView desc = (TextView) root.findViewById(R.id.tv_desc);
                if (desc != null && tutorial.desc != null) {
                    if (tutorial.color != null) {
                        desc.setTextColor(ResourceUtils.getColor(tutorial.color));
                    }

                    // Without a shadow, a zero radius removes the shadow layer and the text
                    // switches to a light sans-serif face; with one, the layout's shadow and
                    // typeface stay.
                    if (!tutorial.hasShadow) {
                        desc.setShadowLayer(0f, 0f, 0f, 0);
                        desc.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    }
                    // CDATA strings carry HTML markup
                    if (tutorial.isCDATAString) {
                        desc.setText(Html.fromHtml(getString(tutorial.desc)));
                    } else {
                        // desc unboxes to an int here, so TextView loads it as a string resource
                        // id.
                        desc.setText(tutorial.desc);
                    }
                }
            }
        }
        return root;
    }


    /**
     * Keeps its own list of page fragments, so page order is the order in which they were added.
     */
    static class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        private final List<TutorialContentFragment> fragments = new ArrayList<>();
        private ViewPager pager = null;

        TutorialPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // Makes the pager rebuild every page after a data change
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Builds a page fragment whose arguments carry the tutorial under the key that
         * onCreateView reads.
         */
        public void addTutorial(Serializable tutorial) {
            Bundle args = new Bundle();
            args.putSerializable(Tutorial.class.toString(), tutorial);

            TutorialContentFragment fragment = new TutorialContentFragment();
            fragment.setArguments(args);

            addFragment(fragment);
        }

        public void addFragment(TutorialContentFragment fragment) {
            fragments.add(fragment);
            notifyDataSetChanged();
            // Jumps with animation to the new last page, e.g. index 2 after a third page is added;
            // this call fails if no pager has been set.
            pager.setCurrentItem(getCount() - 1, true);
        }

        /**
         * Appends a blank page without scrolling, so it works before a pager is set.
         */
        void addEmptyFragment() {
            TutorialContentFragment fragment = new TutorialContentFragment();
            fragment.setArguments(new Bundle());
            fragments.add(fragment);
            notifyDataSetChanged();
        }

        void setViewPager(ViewPager pager) {
            this.pager = pager;
        }

        void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
            // Listeners passed before setViewPager are dropped, not queued.
            if (pager != null) {
                pager.addOnPageChangeListener(listener);
            }
        }
    }

    /**
     * Builder-style holder: each with method sets one option and returns the same instance for
     * chaining, and null Integer fields mean "not set".
     */
    public static class Tutorial implements Serializable {
        Integer bg;
        Integer color;
        Integer title;
        Integer desc;
        boolean isCDATAString;
        boolean hasShadow;

        public Tutorial(Integer bg, Integer title, Integer desc) {
            this.bg = bg;
            this.title = title;
            this.desc = desc;
        }

        public Tutorial withCdata() {
            isCDATAString = true;
            return this;
        }

        public Tutorial withColor(Integer color) {
            this.color = color;
            return this;
        }

        public Tutorial withShadow(boolean isShow) {
            hasShadow = isShow;
            return this;
        }
    }
}
