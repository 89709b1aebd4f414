/*
 * Receives an IssueKey event and its value from whatever it registered with.
 */
package com.velrerel.carwash.control;

public interface Watcher {

    void notify(IssueKey key, Object value);
}
