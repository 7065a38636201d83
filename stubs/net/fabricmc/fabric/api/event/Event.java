// Stand-in for Fabric API's Event: holds registered handlers; invoker() calls them all (built by EventFactory).
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    /** The current invoker, rebuilt from the handler array on every register. */
    protected volatile T invoker;

    /** Returns the invoker that calls every registered handler in registration order. */
    public final T invoker() {
        return invoker;
    }

    /** Adds a handler. */
    public abstract void register(T listener);
}
