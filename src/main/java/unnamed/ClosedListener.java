/*
 * Callback with a single onClosed hook that takes no arguments.
 */
package unnamed;

public interface ClosedListener{
        void onClosed();
    }
