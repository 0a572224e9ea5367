/*
 * Full-screen text-input dialog that the caller configures through setters before showing it:
 * title, button labels, default text, maximum length and an InputActionListener. onActivityCreated
 * binds those values to the layout. The positive button, the negative button and a tap outside the
 * panel each pass the current text to the matching listener method. The dialog stays open only
 * when that method returns false; with no listener, each action simply dismisses. The text is
 * saved in onPause and restored, fully selected, in onResume, so edits survive a pause.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseDialogFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.WindowUtils;

public class InputDialog extends BaseDialogFragment
{
    /**
     * These resource ids are read once in onActivityCreated, so the setters must be called before
     * then; an id that was never set stays 0.
     */
    private int titleRes;
    private int positiveRes;
    private int negativeRes;

    private EditText editText;
    private String text;

    private InputActionListener listener;

    /**
     * Zero or negative means no length filter is installed.
     */
    private int maxLength;

    @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = Preconditions2.checkNotNull(dialog.getWindow());
        // requestFeature has to run before content is added, which is why it is called here on the
        // freshly created dialog.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    @Override
    protected void updateDialogStyle()
    {
        if (ActivityUtils.isAlive(getActivity()))
        {
            boolean isFullscreen = WindowUtils.isFullScreen(getActivity().getWindow());
            // The style follows the host activity: a full-screen host window gets the full-screen
            // style. Nothing is changed when the activity is no longer alive.
            int style = isFullscreen
                ? R.style.DialogFullScreen
                : R.style.DialogWithTranslucentStatusBar;

            setStyle(STYLE_NO_FRAME, style);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_input, container);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Preconditions2.checkNotNull(getDialog().getWindow()).addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = Preconditions2.checkNotNull(getView());

        TextView titleViewView = (TextView)view.findViewById(R.id.text);
        titleViewView.setText(titleRes);

        editText = (EditText)view.findViewById(R.id.input_et_textview);
        // The length filter replaces any filters defined in the layout.
        if (maxLength > 0)
        {
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        TextView positiveButton = (TextView)view.findViewById(R.id.btnPositive);
        positiveButton.setText(positiveRes);
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // A false return from onConfirm keeps the dialog open, for example to reject the
                // input; true, or no listener, dismisses it.
                if (listener != null &&
                    !listener.onConfirm(v, editText.getText().toString()))
                {
                    return;
                }

                dismiss();
            }
        });

        TextView negativeButton = (TextView)view.findViewById(R.id.btnNegative);
        negativeButton.setText(negativeRes);
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                if (listener != null &&
                    !listener.onCancel(v, editText.getText().toString()))
                {
                    return;
                }

                dismiss();
            }
        });

        View dialogPanel = view.findViewById(R.id.dialog_panel);
        // The panel consumes every touch, so taps inside it never reach the root view's click
        // listener below, which would treat them as outside taps.
        dialogPanel.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        // The root view fills the window (see onStart), so a click that reaches it is a tap
        // outside the panel.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null &&
                    !listener.onOutsideTap(v, editText.getText().toString()))
                {
                    return;
                }

                dismiss();
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Setting MATCH_PARENT in both directions makes the transparent window cover the
            // screen, so outside taps land on the root view instead of leaving the dialog.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);

            // The keyboard is shown when the dialog opens, and the layout is not resized when it
            // appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume and restores either the text captured in onPause or the default
        // text; selectAll lets new typing replace it at once.
        editText.setText(text);
        editText.selectAll();
    }

    @Override
    public void onPause()
    {
        // The text is captured before super.onPause so it survives until the next onResume.
        text = editText.getText().toString();

        super.onPause();
    }

    public void setTitleRes(final int titleRes)
    {
        this.titleRes = titleRes;
    }
    
    public void setDefaultText(final String text)
    {
        // A null default is stored as an empty string.
        this.text = text == null ? "" : text;
    }

    public void setMaxLength(final int length)
    {
        maxLength = length;
    }

    public void setPositiveButtonRes(final int positiveRes)
    {
        this.positiveRes = positiveRes;
    }

    public void setNegativeButtonRes(final int negativeRes)
    {
        this.negativeRes = negativeRes;
    }

    public void setInputListener(final InputActionListener listener)
    {
        this.listener = listener;
    }

    public interface InputActionListener
    {
        boolean onConfirm(View view, String text);

        boolean onCancel(View view, String text);

        boolean onOutsideTap(View view, String text);
    }
}
