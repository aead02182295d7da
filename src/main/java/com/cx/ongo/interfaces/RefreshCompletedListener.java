/*
 * Callback with three onRefreshCompleted overloads: none, a String, an Object.
 */
package com.cx.ongo.interfaces;

public interface RefreshCompletedListener {

    void onRefreshCompleted();

    void onRefreshCompleted(String s);

    void onRefreshCompleted(Object o);
}
