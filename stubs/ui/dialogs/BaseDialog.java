// Stand-in for the maker's UI library (ui.dialogs): the base of the app's dialogs, a real Android
// dialog owned by an activity. Its id argument is a theme (style) or a layout to show.
package ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class BaseDialog extends Dialog {
    private final Activity activity;

    public BaseDialog(Activity activity, int themeOrLayoutResId) {
        this(activity, layoutOf(activity, themeOrLayoutResId), themeOf(activity, themeOrLayoutResId));
    }

    public BaseDialog(Activity activity, int layoutResId, int themeResId) {
        super(contextOf(activity), themeResId);
        this.activity = activity;
        if (activity != null) {
            setOwnerActivity(activity);
        }
        // The layout is in place at construction: subclasses look up its views in their constructors.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
    }

    public BaseDialog(Context context, int themeOrLayoutResId) {
        this(context instanceof Activity ? (Activity) context : null, themeOrLayoutResId);
    }

    private static Context contextOf(Activity activity) {
        if (activity != null) {
            return activity;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no context for the dialog", e);
        }
    }

    private static String typeOf(Context context, int resId) {
        if (context == null || resId == 0) {
            return "";
        }
        try {
            return context.getResources().getResourceTypeName(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private static int layoutOf(Context context, int resId) {
        return "layout".equals(typeOf(context, resId)) ? resId : 0;
    }

    private static int themeOf(Context context, int resId) {
        return "style".equals(typeOf(context, resId)) ? resId : 0;
    }

    /** The dialog's content: the root view set with setContentView. */
    public View getContentView() {
        ViewGroup content = findViewById(android.R.id.content);
        return content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    /** The view with the id in the dialog (plain type for Kotlin callers, as the maker's dialog gives it). */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /** The activity that owns the dialog. */
    public Activity getActivity() {
        return activity;
    }
}
