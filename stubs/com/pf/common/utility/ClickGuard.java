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

public class ClickGuard {
    private static final long DEFAULT_INTERVAL_MILLIS = 500L;

    private long lastClickTime = -1L;

    /** An activity that keeps one ClickGuard for its views. */
    public interface Provider {
        ClickGuard getClickGuard();
    }

    public interface ClickGuardProvider extends Provider {
    }

    /** True when a click may go through now; it then starts a new blocking interval. */
    private synchronized boolean tryClick(long intervalMillis) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime >= 0 && now - lastClickTime < intervalMillis) {
            return false;
        }
        lastClickTime = now;
        return true;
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
        return (L) Proxy.newProxyInstance(listener.getClass().getClassLoader(), listener.getClass().getInterfaces(), handler);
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
