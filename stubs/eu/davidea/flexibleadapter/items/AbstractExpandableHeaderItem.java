// Stand-in for FlexibleAdapter (eu.davidea): small working replacement on the support RecyclerView,
// written from the app's calls.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/** A header that is also expandable: its sub items form its section. */
public abstract class AbstractExpandableHeaderItem<VH extends RecyclerView.ViewHolder, S extends IFlexible>
        extends AbstractExpandableItem<VH, S> implements IHeader<VH> {
    public AbstractExpandableHeaderItem() {
        setExpanded(true);
        setSelectable(false);
    }
}
