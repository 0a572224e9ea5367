// Stand-in for the maker's common library (com.pf.common): guards against repeated clicks. After a
// click is let through, further clicks through the same guard are dropped for a short interval.
package com.pf.common.utility;

import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import android.widget.SeekBar;
import org.apache.commons.lang3.ClassUtils;

public class ClickGuard {
    private static final long DEFAULT_INTERVAL_MILLIS = 500L;

    private long blockedUntil;

    /** An activity that keeps one ClickGuard for its views. */
    public interface Provider {
        ClickGuard getClickGuard();
    }

    public interface ClickGuardProvider extends Provider {
    }

    /** True when a click may go through now; it then starts a new blocking interval. */
    private synchronized boolean tryClick(long intervalMillis) {
        long now = SystemClock.uptimeMillis();
        if (now < blockedUntil) {
            return false;
        }
        blockedUntil = now + intervalMillis;
        return true;
    }

    /** True when a click would go through now. */
    public synchronized boolean isAvailable() {
        return SystemClock.uptimeMillis() >= blockedUntil;
    }

    /** Takes a click now (if one may go through), starting a blocking interval. */
    public boolean consume() {
        return tryClick(DEFAULT_INTERVAL_MILLIS);
    }

    /** True (and then blocked for the time given) when a click may go through now. */
    public boolean allow(long duration, TimeUnit unit, View view) {
        if (!isAvailable()) {
            return false;
        }
        block(duration, unit, view);
        return true;
    }

    /** Blocks clicks for the time given; a view given is disabled for that time. */
    public void block(long duration, TimeUnit unit, View view) {
        long millis = unit.toMillis(duration);
        synchronized (this) {
            blockedUntil = Math.max(blockedUntil, SystemClock.uptimeMillis() + millis);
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
                tryClick(DEFAULT_INTERVAL_MILLIS);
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
            if (tryClick(DEFAULT_INTERVAL_MILLIS)) {
                listener.onClick(v);
            }
        };
    }

    public View.OnLongClickListener wrapLongClick(View.OnLongClickListener listener) {
        return v -> tryClick(DEFAULT_INTERVAL_MILLIS) && listener.onLongClick(v);
    }

    /** The listener (any listener interface) guarded: its callbacks are dropped while blocked. */
    public <L> L wrap(L listener) {
        return wrap(DEFAULT_INTERVAL_MILLIS, TimeUnit.MILLISECONDS, listener);
    }

    public <L> L a(L listener) {
        return wrap(listener);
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
            if (!tryClick(intervalMillis)) {
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
            return invoke(method, listener, args);
        };
        Class<?>[] interfaces = ClassUtils.getAllInterfaces(listener.getClass()).toArray(new Class<?>[0]);
        return (L) Proxy.newProxyInstance(listener.getClass().getClassLoader(), interfaces, handler);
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
