// Stand-in for Fetch2 (not served): a callback with one result, called on the main thread.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
