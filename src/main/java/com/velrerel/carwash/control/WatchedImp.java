/*
 * Keeps one shared registry of Watcher objects and passes each notifyWatchers key and data to
 * every registered watcher. A watcher added twice is stored once and notified once, because the
 * registry is a HashSet.
 */
package com.velrerel.carwash.control;

import java.util.HashSet;
import java.util.Set;

public class WatchedImp implements Watched {

    private Set<Watcher> mWatchers = new HashSet<>();
    private static volatile WatchedImp mWatchedImp;

    private WatchedImp() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static WatchedImp getInstance() {
        if (mWatchedImp == null) {
            synchronized (WatchedImp.class) {
                if (mWatchedImp == null) {
                    mWatchedImp = new WatchedImp();
                }
            }
        }
        return mWatchedImp;
    }

    @Override
    public void addWatcher(Watcher watcher) {
        synchronized (mWatchers) {
            mWatchers.add(watcher);
        }
    }

    @Override
    public void removeWatcher(Watcher watcher) {
        synchronized (mWatchers) {
            mWatchers.remove(watcher);
        }
    }

    @Override
    public void notifyWatchers(IssueKey key, Object data) {
        Watcher[] watchers;
        synchronized (mWatchers) {
            watchers = mWatchers.toArray(new Watcher[0]);
        }
        for (Watcher watcher : watchers) {
            watcher.notify(key, data);
        }
    }

}
