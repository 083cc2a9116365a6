/*
 * Stand-in for GeckoView's GeckoResult (org.mozilla.geckoview), the engine's promise type. The
 * engine is served by no registry here and its renderer is not rebuilt, so this plain version
 * settles once and hands its value or exception to the listeners at once, on the calling thread.
 */
package org.mozilla.geckoview;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

public class GeckoResult<T> {
    public interface Consumer<T> {
        void accept(T t);
    }

    public interface OnValueListener<T, U> {
        GeckoResult<U> onValue(T value) throws Throwable;
    }

    public interface OnExceptionListener<V> {
        GeckoResult<V> onException(Throwable exception) throws Throwable;
    }

    private boolean mComplete;
    private T mValue;
    private Throwable mException;
    private final ArrayList<Runnable> mListeners = new ArrayList<>();

    public GeckoResult() {
    }

    public static <U> GeckoResult<U> fromValue(U value) {
        GeckoResult<U> result = new GeckoResult<>();
        result.complete(value);
        return result;
    }

    public static GeckoResult<AllowOrDeny> allow() {
        return fromValue(AllowOrDeny.ALLOW);
    }

    public static GeckoResult<AllowOrDeny> deny() {
        return fromValue(AllowOrDeny.DENY);
    }

    static <U> GeckoResult<U> fromException(Throwable exception) {
        GeckoResult<U> result = new GeckoResult<>();
        result.completeExceptionally(exception);
        return result;
    }

    /** Settles with a value; a result that has already settled keeps its first outcome. */
    public void complete(T value) {
        settle(value, null);
    }

    public void completeExceptionally(Throwable exception) {
        settle(null, exception);
    }

    /** A pending result settles with a CancellationException; a settled one is left as it is. */
    public void cancel() {
        completeExceptionally(new CancellationException("GeckoResult cancelled"));
    }

    private void settle(T value, Throwable exception) {
        ArrayList<Runnable> listeners;
        synchronized (this) {
            if (mComplete) {
                return;
            }
            mComplete = true;
            mValue = value;
            mException = exception;
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    private void whenComplete(Runnable listener) {
        synchronized (this) {
            if (!mComplete) {
                mListeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    public void accept(Consumer<T> valueConsumer) {
        accept(valueConsumer, null);
    }

    /** Exceptions thrown by a consumer are logged, as the engine does, and go no further. */
    public void accept(Consumer<T> valueConsumer, Consumer<Throwable> exceptionConsumer) {
        whenComplete(() -> {
            try {
                if (mException == null) {
                    if (valueConsumer != null) valueConsumer.accept(mValue);
                } else if (exceptionConsumer != null) {
                    exceptionConsumer.accept(mException);
                }
            } catch (Throwable t) {
                Log.e("GeckoResult", "consumer failed", t);
            }
        });
    }

    public <U> GeckoResult<U> then(OnValueListener<T, U> valueListener) {
        return then(valueListener, null);
    }

    /**
     * The returned result follows what the listener returns (null gives a null value); an
     * exception with no exception listener is passed on unchanged.
     */
    public <U> GeckoResult<U> then(OnValueListener<T, U> valueListener,
                                   OnExceptionListener<U> exceptionListener) {
        GeckoResult<U> next = new GeckoResult<>();
        whenComplete(() -> {
            GeckoResult<U> step;
            try {
                if (mException == null) {
                    step = valueListener == null ? null : valueListener.onValue(mValue);
                } else if (exceptionListener != null) {
                    step = exceptionListener.onException(mException);
                } else {
                    next.completeExceptionally(mException);
                    return;
                }
            } catch (Throwable t) {
                next.completeExceptionally(t);
                return;
            }
            if (step == null) {
                next.complete(null);
            } else {
                step.whenComplete(() -> next.settle(step.mValue, step.mException));
            }
        });
        return next;
    }
}
