/*
 * Pause and destroy callbacks, which ElementsFactory passes on to IframeElement.
 */
package com.elbenia.nigerianelections.dom;

public interface LifeCycleListener {
    void onPause();
    void onDestroy();
}
