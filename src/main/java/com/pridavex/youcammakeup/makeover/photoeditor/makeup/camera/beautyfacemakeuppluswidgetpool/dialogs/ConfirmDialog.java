/*
 * Shows a two-button confirmation dialog and reports the user's choice once, through a
 * ResultListener. Each button click records the choice in confirmed and then calls dismiss(). The
 * dismiss listener is installed in onActivityCreated; it reads that flag and calls onResult, and
 * dismissHandled makes sure this happens at most once. Any dismissal that does not come from a
 * button reports false, because confirmed starts false.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseDialogFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger;

public class ConfirmDialog extends BaseDialogFragment
{
    private View rootView;
    private View cancelButton;
    private View confirmButton;
    private ResultListener resultListener;

    /**
     * Set once the result has been delivered, so repeated dismiss callbacks do not call the
     * listener again; it is never reset, so an instance reports only its first dismissal.
     */
    boolean dismissHandled = false;
    boolean confirmed = false;

    /**
     * The listener is read only when the dismiss callback runs, so it can be set any time before
     * then; a null listener means the result is dropped.
     */
    public void setResultListener(ResultListener listener)
    {
        this.resultListener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.my_content_confirm_dialog, container);

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // rootView is already inflated here because onCreateView runs before onActivityCreated.
        cancelButton = rootView.findViewById(R.id.confirm_cancel_btn);
        confirmButton = rootView.findViewById(R.id.confirm_ok_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                confirmed = false;

                dismiss();
            }
        });

        confirmButton.setSelected(true);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                // Set before dismiss() so the dismiss listener sees true when it reports the
                // result.
                confirmed = true;

                dismiss();

                AnalyticsLogger.log(getActivity(), "xxxxxxxxxxxxxx", "ymk", "downloadycpdialog");
            }
        });

        setDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(final DialogInterface dialog)
            {
                if (!dismissHandled)
                {
                    dismissHandled = true;

                    if (resultListener != null)
                    {
                        resultListener.onResult(confirmed);
                    }
                }
            }
        });
    }

    public interface ResultListener
    {
        void onResult(boolean confirmed);
    }
}
