/*
 * Callback with a single no-argument invoke method that returns nothing.
 */
package com.valvivio.sensetime.callback;

public interface ResultCallback {
    void invoke();
}
