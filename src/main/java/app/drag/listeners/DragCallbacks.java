/*
 * Groups CompletionListener, a callback whose single method takes no arguments.
 */
package app.drag.listeners;

public interface DragCallbacks {

    interface CompletionListener {
        void onComplete();
    }
}
