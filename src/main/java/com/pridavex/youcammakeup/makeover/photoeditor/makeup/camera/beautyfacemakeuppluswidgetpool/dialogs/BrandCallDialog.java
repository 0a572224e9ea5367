/*
 * Shows a dialog about a brand call for a named plan, with the plan name colored inside the
 * message and, when credits apply, a header with the cost per use and how many uses the user's
 * credit covers. The Builder fixes the layout, picks the message template from CallFromWhere and
 * collects listeners, cost and cancelability; build() or show() passes it to the private
 * constructor. Views are looked up in onCreate, so updateCreditDisplay works only after the dialog
 * has been created.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.utility.NumberUtils;
import ui.dialogs.BaseDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Shows a brand call message and, when available, the user's credits.
 */
public class BrandCallDialog extends BaseDialog {
    private final Activity activity;
    private final View.OnClickListener closeListener;
    private final View.OnClickListener confirmListener;
    private final String planName;
    /**
     * Credits per use; 0, the builder default, hides the credit header.
     */
    private final int unitCost;
    private final boolean hideCredits;
    private final int messageResId;

    private TextView unitCountView;
    private TextView creditValueView;
    private View creditContainer;


    /**
     * Selects which message template the builder uses.
     */
    public enum CallFromWhere {
        BRAND, BA
    }

    private BrandCallDialog(Builder builder) {
        super(builder.activity, builder.layoutResId, 0);
        this.activity = builder.activity;
        this.closeListener = builder.confirmListener;
        this.confirmListener = builder.closeListener;
        this.planName = builder.planName;
        this.unitCost = builder.unitCount;
        this.hideCredits = builder.hideCredits;
        this.messageResId = builder.messageResId;
        setOnDismissListener(builder.dismissListener);
        // One flag drives both outside-touch and back-key cancel; it defaults to false.
        setCanceledOnTouchOutside(builder.cancelable);
        setCancelable(builder.cancelable);
    }

    public static class Builder {
         private final Activity activity;
         private boolean hideCredits;
         private int unitCount;
         private String planName;
         private int messageResId;
         private boolean cancelable;
         private final int layoutResId;
         private View.OnClickListener closeListener;
         private View.OnClickListener confirmListener;
         private DialogInterface.OnDismissListener dismissListener;

        public Builder(Activity activity, boolean hideCredits, String planName, BrandCallDialog.CallFromWhere callFromWhere) {
            this.activity = activity;
            this.hideCredits = hideCredits;
            this.planName = planName;
            this.layoutResId = R.layout.dialog_brand_call;
            // The chosen template is later formatted with planName in setupViews.
            switch (callFromWhere){
                case BRAND:
                    messageResId = R.string.brand_call_message_res_id;
                    break;
                case BA:
                    messageResId = R.string.brand_call_message_res_id_2;
                    break;
            }
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setUnitCount(int unitCount) {
            this.unitCount = unitCount;
            return this;
        }

        public BrandCallDialog build() {
            return new BrandCallDialog(this);
        }

        /**
         * @return a brand call dialog that has already shown.
         */
        public BrandCallDialog show() {
            // The dialog's onCreate, and with it setupViews, runs as part of show on the first
            // display.
            BrandCallDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        TextView message = (TextView) findViewById(R.id.message);
        ImageView confirm = (ImageView) findViewById(R.id.confirmButton);
        View close = findViewById(R.id.closeButton);
        unitCountView = (TextView) findViewById(R.id.unitCount);
        creditValueView = (TextView) findViewById(R.id.header_credit);
        creditContainer = findViewById(R.id.header_credit_container);

        // start is the index of the first '%' in the raw template, which equals the plan name's
        // offset in the formatted text only while that placeholder is the first '%' and nothing
        // before it changes length. Example: template "Try %s now" with plan "Gold" gives start 4
        // and a colored span from 4 to 8.
        Spannable messageSpan = new SpannableString(String.format(activity.getResources().getString(messageResId),planName));
        int start = activity.getResources().getString(messageResId).indexOf("%");
        messageSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.brand_call_dialog_color)), start, start + planName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setText(messageSpan);
        // Sets the initial header state from the current account.
        updateCreditDisplay();
        confirm.setOnClickListener(v -> onConfirmClick(v));
        // The close listener is attached as is, so the dialog does not dismiss itself on close;
        // the listener has to.
        close.setOnClickListener(closeListener);
    }

    private void onConfirmClick(View v) {
        // Dismisses first, so the listener runs with the dialog already closing.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
    }

    /**
     * Updates the displayed amount of credits on the current dialog.
     */
    public void updateCreditDisplay() {
        // Hidden when credits are suppressed, no account is signed in, or the cost is 0; the zero
        // check also keeps the division below from dividing by zero. The container becomes
        // INVISIBLE and keeps its space, while the value becomes GONE.
        if (hideCredits || AccountManager.getCurrentAccount() == null || unitCost == 0) {
            creditContainer.setVisibility(View.INVISIBLE);
            creditValueView.setVisibility(View.GONE);
        } else {
            creditValueView.setVisibility(View.VISIBLE);
            creditContainer.setVisibility(View.VISIBLE);
            unitCountView.setText(String.format(activity.getResources().getString(R.string.brand_call_unit_count),String.valueOf(unitCost)));
            // Uses equal total divided by cost, by long integer division. Example: credit 250 plus
            // time-limited 50 gives 300, and with cost 100 the text receives 3 and 300.
            creditValueView.setText(String.format(activity.getResources().getString(R.string.brand_call_credit_value),String.valueOf(getCreditTotal()/unitCost),String.valueOf(getCreditTotal())));
        }
    }

    /**
     * Returns 0 when there is no user info or no credit block; otherwise sums the regular and
     * time-limited credit.
     */
    private static long getCreditTotal() {
        UserInfo user = AccountManager.getUserInfo();
        if (user == null || user.credit == null) {
            return 0;
        }
        return NumberUtils.toLong(user.credit.credit) + NumberUtils.toLong(user.credit.timeLimitCoin);
    }
}
