// Stand-in for the maker's UI library (ui.dialogs): a real Android dialog that shows the title,
// message, input field, check box, choice list and buttons its caller sets.
package ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.method.KeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

public class AlertDialog extends Dialog {
    public static final int COLOR_NORMAL = 0xFF333333;
    public static final int COLOR_HIGHLIGHT = 0xFFE6336E;

    private final Builder builder;
    private EditText input;
    private CheckBox checkBox;

    /** Called with the typed text when the button is pressed (input dialogs). */
    public abstract static class OnInputListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }

        public abstract void onInput(DialogInterface dialog, int which, String text);
    }

    public abstract static class InputListener extends OnInputListener {
    }

    /** Called with the selected list item when the button is pressed (list dialogs). */
    public abstract static class ListSelectionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }

        public abstract void onSelected(DialogInterface dialog, int which, String listValue);
    }

    /** Called with the state of the "don't ask again" box when the button is pressed. */
    public abstract static class OnCheckedClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }

        public abstract void onClick(DialogInterface dialog, int which, boolean isChecked);
    }

    public interface CheckedClickListener {
        void onClick(DialogInterface dialog, int which, boolean checked);
    }

    AlertDialog(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        setContentView(buildContent());
    }

    private View buildContent() {
        Context context = getContext();
        if (builder.layoutId != 0) {
            try {
                View custom = View.inflate(context, builder.layoutId, null);
                if (!builder.hasTextOrButtons()) {
                    return custom;
                }
            } catch (RuntimeException ignored) {
                // the layout is optional decoration; the content below carries the dialog
            }
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        CharSequence title = builder.title != null ? builder.title : text(builder.titleRes);
        if (title != null && builder.showTitle) {
            TextView tv = new TextView(context);
            tv.setText(title);
            tv.setTextSize(18);
            if (builder.themeColor != 0) {
                tv.setTextColor(builder.themeColor);
            }
            root.addView(tv);
        }
        CharSequence message = builder.message != null ? builder.message : text(builder.messageRes);
        if (message != null) {
            TextView tv = new TextView(context);
            tv.setText(message);
            root.addView(tv);
        }
        CharSequence detail = text(builder.detailRes);
        if (detail != null) {
            TextView tv = new TextView(context);
            tv.setText(detail);
            root.addView(tv);
        }
        if (builder.inputEnabled) {
            input = new EditText(context);
            if (builder.inputTitle != null) {
                TextView tv = new TextView(context);
                tv.setText(builder.inputTitle);
                root.addView(tv);
            }
            if (builder.hint != null) {
                input.setHint(builder.hint);
            }
            if (builder.singleLine) {
                input.setSingleLine(true);
            }
            if (builder.inputMaxLength > 0) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.inputMaxLength)});
            }
            if (builder.filters != null) {
                input.setFilters(builder.filters);
            }
            if (builder.keyListener != null) {
                input.setKeyListener(builder.keyListener);
            }
            if (builder.defaultText != null) {
                input.setText(builder.defaultText);
                if (builder.selectAll) {
                    input.selectAll();
                }
            }
            root.addView(input);
        }
        if (builder.choices != null || builder.items != null) {
            ListView list = new ListView(context);
            List<String> entries = builder.choices != null ? builder.choices : builder.items;
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, entries));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (builder.checkedItem >= 0 && builder.checkedItem < entries.size()) {
                list.setItemChecked(builder.checkedItem, true);
            }
            list.setOnItemClickListener((parent, view, position, id) -> {
                builder.checkedItem = position;
                if (builder.choiceListener != null) {
                    builder.choiceListener.onClick(this, position);
                }
                if (builder.choices != null && !builder.stickyChoices) {
                    dismiss();
                }
            });
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.checkBox) {
            checkBox = new CheckBox(context);
            checkBox.setText("Don't show again");
            root.addView(checkBox);
        }
        if (!builder.noButtons) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            addButton(buttons, builder.neutral, DialogInterface.BUTTON_NEUTRAL, 0);
            addButton(buttons, builder.negative, DialogInterface.BUTTON_NEGATIVE, builder.negativeColor);
            addButton(buttons, builder.positive, DialogInterface.BUTTON_POSITIVE, builder.positiveColor);
            root.addView(buttons);
        }
        return root;
    }

    private void addButton(LinearLayout parent, ButtonSpec spec, int which, int color) {
        if (spec == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(spec.text != null ? spec.text : text(spec.textRes));
        if (color != 0) {
            button.setTextColor(color);
        }
        button.setOnClickListener(v -> onButton(spec, which));
        parent.addView(button);
    }

    private void onButton(ButtonSpec spec, int which) {
        DialogInterface.OnClickListener listener = spec.listener;
        if (listener instanceof OnInputListener) {
            ((OnInputListener) listener).onInput(this, which, input != null ? input.getText().toString() : "");
        } else if (listener instanceof ListSelectionListener) {
            List<String> entries = builder.items != null ? builder.items : builder.choices;
            String value = entries != null && builder.checkedItem >= 0 && builder.checkedItem < entries.size() ? entries.get(builder.checkedItem) : null;
            ((ListSelectionListener) listener).onSelected(this, builder.checkedItem, value);
        } else if (listener instanceof OnCheckedClickListener) {
            ((OnCheckedClickListener) listener).onClick(this, which, checkBox != null && checkBox.isChecked());
        } else if (spec.checkedListener != null) {
            spec.checkedListener.onClick(this, which, checkBox != null && checkBox.isChecked());
        } else if (listener != null) {
            listener.onClick(this, which);
        }
        if (!builder.keepOpen) {
            dismiss();
        }
    }

    /** Shows the dialog. */
    public void showDialog() {
        show();
    }

    private CharSequence text(int resId) {
        return resId != 0 ? getContext().getText(resId) : null;
    }

    static final class ButtonSpec {
        final int textRes;
        final CharSequence text;
        final DialogInterface.OnClickListener listener;
        final CheckedClickListener checkedListener;

        ButtonSpec(int textRes, CharSequence text, DialogInterface.OnClickListener listener, CheckedClickListener checkedListener) {
            this.textRes = textRes;
            this.text = text;
            this.listener = listener;
            this.checkedListener = checkedListener;
        }
    }

    public static class Builder {
        final Activity activity;
        CharSequence title;
        int titleRes;
        CharSequence message;
        int messageRes;
        int detailRes;
        boolean showTitle = true;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean keepOpen;
        boolean noButtons;
        boolean checkBox;
        boolean inputEnabled;
        boolean singleLine;
        boolean selectAll;
        boolean stickyChoices;
        int inputMaxLength;
        int layoutId;
        int themeColor;
        int positiveColor;
        int negativeColor;
        CharSequence inputTitle;
        CharSequence hint;
        CharSequence defaultText;
        InputFilter[] filters;
        KeyListener keyListener;
        List<String> choices;
        List<String> items;
        int checkedItem = -1;
        DialogInterface.OnClickListener choiceListener;
        DialogInterface.OnDismissListener dismissListener;
        ButtonSpec positive;
        ButtonSpec negative;
        ButtonSpec neutral;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Context context) {
            this((Activity) context);
        }

        boolean hasTextOrButtons() {
            return title != null || titleRes != 0 || message != null || messageRes != 0 || positive != null || negative != null;
        }

        // Styles: the stand-in has one look, so these only choose whether a title is shown.
        public Builder setDefaultStyle() {
            return this;
        }

        public Builder withDefaultStyle() {
            return this;
        }

        public Builder defaultStyle() {
            return this;
        }

        public Builder useDefaultStyle() {
            return this;
        }

        public Builder applyDefaultStyle() {
            return this;
        }

        public Builder applyDefaults() {
            return this;
        }

        public Builder withDefaults() {
            return this;
        }

        public Builder setDefaults() {
            return this;
        }

        public Builder compactStyle() {
            return this;
        }

        public Builder withTwoButtons() {
            return this;
        }

        public Builder asMessageDialog() {
            return this;
        }

        public Builder asListDialog() {
            return this;
        }

        public Builder inputStyle() {
            inputEnabled = true;
            return this;
        }

        public Builder setNoTitle() {
            showTitle = false;
            return this;
        }

        public Builder noTitle() {
            return setNoTitle();
        }

        public Builder hideTitle() {
            return setNoTitle();
        }

        public Builder removeTitle() {
            return setNoTitle();
        }

        public Builder withoutTitle() {
            return setNoTitle();
        }

        public Builder plain() {
            return setNoTitle();
        }

        public Builder setTitle(int resId) {
            titleRes = resId;
            return this;
        }

        public Builder setTitle(CharSequence text) {
            title = text;
            return this;
        }

        public Builder setTitleRes(int resId) {
            return setTitle(resId);
        }

        public Builder title(int resId) {
            return setTitle(resId);
        }

        public Builder setMessage(int resId) {
            messageRes = resId;
            return this;
        }

        public Builder setMessage(CharSequence text) {
            message = text;
            return this;
        }

        public Builder setMessageRes(int resId) {
            return setMessage(resId);
        }

        public Builder setMessageText(CharSequence text) {
            return setMessage(text);
        }

        public Builder setMessageId(int resId) {
            return setMessage(resId);
        }

        public Builder message(int resId) {
            return setMessage(resId);
        }

        public Builder message(CharSequence text) {
            return setMessage(text);
        }

        public Builder setDetail(int resId) {
            detailRes = resId;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            positive = new ButtonSpec(resId, null, listener, null);
            return this;
        }
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positive = new ButtonSpec(0, text, listener, null);
            return this;
        }

        public Builder positiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(resId, listener);
        }

        public Builder positiveInputButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(resId, listener);
        }

        public Builder setPositiveCheckButton(int resId, DialogInterface.OnClickListener listener) {
            checkBox = true;
            return setPositiveButton(resId, listener);
        }

        public Builder setPositiveButtonWithCheck(int resId, CheckedClickListener listener) {
            checkBox = true;
            positive = new ButtonSpec(resId, null, null, listener);
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            negative = new ButtonSpec(resId, null, listener, null);
            return this;
        }
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negative = new ButtonSpec(0, text, listener, null);
            return this;
        }

        public Builder negativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(resId, listener);
        }

        public Builder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
            neutral = new ButtonSpec(resId, null, listener, null);
            return this;
        }
        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutral = new ButtonSpec(0, text, listener, null);
            return this;
        }

        public Builder setPositiveButtonColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder setNegativeButtonColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder withoutButtons() {
            noButtons = true;
            return this;
        }

        public Builder setCancelable(boolean value) {
            cancelable = value;
            return this;
        }

        public Builder setCancelable() {
            return setCancelable(true);
        }

        public Builder cancelable(boolean value) {
            return setCancelable(value);
        }

        public Builder setNotCancelable() {
            return setCancelable(false);
        }

        public Builder disableCancel() {
            return setCancelable(false);
        }

        public Builder setDismissible() {
            return setCancelable(true);
        }

        public Builder setCanceledOnTouchOutside(boolean value) {
            canceledOnTouchOutside = value;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setKeepOpen() {
            keepOpen = true;
            return this;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder withCheckBox() {
            checkBox = true;
            return this;
        }

        public Builder withDontAskAgain() {
            return withCheckBox();
        }

        public Builder setInputEnabled() {
            inputEnabled = true;
            return this;
        }

        public Builder singleLineInput() {
            inputEnabled = true;
            singleLine = true;
            return this;
        }

        public Builder inputTitle(CharSequence text) {
            inputEnabled = true;
            inputTitle = text;
            return this;
        }

        public Builder hint(CharSequence text) {
            hint = text;
            return this;
        }

        public Builder keyListener(KeyListener listener) {
            keyListener = listener;
            return this;
        }

        public Builder filters(InputFilter[] value) {
            filters = value;
            return this;
        }

        public Builder setInputMaxLength(int length) {
            inputMaxLength = length;
            return this;
        }

        public Builder setDefaultText(CharSequence text) {
            defaultText = text;
            return this;
        }

        public Builder setSelectAll(boolean value) {
            selectAll = value;
            return this;
        }

        public Builder setChoices(List<String> entries, int checked, DialogInterface.OnClickListener listener) {
            choices = new ArrayList<>(entries);
            checkedItem = checked;
            choiceListener = listener;
            return this;
        }
        public Builder setChoices(String[] entries, int checked, DialogInterface.OnClickListener listener) {
            return setChoices(Arrays.asList(entries), checked, listener);
        }
        public Builder setStickyChoices(List<String> entries, int checked, DialogInterface.OnClickListener listener) {
            stickyChoices = true;
            return setChoices(entries, checked, listener);
        }
        public Builder setItems(List<String> entries) {
            items = new ArrayList<>(entries);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(this);
        }

        public AlertDialog build() {
            return create();
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            if (activity == null || !activity.isFinishing()) {
                dialog.show();
            }
            return dialog;
        }

        public AlertDialog showDialog() {
            return show();
        }
    }
}
