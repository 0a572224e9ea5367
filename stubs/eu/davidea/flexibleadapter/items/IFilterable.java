// Stand-in for FlexibleAdapter (eu.davidea): small working replacement on the support RecyclerView,
// written from the app's calls.
package eu.davidea.flexibleadapter.items;

import java.io.Serializable;

/** An item that tells whether it matches a filter. */
public interface IFilterable<F extends Serializable> {
    boolean filter(F constraint);
}
