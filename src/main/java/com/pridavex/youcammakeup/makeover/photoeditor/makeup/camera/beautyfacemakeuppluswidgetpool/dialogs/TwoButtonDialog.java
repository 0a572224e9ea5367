/*
 * Builds a two-button dialog through Builder, which collects the activity, the two click listeners
 * and the cancelable setting before the private constructor copies them. onCreate binds the
 * layout's buttons to the listeners, passing the dialog and DialogInterface.BUTTON_NEGATIVE or
 * BUTTON_POSITIVE. The buttons do not dismiss the dialog themselves; a listener must call dismiss
 * on the dialog it receives.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import ui.dialogs.BaseDialog;

public class TwoButtonDialog extends BaseDialog {

    private final DialogInterface.OnClickListener positiveListener;
    private final DialogInterface.OnClickListener negativeListener;

    private TwoButtonDialog(Builder builder) {
        super(builder.activity, R.layout.dialog_two_button);
        negativeListener = builder.negativeListener;
        positiveListener = builder.positiveListener;
        // Cancelable defaults to true unless the builder turned it off.
        setCancelable(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindButtons();
    }


    private void bindButtons() {
        this.findViewById(R.id.two_button_dialog_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeListener.onClick(TwoButtonDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        this.findViewById(R.id.two_button_dialog_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveListener.onClick(TwoButtonDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Listeners start as the shared no-op, and the setters map null back to it, so the click
         * handlers never hold null.
         */
        private DialogInterface.OnClickListener positiveListener = noOpListener;
        private DialogInterface.OnClickListener negativeListener = noOpListener;
        private boolean cancelable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener onClickListener) {
            positiveListener = onClickListener == null ? noOpListener : onClickListener;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener onClickListener) {
            negativeListener = onClickListener == null ? noOpListener : onClickListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public TwoButtonDialog build() {
            return new TwoButtonDialog(this);
        }

    }


    /**
     * One stateless instance shared by every builder.
     */
    private static final DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // No Op
        }
    };

}
