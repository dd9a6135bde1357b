/*
 * Callbacks raised by a request task: onStart when work begins, onProgress with updates, and
 * onResult with the outcome.
 */
package com.quariro.myplan.net.callback;

public interface RequestListener<T> {
    public void onStart();
    
    public void onResult(T result);
    
    public void onProgress(String... values);
}
