/*
 * Toast-like message shown in a transparent, title-less Dialog that hides itself after a set delay
 * or when touched. make() inflates the layout and builds the dialog. show() posts the show and
 * schedules hideRunnable on the same Handler; hide() posts a 300 ms fade-out and dismisses the
 * dialog when the fade ends. hideRunnable also serves as the marker of a shown toast that is not
 * yet hiding, so only the first hide after a show does anything. ToastBuilder keeps at most one
 * current toast and hides it before showing the next.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.ResourceUtils;

public class TimedToast
{
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that calls make();
     * that thread needs a looper.
     */
    private Handler handler = null;
    private Dialog dialog = null;
    private View view = null;
    /**
     * Delay in milliseconds before the toast hides itself; 0 schedules the hide right after the
     * show.
     */
    private int durationMs = 0;
    private Runnable hideRunnable = null;

    private TimedToast()
    {
        handler = new Handler();
    }

    public void hide()
    {
        // Posting makes hide run on the handler's thread, after any show that is still pending.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Null means the toast was never shown or is already hiding, so a timeout followed
                // by a touch (or the reverse) hides it only once.
                if (hideRunnable == null)
                {
                    return;
                }

                // Cancels the pending timeout when a touch hides the toast first.
                handler.removeCallbacks(hideRunnable);
                hideRunnable = null;

                if (dialog.isShowing())
                {
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(300);
                    view.setAnimation(animation);
                    view.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            // The toast is single-use: the dialog reference is cleared once it is
                            // dismissed.
                            dialog.dismiss();
                            dialog = null;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                }
            }
        });
    }

    public void show()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                dialog.show();

                hideRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hide();
                    }
                };

                // The timeout is scheduled only after dialog.show(), so the delay counts from when
                // the toast actually appears.
                handler.postDelayed(hideRunnable, durationMs);
            }
        });
    }

    /**
     * duration is in milliseconds. A backGroundColor of -1 keeps the layout's background; any
     * other value is applied as a color int, so opaque white (0xFFFFFFFF, which is also -1) is
     * treated as "keep".
     */
    public static TimedToast make(final Activity activity, CharSequence text, int duration, boolean leftAlign, int backGroundColor)
    {
        final TimedToast toast = new TimedToast();

        toast.durationMs = duration;
        toast.dialog = createDialog(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.toast_layout, null);
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Any touch on the toast hides it early, and the touch is consumed.
                toast.hide();

                return true;
            }
        });

        if (backGroundColor != -1)
        {
            View toastRootView = view.findViewById(R.id.toastRoot);
            toastRootView.setBackgroundColor(backGroundColor);
        }

        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);

        if (leftAlign)
        {
            textView.setGravity(Gravity.LEFT);
        }

        toast.view = view;
        toast.dialog.setContentView(view);

        return toast;
    }

    private static Dialog createDialog(Activity activity)
    {
        // The style follows the host window: a full-screen host gets the full-screen translucent
        // style.
        int style = isFullScreen(activity.getWindow())
            ? R.style.DialogFullScreenTranslucent
            : R.style.DialogWithTranslucentStatusBar
        ;

        Dialog dialog = new Dialog(activity, style)
        {
            @Override
            public void dismiss()
            {
                super.dismiss();
            }
        };

        Window window = dialog.getWindow();

        if (window != null)
        {
            // requestFeature runs here, before make() calls setContentView, as the platform
            // requires.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        return dialog;
    }

    public static boolean isFullScreen(Window window)
    {
        WindowManager.LayoutParams attributes = window.getAttributes();

        // Tests the FLAG_FULLSCREEN bit of the window's layout flags.
        return (attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
    }

    public static class ToastBuilder
    {
        private String text = null;

        private TimedToast toast = null;

        /**
         * Always -1, so toasts made by the builder keep the layout background.
         */
        private final int backgroundColor = -1;
        /**
         * 0 means there is no text resource, and showResource then passes the cached text, which
         * may be null.
         */
        private final int textResId;

        public ToastBuilder()
        {
            this(0);
        }

        public ToastBuilder(int textResId)
        {
            this.textResId = textResId;
        }

        private void dismissCurrent()
        {
            if (toast != null)
            {
                toast.hide();
                toast = null;
            }
        }

        public void showResource(final Activity activity, int duration, boolean leftAlign)
        {
            dismissCurrent();

            // The resource string is resolved on the first call and cached in text; later calls
            // reuse it even with a different activity.
            if (textResId > 0 && text == null)
            {
                text = activity.getResources().getString(textResId);
            }

            showText(activity, text, duration, leftAlign);
        }

        public void showText(final Activity activity, final String message, int duration, boolean leftAlign)
        {
            // Hides any toast still on screen, so at most one toast from this builder is visible
            // at a time.
            dismissCurrent();

            toast = TimedToast.make(activity, message, duration, leftAlign, backgroundColor);
            toast.show();
        }
    }
}
