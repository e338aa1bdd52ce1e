// Stand-in for android.arch.lifecycle:livedata-core 1.1.1 (not served by the registry):
// the members support-loader 28.0.0 calls. Observers get the value while their owner is
// at least STARTED, and are removed when it is destroyed. Main thread only, as the loader uses it.
package android.arch.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the members the loader calls are here; postValue and observeForever are absent, unlike the
 * library.
 */
public abstract class LiveData<T> {
    private final Map<Observer<? super T>, ObserverWrapper> mObservers = new LinkedHashMap<>();
    private int mActiveCount;
    private T mData;
    private int mVersion;

    private class ObserverWrapper implements GenericLifecycleObserver {
        final LifecycleOwner mOwner;
        final Observer<? super T> mObserver;
        boolean mActive;
        int mLastVersion = -1;

        ObserverWrapper(LifecycleOwner owner, Observer<? super T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            setActive(mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
        }

        void setActive(boolean active) {
            if (active == mActive) {
                return;
            }
            mActive = active;
            mActiveCount += active ? 1 : -1;
            if (active && mActiveCount == 1) {
                onActive();
            } else if (!active && mActiveCount == 0) {
                onInactive();
            }
            if (active) {
                dispatch(this);
            }
        }
    }

    private void dispatch(ObserverWrapper wrapper) {
        if (wrapper.mActive && mVersion > 0 && wrapper.mLastVersion < mVersion) {
            wrapper.mLastVersion = mVersion;
            wrapper.mObserver.onChanged(mData);
        }
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // A repeated observer is silently ignored here even with another owner, where the library
        // throws IllegalArgumentException.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || mObservers.containsKey(observer)) {
            return;
        }
        ObserverWrapper wrapper = new ObserverWrapper(owner, observer);
        mObservers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void removeObserver(Observer<? super T> observer) {
        ObserverWrapper removed = mObservers.remove(observer);
        if (removed != null) {
            removed.mOwner.getLifecycle().removeObserver(removed);
            removed.setActive(false);
        }
    }

    /**
     * Unlike the library, which throws when setValue runs off the main thread, this stub makes no
     * thread check.
     */
    protected void setValue(T value) {
        mVersion++;
        mData = value;
        for (ObserverWrapper wrapper : new java.util.ArrayList<>(mObservers.values())) {
            dispatch(wrapper);
        }
    }

    public T getValue() {
        return mData;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    public boolean hasObservers() {
        return !mObservers.isEmpty();
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }
}
