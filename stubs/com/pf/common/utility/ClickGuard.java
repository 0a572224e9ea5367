// Stand-in for the maker's common library (com.pf.common): guards against repeated clicks. After a
// click on a view is let through, further clicks on the same view through the guard are dropped
// for a short interval; a block without a view drops every click for its time.
package com.pf.common.utility;

import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import android.widget.SeekBar;
import org.apache.commons.lang3.ClassUtils;

public class ClickGuard {
    private static final long DEFAULT_INTERVAL_MILLIS = 500L;

    /** Until when clicks are dropped, by the view clicked (null: clicks given without a view). */
    private final Map<View, Long> blockedUntil = new WeakHashMap<>();

    /** Until when every click is dropped. */
    private long allBlockedUntil;

    /** An activity that keeps one ClickGuard for its views. */
    public interface Provider {
        ClickGuard getClickGuard();
    }

    public interface ClickGuardProvider extends Provider {
    }

    /** True when a click on the view may go through now; it then starts a new blocking interval. */
    private synchronized boolean tryClick(View view, long intervalMillis) {
        if (!isAvailable(view)) {
            return false;
        }
        blockedUntil.put(view, SystemClock.uptimeMillis() + intervalMillis);
        return true;
    }

    private synchronized boolean isAvailable(View view) {
        long now = SystemClock.uptimeMillis();
        Long viewBlockedUntil = blockedUntil.get(view);
        return now >= allBlockedUntil && (viewBlockedUntil == null || now >= viewBlockedUntil);
    }

    /** True when a click given without a view would go through now. */
    public boolean isAvailable() {
        return isAvailable(null);
    }

    /** Takes a click given without a view now (if one may go through), starting a blocking interval. */
    public boolean consume() {
        return tryClick(null, DEFAULT_INTERVAL_MILLIS);
    }

    /** True (and then blocked for the time given) when a click on the view may go through now. */
    public boolean allow(long duration, TimeUnit unit, View view) {
        if (!isAvailable(view)) {
            return false;
        }
        block(duration, unit, view);
        return true;
    }

    /** Blocks clicks on the view for the time given, and disables it that long; with no view, every click. */
    public void block(long duration, TimeUnit unit, View view) {
        long millis = unit.toMillis(duration);
        long until = SystemClock.uptimeMillis() + millis;
        synchronized (this) {
            if (view == null) {
                allBlockedUntil = Math.max(allBlockedUntil, until);
            } else {
                Long viewBlockedUntil = blockedUntil.get(view);
                blockedUntil.put(view, viewBlockedUntil == null ? until : Math.max(viewBlockedUntil, until));
            }
        }
        if (view != null) {
            view.setEnabled(false);
            view.postDelayed(() -> view.setEnabled(true), millis);
        }
    }

    /** Sets the listener; a touch on the bar starts a guard interval like a click. */
    public void setOnSeekBarChangeListener(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                listener.onProgressChanged(bar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tryClick(bar, DEFAULT_INTERVAL_MILLIS);
                listener.onStartTrackingTouch(bar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                listener.onStopTrackingTouch(bar);
            }
        });
    }

    public View.OnClickListener wrapClick(View.OnClickListener listener) {
        return v -> {
            if (tryClick(v, DEFAULT_INTERVAL_MILLIS)) {
                listener.onClick(v);
            }
        };
    }

    public View.OnLongClickListener wrapLongClick(View.OnLongClickListener listener) {
        return v -> tryClick(v, DEFAULT_INTERVAL_MILLIS) && listener.onLongClick(v);
    }

    /**
     * The listener (any listener interface) guarded: a callback is dropped while the view it is
     * given (its first view argument) is blocked.
     */
    public <L> L wrap(L listener) {
        return wrap(DEFAULT_INTERVAL_MILLIS, TimeUnit.MILLISECONDS, listener);
    }

    public <L> L guard(L listener) {
        return wrap(listener);
    }

    @SuppressWarnings("unchecked")
    public <L> L wrap(long interval, TimeUnit unit, L listener) {
        long intervalMillis = unit.toMillis(interval);
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return invoke(method, listener, args);
            }
            if (!tryClick(firstView(args), intervalMillis)) {
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
            return invoke(method, listener, args);
        };
        Class<?>[] interfaces = ClassUtils.getAllInterfaces(listener.getClass()).toArray(new Class<?>[0]);
        return (L) Proxy.newProxyInstance(listener.getClass().getClassLoader(), interfaces, handler);
    }

    private static View firstView(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof View) {
                    return (View) arg;
                }
            }
        }
        return null;
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
