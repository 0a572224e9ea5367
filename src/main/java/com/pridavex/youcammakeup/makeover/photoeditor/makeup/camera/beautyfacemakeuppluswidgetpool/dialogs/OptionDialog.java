/*
 * Shows a rate prompt with two buttons and turns each way of closing it into one listener call.
 * Each button sets a choice flag, calls its listener method, dismisses, and then calls ADD_Chalao
 * on meraAD. The dismiss listener installed in onCreate reports accept only when no button set the
 * flag, and then resets it. Outside setOnDismissListener calls are rejected, so this listener
 * stays in place.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Meri_Add_Wali_Class;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import ui.dialogs.BaseDialog;

/**
 * Accept/decline dialog. Dismissing it without choosing an option reports accept.
 */
public class OptionDialog extends BaseDialog {

    /**
     * Must be set before the dialog is shown; the button clicks and the dismiss listener call it
     * directly.
     */
    private ChoiceListener choiceListener;
    /**
     * True from a button click until the dismiss callback that follows resets it, so the same
     * dialog can be shown again.
     */
    private boolean choiceMade;

    public OptionDialog(Activity activity) {
        super(activity, R.layout.dialog_option);
    }

    public interface ChoiceListener {
        void onAccept();
        void onDecline();
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }
Meri_Add_Wali_Class meraAD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView title = (TextView) this.findViewById(R.id.option_dialog_title);
        meraAD = new Meri_Add_Wali_Class(getActivity());
        final View btAccept = this.findViewById(R.id.option_dialog_btn_accept);
        final View btDecline = this.findViewById(R.id.option_dialog_btn_decline);

        // The accept button carries the cancel text and the decline button the go-to-store text,
        // so onDecline fires from the store-labelled button.
        title.setText(getContext().getString(R.string.rate_dialog_title));
        ((TextView) btAccept).setText(getContext().getString(R.string.cancel));
        ((TextView) btDecline).setText(getContext().getString(R.string.rate_dialog_go_to_store));

        btAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click triggers onAccept or onDecline, and the dismiss listener then skips
                // its own onAccept because a choice was made.
                choiceMade = true;
                choiceListener.onAccept();
                dismiss();
                meraAD.ADD_Chalao();
            }
        });

        btDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss, because dismiss runs the dismiss listener that reads the
                // flag.
                choiceMade = true;
                choiceListener.onDecline();
                dismiss();
                meraAD.ADD_Chalao();
            }
        });

        // Calls super directly, because this class's own override throws.
        super.setOnDismissListener(dismissListener);
    }

    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!choiceMade) choiceListener.onAccept();
            choiceMade = false;
        }
    };

    /**
     * Throws for every caller, so the internal listener that turns a plain dismiss into accept
     * cannot be replaced.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        throw new UnsupportedOperationException("Cannot override the listener.");
    }
}
