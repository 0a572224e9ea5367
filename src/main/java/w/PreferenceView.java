/*
 * A settings row built once from a Builder. The constructor reads the builder's fields and lays
 * out the row: a column holding a title and a smaller value line, then either a switch or an
 * optional arrow at the end. After the row is built, callers read and change it through the value,
 * checked and alert methods. findPreference walks up from a child view, such as the switch handed
 * to a listener, to the row that holds it.
 */
package w;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ViewParent;

/**
 * One settings row: a title, an optional summary or value under it, and an optional switch at
 * the end. Built with {@link Builder}.
 */
public class PreferenceView extends LinearLayout {
    /**
     * The three child views are fixed at construction. switchView stays null when the builder
     * asked for no switch, so every switch method checks it first.
     */
    private final TextView titleView;
    private final TextView valueView;
    private final Switch switchView;

    protected PreferenceView(Builder builder) {
        super(builder.context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding and minimum height come from one 16dp value. On a display with density 2 this is
        // 32 px, which gives 32 px at the sides, 16 px at the top and bottom, and a minimum height
        // of 96 px.
        final int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        setPadding(pad, pad / 2, pad, pad / 2);
        setMinimumHeight(pad * 3);

        LinearLayout texts = new LinearLayout(builder.context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(builder.context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A title resource id wins over a title string when the builder has both, because id 0
        // means no resource was set.
        if (builder.titleRes != 0) {
            titleView.setText(builder.titleRes);
        } else if (builder.title != null) {
            titleView.setText(builder.title);
        }
        valueView = new TextView(builder.context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // This goes through setValue, so an empty or missing summary hides the value line from the
        // start.
        setValue(builder.summary);
        texts.addView(titleView);
        texts.addView(valueView);
        // Width 0 with weight 1 lets the text column take all the width the switch or arrow leaves
        // over.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // The row gets a switch if either a checked listener was given or setChecked was called on
        // the builder. In that case the builder's click listener and arrow are ignored.
        if (builder.checkedChangeListener != null || builder.checkable) {
            switchView = new Switch(builder.context);
            switchView.setChecked(builder.checked);
            // The listener is set after setChecked, so the starting state does not fire it.
            switchView.setOnCheckedChangeListener(builder.checkedChangeListener);
            addView(switchView);
            // Tapping anywhere on the row toggles the switch, and the switch's listener then hears
            // the change.
            setOnClickListener(v -> switchView.toggle());
        } else {
            switchView = null;
            if (builder.clickListener != null) {
                setOnClickListener(builder.clickListener);
            }
            if (builder.showArrow) {
                TextView arrow = new TextView(builder.context);
                arrow.setText("\u203A");
                arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                addView(arrow);
            }
        }
    }

    /** The preference row that holds the view (its switch), or null. */
    public static PreferenceView findPreference(View view) {
        // Starts at the view's parent, not the view itself, and walks up to the root. A null view
        // or a view outside any row gives null.
        for (ViewParent parent = view == null ? null : view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof PreferenceView) {
                return (PreferenceView) parent;
            }
        }
        return null;
    }

    /** Marks the row as changed (its title turns red until the settings are saved). */
    public void setAlert(boolean alert) {
        // The title's own colors are saved on the first call, before any red is applied, so a
        // later false can put them back.
        if (normalTitleColors == null) {
            normalTitleColors = titleView.getTextColors();
        }
        if (alert) {
            titleView.setTextColor(Color.RED);
        } else {
            titleView.setTextColor(normalTitleColors);
        }
    }

    private ColorStateList normalTitleColors;

    public CharSequence getValue() {
        return valueView.getText();
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
        // Null and an empty string both hide the value line, so the title centres alone in the
        // row.
        valueView.setVisibility(value == null || value.length() == 0 ? GONE : VISIBLE);
    }

    public boolean isChecked() {
        // A row without a switch always reports false.
        return switchView != null && switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        // Does nothing on a row without a switch, and fires the switch's listener when the state
        // actually changes.
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    /**
     * Collects the row's options. Each setter returns the same builder, and build() creates a new
     * row from whatever was set at that moment.
     */
    public static class Builder {
        private final Context context;
        private int titleRes;
        private CharSequence title;
        private CharSequence summary;
        private boolean checked;
        private boolean checkable;
        private View.OnClickListener clickListener;
        private CompoundButton.OnCheckedChangeListener checkedChangeListener;
        private boolean showArrow;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSummary(CharSequence summary) {
            this.summary = summary;
            return this;
        }

        /**
         * Asking for a checked state, even false, also asks for a switch.
         */
        public Builder setChecked(boolean checked) {
            this.checked = checked;
            this.checkable = true;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkedChangeListener = listener;
            return this;
        }

        /** Shows an arrow at the row's end (the row opens a page). */
        public Builder setShowArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public PreferenceView build() {
            return new PreferenceView(this);
        }
    }
}
