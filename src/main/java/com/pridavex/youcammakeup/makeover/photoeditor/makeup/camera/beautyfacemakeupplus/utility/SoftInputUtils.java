package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Text input with the soft keyboard: a dialog asking for a name, and the callbacks it reports to.
 */
public final class SoftInputUtils {
    private SoftInputUtils() {
    }

    /** How an input ended without a result. */
    public enum CancelType { BACK_KEY, CANCEL_BUTTON, OUTSIDE }

    /** Whether a typed name can be used. */
    public enum CheckResult { NAME_VALID, NAME_EMPTY, NAME_CONFLICT }

    /** Receives the text the user confirmed. */
    public interface TextCallback {
        void onTextResult(Object value);
    }

    /** A name input: its texts, the check of a typed name, and the result. */
    public interface NameInputCallback {
        void onConfirm(Object result);

        CheckResult check(String name);

        String getMessage();

        String getPositiveText();

        String getDefaultText();

        void onCancel(CancelType type);
    }

    /**
     * Asks for a text, starting from the given one, with the keyboard up. A name input's callback
     * checks the typed name first: a name it refuses keeps the dialog open with the reason shown.
     */
    public static void showInputDialog(Activity activity, String initialText, TextCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        if (initialText != null) {
            input.setText(initialText);
            input.setSelection(initialText.length());
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    hideKeyboard(activity, input);
                    callback.onTextResult(input.getText().toString().trim());
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    hideKeyboard(activity, input);
                    notifyCancel(callback, CancelType.CANCEL_BUTTON);
                })
                .setOnKeyListener((d, keyCode, event) -> {
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || event.isCanceled()) {
                        return false;
                    }
                    d.dismiss();
                    notifyCancel(callback, CancelType.BACK_KEY);
                    return true;
                })
                .setOnCancelListener(d -> notifyCancel(callback, CancelType.OUTSIDE))
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
        input.requestFocus();
        if (callback instanceof NameInputCallback) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                final String name = input.getText().toString().trim();
                final CheckResult result = ((NameInputCallback) callback).check(name);
                if (result != CheckResult.NAME_VALID) {
                    input.setError(activity.getString(result == CheckResult.NAME_EMPTY ? R.string.name_input_empty : R.string.name_input_conflict));
                    return;
                }
                hideKeyboard(activity, input);
                dialog.dismiss();
                callback.onTextResult(name);
            });
        }
    }

    private static void notifyCancel(TextCallback callback, CancelType type) {
        if (callback instanceof NameInputCallback) {
            ((NameInputCallback) callback).onCancel(type);
        }
    }

    private static void hideKeyboard(Activity activity, EditText input) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
