// Stand-in for FlexibleAdapter (eu.davidea): small working replacement on the support RecyclerView,
// written from the app's calls.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/** A section header; items of its section point at it through ISectionable. */
public interface IHeader<VH extends RecyclerView.ViewHolder> extends IFlexible<VH> {
}
