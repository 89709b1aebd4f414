/*
 * Publish-subscribe contract: watchers register, then receive each IssueKey event with its data.
 */
package com.velrerel.carwash.control;

public interface Watched {

    void addWatcher(Watcher watcher);

    void removeWatcher(Watcher watcher);

    void notifyWatchers(IssueKey key, Object data);
}
