// Stand-in for Mixin's CallbackInfo: handed to an @Inject handler; cancel() marks the target method as cancelled.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String id;
    private final boolean cancellable;
    private boolean cancelled;

    /** A cancellable callback info, as a test or the start builds it to call a handler. */
    public CallbackInfo() {
        this("", true);
    }

    public CallbackInfo(String name, boolean cancellable) {
        this.id = name;
        this.cancellable = cancellable;
    }

    public String getId() {
        return id;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancellable) {
            // Mixin throws CancellationException here; this stub throws plain
            // IllegalStateException.
            throw new IllegalStateException("The call " + id + " is not cancellable.");
        }
        cancelled = true;
    }
}
