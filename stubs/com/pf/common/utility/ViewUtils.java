// Stand-in for the maker's common library (com.pf.common): a group of views acted on together.
// The factories take a mix of a container (Activity, Fragment or View), view ids and views: the ids
// are looked up in the container (then in the other views given), and the views found or given
// make up the group. Without ids, a leading View is a member like the rest.
package com.pf.common.utility;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewUtils implements Iterable<View> {
    /** Something done to each view of a group. */
    public interface VisibilityAction {
        void set(View view);
    }

    private final List<View> views;
    private final Map<View, Integer> initialVisibility = new LinkedHashMap<>();

    protected ViewUtils(List<View> views) {
        this.views = views;
        for (View v : views) {
            initialVisibility.put(v, v.getVisibility());
        }
    }

    // factories

    public static ViewUtils findViews(Object... args) {
        List<Object> flat = new ArrayList<>();
        flatten(args, flat);
        boolean hasIds = false;
        for (Object o : flat) {
            hasIds |= o instanceof Integer;
        }
        Object root = null;
        List<View> views = new ArrayList<>();
        List<View> searchIn = new ArrayList<>();
        for (int i = 0; i < flat.size(); i++) {
            Object o = flat.get(i);
            if (o instanceof Integer) {
                View found = find(root, searchIn, (Integer) o);
                if (found != null) {
                    views.add(found);
                }
            } else if (i == 0 && (hasIds || !(o instanceof View))) {
                root = o;
            } else if (o instanceof View) {
                views.add((View) o);
                searchIn.add((View) o);
            }
        }
        return new ViewUtils(views);
    }

    private static void flatten(Object value, List<Object> out) {
        if (value instanceof Object[]) {
            for (Object o : (Object[]) value) {
                flatten(o, out);
            }
        } else if (value instanceof int[]) {
            for (int id : (int[]) value) {
                out.add(id);
            }
        } else if (value instanceof Iterable) {
            for (Object o : (Iterable<?>) value) {
                flatten(o, out);
            }
        } else if (value != null) {
            out.add(value);
        }
    }

    private static View find(Object root, List<View> others, int id) {
        View found = null;
        if (root instanceof Activity) {
            found = ((Activity) root).findViewById(id);
        } else if (root instanceof Fragment && ((Fragment) root).getView() != null) {
            found = ((Fragment) root).getView().findViewById(id);
        } else if (root instanceof View) {
            found = ((View) root).findViewById(id);
        }
        for (int i = 0; found == null && i < others.size(); i++) {
            found = others.get(i).findViewById(id);
        }
        return found;
    }

    /**
     * Same as findViews. Two callers reach it through a group (group.a(View.GONE), group.a()): that
     * makes a new group from those arguments and leaves the group's own views as they are.
     */
    public static ViewUtils a(Object... args) {
        return findViews(args);
    }

    /** The first view found (or given), or null. */
    public static View findView(Object... args) {
        Iterator<View> it = findViews(args).iterator();
        return it.hasNext() ? it.next() : null;
    }

    public static ViewUtils findViewsById(Object... args) {
        return findViews(args);
    }

    public static ViewUtils ofIds(Object... args) {
        return findViews(args);
    }

    public static ViewUtils ofViews(Object... args) {
        return findViews(args);
    }

    public static ViewUtils views(Object... args) {
        return findViews(args);
    }

    public static ViewUtils from(Object... args) {
        return findViews(args);
    }

    public static ViewUtils fromView(Object... args) {
        return findViews(args);
    }

    public static ViewUtils fromViews(Object... args) {
        return findViews(args);
    }

    public static ViewUtils fromActivity(Object... args) {
        return findViews(args);
    }

    public static ViewUtils createVisibilityHelper(Object... args) {
        return findViews(args);
    }

    // actions on the group

    @Override
    public Iterator<View> iterator() {
        return views.iterator();
    }

    public ViewUtils apply(VisibilityAction... actions) {
        for (View v : views) {
            for (VisibilityAction action : actions) {
                action.set(v);
            }
        }
        return this;
    }

    public ViewUtils forEach(VisibilityAction... actions) {
        return apply(actions);
    }

    public ViewUtils setVisibility(int visibility) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
        return this;
    }

    public ViewUtils show() {
        return setVisibility(View.VISIBLE);
    }

    public ViewUtils hide() {
        return setVisibility(View.GONE);
    }

    public ViewUtils hideAll() {
        return hide();
    }

    public ViewUtils setEnabled(boolean enabled) {
        for (View v : views) {
            v.setEnabled(enabled);
        }
        return this;
    }

    public ViewUtils setSelected(boolean selected) {
        for (View v : views) {
            v.setSelected(selected);
        }
        return this;
    }

    public ViewUtils setPressed(boolean pressed) {
        for (View v : views) {
            v.setPressed(pressed);
        }
        return this;
    }

    public ViewUtils setActivated(boolean activated) {
        for (View v : views) {
            v.setActivated(activated);
        }
        return this;
    }

    /** Puts back the visibility each view had when the group was made. */
    public ViewUtils reset() {
        for (Map.Entry<View, Integer> e : initialVisibility.entrySet()) {
            e.getKey().setVisibility(e.getValue());
        }
        return this;
    }
}
